// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: what a conversation is about (P2P and tribe).
package com.alibaba.mobileim.conversation;

public class YWConversationBody {
}

// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: conversation kinds.
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    P2P, Tribe, Custom
}

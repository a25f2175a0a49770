// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: body of an app-defined conversation such as "sysfrdreq".
package com.alibaba.mobileim.conversation;

public class YWCustomConversationBody extends YWConversationBody {
}

// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: conversations, unread counts and pushed messages.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWPushListener;

public interface IYWConversationService {
    void addPushListener(IYWPushListener listener);

    void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);

    int getAllUnreadCount();

    void deleteConversation(YWConversation conversation);

    /** The app-defined conversation with this id, created on first use ("sysfrdreq" holds the friend requests). */
    YWConversation getCustomConversationByConversationId(String conversationId);
}

// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: told when the unread total may have changed.
package com.alibaba.mobileim.conversation;

public interface IYWConversationUnreadChangeListener {
    void onUnreadChange();
}

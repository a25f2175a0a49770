// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: customisation of the kit's conversation list, a screen the app does not show, so nothing asks for it.
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

public class IMConversationListOperation {
    public IMConversationListOperation(Pointcut pointcut) {
    }

    /** Not shown by the stand-in's list (it loads no images). */
    public String getConversationHeadPath(Fragment fragment, YWConversation conversation) {
        return null;
    }

    /** A drawable id shown as the row's head; 0 = none. */
    public int getConversationDefaultHead(Fragment fragment, YWConversation conversation) {
        return 0;
    }

    /** The row's name; null = the kit's name. */
    public String getConversationName(Fragment fragment, YWConversation conversation) {
        return null;
    }

    /** true = handled; false = the kit opens the chat. */
    public boolean onItemClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    /** true = handled. */
    public boolean onConversationItemLongClick(Fragment fragment, YWConversation conversation) {
        return false;
    }
}

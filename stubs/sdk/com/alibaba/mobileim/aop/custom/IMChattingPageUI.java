// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: customisation of the chat screen (ChattingFragment).
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

public class IMChattingPageUI {
    public IMChattingPageUI(Pointcut pointcut) {
    }

    /** A view shown under the chat's title; null = none. */
    public View getCustomTitleView(Fragment fragment, Context context, YWConversation conversation) {
        return null;
    }
}

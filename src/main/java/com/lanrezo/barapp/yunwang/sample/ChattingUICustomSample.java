/*
 * The chat kit calls getCustomTitleView for each chat page; only group conversations get the
 * button, and all others get null.
 */
package com.lanrezo.barapp.yunwang.sample;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.lanrezo.barapp.activity.GiftToUserActivity;

/**
 * Customizes the chat screen: a group chat gets a gift button that opens GiftToUserActivity with
 * the group's id, to pick the member who gets the gift.
 */
public class ChattingUICustomSample extends IMChattingPageUI {

    public ChattingUICustomSample(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public View getCustomTitleView(final Fragment fragment, Context context, YWConversation conversation) {
        if (conversation.getConversationType() != YWConversationType.Tribe) {
            return null;
        }
        // The conversation id carries a "tribe" prefix; removing it turns "tribe12345" into
        // "12345", which is passed as "conversationid".
        final String tribeId = conversation.getConversationId().substring("tribe".length());
        Button gift = new Button(context);
        gift.setText("送礼物");
        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the fragment so the gift screen opens on top of the chat page.
                fragment.startActivity(new Intent(fragment.getActivity(), GiftToUserActivity.class)
                        .putExtra("conversationid", tribeId));
            }
        });
        return gift;
    }
}

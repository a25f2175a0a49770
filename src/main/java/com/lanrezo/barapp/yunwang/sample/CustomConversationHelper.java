package com.lanrezo.barapp.yunwang.sample;

import com.alibaba.mobileim.YWIMKit;

/**
 * Creates the app's own conversations in the chat kit, such as "sysfrdreq" (the friend requests).
 */
public class CustomConversationHelper {

    /**
     * Makes sure the custom conversation exists; the kit fills it with what the chat server
     * delivers for it, so content (the preview text) is not stored.
     */
    public static void addCustomConversation(String conversationId, String content) {
        YWIMKit kit = LoginSampleHelper.getInstance().getIMKit();
        if (kit != null) {
            kit.getConversationService().getCustomConversationByConversationId(conversationId);
        }
    }
}

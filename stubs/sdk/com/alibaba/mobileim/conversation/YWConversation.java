// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: one conversation
// (P2P: id = the other user's id; tribe: id = "tribe" + group id; custom: the app's id) and the
// messages the chat server delivered for it.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;

public class YWConversation implements IYWMessageLoader {
    private final YWIMCore core;
    private final String id;
    private final YWConversationType type;
    private final List<YWMessage> messages = new ArrayList<>();

    public YWConversation(YWIMCore core, String id, YWConversationType type) {
        this.core = core;
        this.id = id;
        this.type = type;
    }

    public YWConversationType getConversationType() {
        return type;
    }

    public YWConversationBody getConversationBody() {
        return type == YWConversationType.Custom ? new YWCustomConversationBody() : new YWConversationBody();
    }

    public String getConversationId() {
        return id;
    }

    public IYWMessageLoader getMessageLoader() {
        return this;
    }

    public int getUnreadCount() {
        return core.unreadOf(id);
    }

    public String getLatestContent() {
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getContent();
    }

    /** Held by the kit; the app reads copies through loadMessage. */
    public List<YWMessage> messages() {
        return messages;
    }

    @Override
    public List<YWMessage> loadMessage(int count, IWxCallback callback) {
        List<YWMessage> list = new ArrayList<>(messages.subList(Math.max(0, messages.size() - count), messages.size()));
        if (callback != null) {
            callback.onSuccess(list);
        }
        return list;
    }

    @Override
    public void deleteMessage(YWMessage message) {
        core.hide(this, message);
    }
}

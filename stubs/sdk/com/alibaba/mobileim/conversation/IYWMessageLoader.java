// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: a conversation's messages.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public interface IYWMessageLoader {
    /** The last count messages, oldest first, as a new list; also passed to callback when given. */
    List<YWMessage> loadMessage(int count, IWxCallback callback);

    void deleteMessage(YWMessage message);
}

// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: a message as the chat server delivered it.
package com.alibaba.mobileim.conversation;

public class YWMessage {
    private final long msgId;
    private final String author;
    private final YWMessageBody body;

    public YWMessage(long msgId, String author, String content) {
        this.msgId = msgId;
        this.author = author;
        this.body = new YWMessageBody(content);
    }

    public long getMsgId() {
        return msgId;
    }

    public String getAuthorUserId() {
        return author;
    }

    public String getContent() {
        return body.getContent();
    }

    public YWMessageBody getMessageBody() {
        return body;
    }
}

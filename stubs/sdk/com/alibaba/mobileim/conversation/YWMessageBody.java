// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: a message's text.
package com.alibaba.mobileim.conversation;

public class YWMessageBody {
    private final String content;

    public YWMessageBody(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

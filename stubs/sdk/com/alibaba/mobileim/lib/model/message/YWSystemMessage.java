// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: a friend request (sub type 16 = accepted, 64 = refused).
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.conversation.YWMessage;

public class YWSystemMessage extends YWMessage {
    private final String appKey;
    private int subType;

    public YWSystemMessage(long msgId, String author, String appKey, String content, int subType) {
        super(msgId, author, content);
        this.appKey = appKey;
        this.subType = subType;
    }

    public String getAuthorAppkey() {
        return appKey;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public boolean isAccepted() {
        return subType == 16;
    }

    public boolean isIgnored() {
        return subType == 64;
    }
}

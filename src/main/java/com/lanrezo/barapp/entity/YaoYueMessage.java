/*
 * Plain data holder for one system message: each private field has a getter and setter and nothing
 * else, so values are kept exactly as set. The two int fields read 0 until set; every other field
 * stays null until a setter or a reader fills it.
 */
package com.lanrezo.barapp.entity;

/**
 * A system (invitation) message from the IM user "admin", kept in the YaoYueMessage table by
 * db/YaoYueDBMessage. id is the row id; isRead is "0" or "1".
 */
public class YaoYueMessage {
    /**
     * An int, so it reads 0 until setId is called.
     */
    private int id;
    private String userName;
    private String msgid;
    /**
     * conversationid and conversationid2 are separate fields with their own accessors; setting one
     * never changes the other.
     */
    private String conversationid;
    private String conversationName;
    private String conversationid2;
    private String msg;
    private String stutas;
    private String userid;
    private String photo;
    /**
     * An int, so it reads 0 until setType is called.
     */
    private int type;
    /**
     * A String, not a boolean: test it with equals, because a null value means neither read nor
     * unread.
     */
    private String isRead;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getConversationid() {
        return conversationid;
    }

    public void setConversationid(String conversationid) {
        this.conversationid = conversationid;
    }

    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public String getConversationid2() {
        return conversationid2;
    }

    public void setConversationid2(String conversationid2) {
        this.conversationid2 = conversationid2;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStutas() {
        return stutas;
    }

    public void setStutas(String stutas) {
        this.stutas = stutas;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIsRead() {
        return isRead;
    }

    /**
     * Stores the value as given; nothing limits it to the two allowed values.
     */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}

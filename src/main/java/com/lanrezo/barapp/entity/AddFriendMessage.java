/*
 * Plain data holder for one friend-request message: each private field has a getter and a setter
 * and nothing more, so values are stored exactly as set, nulls included, and no field is checked
 * or converted on the way in or out.
 */
package com.lanrezo.barapp.entity;

/**
 * A friend-request message row of the AddFriendMessage table (db/AddFriendDBMessage). id is the row id.
 */
public class AddFriendMessage {
    /**
     * Being an int, id reads 0 on an object whose row id has not yet been set.
     */
    private int id;
    private String userName;
    private String msgid;
    private String msg;
    private String stutas;
    private String userid;
    private String photo;
    /**
     * An int, so it reads 0 until setType is called.
     */
    private int type;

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
}

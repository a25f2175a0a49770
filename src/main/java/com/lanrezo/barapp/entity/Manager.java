package com.lanrezo.barapp.entity;

/**
 * A bar's account manager, filled by Gson from the "managerList" items.
 */
public class Manager {
    private String userid;
    private String nickname;
    private String userphoto;

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserphoto() {
        return userphoto;
    }
}

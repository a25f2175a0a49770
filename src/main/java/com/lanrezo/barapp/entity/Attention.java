package com.lanrezo.barapp.entity;

/**
 * A followed user or a fan, filled by Gson from the "attentionList" items. isconcern "1" = I follow
 * this user; friendslistid is the relation id used to unfollow.
 */
public class Attention {
    private String userid;
    private String nickname;
    private String userphoto;
    private String isconcern;
    private String friendslistid;

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserphoto() {
        return userphoto;
    }

    public String getIsconcern() {
        return isconcern;
    }

    public void setIsconcern(String isconcern) {
        this.isconcern = isconcern;
    }

    public String getFriendslistid() {
        return friendslistid;
    }

    public void setFriendslistid(String friendslistid) {
        this.friendslistid = friendslistid;
    }
}

/*
 * Plain holder for the logged-in user's profile: every field is a private String with no logic
 * around it, so values are stored exactly as set, nulls included. Gson matches JSON keys to field
 * names because no field carries @SerializedName, so renaming a field would leave it null after
 * login parsing.
 */
package com.lanrezo.barapp.entity;

/**
 * The logged-in user: Gson fills it from login's "loginUserinfo" (field names = JSON keys), and
 * db/LoginUserDBMessage keeps it in the one-row LoginUserDetail table (tribeId is not stored there).
 */
public class LoginUserDetail {
    private String phonenumber;
    private String birthday;
    private String sex;
    private String bgphoto;
    private String nickname;
    private String location;
    /**
     * Kept as a String flag; compare with equals.
     */
    private String deleteflg;
    private String userid;
    private String userphoto;
    /**
     * Both recommender fields are plain Strings and stay null when the login answer lacks them.
     */
    private String recommended;
    private String usertype;
    private String signature;
    private String recomnickname;
    /**
     * Has a setter but no getter, so code outside this class can write tribeId yet cannot read it
     * back through this class.
     */
    private String tribeId;

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBgphoto() {
        return bgphoto;
    }

    public void setBgphoto(String bgphoto) {
        this.bgphoto = bgphoto;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDeleteflg() {
        return deleteflg;
    }

    public void setDeleteflg(String deleteflg) {
        this.deleteflg = deleteflg;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserphoto() {
        return userphoto;
    }

    public void setUserphoto(String userphoto) {
        this.userphoto = userphoto;
    }

    public String getRecommended() {
        return recommended;
    }

    public void setRecommended(String recommended) {
        this.recommended = recommended;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getRecomnickname() {
        return recomnickname;
    }

    public void setRecomnickname(String recomnickname) {
        this.recomnickname = recomnickname;
    }

    /**
     * Only way tribeId is changed other than by Gson.
     */
    public void setTribeId(String tribeId) {
        this.tribeId = tribeId;
    }
}

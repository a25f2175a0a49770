/*
 * Plain holder for one friend's profile and relation data: every field is private with a matching
 * getter and setter and no other logic, so values are kept exactly as Gson or a caller sets them,
 * nulls included. All fields but id are Strings, so a numeric JSON value such as an age or a
 * balance arrives as its text form and must be parsed before arithmetic. No field carries
 * @SerializedName, so renaming a field changes the JSON key Gson matches and silently leaves that
 * field null.
 */
package com.lanrezo.barapp.entity;

/**
 * A friend (or blacklisted user): Gson fills it from the "friendsList" items, db/FriendDBMessage
 * stores it in the Friend table. id is the table row id, sortLetters the A-Z/# index letter.
 */
public class Friend {
    /**
     * An int, so it reads 0 until setId is called; Gson also leaves it 0 when the JSON has no id
     * key.
     */
    private int id;
    private String phonenumber;
    private String birthday;
    private String sex;
    private String bgphoto;
    private String remark;
    private String location;
    private String nickname;
    /**
     * Flag kept as a String; compare its value with equals, not ==.
     */
    private String nolookhe;
    private String userid;
    private String userphoto;
    private String usertype;
    /**
     * Text, not a number: format and parse it explicitly wherever it is shown or summed.
     */
    private String balance;
    private String commercialid;
    /**
     * Text, so an empty or missing age stays "" or null rather than 0.
     */
    private String age;
    /**
     * Flag kept as a String; compare its value with equals, not ==.
     */
    private String nolookme;
    private String logintype;
    private String messageloginname;
    private String isconcern;
    private String signature;
    /**
     * Stays null when the JSON has no such key, so check it before passing it on.
     */
    private String friendslistid;
    /**
     * Has a setter, so a caller can assign it after parsing; until then it is null when the JSON
     * lacks the key.
     */
    private String sortLetters;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNolookhe() {
        return nolookhe;
    }

    public void setNolookhe(String nolookhe) {
        this.nolookhe = nolookhe;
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

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCommercialid() {
        return commercialid;
    }

    public void setCommercialid(String commercialid) {
        this.commercialid = commercialid;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getNolookme() {
        return nolookme;
    }

    public void setNolookme(String nolookme) {
        this.nolookme = nolookme;
    }

    public String getLogintype() {
        return logintype;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public String getMessageloginname() {
        return messageloginname;
    }

    public void setMessageloginname(String messageloginname) {
        this.messageloginname = messageloginname;
    }

    public String getIsconcern() {
        return isconcern;
    }

    public void setIsconcern(String isconcern) {
        this.isconcern = isconcern;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getFriendslistid() {
        return friendslistid;
    }

    public void setFriendslistid(String friendslistid) {
        this.friendslistid = friendslistid;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}

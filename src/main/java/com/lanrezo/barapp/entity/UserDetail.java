/*
 * Holds one user's values as plain fields behind getters and setters, mostly Strings with int row,
 * page and id. Implementing Serializable lets an instance be written with Java object
 * serialization, and every field is a String or an int, both of which serialize. Its property set
 * overlaps heavily with TuHao.Users: it adds userKey and id, and lacks giftid, giftnum, istrade
 * and umenguserid.
 */
package com.lanrezo.barapp.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so serialization uses an identifier computed from the class's
 * shape; adding, removing or retyping a field changes it, and bytes written before the change then
 * fail to read back with InvalidClassException.
 */
public class UserDetail implements Serializable{

    /**
     * userKey appears only in this class among the entity classes here; it is stored and returned
     * unchanged.
     */
    private String userKey;
    private String phoneNumber;
    private String age;
    private String userId;
    private String nickName;
    private String sex;
    private String birthday;
    private String equipmenttype;
    private String latitude;
    private String longitude;
    private String location;
    private String bgphoto;
    private String userPhoto;
    private String drawinginfo;
    private String phototype;
    private String friendtype;
    private String jid;
    private String remark;
    private String signature;
    private String nolookhe;

    /**
     * These accessors sit above the orderstatus field declaration; Java resolves the field
     * regardless of where it is declared.
     */
    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    private String orderstatus;

    /**
     * Reads logintype, which is declared further down with the other String fields.
     */
    public String getLogintype() {
        return logintype;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    private String balance;
    private String withdrawalsBalance;
    private String recommended;
    private String distance;
    private String lasttiem;
    private String feedbackcontent;
    private String captcha;
    private String messagePassWord;
    private String paypassword;
    private String usertype;
    private String logintype;
    private String messageLoginName;
    private String friendslistId;
    private String versionnum;
    /**
     * row and page are ints that read 0 until set; the String fields read null.
     */
    private int row;
    private String isconcern;

    public String getLasttiem() {
        return lasttiem;
    }

    public void setLasttiem(String lasttiem) {
        this.lasttiem = lasttiem;
    }

    private String nolookme;
    private int page;
    /**
     * id is a primitive int here, so it cannot hold null and reads 0 when unset, whereas
     * Versioninfo keeps its id as a nullable Integer.
     */
    private int id;


    private String paytype;
    private String total_fee;

    private String glamour;
    /**
     * paypwd and paypassword are independent fields; the setter for one does not touch the other.
     */
    private String paypwd;
    private String orderid;

    public String getGlamour() {
        return glamour;
    }

    public void setGlamour(String glamour) {
        this.glamour = glamour;
    }

    /**
     * Returns 0 for an object whose id was never set, so 0 cannot serve as a marker for a missing
     * id.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getPaypwd() {
        return paypwd;
    }

    public void setPaypwd(String paypwd) {
        this.paypwd = paypwd;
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

    public String getNolookhe() {
        return nolookhe;
    }

    public void setNolookhe(String nolookhe) {
        this.nolookhe = nolookhe;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getRecommended() {
        return recommended;
    }

    public void setRecommended(String recommended) {
        this.recommended = recommended;
    }

    public String getWithdrawalsBalance() {
        return withdrawalsBalance;
    }

    public void setWithdrawalsBalance(String withdrawalsBalance) {
        this.withdrawalsBalance = withdrawalsBalance;
    }

    public String getFeedbackcontent() {
        return feedbackcontent;
    }

    public void setFeedbackcontent(String feedbackcontent) {
        this.feedbackcontent = feedbackcontent;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }


    /**
     * distance is text, so sorting by it as a String puts "10" before "9"; order by number only
     * after parsing, which throws on null or non-numeric text.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    /**
     * userId matches the property name in TuHao.Users but not the lowercase userid of
     * TjYaoYueDetail.InvitationList.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * The userName field is declared just after this pair of accessors.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String userName;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getFriendtype() {
        return friendtype;
    }

    public void setFriendtype(String friendtype) {
        this.friendtype = friendtype;
    }

    public String getEquipmenttype() {
        return equipmenttype;
    }

    public void setEquipmenttype(String equipmenttype) {
        this.equipmenttype = equipmenttype;
    }

    public String getBgphoto() {
        return bgphoto;
    }

    public void setBgphoto(String bgphoto) {
        this.bgphoto = bgphoto;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getDrawinginfo() {
        return drawinginfo;
    }

    public void setDrawinginfo(String drawinginfo) {
        this.drawinginfo = drawinginfo;
    }

    public String getPhototype() {
        return phototype;
    }

    public void setPhototype(String phototype) {
        this.phototype = phototype;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public String getVersionnum() {
        return versionnum;
    }

    public void setVersionnum(String versionnum) {
        this.versionnum = versionnum;
    }

    public String getFriendslistId() {
        return friendslistId;
    }

    public void setFriendslistId(String friendslistId) {
        this.friendslistId = friendslistId;
    }

    public String getPaypassword() {
        return paypassword;
    }

    public void setPaypassword(String paypassword) {
        this.paypassword = paypassword;
    }

    public String getMessagePassWord() {
        return messagePassWord;
    }

    public void setMessagePassWord(String messagePassWord) {
        this.messagePassWord = messagePassWord;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getNolookme() {
        return nolookme;
    }

    public void setNolookme(String nolookme) {
        this.nolookme = nolookme;
    }

    public String getMessageLoginName() {
        return messageLoginName;
    }

    public void setMessageLoginName(String messageLoginName) {
        this.messageLoginName = messageLoginName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    /**
     * isconcern matches the name used in TuHao.Users, so copying by property name carries it
     * across.
     */
    public String getIsconcern() {
        return isconcern;
    }

    public void setIsconcern(String isconcern) {
        this.isconcern = isconcern;
    }
}

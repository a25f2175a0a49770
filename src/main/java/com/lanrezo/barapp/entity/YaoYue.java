/*
 * Holds one invitation or order record as the app receives it: a flat bean with a private field
 * and a plain getter and setter for each value. The fragments in this document build instances by
 * passing each element of a server "invitationList" array to the getGson() mapper with
 * YaoYue.class. Under Gson's default rules that mapper fills each field whose name matches a JSON
 * key exactly and leaves every other field at its default. No method checks or converts anything,
 * so each field holds whatever the server sent. Because the class is Serializable, a whole record
 * can go through Java serialization, for example as an Intent extra.
 */
package com.lanrezo.barapp.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the shape of the class.
 * Adding, removing or retyping a field changes that id, and a record serialized earlier then fails
 * to read back.
 */
public class YaoYue implements Serializable {
    /**
     * No field carries a naming annotation, so JSON keys are matched to these field names
     * verbatim. Renaming a field, including changing a spelling such as commercialaddres, means it
     * is silently no longer filled and stays null.
     */
    private String userid;
    private String sex;
    private String userphoto;
    private String nickname;
    private String ordertype;
    private String mannum;
    private String invitedate;
    /**
     * Values that look like amounts or counts, such as this one, mannum, age and distance, are
     * kept as String. Gson's string reader also accepts a JSON number and stores its text, so code
     * that compares or adds these must parse them first and handle null when the key was absent.
     */
    private String balance;
    private String distance;
    private String ordernum;
    private String conversationid;
    private String conversationnum;
    private String conversationname;
    private String age;
    /**
     * The image fields are declared in the order 1, 3, 2. Declaration order has no effect on
     * name-based mapping or on the getters, so each field is reached only by its own name.
     */
    private String homeimg1;
    private String homeimg3;
    private String homeimg2;

    private String paymentavg;
    private String commercialaddres;
    private String enddate;
    private String commercialname;
    /**
     * page and row are the only primitive fields. When the JSON lacks them they stay 0 rather than
     * null, so a 0 here cannot be told apart from a missing key.
     */
    private int page;
    private int row;
    private String girlnum;
    private String orderstatus;
    private String paybalance;

    private String yaoqingtaren;
    private String beiyaoqing;
    private String userid2;
    private String commercialid;
    private String logintype;
    /**
     * Flag-like values such as ispay, orderstatus and logintype are Strings too, so tests on them
     * must compare text with equals, not == or numeric comparison.
     */
    private String ispay;
    private String paymenttype;
    private String orderid;
    private String meetdate;
    private String createdate;


    private String messageloginname;

    /**
     * meetdate, invitedate, enddate and createdate keep date text exactly as received. Nothing
     * here parses or checks a format, so any ordering by these fields orders them as text.
     */
    public String getMeetdate() {
        return meetdate;
    }

    public void setMeetdate(String meetdate) {
        this.meetdate = meetdate;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }
    public String getCreatedate() {
        return createdate;
    }


    public void setCreatedate(String createdate) {
        this.createdate = createdate;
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

    public String getMannum() {
        return mannum;
    }

    public void setMannum(String mannum) {
        this.mannum = mannum;
    }

    public String getInvitedate() {
        return invitedate;
    }

    public void setInvitedate(String invitedate) {
        this.invitedate = invitedate;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getConversationname() {
        return conversationname;
    }

    public void setConversationname(String conversationname) {
        this.conversationname = conversationname;
    }

    /**
     * Returns the int as stored, so callers never get null here, unlike the String getters, which
     * return null for any key the JSON lacked.
     */
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(String paymenttype) {
        this.paymenttype = paymenttype;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHomeimg2() {
        return homeimg2;
    }

    public void setHomeimg2(String homeimg2) {
        this.homeimg2 = homeimg2;
    }

    public String getGirlnum() {
        return girlnum;
    }

    public void setGirlnum(String girlnum) {
        this.girlnum = girlnum;
    }

    public String getHomeimg3() {
        return homeimg3;
    }

    public void setHomeimg3(String homeimg3) {
        this.homeimg3 = homeimg3;
    }

    public String getPaymentavg() {
        return paymentavg;
    }

    public void setPaymentavg(String paymentavg) {
        this.paymentavg = paymentavg;
    }

    public String getHomeimg1() {
        return homeimg1;
    }

    public void setHomeimg1(String homeimg1) {
        this.homeimg1 = homeimg1;
    }

    public String getCommercialname() {
        return commercialname;
    }

    public void setCommercialname(String commercialname) {
        this.commercialname = commercialname;
    }

    public String getConversationid() {
        return conversationid;
    }

    public void setConversationid(String conversationid) {
        this.conversationid = conversationid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPaybalance() {
        return paybalance;
    }

    public void setPaybalance(String paybalance) {
        this.paybalance = paybalance;
    }

    public String getYaoqingtaren() {
        return yaoqingtaren;
    }

    public void setYaoqingtaren(String yaoqingtaren) {
        this.yaoqingtaren = yaoqingtaren;
    }

    public String getCommercialaddres() {
        return commercialaddres;
    }

    public void setCommercialaddres(String commercialaddres) {
        this.commercialaddres = commercialaddres;
    }

    public String getConversationnum() {
        return conversationnum;
    }

    public void setConversationnum(String conversationnum) {
        this.conversationnum = conversationnum;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public String getBeiyaoqing() {
        return beiyaoqing;
    }

    public void setBeiyaoqing(String beiyaoqing) {
        this.beiyaoqing = beiyaoqing;
    }

    public String getUserid2() {
        return userid2;
    }

    public void setUserid2(String userid2) {
        this.userid2 = userid2;
    }

    public String getCommercialid() {
        return commercialid;
    }

    public void setCommercialid(String commercialid) {
        this.commercialid = commercialid;
    }

    public String getLogintype() {
        return logintype;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public String getIspay() {
        return ispay;
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getMessageloginname() {
        return messageloginname;
    }

    public void setMessageloginname(String messageloginname) {
        this.messageloginname = messageloginname;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }
}

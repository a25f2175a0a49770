/*
 * Holds a reply made of a numeric ret_code, a ret_msg text and a list of InvitationList records,
 * each a flat set of values kept mostly as Strings, with int page and row. Nothing here parses,
 * checks or converts anything: every setter stores its argument as given and every getter hands
 * back the stored value, so what each value means rests with the code that fills and reads the
 * object. The outer and inner classes share no state; the outer one only holds a reference to the
 * list.
 */
package com.lanrezo.barapp.entity;

import java.util.List;

public class TjYaoYueDetail {
    /**
     * Primitive int, so an object whose setter was never called reports 0, which cannot be told
     * apart from a reply that really carried 0; ret_msg and invitationList start as null instead.
     */
    private int ret_code;
    private String ret_msg;
    /**
     * Typed by the List interface, so the concrete list class is whatever the setter was given.
     */
    private List<InvitationList> invitationList;

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this object; it stays null until setInvitationList runs, so code that iterates it
     * needs a null check first.
     */
    public List<InvitationList> getInvitationList() {
        return invitationList;
    }

    /**
     * Keeps the caller's reference, so later changes the caller makes to that list show through
     * getInvitationList; passing null clears it.
     */
    public void setInvitationList(List<InvitationList> invitationList) {
        this.invitationList = invitationList;
    }

    /**
     * Static nested class, so it is created on its own as new TjYaoYueDetail.InvitationList() and
     * holds no link back to the object whose list contains it.
     */
    public static class InvitationList {
        /**
         * Numeric-looking values such as age, balance and the counts are Strings, so arithmetic
         * needs an explicit parse; Integer.parseInt("25") gives 25, while null or non-numeric text
         * throws NumberFormatException at that point rather than here.
         */
        private String age;
        private String balance;
        private String beiyaoqing;
        private String commercialaddres;
        private String commercialid;
        private String commercialname;
        private String conversationid;
        private String conversationname;
        private String conversationnum;
        private String createdate;
        private String distance;
        private String enddate;
        private String girlnum;
        private String homeimg1;
        private String homeimg2;
        private String homeimg3;
        private String invitedate;
        private String ispay;
        private String logintype;
        private String mannum;
        private String orderid;
        private String orderstatus;
        /**
         * page and row are the only int fields in this class; like ret_code they read 0 until set,
         * while every String field reads null.
         */
        private int page;
        private String paybalance;
        private String paymentavg;
        private String paymenttype;
        private int row;
        private String sex;
        /**
         * userid and userid2 are separate fields with no rule here tying them together; each
         * setter changes only its own field.
         */
        private String userid;
        private String userid2;
        private String userphoto;
        private String yaoqingtaren;
        private String messageloginname;
        private String meetdate;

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

        /**
         * Reads ordernum, whose field is declared further down; a method may use a field declared
         * anywhere in its class, so where that declaration sits has no effect on behaviour.
         */
        public String getOrdernum() {
            return ordernum;
        }

        public void setOrdernum(String ordernum) {
            this.ordernum = ordernum;
        }

        private String ordernum;

        public String getCreatedate() {
            return createdate;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        /**
         * The bean property here is the all-lowercase userid, while TuHao.Users and UserDetail use
         * userId; tools that copy or map values by property name treat the two spellings as
         * different properties.
         */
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
         * Returns the int as stored; no range is enforced, so 0 or negative values pass through
         * unchanged.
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

        /**
         * Spelled nickname here but nickName in TuHao.Users and UserDetail, so copying by property
         * name between them does not carry this value across.
         */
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

        private String nickname;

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

        /**
         * messageloginname likewise differs in case from messageLoginName in the other entity
         * classes, and userphoto from userPhoto.
         */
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
    }
}

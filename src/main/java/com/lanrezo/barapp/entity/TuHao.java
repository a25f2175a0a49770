/*
 * Holds a reply made of a numeric ret_code, a ret_msg text and a list of Users records, each a
 * flat set of user values kept mainly as Strings, with int page and row. Accessors read and write
 * fields directly with no checks, parsing or copying, so any rule on the values lives with the
 * code that fills and reads them. Users shares most of its property names with UserDetail, which
 * matters when values are copied from one into the other by name.
 */
package com.lanrezo.barapp.entity;

import java.util.List;

public class TuHao {
    /**
     * The int default of 0 applies when the setter is never called; the String and List fields
     * default to null.
     */
    private int ret_code;
    private String ret_msg;
    private List<Users> users;

    /**
     * Hands back the stored list itself, so changes made through it change this object; it is null
     * until setUsers is called.
     */
    public List<Users> getUsers() {
        return users;
    }

    /**
     * Stores the given reference without copying, so the caller and this object share one list
     * afterwards.
     */
    public void setUsers(List<Users> users) {
        this.users = users;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }


    /**
     * Static nested class with no reference to an outer TuHao, created on its own as new
     * TuHao.Users(). Unlike UserDetail it does not implement Serializable, so writing it to an
     * ObjectOutputStream throws NotSerializableException.
     */
    public static class Users {
        /**
         * isconcern is a String, so whatever flag it carries is compared as text, and a null value
         * is a separate case from any text value for callers that test it.
         */
        private String isconcern;
        private String age;
        private String bgphoto;
        private String birthday;
        private String captcha;
        private String distance;
        private String equipmenttype;
        private String friendslistId;
        private String friendtype;
        /**
         * giftid and giftnum are Strings like the rest; a count in giftnum must be parsed before
         * arithmetic, for example Integer.parseInt("3") gives 3, while null or non-numeric text
         * throws NumberFormatException. These two and istrade have no counterpart in UserDetail.
         */
        private String giftid;
        private String giftnum;
        private String jid;
        /**
         * latitude and longitude are Strings, so turning them into numbers with Double.parseDouble
         * throws on null or non-numeric text; nothing here checks that they hold coordinates.
         */
        private String latitude;
        private String logintype;
        private String orderstatus;
        private String longitude;
        private String messagePassWord;
        private String messageLoginName;
        private String nickName;
        private String nolookhe;
        private String nolookme;
        /**
         * page and row are the only int fields; they start at 0, while every other field starts at
         * null.
         */
        private int page;
        private String phoneNumber;
        private String phototype;
        private String remark;
        private int row;
        private String sex;
        private String userId;
        private String userPhoto;
        private String usertype;
        private String versionnum;

        public String getIsconcern() {
            return isconcern;
        }

        public void setIsconcern(String isconcern) {
            this.isconcern = isconcern;
        }

        /**
         * Field declarations resume after the isconcern accessors; field order in a class has no
         * effect on the values or on how accessors reach them.
         */
        private String istrade;
        /**
         * paypassword and paypwd are two separate fields with their own accessors; setting one
         * leaves the other unchanged.
         */
        private String paypassword;
        /**
         * withdrawalsBalance and balance are likewise independent Strings; nothing here keeps them
         * in step or parses them.
         */
        private String withdrawalsBalance;
        private String recommended;
        private String userName;
        private String balance;
        private String signature;
        private String drawinginfo;
        /**
         * lasttiem is spelled the same way here and in UserDetail, so the property names match
         * between the two classes.
         */
        private String lasttiem;
        /**
         * The underscore carries into the accessor names getTotal_fee and setTotal_fee, giving the
         * bean property name total_fee.
         */
        private String total_fee;
        private String paytype;
        private String paypwd;
        private String location;
        private String glamour;
        private String feedbackcontent;
        /**
         * umenguserid has no counterpart in UserDetail, so copying a Users into a UserDetail by
         * property name drops it along with giftid, giftnum and istrade.
         */
        private String umenguserid;
        private String orderid;

        public String getGlamour() {
            return glamour;
        }

        public void setGlamour(String glamour) {
            this.glamour = glamour;
        }

        public String getPaypwd() {
            return paypwd;
        }

        public void setPaypwd(String paypwd) {
            this.paypwd = paypwd;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getUmenguserid() {
            return umenguserid;
        }

        public void setUmenguserid(String umenguserid) {
            this.umenguserid = umenguserid;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(String total_fee) {
            this.total_fee = total_fee;
        }

        /**
         * getUserId follows bean capitalisation, giving property userId, which does not match the
         * lowercase userid of TjYaoYueDetail.InvitationList.
         */
        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getPaytype() {
            return paytype;
        }

        public void setPaytype(String paytype) {
            this.paytype = paytype;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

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

        public String getDrawinginfo() {
            return drawinginfo;
        }

        public void setDrawinginfo(String drawinginfo) {
            this.drawinginfo = drawinginfo;
        }

        public int getRow() {
            return row;
        }

        public void setRow(int row) {
            this.row = row;
        }

        public String getLasttiem() {
            return lasttiem;
        }

        public void setLasttiem(String lasttiem) {
            this.lasttiem = lasttiem;
        }

        public String getLogintype() {
            return logintype;
        }

        public void setLogintype(String logintype) {
            this.logintype = logintype;
        }


        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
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

        public String getGiftnum() {
            return giftnum;
        }

        public void setGiftnum(String giftnum) {
            this.giftnum = giftnum;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getEquipmenttype() {
            return equipmenttype;
        }

        public void setEquipmenttype(String equipmenttype) {
            this.equipmenttype = equipmenttype;
        }

        public String getGiftid() {
            return giftid;
        }

        public void setGiftid(String giftid) {
            this.giftid = giftid;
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

        public String getPhototype() {
            return phototype;
        }

        public void setPhototype(String phototype) {
            this.phototype = phototype;
        }

        public String getVersionnum() {
            return versionnum;
        }

        public void setVersionnum(String versionnum) {
            this.versionnum = versionnum;
        }

        public String getIstrade() {
            return istrade;
        }

        public void setIstrade(String istrade) {
            this.istrade = istrade;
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

        /**
         * Returns the stored String reference; Strings are immutable, so callers cannot alter the
         * field through the result, only replace it through the setter.
         */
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

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }
    }
}

/*
 * Holds one reply made of a numeric ret_code, a ret_msg text and a list of PartakeUsersEntity
 * rows. Each row carries order, payment, place, conversation and user fields. The reply fields
 * share their names with the RET_CODE and RET_MSG keys in Constant. Every accessor stores or
 * returns its value unchanged, without copying, parsing or checks. Code that reads a row must
 * therefore deal with nulls and with numbers kept as text.
 */
package com.lanrezo.barapp.entity;

public class JoinUser {

	/**
	 * ret_code is an int, so a reply whose code was never set reads 0. That cannot be told apart
	 * from a real code of 0.
	 */
	private int ret_code;
	private String ret_msg;
	/**
	 * Stays null until setPartakeUsers runs. An empty list and an absent one are therefore
	 * different states for callers.
	 */
	private java.util.List<PartakeUsersEntity> partakeUsers;

	public void setRet_code(int ret_code) {
		this.ret_code = ret_code;
	}

	public void setRet_msg(String ret_msg) {
		this.ret_msg = ret_msg;
	}

	/**
	 * Stores the caller's list reference as is. Later changes made through that list are visible
	 * from getPartakeUsers.
	 */
	public void setPartakeUsers(java.util.List<PartakeUsersEntity> partakeUsers) {
		this.partakeUsers = partakeUsers;
	}

	public int getRet_code() {
		return ret_code;
	}

	public String getRet_msg() {
		return ret_msg;
	}

	/**
	 * Returns the stored list itself, so adding or removing rows through it changes this reply.
	 */
	public java.util.List<PartakeUsersEntity> getPartakeUsers() {
		return partakeUsers;
	}

	/**
	 * As a static nested class, PartakeUsersEntity can be created and used without any JoinUser
	 * instance.
	 */
	public static class PartakeUsersEntity {
		/**
		 * Apart from page and row, every field of a row is a String, including mannum, girlnum,
		 * age, paymentavg, balance and meetdate. Any arithmetic or comparison on them needs
		 * parsing first.
		 */
		private String meetdate;
		private String orderstatus;
		private String sex;
		private String ordernum;
		private String createdate;
		private String userphoto;
		private String mannum;
		private String age;
		private String girlnum;
		private String paymentavg;
		private String paymenttype;
		/**
		 * userid2 is a separate field from userid, which is declared further down. The two are
		 * stored independently, and nothing here relates them.
		 */
		private String userid2;
		private String logintype;
		private String ispay;
		private String messageloginname;

		public String getMessageloginname() {
			return messageloginname;
		}

		public void setMessageloginname(String messageloginname) {
			this.messageloginname = messageloginname;
		}

		public String getOrderid() {
			return orderid;
		}

		public void setOrderid(String orderid) {
			this.orderid = orderid;
		}

		/**
		 * Fields in this class are declared between and after their accessors. Java resolves
		 * members regardless of declaration order, and none of these declarations has an
		 * initializer, so reordering them does not change behaviour.
		 */
		private String commercialid;
		private String orderid;

		public String getEnddate() {
			return enddate;
		}

		public void setEnddate(String enddate) {
			this.enddate = enddate;
		}

		private String enddate;

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		private String userid;
		private String nickname;

		public String getIspay() {
			return ispay;
		}

		public void setIspay(String ispay) {
			this.ispay = ispay;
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

		public String getUserid2() {
			return userid2;
		}

		public void setUserid2(String userid2) {
			this.userid2 = userid2;
		}

		/**
		 * beiyaoqing and yaoqingtaren are plain strings. The Constant keys YY_BEIYAOYUE and
		 * YY_YAOYUETAREN hold different text, "beiyao" and "taren", so they do not match these
		 * field names.
		 */
		private String beiyaoqing;
		private String yaoqingtaren;
		private String commercialaddres;
		private String paybalance;
		private String commercialname;
		private String conversationid;
		private String conversationname;
		private String conversationnum;

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getBeiyaoqing() {
			return beiyaoqing;
		}

		public void setBeiyaoqing(String beiyaoqing) {
			this.beiyaoqing = beiyaoqing;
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

		public String getPaybalance() {
			return paybalance;
		}

		public void setPaybalance(String paybalance) {
			this.paybalance = paybalance;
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

		public String getConversationname() {
			return conversationname;
		}

		public void setConversationname(String conversationname) {
			this.conversationname = conversationname;
		}

		public String getConversationnum() {
			return conversationnum;
		}

		public void setConversationnum(String conversationnum) {
			this.conversationnum = conversationnum;
		}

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

		/**
		 * page and row are the only int fields of a row. They read 0 when unset, whereas every
		 * String field reads null.
		 */
		private int page;
		private String invitedate;
		private String balance;
		private String distance;
		private String homeimg2;
		private String homeimg3;
		private String homeimg1;
		private int row;

		public int getRow() {
			return row;
		}

		public void setRow(int row) {
			this.row = row;
		}
	}
}

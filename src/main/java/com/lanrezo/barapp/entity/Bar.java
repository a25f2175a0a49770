/*
 * Carries one record made mostly of strings, plus two ints and one untyped createdate. Each field
 * has a plain getter and setter that store and return the value unchanged, with no checks.
 * Implementing Serializable lets instances go through Java object serialization. Every other field
 * is a String or int, so that succeeds only if the object held in createdate is serializable too.
 * No field is parsed or validated here, so numeric or flag-like text stays exactly as the caller
 * supplied it.
 */
package com.lanrezo.barapp.entity;

import java.io.Serializable;

public class Bar implements Serializable{
	private String commercialid ;
	private String phonenumber ;
	private String commerinfo ;
	private String wifiname ;
	private String commerciallogo ;
	/**
	 * conversationnum is kept as text. Code that needs a number must parse it and handle null or
	 * non-numeric values itself.
	 */
	private String conversationnum ;
	/**
	 * createdate is declared Object, so it accepts any value and its getter returns it untyped.
	 * Readers must check or cast the runtime type before using it.
	 */
	private Object createdate ;
	private String commercialname ;
	private String deleteflg ;
	private String conversationid ;
	private String homeimg2 ;
	private String topicid ;
	/**
	 * lttd and lgtd are held as strings, so no range or format check happens when they are set.
	 */
	private String lttd ;
	private String lgtd ;
	private String homebgimg ;
	private String pindanzhong ;	
	private String isforce;	
	/**
	 * row and page are ints, so an unset record reports 0 for them, while the String fields report
	 * null.
	 */
	private int row;
	private String homeimg1 ;
	private String homeimg3 ;
	private int page;
	private String commercialaddres;
	public String getIsforce() {
		return isforce;
	}
	public void setIsforce(String isforce) {
		this.isforce = isforce;
	}
	public String getPindanzhong() {
		return pindanzhong;
	}
	public void setPindanzhong(String pindanzhong) {
		this.pindanzhong = pindanzhong;
	}
	public String getHomebgimg() {
		return homebgimg;
	}
	public void setHomebgimg(String homebgimg) {
		this.homebgimg = homebgimg;
	}
	public String getCommercialaddres() {
		return commercialaddres;
	}
	public void setCommercialaddres(String commercialaddres) {
		this.commercialaddres = commercialaddres;
	}
	public String getCommercialid() {
		return commercialid;
	}
	public void setCommercialid(String commercialid) {
		this.commercialid = commercialid;
	}
	public String getCommerciallogo() {
		return commerciallogo;
	}
	public void setCommerciallogo(String commerciallogo) {
		this.commerciallogo = commerciallogo;
	}
	public String getCommercialname() {
		return commercialname;
	}
	public void setCommercialname(String commercialname) {
		this.commercialname = commercialname;
	}
	public String getCommerinfo() {
		return commerinfo;
	}
	public void setCommerinfo(String commerinfo) {
		this.commerinfo = commerinfo;
	}
	public String getConversationid() {
		return conversationid;
	}
	public void setConversationid(String conversationid) {
		this.conversationid = conversationid;
	}
	public String getConversationnum() {
		return conversationnum;
	}
	public void setConversationnum(String conversationnum) {
		this.conversationnum = conversationnum;
	}
	public Object getCreatedate() {
		return createdate;
	}
	public void setCreatedate(Object createdate) {
		this.createdate = createdate;
	}
	public String getDeleteflg() {
		return deleteflg;
	}
	public void setDeleteflg(String deleteflg) {
		this.deleteflg = deleteflg;
	}
	public String getHomeimg1() {
		return homeimg1;
	}
	public void setHomeimg1(String homeimg1) {
		this.homeimg1 = homeimg1;
	}
	public String getHomeimg2() {
		return homeimg2;
	}
	public void setHomeimg2(String homeimg2) {
		this.homeimg2 = homeimg2;
	}
	public String getHomeimg3() {
		return homeimg3;
	}
	public void setHomeimg3(String homeimg3) {
		this.homeimg3 = homeimg3;
	}
	public String getLgtd() {
		return lgtd;
	}
	public void setLgtd(String lgtd) {
		this.lgtd = lgtd;
	}
	public String getLttd() {
		return lttd;
	}
	public void setLttd(String lttd) {
		this.lttd = lttd;
	}

	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public String getPhonenumber() {
		return phonenumber;
	}
	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
	public int getRow() {
		return row;
	}
	public void setRow(int row) {
		this.row = row;
	}
	public String getTopicid() {
		return topicid;
	}
	public void setTopicid(String topicid) {
		this.topicid = topicid;
	}

	public String getWifiname() {
		return wifiname;
	}
	public void setWifiname(String wifiname) {
		this.wifiname = wifiname;
	}

}

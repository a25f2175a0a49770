/*
 * Holds one conversation record: its id, name, number, type and user count. It also holds a user's
 * id, nickname and photo. All of these are strings with plain accessors and no checks.
 */
package com.lanrezo.barapp.entity;

import java.io.Serializable;

/**
 * Serialization works for every instance because all eight fields are Strings.
 */
public class Group implements Serializable{
	private String conversationid ;
	/**
	 * userCount and conversationnum are text. Callers that count or sort by them must parse them
	 * and handle null or non-numeric values.
	 */
	private String userCount ;
	private String conversationnum ;
	private String conversationtype ;
	private String userPhoto ;
	private String conversationname ;
	private String nickname;
	private String userid;
	
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUserid() {

		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserPhoto() {
		return userPhoto;
	}
	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
	public String getUserCount() {
		return userCount;
	}
	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}
	public String getConversationnum() {
		return conversationnum;
	}
	public void setConversationnum(String conversationnum) {
		this.conversationnum = conversationnum;
	}
	public String getConversationtype() {
		return conversationtype;
	}
	public void setConversationtype(String conversationtype) {
		this.conversationtype = conversationtype;
	}
	public String getConversationname() {
		return conversationname;
	}
	public void setConversationname(String conversationname) {
		this.conversationname = conversationname;
	}
	public String getConversationid() {
		return conversationid;
	}
	public void setConversationid(String conversationid) {
		this.conversationid = conversationid;
	}
	
}

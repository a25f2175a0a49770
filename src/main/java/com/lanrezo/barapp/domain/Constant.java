/*
 * Gathers the app's shared string constants in one class: map keys such as username and ret_code,
 * codes kept as strings, and three dotted names. Every member is a public static final String set
 * from a literal, so each is a compile-time constant that Java copies into the classes using it.
 * After changing a value, recompile those classes too, or they keep the old text.
 */
package com.lanrezo.barapp.domain;

public class Constant {
	public static final String USER_NAME = "username" ;
	public static final String USER_NICK = "nickname" ;
	public static final String USER_PSW = "password" ;
	/**
	 * USER_ID and the next constant differ only in letter case. String comparison and hash lookups
	 * are case-sensitive, so the two name distinct keys.
	 */
	public static final String USER_ID = "userId";
	public static final String USER_id = "userid" ;
	public static final String USER_DETAIL = "detail" ;
	public static final String FRIEND = "friend" ;
	public static final String FRIEND_LIST_ID = "friendslistId" ;
	public static final String RET_CODE = "ret_code" ;
	public static final String RET_MSG = "ret_msg" ;
	public static final String CHAT_NUM = "chat_num" ;
	public static final String CONVERSATION_ID = "conversationid" ;
	public static final String CONVERSATION_ID_2 = "conversationid2" ;
	public static final String CHAT_ID = "chat_id" ;
	public static final String ADMIN =  "admin" ;
	public static final String AUTH =  "auth" ;
	/**
	 * Codes here are strings, not numbers, so compare them with equals. Several values repeat
	 * across groups: "0" is both SEX_GIRL and AA, and "2" is both SENDGIFT and TU_HAO_MAI_DAN. A
	 * bare value therefore cannot tell which constant it came from.
	 */
	public static final String SEX_NAN = "1" ;
	public static final String SEX_GIRL = "0" ;
	public static final String SENDGIFT = "2" ;
	public static final String YY_TITLE = "title" ;
	public static final String YY_TIME = "time" ;
	public static final String YY_BEIYAOYUE = "beiyao" ;
	public static final String YY_YAOYUETAREN = "taren" ;
	public static final String YY_PAY = "pay" ;
	
	public static final String WEIXIN = "weixin" ;	
	public static final String API_KEY = "YOUR_API_KEY" ;
	public static final String APP_ID = "YOUR_APP_ID" ;
	public static final String MCH_ID = "YOUR_MCH_ID" ;
	
	public static final String PAYTYPE = "paytype" ;
	public static final String TOKEN = "token" ;
	public static final String AA = "0" ;
	public static final String TU_HAO_MAI_DAN = "2" ;
	public static final String GIFT = "305" ;
	public static final String ACTIVITY = "activity" ;
	public static final String KEY = "key" ;
	public static final String LOGOUT = "com.lanrezo.barapp.domain.logout";
	public static final String LOGIN = "com.lanrezo.barapp.domain.login";
	public static final String PYQDT = "com.lanrezo.barapp.domain.pyq";
	public static final String PYQ = "405";

	
	//广播常量
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String ACCOUNT_CONFLICT = "conflict";
	

	//付款方式
	public static final String NAN_A_NV_MIAN = "1" ;
	public static final String NAN_MIAN_NV_A = "3" ;
	
	
	//申请状态
	public static final String ADDFRIEND = "101";		//申请加为好友
	public static final String JOININVITE = "201";		//申请加入
	public static final String PAYJOINFRIEND = "202";		//付款加入申请
	public static final String SUCCEEDINJOIN = "203";		//付款加入成功
	public static final String ACCEPTINVITE = "302";		//邀请朋友
	public static final String PAYACCEPTFRIEND = "301";		//付款邀请朋友
	public static final String BUCHAJIA = "501";		//补差价
}

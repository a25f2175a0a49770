/*
 * Holds one reply with a numeric ret_code, a ret_msg text and a list of Gifts rows. Each row keeps
 * gift, user, price and count values as strings. Accessors store and return values unchanged, so
 * the list is shared by reference and prices are never parsed here.
 */
package com.lanrezo.barapp.entity;

import java.util.List;

public class MyGift {
	private int ret_code ;
	private String ret_msg ;
	/**
	 * The field and the nested class share the name Gifts. In List<Gifts> the name is read as the
	 * type. In getGifts and setGifts a bare Gifts is read as the field, because Java prefers a
	 * variable when a simple name could be either.
	 */
	private List<Gifts> Gifts ;
	public void setRet_code(int ret_code) {
		this.ret_code = ret_code;
	}
	public void setRet_msg(String ret_msg) {
		this.ret_msg = ret_msg;
	}
	public int getRet_code() {
		return ret_code;
	}
	public String getRet_msg() {
		return ret_msg;
	}
	public List<Gifts> getGifts() {
		return Gifts;
	}
	public void setGifts(List<Gifts> gifts) {
		// No this. prefix is needed, because the parameter gifts differs from the field Gifts in
		// case.
		Gifts = gifts;
	}
	public static class Gifts{
		private String collectuser ;
		private String createdate ;
		private String giftname ;
		private String usergiftid ;
		private String giftgifphoto ;
		/**
		 * giftprice, totalprice, tradeprice, giftnum and giftintegral are strings. Any sum or
		 * comparison must parse them and handle null first.
		 */
		private String giftprice ;
		private String giftphoto ;
		private String giveuser ;
		private String totalprice ;
		private String deleteflg ;
		private String tradeprice ;
		private String giftintegral ;
		private String giftnum ;
		
		private String istrade ;
		
		public String getIstrade() {
			return istrade;
		}
		public void setIstrade(String istrade) {
			this.istrade = istrade;
		}
		public String getCollectuser() {
			return collectuser;
		}
		public void setCollectuser(String collectuser) {
			this.collectuser = collectuser;
		}
		public String getCreatedate() {
			return createdate;
		}
		public void setCreatedate(String createdate) {
			this.createdate = createdate;
		}
		public String getGiftname() {
			return giftname;
		}
		public void setGiftname(String giftname) {
			this.giftname = giftname;
		}
		public String getUsergiftid() {
			return usergiftid;
		}
		public void setUsergiftid(String usergiftid) {
			this.usergiftid = usergiftid;
		}
		public String getGiftgifphoto() {
			return giftgifphoto;
		}
		public void setGiftgifphoto(String giftgifphoto) {
			this.giftgifphoto = giftgifphoto;
		}
		public String getGiftprice() {
			return giftprice;
		}
		public void setGiftprice(String giftprice) {
			this.giftprice = giftprice;
		}
		public String getGiftphoto() {
			return giftphoto;
		}
		public void setGiftphoto(String giftphoto) {
			this.giftphoto = giftphoto;
		}
		public String getGiveuser() {
			return giveuser;
		}
		public void setGiveuser(String giveuser) {
			this.giveuser = giveuser;
		}
		public String getTotalprice() {
			return totalprice;
		}
		public void setTotalprice(String totalprice) {
			this.totalprice = totalprice;
		}
		public String getDeleteflg() {
			return deleteflg;
		}
		public void setDeleteflg(String deleteflg) {
			this.deleteflg = deleteflg;
		}
		public String getTradeprice() {
			return tradeprice;
		}
		public void setTradeprice(String tradeprice) {
			this.tradeprice = tradeprice;
		}
		public String getGiftintegral() {
			return giftintegral;
		}
		public void setGiftintegral(String giftintegral) {
			this.giftintegral = giftintegral;
		}
		public String getGiftnum() {
			return giftnum;
		}
		public void setGiftnum(String giftnum) {
			this.giftnum = giftnum;
		}
		
		
	}
}

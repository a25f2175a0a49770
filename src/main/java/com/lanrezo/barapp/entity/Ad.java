/*
 * Holds two strings, advertUrl and advertPicture. Each is stored and returned unchanged by its
 * setter and getter, and stays null until set.
 */
package com.lanrezo.barapp.entity;

public class Ad{
	private String advertUrl ;
	private String advertPicture ;
	public String getAdvertPicture() {
		return advertPicture;
	}
	public void setAdvertPicture(String advertPicture) {
		this.advertPicture = advertPicture;
	}
	public String getAdvertUrl() {
		return advertUrl;
	}
	public void setAdvertUrl(String advertUrl) {
		this.advertUrl = advertUrl;
	}
	
	
}

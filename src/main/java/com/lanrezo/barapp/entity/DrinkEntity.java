/*
 * Keeps bar, seat, meeting time, seat price and manager values as strings in one shared instance,
 * which getInstance hands out and cancle empties.
 */
package com.lanrezo.barapp.entity;

/**
 * 订单实体类
 */
public class DrinkEntity {
	private String barId ;
	private String barAddress ;
	private String barName ;
	private String seatId ;
	private String meetTime ;
	private String seatPrice;
	
	public String getSeatPrice() {
		return seatPrice;
	}
	public void setSeatPrice(String seatPrice) {
		this.seatPrice = seatPrice;
	}
	public String getMeetTime() {
		return meetTime;
	}
	public void setMeetTime(String meetTime) {
		this.meetTime = meetTime;
	}
	public String getSeatId() {
		return seatId;
	}
	public void setSeatId(String seatId) {
		this.seatId = seatId;
	}
	public String getManagerId() {
		return ManagerId;
	}
	public void setManagerId(String managerId) {
		ManagerId = managerId;
	}
	private String ManagerId ;
	private static DrinkEntity drink ;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call. The
	 * null check and the assignment run without locking, so only one instance results only while
	 * calls come from a single thread. The implicit public constructor still lets other code
	 * create separate instances.
	 */
	public static DrinkEntity getInstance(){
		if(drink ==null){
			drink = new DrinkEntity();
		}	
		return drink ;
	}
	public String getBarId() {
		return barId;
	}
	public void setBarId(String barId) {
		this.barId = barId;
	}
	public String getBarAddress() {
		return barAddress;
	}
	public void setBarAddress(String barAddress) {
		this.barAddress = barAddress;
	}
	public String getBarName() {
		return barName;
	}
	public void setBarName(String barName) {
		this.barName = barName;
	}
	
	/**
	 * Sets all seven fields to null, so getters on the shared instance return null until the
	 * fields are set again.
	 */
	public void cancle(){
		setBarId(null);
		setSeatPrice(null);
		setMeetTime(null);
		setSeatId(null);
		setBarName(null);
		setBarAddress(null);
		setManagerId(null);
	}
}

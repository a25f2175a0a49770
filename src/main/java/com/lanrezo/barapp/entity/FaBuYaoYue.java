/*
 * Holds seat, goods, bar and manager lists plus an address in one shared instance from
 * getInstance. The list fields are also public, so code can read or replace them without the
 * setters.
 */
package com.lanrezo.barapp.entity;

import java.util.List;

/**
 * 发布邀约实体类
 */
public class FaBuYaoYue {

	public List<Drinks.Seats> seatList;
	public List<Drinks.Goods> drinksList;

	public List<Bar> mBarList;
	public List<Manager> managerList;
	private String address;

	public List<Drinks.Goods> getDrinksList() {
		return drinksList;
	}

	/**
	 * Setters keep the caller's list object itself, so later changes to that list show through
	 * here.
	 */
	public void setDrinksList(List<Drinks.Goods> drinksList) {
		this.drinksList = drinksList;
	}

	public List<Drinks.Seats> getSeatList() {
		return seatList;
	}

	public void setSeatList(List<Drinks.Seats> seatList) {
		this.seatList = seatList;
	}

	public List<Manager> getManagerList() {
		return managerList;
	}

	public void setManagerList(List<Manager> managerList) {
		this.managerList = managerList;
	}

	private static FaBuYaoYue faBuYaoYue;

	public List<Bar> getmBarList() {
		return mBarList;
	}

	public void setmBarList(List<Bar> mBarList) {
		this.mBarList = mBarList;
	}

	public static FaBuYaoYue getInstance() {
		if (faBuYaoYue == null) {
			faBuYaoYue = new FaBuYaoYue();
		}
		return faBuYaoYue;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Sets the manager, seat and bar lists and the address to null. drinksList is not touched and
	 * keeps its value.
	 */
	public void reset() {
		this.managerList = null;
		this.seatList = null;
		this.mBarList =null;
		this.address = null;
	}
}

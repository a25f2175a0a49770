/*
 * Holds one selectable item: a chosen flag, an item id, a name, a count and a reference to a
 * Drinks.Goods object. num reads 0 and goods reads null until they are set.
 */
package com.lanrezo.barapp.entity;

public class Choose {
	/**
	 * The field isChoose is exposed through isChoose() and setChoose(). Bean-style tools therefore
	 * see a boolean property named choose.
	 */
	private  boolean isChoose ;		//是否选中
	private  String selectgoodsId ;		//商品ID
	private  int num ;					//数量
	private  String selectgoodsName ;		//商品名称
	public String getSelectgoodsName() {
		return selectgoodsName;
	}

	public void setSelectgoodsName(String selectgoodsName) {
		this.selectgoodsName = selectgoodsName;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

	public String getSelectgoodsId() {
		return selectgoodsId;
	}

	public void setSelectgoodsId(String selectgoodsId) {
		this.selectgoodsId = selectgoodsId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public Drinks.Goods getGoods() {
		return goods;
	}

	public void setGoods(Drinks.Goods goods) {
		this.goods = goods;
	}

	private  Drinks.Goods goods ;
}

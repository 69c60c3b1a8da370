/*
 * Holds a cart response: a cart string, a flat list of invalid items, and valid items grouped per
 * warehouse. Each warehouse group is a ShoppingCartWareHouseListBean with its own settlement data.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartBean implements Serializable {
	/**
	 *  "cart": "27.30",
	 */
	private static final long serialVersionUID = -8436952354614465483L;

	/**
	 * Kept as a string such as "27.30" per the class note, so parse it before any arithmetic.
	 */
	private String cart;
	/**
	 * A flat list, unlike validList, which is grouped by warehouse.
	 */
	private List<SHPGoodsBean> invalidList;
	private List<ShoppingCartWareHouseListBean> validList;

	public String getCart() {
		return cart;
	}

	public void setCart(String cart) {
		this.cart = cart;
	}

	public List<SHPGoodsBean> getInvalidList() {
		return invalidList;
	}

	public void setInvalidList(List<SHPGoodsBean> invalidList) {
		this.invalidList = invalidList;
	}

	public List<ShoppingCartWareHouseListBean> getValidList() {
		return validList;
	}

	public void setValidList(List<ShoppingCartWareHouseListBean> validList) {
		this.validList = validList;
	}
}

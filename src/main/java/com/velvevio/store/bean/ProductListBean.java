/*
 * Holds a product list page: an int favorite flag and an ArrayList of ListBean items, with a fixed
 * serialVersionUID that keeps the serialized form stable.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductListBean implements Serializable {
	private static final long serialVersionUID = 6995607823676387346L;
	private int isFavorite;
	/**
	 * Declared as ArrayList, so a plain List cannot be passed to the setter.
	 */
	private ArrayList<ListBean> productList;

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public ArrayList<ListBean> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<ListBean> productList) {
		this.productList = productList;
	}
}

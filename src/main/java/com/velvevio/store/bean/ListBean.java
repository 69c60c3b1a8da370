/*
 * Holds one product row shared by several product lists, with two id fields, name, picture, short
 * text, numeric market and selling prices, a display price string, two stock counts and warehouse
 * data.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * One product of a product list (brand list, favorites, history, search).
 */
public class ListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id; // 商品id
	/**
	 * In favorites the product's id is carried here instead of in id, so a reader has to pick the
	 * field by list type; the field not used stays 0.
	 */
	private int product_id; // 收藏列表里的商品id
	private String pname;
	private String pic;
	private String short_desc; // 简介
	private double market_price; // 市场价
	private double price; // 海鸥价
	/**
	 * A ready-to-display price text kept beside the numeric price, which is a double and can show
	 * binary rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private String show_price;
	private int stock; // 库存
	/**
	 * A second count beside stock; the two are stored independently and are not checked against
	 * each other.
	 */
	private int totalStock; // 总库存
	private warehouseInfoBean warehouseInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProduct_id() {
		return product_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getShort_desc() {
		return short_desc;
	}

	public void setShort_desc(String short_desc) {
		this.short_desc = short_desc;
	}

	public double getMarket_price() {
		return market_price;
	}

	public void setMarket_price(double market_price) {
		this.market_price = market_price;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getShow_price() {
		return show_price;
	}

	public void setShow_price(String show_price) {
		this.show_price = show_price;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public int getTotalStock() {
		return totalStock;
	}

	public void setTotalStock(int totalStock) {
		this.totalStock = totalStock;
	}

	public warehouseInfoBean getWarehouseInfo() {
		return warehouseInfo;
	}

	public void setWarehouseInfo(warehouseInfoBean warehouseInfo) {
		this.warehouseInfo = warehouseInfo;
	}
}

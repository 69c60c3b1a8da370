/*
 * Serializable search-result product whose numbers (id, prices, stock) are all held as text, so
 * building or filling it never fails on malformed values. Parsing, and the NumberFormatException
 * it can throw, fall to whoever reads the getters. The warehouseInfoBean reference is stored as
 * given.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * One product of the search result. Numbers arrive as strings and are parsed by the caller.
 */
public class SearchProBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String pname;
	private String pic;
	private String short_desc;
	private String market_price;
	private String price;
	/**
	 * show_price is kept apart from price and market_price, and nothing in this class derives one
	 * from another.
	 */
	private String show_price;
	/**
	 * Check stock for null before parsing it, since Integer.parseInt(null) throws
	 * NumberFormatException.
	 */
	private String stock; // may be null
	private warehouseInfoBean warehouseInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getShow_price() {
		return show_price;
	}

	public void setShow_price(String show_price) {
		this.show_price = show_price;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public warehouseInfoBean getWarehouseInfo() {
		return warehouseInfo;
	}

	public void setWarehouseInfo(warehouseInfoBean warehouseInfo) {
		this.warehouseInfo = warehouseInfo;
	}
}

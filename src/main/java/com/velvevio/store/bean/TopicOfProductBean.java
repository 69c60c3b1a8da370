/*
 * Serializable product of a topic listing. Unlike TeMainListBean and SearchProBean, it already
 * holds prices and stock as numbers, so no parsing is needed before arithmetic.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 话题(品牌)下的一个商品
 */
public class TopicOfProductBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id; // 商品id
	private int brandid;
	private String pname;
	private String pic;
	/**
	 * Prices are doubles, so a ratio such as price / market_price needs a guard. For example, 80.0
	 * / 100.0 = 0.8, but a market_price of 0 gives Infinity or NaN.
	 */
	private double price;
	private double market_price;
	/**
	 * 0 is also the value when the field is absent, so a missing stock reads the same as none in
	 * stock.
	 */
	private int totalStock; // 总库存
	private warehouseInfoBean warehouseInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBrandid() {
		return brandid;
	}

	public void setBrandid(int brandid) {
		this.brandid = brandid;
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

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getMarket_price() {
		return market_price;
	}

	public void setMarket_price(double market_price) {
		this.market_price = market_price;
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

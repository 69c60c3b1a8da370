/*
 * Serializable value object for one promoted product on the home list. It only stores and returns
 * what its setters receive, and the warehouseInfoBean reference is kept as given rather than
 * copied.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 首页促销商品(横向列表的一项).
 */
public class PromotionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int product_id;	// 商品id
	private String title;	// 商品名
	private String pic;	// 图片
	/**
	 * price and market_price are text, so any comparison or discount arithmetic needs parsing by
	 * the caller first.
	 */
	private String price;	// 促销价
	private String market_price;	// 市场价
	/**
	 * An instance built without this value has all_stock 0, which by the field's own rule reads as
	 * sold out.
	 */
	private int all_stock;	// 总库存, 0 为已售罄
	private warehouseInfoBean warehouseInfo;	// 发货仓库

	public int getProduct_id() {
		return product_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public int getAll_stock() {
		return all_stock;
	}

	public void setAll_stock(int all_stock) {
		this.all_stock = all_stock;
	}

	public warehouseInfoBean getWarehouseInfo() {
		return warehouseInfo;
	}

	public void setWarehouseInfo(warehouseInfoBean warehouseInfo) {
		this.warehouseInfo = warehouseInfo;
	}
}

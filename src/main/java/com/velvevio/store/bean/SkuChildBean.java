/*
 * Serializable SKU record identified by its property list of field/value pairs, which a selection
 * built from SaleOptionBean values can be matched against. stock and buy_limit are held side by
 * side, and nothing in this class reconciles them. Setters store the list and the nested
 * PurchasePriceInfo by reference.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One SKU of a product: its properties, stock and prices.
 */
public class SkuChildBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id; // sku id
	private int stock;
	private int buy_limit; // 购买上限
	/**
	 * This class holds three prices: price, dis_price and purchasePriceInfo.price. None of them is
	 * computed from another here.
	 */
	private double price;
	private double dis_price; // 分销价
	private List<SkuPropertyBean> property;
	private PurchasePriceInfo purchasePriceInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public int getBuy_limit() {
		return buy_limit;
	}

	public void setBuy_limit(int buy_limit) {
		this.buy_limit = buy_limit;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getDis_price() {
		return dis_price;
	}

	public void setDis_price(double dis_price) {
		this.dis_price = dis_price;
	}

	public List<SkuPropertyBean> getProperty() {
		return property;
	}

	public void setProperty(List<SkuPropertyBean> property) {
		this.property = property;
	}

	public PurchasePriceInfo getPurchasePriceInfo() {
		return purchasePriceInfo;
	}

	public void setPurchasePriceInfo(PurchasePriceInfo purchasePriceInfo) {
		this.purchasePriceInfo = purchasePriceInfo;
	}

	/**
	 * 购买价信息: priceTag is the label shown before the price.
	 */
	public static class PurchasePriceInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * This price is independent of SkuChildBean.price. Callers showing it with priceTag need a
		 * fallback when the outer purchasePriceInfo field is null, which is its default.
		 */
		private double price;
		private String priceTag;

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public String getPriceTag() {
			return priceTag;
		}

		public void setPriceTag(String priceTag) {
			this.priceTag = priceTag;
		}
	}
}

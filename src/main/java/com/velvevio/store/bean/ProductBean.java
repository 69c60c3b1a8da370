/*
 * Holds the product part of a product detail: identity and pictures, several prices, promotion
 * text and end time, status, stock, weight, tax, and a nested PromotionInfo with its own price and
 * tag. All amounts are doubles, and the class derives none of them from another.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 商品详情里的商品信息. pic is a comma-separated list of image URLs; times are in seconds.
 */
public class ProductBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String pname;
	/**
	 * Split on commas to get the gallery, e.g. "a.jpg,b.jpg" gives two images.
	 */
	private String pic;
	private double price;
	private double market_price;
	private double dis_price; // 分销价
	/**
	 * A string flag, so compare it with "1".equals; any other value, null included, fails that
	 * test.
	 */
	private String is_show_dis_price; // "1" 显示分销价
	private String promotion_tips;
	/**
	 * Seconds, so the time left in Java is activity_end_time * 1000L minus
	 * System.currentTimeMillis(), e.g. an end of 1500000100 at 1500000000000 ms leaves 100000 ms.
	 */
	private long activity_end_time; // 活动结束时间
	/**
	 * Any negative value, such as -1 or -2, blocks purchase; 0 and above pass this test.
	 */
	private int status; // 负数不可购买
	private int stock;
	/**
	 * Text in kg, so parse it before doing math, e.g. Double.parseDouble("0.5") gives 0.5.
	 */
	private String weight; // 重量 kg
	private double tax_price; // 单件税费
	/**
	 * Null until a setter runs, so check it before reading the promotion price or tag.
	 */
	private PromotionInfo promotionInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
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

	public double getDis_price() {
		return dis_price;
	}

	public void setDis_price(double dis_price) {
		this.dis_price = dis_price;
	}

	public String getIs_show_dis_price() {
		return is_show_dis_price;
	}

	public void setIs_show_dis_price(String is_show_dis_price) {
		this.is_show_dis_price = is_show_dis_price;
	}

	public String getPromotion_tips() {
		return promotion_tips;
	}

	public void setPromotion_tips(String promotion_tips) {
		this.promotion_tips = promotion_tips;
	}

	public long getActivity_end_time() {
		return activity_end_time;
	}

	public void setActivity_end_time(long activity_end_time) {
		this.activity_end_time = activity_end_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public double getTax_price() {
		return tax_price;
	}

	public void setTax_price(double tax_price) {
		this.tax_price = tax_price;
	}

	public PromotionInfo getPromotionInfo() {
		return promotionInfo;
	}

	public void setPromotionInfo(PromotionInfo promotionInfo) {
		this.promotionInfo = promotionInfo;
	}

	/**
	 * 促销信息: tag is the label shown before the promotion price.
	 */
	public static class PromotionInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The promotion price, held separately from the outer product's price field.
		 */
		private double price;
		private String tag;

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}
	}
}

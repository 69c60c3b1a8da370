/*
 * Serializable item shared by several home modules and by banner adverts, so one class carries the
 * union of their fields. These cover product text, a seckill countdown and next title, click
 * routing through cat_type, catid and url, and floor data through floor_logo, floor_name, adv and
 * products. An instance usually fills only some of them, and the rest stay null or 0. The nested
 * AdvBean and ProductsBean hold a floor's large picture and its small product tiles.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One item of a home module, also used for banner adverts (cat_type and catid route the click).
 * Product ids arrive as strings.
 */
public class TeMainListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pic;
	private String url;
	private String title;
	private String price;
	private String market_price;
	/**
	 * product_id arrives as text. Integer.parseInt is needed before it can be used where an int id
	 * is expected, and it throws NumberFormatException on empty or null text.
	 */
	private String product_id;
	private String discount;
	/**
	 * countDown is text here but an int in SeckillInfoBean, so the two cannot share one reading
	 * path without conversion.
	 */
	private String countDown; // 秒杀倒计时
	private String nextTitle; // 下一场
	/**
	 * Both ints default to 0 when absent. 0 is not among the listed routes, so a click handler
	 * needs a fallback for it.
	 */
	private int cat_type; // 1 商品列表, 2 商品详情, 4 专场, 5 海鸥圈, 9 链接
	private int catid;
	private String floor_logo; // 楼层图标
	private String floor_name;
	private warehouseInfoBean warehouseInfo;
	/**
	 * adv and products are null when not supplied, so guard them before reading a floor's pictures
	 * or iterating its tiles.
	 */
	private AdvBean adv;
	private List<ProductsBean> products;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getCountDown() {
		return countDown;
	}

	public void setCountDown(String countDown) {
		this.countDown = countDown;
	}

	public String getNextTitle() {
		return nextTitle;
	}

	public void setNextTitle(String nextTitle) {
		this.nextTitle = nextTitle;
	}

	public int getCat_type() {
		return cat_type;
	}

	public void setCat_type(int cat_type) {
		this.cat_type = cat_type;
	}

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public String getFloor_logo() {
		return floor_logo;
	}

	public void setFloor_logo(String floor_logo) {
		this.floor_logo = floor_logo;
	}

	public String getFloor_name() {
		return floor_name;
	}

	public void setFloor_name(String floor_name) {
		this.floor_name = floor_name;
	}

	public warehouseInfoBean getWarehouseInfo() {
		return warehouseInfo;
	}

	public void setWarehouseInfo(warehouseInfoBean warehouseInfo) {
		this.warehouseInfo = warehouseInfo;
	}

	public AdvBean getAdv() {
		return adv;
	}

	public void setAdv(AdvBean adv) {
		this.adv = adv;
	}

	public List<ProductsBean> getProducts() {
		return products;
	}

	public void setProducts(List<ProductsBean> products) {
		this.products = products;
	}

	/**
	 * 楼层大图
	 */
	public static class AdvBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String pic;
		/**
		 * product_id is text here just as in the outer class, so it needs the same parsing and
		 * empty-value checks before use.
		 */
		private String product_id;

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getProduct_id() {
			return product_id;
		}

		public void setProduct_id(String product_id) {
			this.product_id = product_id;
		}
	}

	/**
	 * 楼层小图商品
	 */
	public static class ProductsBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String pic;
		private String price;
		private String product_id;
		/**
		 * Each small tile carries its own warehouseInfoBean reference, separate from the outer
		 * item's warehouseInfo, and either may be null.
		 */
		private warehouseInfoBean warehouseInfo;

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

		public String getProduct_id() {
			return product_id;
		}

		public void setProduct_id(String product_id) {
			this.product_id = product_id;
		}

		public warehouseInfoBean getWarehouseInfo() {
			return warehouseInfo;
		}

		public void setWarehouseInfo(warehouseInfoBean warehouseInfo) {
			this.warehouseInfo = warehouseInfo;
		}
	}
}

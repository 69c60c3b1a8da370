/*
 * Serializable seckill product row with every field held as text, including pid, sku_id and
 * sec_id. These three stay separate because they identify a product, a SKU and a session entry.
 * Parsing any of them is the caller's job.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * One product of a seckill session. Ids arrive as strings; pic is a JSON array of URLs.
 */
public class SeckillInfoListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pid;
	private String sku_id;
	private String sec_id;
	private String pname;
	/**
	 * pic must be parsed as a JSON array before an image can be shown, because the raw string is
	 * not itself a URL.
	 */
	private String pic; // JSON 数组
	private String sec_price;
	private String market_price;
	/**
	 * sec_total is text too, so parse it before comparing it with stock or limits.
	 */
	private String sec_total; // 限量

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getSku_id() {
		return sku_id;
	}

	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}

	public String getSec_id() {
		return sec_id;
	}

	public void setSec_id(String sec_id) {
		this.sec_id = sec_id;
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

	public String getSec_price() {
		return sec_price;
	}

	public void setSec_price(String sec_price) {
		this.sec_price = sec_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getSec_total() {
		return sec_total;
	}

	public void setSec_total(String sec_total) {
		this.sec_total = sec_total;
	}
}

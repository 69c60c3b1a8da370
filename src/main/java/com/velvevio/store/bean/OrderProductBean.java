/*
 * Holds one product line of an order detail: the sku id, product id, name, picture, unit price,
 * quantity, spec text and a review flag.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 订单详情里的一件商品. id 是sku id, pid 是商品id; is_comment 1 已评价
 */
public class OrderProductBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * Two ids: id selects the exact sku and pid the product it belongs to, so the same pid can
	 * appear on several lines with different id values.
	 */
	private int pid;
	private String pname;
	private String pic;
	private double price;
	private int num;
	private String spec; // 规格, 如 颜色:灰色 尺码:M
	/**
	 * Anything other than 1, including the unset 0, counts as not reviewed.
	 */
	private int is_comment;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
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

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public int getIs_comment() {
		return is_comment;
	}

	public void setIs_comment(int is_comment) {
		this.is_comment = is_comment;
	}
}

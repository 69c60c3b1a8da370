/*
 * Holds one product of an order list row, with name, picture, price, quantity, spec and review
 * flag but no ids, so a row alone cannot point to a product page.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 订单列表里的一件商品. isComment 1 已评价
 */
public class OrderProductItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pname;
	private String pic;
	private double price;
	private int num;
	private String spec;
	/**
	 * Named isComment here but is_comment in OrderProductBean; both use 1 for reviewed.
	 */
	private int isComment;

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

	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}
}

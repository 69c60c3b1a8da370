/*
 * Serializable tag placed on a shared image or text. It holds its own id, the owning post's
 * sns_id, a target chosen by type (brandid or productid) and a position given by direction and the
 * two points.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * Tag on a shared image or text. type 0-2 opens a topic, 3 a product (productid).
 * point_x and point_y are percentages of the image width; direction 4 means left.
 */
public class SunShareImageTagBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int sns_id;
	private String tagname;
	private int type;
	/**
	 * brandid and productid are both ints that default to 0, so read only the one that type
	 * selects.
	 */
	private int brandid;
	private int productid;
	private int direction;
	/**
	 * To place the marker, multiply the point by the image width and divide by 100. For example,
	 * point_x 25.0 on a 400 px wide image gives x = 100 px, and point_y uses the width the same
	 * way.
	 */
	private double point_x;
	private double point_y;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSns_id() {
		return sns_id;
	}

	public void setSns_id(int sns_id) {
		this.sns_id = sns_id;
	}

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBrandid() {
		return brandid;
	}

	public void setBrandid(int brandid) {
		this.brandid = brandid;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public double getPoint_x() {
		return point_x;
	}

	public void setPoint_x(double point_x) {
		this.point_x = point_x;
	}

	public double getPoint_y() {
		return point_y;
	}

	public void setPoint_y(double point_y) {
		this.point_y = point_y;
	}
}

/*
 * Shipping address exchanged with the server and passed between screens through Serializable.
 * Region names travel as strings beside numeric province, city and district ids. Nothing here
 * checks that the names and the ids agree.
 */
package com.velvevio.store.entity;

import java.io.Serializable;

/**
 * 收货地址: 编辑时从服务器取来传给NewAddressActivity, 保存时转成JSON发给服务器.
 * 保存时area是区县名, address是街道地址; 从服务器取来时area是整条地址.
 */
public class UserAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The record id is a String, while the region ids are ints; an unset region id is 0.
	 */
	private String id;
	private String name; // 收货人
	private String mobile;
	/**
	 * Kept as a string, so a leading zero or trailing letter survives.
	 */
	private String idcard; // 身份证号
	private String province;
	private String city;
	private String area;
	private String address;
	/**
	 * Set alongside the matching name fields above; this class never derives one from the other.
	 */
	private int provinceid;
	private int cityid;
	private int areaid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(int provinceid) {
		this.provinceid = provinceid;
	}

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}
}

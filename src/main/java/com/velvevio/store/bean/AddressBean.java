/*
 * Serializable address record with a getter and setter per field; fields stay null or 0 until set.
 * area holds the full address as one string, and is_default is an int flag that callers compare
 * with 1.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 收货地址: 收货人, 手机号, 身份证号(海外直邮清关用), 完整地址, 是否默认
 */
public class AddressBean implements Serializable {
	/**
	 * Fixed at 1; changing it breaks reading back instances serialized with the old value.
	 */
	private static final long serialVersionUID = 1L;
	private String id; // 地址id
	private String name; // 收货人
	private String mobile;
	private String idcard;
	private String area; // 省市区加详细地址
	private int is_default; // 1 默认地址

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

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getIs_default() {
		return is_default;
	}

	public void setIs_default(int is_default) {
		this.is_default = is_default;
	}
}

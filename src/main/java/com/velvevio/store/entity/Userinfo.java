/*
 * Serializable record of a user who signs in through a third-party account. It holds the account
 * identifier, name, sex, avatar, login type, client platform and system version, all as strings.
 * Each can be read directly as a public field or through its getter and setter.
 */
package com.velvevio.store.entity;

import java.io.Serializable;

/**
 * @类名： Userinfo
 * @包名 com.velvevio.store.entity
 */
public class Userinfo implements Serializable {
	/**
	 * A fixed serial id keeps serialized instances compatible while the field set is unchanged.
	 */
	private static final long serialVersionUID = -6842187368502050391L;
	
	public String open_secretid;//第三方账号标识
	public String name;//用户名称
	public String sex;//用户性别
	public String logo;//用户头像
	/**
	 * Kept as a string, so any login type value passes through unchecked.
	 */
	public String open_type;//登录类型
	public String client_platform;//所用平台
	public String client_system;//所用系统版本

	
	
	public String getOpen_secretid() {
		return open_secretid;
	}
	public void setOpen_secretid(String open_secretid) {
		this.open_secretid = open_secretid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getOpen_type() {
		return open_type;
	}
	public void setOpen_type(String open_type) {
		this.open_type = open_type;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getClient_platform() {
		return client_platform;
	}
	public void setClient_platform(String client_platform) {
		this.client_platform = client_platform;
	}
	public String getClient_system() {
		return client_system;
	}
	public void setClient_system(String client_system) {
		this.client_system = client_system;
	} 
}

/*
 * Serializable registration payload without an invite code. It holds the login name, password,
 * phone, sex, client platform and system, and the third-party login type and identifier. User
 * extends it, so any field added here is also serialized for User.
 */
package com.velvevio.store.entity;

import java.io.Serializable;

/**
 * 没有填写邀请码时注册用的用户; User在它之上加了邀请码和资料
 */
public class NoInviteCodeUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String username;		// 登录账号(手机号)
	private String password;		// 密码
	private String mobile;			// 手机号
	/**
	 * Int fields default to 0 when never set, so once serialized an unset value cannot be told
	 * apart from an explicit 0.
	 */
	private int sex;				// 性别
	private int client_platform;	// 所用平台
	private int client_system;		// 所用系统
	private int open_type;			// 第三方登录类型
	/**
	 * Null unless set, unlike the int fields, which always carry a number.
	 */
	private String open_secretid;	// 第三方账号标识

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getClient_platform() {
		return client_platform;
	}

	public void setClient_platform(int client_platform) {
		this.client_platform = client_platform;
	}

	public int getClient_system() {
		return client_system;
	}

	public void setClient_system(int client_system) {
		this.client_system = client_system;
	}

	public int getOpen_type() {
		return open_type;
	}

	public void setOpen_type(int open_type) {
		this.open_type = open_type;
	}

	public String getOpen_secretid() {
		return open_secretid;
	}

	public void setOpen_secretid(String open_secretid) {
		this.open_secretid = open_secretid;
	}
}

/*
 * Adds optional profile fields and an invite code to the base registration data. All the added
 * fields are strings, so any left unset stay null.
 */
package com.velvevio.store.entity;

/**
 * 注册/修改资料时发给服务器的用户 (JSON.toJSONString 按 getter 输出, 为 null 的字段不输出)
 */
public class User extends NoInviteCodeUser {
	private static final long serialVersionUID = 1L;

	private String email;			// 邮箱
	private String name;			// 昵称
	private String qq;				// QQ账号
	private String weixin;			// 微信账号
	/**
	 * Declared here rather than in the superclass, which keeps it out of NoInviteCodeUser
	 * entirely.
	 */
	private String invite_code;		// 邀请码

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getInvite_code() {
		return invite_code;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}
}

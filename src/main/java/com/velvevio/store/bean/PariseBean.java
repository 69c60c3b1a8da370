/*
 * Holds one member who gave a like: the user id, name, avatar, medal icon and a ready-formatted
 * time, the same author data that CommentsDetailBean carries.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 点赞的人: 头像, 等级图标, 名字和点赞时间
 */
public class PariseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Named userid here but member_id in CommentsDetailBean; both hold the member's numeric id.
	 */
	private int userid;
	private String name;
	private String logo;
	private String sns_medal_logo;
	private String format_time;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSns_medal_logo() {
		return sns_medal_logo;
	}

	public void setSns_medal_logo(String sns_medal_logo) {
		this.sns_medal_logo = sns_medal_logo;
	}

	public String getFormat_time() {
		return format_time;
	}

	public void setFormat_time(String format_time) {
		this.format_time = format_time;
	}
}

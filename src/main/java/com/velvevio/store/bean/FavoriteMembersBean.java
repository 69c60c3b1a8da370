/*
 * Holds a member's int id and two logo image strings, with getters, setters and a fixed
 * serialVersionUID so the serialized form stays stable.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

public class FavoriteMembersBean implements Serializable{
	private static final long serialVersionUID = -5981017167434478801L;
	private int member_id;
	private String member_logo;
	private String sns_medal_logo;
	
	public int getMember_id() {
		return member_id;
	}
	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}
	public String getMember_logo() {
		return member_logo;
	}
	public void setMember_logo(String member_logo) {
		this.member_logo = member_logo;
	}
	public String getSns_medal_logo() {
		return sns_medal_logo;
	}
	public void setSns_medal_logo(String sns_medal_logo) {
		this.sns_medal_logo = sns_medal_logo;
	}
	
}

/*
 * Serializable holder for one feedback entry: its text, an integer type and contact details,
 * exposed both as public fields and through getters and setters.
 */
package com.velvevio.store.entity;

import java.io.Serializable;

/**
 * @类名： UserYiJian
 * @包名 com.velvevio.store.entity
 */
public class UserYiJian implements Serializable {
	/**
	 * A fixed serial id keeps stored instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -6498503128305884702L;
	
	public String opinion_content;//意见反馈内容
	public int opinion_type;//意见反馈类型
	public String contact;//联系方式
	
	
	public String getOpinion_content() {
		return opinion_content;
	}
	public void setOpinion_content(String opinion_content) {
		this.opinion_content = opinion_content;
	}
	public int getOpinion_type() {
		return opinion_type;
	}
	public void setOpinion_type(int opinion_type) {
		this.opinion_type = opinion_type;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	
	
}

/*
 * Serializable seckill session header holding a title, a status string and a countdown, all stored
 * exactly as given.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * Seckill session info. status is "waiting", "starting" or "end"; countDown is in seconds.
 */
public class SeckillInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	/**
	 * status is a string, so compare it with equals rather than ==, and expect null when it was
	 * never set.
	 */
	private String status;
	private int countDown;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getCountDown() {
		return countDown;
	}

	public void setCountDown(int countDown) {
		this.countDown = countDown;
	}
}

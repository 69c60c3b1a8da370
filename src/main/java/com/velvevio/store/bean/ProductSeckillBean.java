/*
 * Serializable holder for one SKU's seckill figures, filled through its setters and read back
 * unchanged. No member checks or converts a value, so parsing and validating the text fields is
 * left to the caller.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * Seckill state of one SKU. status is "waiting", "starting" or "end"; countDown is in seconds.
 */
public class ProductSeckillBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String status;
	private String sec_price; // 秒杀价
	private String sec_limit; // 限购数量
	private String sec_total; // 限量
	/**
	 * Being a primitive int, countDown reads 0 when never set, which cannot be told apart from a
	 * countdown that has run out.
	 */
	private int countDown; // 倒计时(秒)

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSec_price() {
		return sec_price;
	}

	public void setSec_price(String sec_price) {
		this.sec_price = sec_price;
	}

	public String getSec_limit() {
		return sec_limit;
	}

	public void setSec_limit(String sec_limit) {
		this.sec_limit = sec_limit;
	}

	public String getSec_total() {
		return sec_total;
	}

	public void setSec_total(String sec_total) {
		this.sec_total = sec_total;
	}

	public int getCountDown() {
		return countDown;
	}

	public void setCountDown(int countDown) {
		this.countDown = countDown;
	}
}

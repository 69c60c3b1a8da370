/*
 * Models one coupon, following the JSON sample and field notes in the class comment, plus a local
 * isChecked flag that the sample lacks. Amounts, limits, points and range are strings, while start
 * and end times are longs, so callers convert types before comparing.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

public class CouponsBean implements Serializable {
	/**
	 * 优惠券
	 */
	private static final long serialVersionUID = 3789506371991069876L;
/*
 {"id":4,"cpns_then":"2.0","cpns_key":"ERFC","cpns_if":"10","start_time":0,"end_time":1364619325,
"cost_points":10,"use_range":"1","exchange_time":1394613564,"disabled":11}]
		//优惠券id,cpns_then:优惠金额，cpns_key:劵编号，cpns_if:优惠限额，start_time:开始时间,end_time:结束时间,
		//cost_points:兑换这张券需要兑换的积分数,use_range:可以使用范围，0全部，1部分,exchange_time兑换时间
		**/
	//利用多余的地方来标记是否选择了此列
    private boolean isChecked = false;
    private String cpns_key; //劵编号
    private int id; //优惠券id
    private String cpns_then; //优惠金额
    private String cpns_if;   //优惠限额
    private long start_time; //开始时间
	/**
	 * Stored as a long, while exchange_time below is a String even though the sample sends it as a
	 * number.
	 */
	private long end_time; //结束时间;
    private String cost_points; //兑换这张券需要兑换的积分数
    private String use_range; //可以使用范围，0全部，1部分
	private String exchange_time;//兑换时间
	/**
	 * No meaning is documented here; the sample carries it as a plain integer, so do not assume
	 * only 0 or 1.
	 */
	private int disabled;

    public int getDisabled() {
		return disabled;
	}

	public void setDisabled(int disabled) {
		this.disabled = disabled;
	}

	public String getExchange_time() {
		return exchange_time;
	}

	public void setExchange_time(String exchange_time) {
		this.exchange_time = exchange_time;
	}

	public String getCpns_key() {
		return cpns_key;
	}

	public void setCpns_key(String cpns_key) {
		this.cpns_key = cpns_key;
	}

	/**
	 * The names isChecked and setChecked follow the boolean bean convention, so bean-style tools
	 * see a property called checked.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Marks this coupon's row as selected; it starts false on every new instance and changes only
	 * through this setter.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCpns_then() {
		return cpns_then;
	}

	public void setCpns_then(String cpns_then) {
		this.cpns_then = cpns_then;
	}

	public String getCpns_if() {
		return cpns_if;
	}

	public void setCpns_if(String cpns_if) {
		this.cpns_if = cpns_if;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public String getCost_points() {
		return cost_points;
	}

	public void setCost_points(String cost_points) {
		this.cost_points = cost_points;
	}

	public String getUse_range() {
		return use_range;
	}

	public void setUse_range(String use_range) {
		this.use_range = use_range;
	}
}

/*
 * Holds flash-sale data: a start flag, an activity info object and the list of sale items, as the
 * field notes describe.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

public class SeckillBean implements Serializable{
	
	/**
	 * A string "1" or "0", so compare it with equals("1") rather than parsing it as a boolean.
	 */
	private String is_start;	//秒杀是否开始， 1，0
	private SeckillInfoBean seckillInfo;	//活动信息
	private List<SeckillInfoListBean> list;	//秒杀商品
	
	public String is_start() {
		return is_start;
	}
	public void setIs_start(String is_start) {
		this.is_start = is_start;
	}
	public SeckillInfoBean getSeckillInfo() {
		return seckillInfo;
	}
	public void setSeckillInfo(SeckillInfoBean seckillInfo) {
		this.seckillInfo = seckillInfo;
	}
	public List<SeckillInfoListBean> getList() {
		return list;
	}
	public void setList(List<SeckillInfoListBean> list) {
		this.list = list;
	}
}

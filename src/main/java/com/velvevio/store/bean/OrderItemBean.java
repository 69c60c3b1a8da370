/*
 * Holds one row of the order list: the order id, time, total, status, payment id, warehouse data,
 * and a short product list as OrderProductItemBean items.
 */
package com.velvevio.store.bean;

import java.util.List;

/**
 * 订单列表的一条. status: 0 已取消, 1 待付款, 2/7 待发货, 3 已发货, 4 完成, 5 退货中, 6 已退货, -1 已删除
 */
public class OrderItemBean {
	private String order_id;
	/**
	 * Multiply by 1000L to get Java milliseconds, e.g. 1500000000 becomes 1500000000000.
	 */
	private long order_time; // 秒
	private double pay_price;
	/**
	 * Codes 2 and 7 share one meaning, so any test for awaiting shipment has to accept both
	 * values.
	 */
	private int status;
	private int payment_id;
	private warehouseInfoBean warehouseInfo;
	/**
	 * Lighter than OrderProductBean, because these items carry no sku or product ids.
	 */
	private List<OrderProductItemBean> products;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public long getOrder_time() {
		return order_time;
	}

	public void setOrder_time(long order_time) {
		this.order_time = order_time;
	}

	public double getPay_price() {
		return pay_price;
	}

	public void setPay_price(double pay_price) {
		this.pay_price = pay_price;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPayment_id() {
		return payment_id;
	}

	public void setPayment_id(int payment_id) {
		this.payment_id = payment_id;
	}

	public warehouseInfoBean getWarehouseInfo() {
		return warehouseInfo;
	}

	public void setWarehouseInfo(warehouseInfoBean warehouseInfo) {
		this.warehouseInfo = warehouseInfo;
	}

	public List<OrderProductItemBean> getProducts() {
		return products;
	}

	public void setProducts(List<OrderProductItemBean> products) {
		this.products = products;
	}
}

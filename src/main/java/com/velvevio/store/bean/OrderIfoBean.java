/*
 * Holds the full detail of one order in a single flat bean: identity and status, payment and
 * shipping choices, the recipient, a breakdown of money fields, and the ordered products as
 * OrderProductBean items. Unlike OrderItemBean it carries the recipient and every charge, and
 * unlike most beans here it is not Serializable, so Java serialization cannot pass it on as it
 * stands.
 */
package com.velvevio.store.bean;

import java.util.List;

/**
 * 订单详情: 订单信息, 收货人, 各项金额和商品
 */
public class OrderIfoBean {
	private String order_id; // 订单号
	private int status; // 订单状态, 同OrderItemBean
	/**
	 * The numeric payment id, with payment_name as its display label.
	 */
	private int payment_id;
	private String payment_name;
	private String shipping_name; // 配送方式
	/**
	 * Seconds, so multiply by 1000L to get Java milliseconds, e.g. 1500000000 becomes
	 * 1500000000000; using long keeps that product from overflowing an int.
	 */
	private long order_time; // 下单时间(秒)
	private String ship_name; // 收货人
	private String ship_mobile;
	private String shipping_idcard; // 收货人身份证号
	private String ship_addr;
	/**
	 * All the money fields are doubles held independently; the class computes none of them from
	 * the others, so every amount and the total are taken exactly as set.
	 */
	private double cost; // 商品总金额
	private double freight; // 运费
	private double tax_price; // 行邮税
	private double insurance_fee; // 保险
	private double discount; // 优惠
	private double cash_price; // 余额支付
	private double cpns_price; // 优惠券
	/**
	 * The grand total as set; because doubles are binary, a sum such as 0.1 + 0.2 yields
	 * 0.30000000000000004, so rebuilding the total from its parts can differ in the last digits.
	 */
	private double pay_price; // 订单总金额
	/**
	 * Null until a setter runs; each entry is one product line of the order.
	 */
	private List<OrderProductBean> order_product;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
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

	public String getPayment_name() {
		return payment_name;
	}

	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}

	public long getOrder_time() {
		return order_time;
	}

	public void setOrder_time(long order_time) {
		this.order_time = order_time;
	}

	public String getShip_name() {
		return ship_name;
	}

	public void setShip_name(String ship_name) {
		this.ship_name = ship_name;
	}

	public String getShip_mobile() {
		return ship_mobile;
	}

	public void setShip_mobile(String ship_mobile) {
		this.ship_mobile = ship_mobile;
	}

	public String getShipping_idcard() {
		return shipping_idcard;
	}

	public void setShipping_idcard(String shipping_idcard) {
		this.shipping_idcard = shipping_idcard;
	}

	public String getShip_addr() {
		return ship_addr;
	}

	public void setShip_addr(String ship_addr) {
		this.ship_addr = ship_addr;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public double getFreight() {
		return freight;
	}

	public void setFreight(double freight) {
		this.freight = freight;
	}

	public double getTax_price() {
		return tax_price;
	}

	public void setTax_price(double tax_price) {
		this.tax_price = tax_price;
	}

	public double getInsurance_fee() {
		return insurance_fee;
	}

	public void setInsurance_fee(double insurance_fee) {
		this.insurance_fee = insurance_fee;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public double getCash_price() {
		return cash_price;
	}

	public void setCash_price(double cash_price) {
		this.cash_price = cash_price;
	}

	public double getCpns_price() {
		return cpns_price;
	}

	public void setCpns_price(double cpns_price) {
		this.cpns_price = cpns_price;
	}

	public double getPay_price() {
		return pay_price;
	}

	public void setPay_price(double pay_price) {
		this.pay_price = pay_price;
	}

	public List<OrderProductBean> getOrder_product() {
		return order_product;
	}

	public void setOrder_product(List<OrderProductBean> order_product) {
		this.order_product = order_product;
	}
}

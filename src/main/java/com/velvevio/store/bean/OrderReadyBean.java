/*
 * Holds the priced summary for confirming an order: totals, coupon and discount amounts, insurance
 * flag and fees, tax, freight, stock status, weight and the cart lines. Money values are doubles.
 * The class computes nothing, so pay_price is stored as given and never derived from the other
 * fields.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

public class OrderReadyBean implements Serializable {
	/**
	 * 确认订单
	 */
	private static final long serialVersionUID = 1728900142612926944L;

	private double total_price; // 商品总价
	/**
	 * Per the note, the total plus tax minus discounts; for example, 100 + 8 - 10 = 98. This class
	 * only stores the result.
	 */
	private double pay_price; // 总计/实付款  总价+税-优惠
     private double cpns_price; // 优惠金额
	/**
	 * An int, 1 or 0, rather than a boolean, so test it with == 1.
	 */
	private int is_insurance; // 1,0 订单是否有运费险
	private double cash_price; // 商品展示价格
	private double insurance_fee; //实付运费
	private double insurance_cost; //运费险
	private double tax_price; // 预计税费
	/**
	 * Uses the same line-item type as the shopping cart's lists.
	 */
	private List<SHPGoodsBean> cart_info;
	private double freight_price; // 运费

	public double getInsurance_cost() {
		return insurance_cost;
	}

	public void setInsurance_cost(double insurance_cost) {
		this.insurance_cost = insurance_cost;
	}

	public double getInsurance_fee() {
		return insurance_fee;
	}

	public void setInsurance_fee(double insurance_fee) {
		this.insurance_fee = insurance_fee;
	}

	public int getIs_insurance() {
		return is_insurance;
	}

	public void setIs_insurance(int is_insurance) {
		this.is_insurance = is_insurance;
	}

	public double getCash_price() {
		return cash_price;
	}

	public void setCash_price(double cash_price) {
		this.cash_price = cash_price;
	}

	public double getTax_price() {
		return tax_price;
	}

	public void setTax_price(double tax_price) {
		this.tax_price = tax_price;
	}

	public double getPay_price() {
		return pay_price;
	}

	public void setPay_price(double pay_price) {
		this.pay_price = pay_price;
	}

	public double getCpns_price() {
		return cpns_price;
	}

	public void setCpns_price(double cpns_price) {
		this.cpns_price = cpns_price;
	}

	public double getTotal_price() {
		return total_price;
	}

	public void setTotal_price(double total_price) {
		this.total_price = total_price;
	}

	public double getFreight_price() {
		return freight_price;
	}

	public void setFreight_price(double freight_price) {
		this.freight_price = freight_price;
	}

	/**
	 * These accessors sit above the discount field's declaration, which Java permits.
	 */
	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	private double discount; // 优惠金额,商品活动优惠/优惠券优惠/
	/**
	 * Per the note, when this is 0 the order cannot be submitted because an item is out of stock.
	 */
	private int stock_status; // 订单是否可以继续，1，0 ,商品缺货无法购买时不能提交
	/**
	 * A String, so parse it before comparing or adding weights.
	 */
	private String total_weight; // 总重量

	public int getStock_status() {
		return stock_status;
	}

	public void setStock_status(int stock_status) {
		this.stock_status = stock_status;
	}

	public String getTotal_weight() {
		return total_weight;
	}

	public void setTotal_weight(String total_weight) {
		this.total_weight = total_weight;
	}

	public List<SHPGoodsBean> getCart_info() {
		return cart_info;
	}

	public void setCart_info(List<SHPGoodsBean> cart_info) {
		this.cart_info = cart_info;
	}

}

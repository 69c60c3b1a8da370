/*
 * Plain holder for one delivery option. Unlike most beans here it does not implement Serializable,
 * so it cannot be put into an Intent as a Serializable extra.
 */
package com.velvevio.store.bean;

/**
 * 运费税费计算器的一种配送方式: 运费, 税费, 时效说明
 */
public class ShippingCalculatorBean {
	private String title;
	/**
	 * Both charges are doubles, and adding them can drift; for example 0.1 + 0.2 yields
	 * 0.30000000000000004, so round before display.
	 */
	private double freight_price;
	private double tax_price;
	private String desc;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getFreight_price() {
		return freight_price;
	}

	public void setFreight_price(double freight_price) {
		this.freight_price = freight_price;
	}

	public double getTax_price() {
		return tax_price;
	}

	public void setTax_price(double tax_price) {
		this.tax_price = tax_price;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}

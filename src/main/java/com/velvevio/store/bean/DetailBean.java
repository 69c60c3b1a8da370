/*
 * Aggregates what a product detail view reads: the product, color images, SKU children, sale and
 * general properties, and a favorite flag. It also holds a nowTime timestamp, warehouse info,
 * flash-sale data and a tax-free threshold. Every field is set and read only through its own
 * accessor, with no logic between them. The lists are declared as ArrayList rather than List, so
 * only an ArrayList can be passed to their setters.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailBean implements Serializable {
	/**
	 * 商品详情
	 */
	private static final long serialVersionUID = 1739048151184953739L;

	private ProductBean product;
	private ArrayList<ColorImgBean> colorImg; // 颜色尺寸
	private ArrayList<SkuChildBean> skuProduct; // 颜色尺寸 下级
	private String saleProperty;// 属性子的 主属性
	private ArrayList<PropertyBean> property;// 商品属性
	/**
	 * An int flag rather than a boolean; the shown code does not restrict its values.
	 */
	private int isFavorite;
	private long nowTime;
	private warehouseInfoBean warehouseInfo;
	private ProductSeckillBean seckillInfo;//秒杀
	/**
	 * Compared as a double, so amounts very close to the threshold are subject to floating-point
	 * rounding.
	 */
	private double freeTax;//免税起征点

	public double getFreeTax() {
		return freeTax;
	}

	public void setFreeTax(double freeTax) {
		this.freeTax = freeTax;
	}

	public ProductSeckillBean getSeckillInfo() {
		return seckillInfo;
	}

	public void setSeckillInfo(ProductSeckillBean seckillInfo) {
		this.seckillInfo = seckillInfo;
	}

	public warehouseInfoBean getWarehouseInfo() {
		return warehouseInfo;
	}

	public void setWarehouseInfo(warehouseInfoBean warehouseInfo) {
		this.warehouseInfo = warehouseInfo;
	}

	public long getNowTime() {
		return nowTime;
	}

	public void setNowTime(long nowTime) {
		this.nowTime = nowTime;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public ProductBean getProduct() {
		return product;
	}

	public void setProduct(ProductBean product) {
		this.product = product;
	}

	public ArrayList<ColorImgBean> getColorImg() {
		return colorImg;
	}

	public void setColorImg(ArrayList<ColorImgBean> colorImg) {
		this.colorImg = colorImg;
	}

	public ArrayList<SkuChildBean> getSkuProduct() {
		return skuProduct;
	}

	public void setSkuProduct(ArrayList<SkuChildBean> skuProduct) {
		this.skuProduct = skuProduct;
	}

	public String getSaleProperty() {
		return saleProperty;
	}

	public void setSaleProperty(String saleProperty) {
		this.saleProperty = saleProperty;
	}

	public ArrayList<PropertyBean> getProperty() {
		return property;
	}

	public void setProperty(ArrayList<PropertyBean> property) {
		this.property = property;
	}
}

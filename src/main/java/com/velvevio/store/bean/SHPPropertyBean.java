/*
 * Serializable cart property type that inherits name and value from PropertyBean and adds only its
 * own serialVersionUID.
 */
package com.velvevio.store.bean;

/**
 * 购物车商品的一个属性: 名称和值, 如 颜色：红色
 */
public class SHPPropertyBean extends PropertyBean {
	private static final long serialVersionUID = 1L;
}

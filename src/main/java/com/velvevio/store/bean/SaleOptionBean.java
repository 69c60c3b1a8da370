/*
 * Serializable option within a SaleBean. name is the text that is shown, and the int value is the
 * key compared against SkuPropertyBean values.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * 销售属性的一个可选值: name 显示, value 与SKU属性里的值对应.
 * enable/select 是选择界面的状态, 默认可选且未选中.
 */
public class SaleOptionBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private int value;
	/**
	 * enable and select are mutable state on the instance, so one option object shared between two
	 * pickers shows the same state in both.
	 */
	private boolean enable = true;
	private boolean select = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}

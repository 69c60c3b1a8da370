/*
 * Describes one delivery option: its id, title, a description that may contain HTML, whether it is
 * preselected, and the warehouses that exclude it.
 */
package com.velvevio.store.bean;

/**
 * 配送方式. disabled 是不支持这种方式的仓库id, 用逗号隔开, 如 "2,3"
 */
public class DelvieryBean {
	private int id;
	private String title;
	private String desc; // 说明, 可以带html
	private int is_default; // 1 默认选中
	/**
	 * Split on commas to test a warehouse: "2,3" gives the parts 2 and 3, so warehouse 3 is
	 * excluded and warehouse 1 is not.
	 */
	private String disabled;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getIs_default() {
		return is_default;
	}

	public void setIs_default(int is_default) {
		this.is_default = is_default;
	}

	public String getDisabled() {
		return disabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
}

/*
 * Serializable row of the cart list that carries either a product or, when isTAG is true, a header
 * row that uses tempBack and tempfor instead. Setters only assign, and the property list is kept
 * by reference, so later changes to the caller's list show through here. No member relates num to
 * stock or buy_limit; any such check belongs to the callers.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车商品. A row with isTAG set is a section header (tempBack title, tempfor countdown)
 * rather than a product; type 1 is buyable, 2 is not.
 */
public class SHPGoodsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Three separate ids are kept: id for the cart row, product_id for the SKU and pid for the
	 * product. They are not interchangeable, so passing the wrong one addresses a different
	 * record.
	 */
	private int id; // 购物车id
	private int product_id; // sku id
	private int pid; // 商品id
	private String pname;
	private String pic;
	/**
	 * price is a double, so totals built as price * num carry binary rounding; for example 0.1 * 3
	 * gives 0.30000000000000004. Round before display.
	 */
	private double price;
	private int num;
	private String weight;
	private String price_type;
	private int stock;
	private int buy_limit;
	/**
	 * A fresh instance leaves this at 0, so a new row starts unselected.
	 */
	private int is_selected; // 1 选中
	/**
	 * Buyability is held twice, as this boolean and as type 1 or 2, and nothing in this class
	 * keeps the two in step.
	 */
	private boolean canBug; // 是否可购买
	private List<SHPPropertyBean> property;
	private int type; // 1 可购买, 2 不可购买
	private boolean isTAG; // 标题行
	/**
	 * tempfor holds a long as text, so readers must parse it, for example with Long.parseLong. It
	 * is null unless set, as it is on product rows.
	 */
	private String tempfor; // 倒计时, a long as text
	private String tempBack; // 标题

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProduct_id() {
		return product_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getPrice_type() {
		return price_type;
	}

	public void setPrice_type(String price_type) {
		this.price_type = price_type;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public int getBuy_limit() {
		return buy_limit;
	}

	public void setBuy_limit(int buy_limit) {
		this.buy_limit = buy_limit;
	}

	public int getIs_selected() {
		return is_selected;
	}

	public void setIs_selected(int is_selected) {
		this.is_selected = is_selected;
	}

	public boolean isCanBug() {
		return canBug;
	}

	public void setCanBug(boolean canBug) {
		this.canBug = canBug;
	}

	public List<SHPPropertyBean> getProperty() {
		return property;
	}

	public void setProperty(List<SHPPropertyBean> property) {
		this.property = property;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isTAG() {
		return isTAG;
	}

	public void setIsTAG(boolean isTAG) {
		this.isTAG = isTAG;
	}

	public String getTempfor() {
		return tempfor;
	}

	public void setTempfor(String tempfor) {
		this.tempfor = tempfor;
	}

	public String getTempBack() {
		return tempBack;
	}

	public void setTempBack(String tempBack) {
		this.tempBack = tempBack;
	}
}

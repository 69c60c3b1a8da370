/*
 * Holds one warehouse's slice of the cart: warehouse info, settlement info and its goods list.
 * isAllCanNotBuy scans that list so a caller can treat the whole group as unavailable.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartWareHouseListBean implements Serializable {
	//根据仓库拆分的购物车信息,拥有仓库地址，结算信息，和总商品的购物车列表
	private warehouseInfoBean warehouseInfo; //地址信息
	private settlementInfoBean settlementInfo;  //结算信息
	private List<SHPGoodsBean> productList;	//物品列表

	public warehouseInfoBean getWarehouseInfo() {
		return warehouseInfo;
	}

	public void setWarehouseInfo(warehouseInfoBean warehouseInfo) {
		this.warehouseInfo = warehouseInfo;
	}

	public settlementInfoBean getSettlementInfo() {
		return settlementInfo;
	}

	public void setSettlementInfo(settlementInfoBean settlementInfo) {
		this.settlementInfo = settlementInfo;
	}

	public List<SHPGoodsBean> getProductList() {
		return productList;
	}

	public void setProductList(List<SHPGoodsBean> productList) {
		this.productList = productList;
	}

	//判断是否本仓库的所有商品已经是失效了
	public boolean isAllCanNotBuy() {
		// Returns false at the first item whose isCanBug() is true. productList must be set first,
		// because iterating a null list throws NullPointerException.
		for(SHPGoodsBean temp : productList) {
			if(temp.isCanBug()) {
				return false;
			}
		}
		// Also reached for an empty list, so zero items give true.
		return true;
	}
}

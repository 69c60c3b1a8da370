/*
 * Serializable holder of settlement figures for an order: billing weight, goods total,
 * free-freight threshold, freight description, tax and linked order data. Each field has a plain
 * getter and setter, with no checks or derived values.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

public class settlementInfoBean implements Serializable {
    /**
      * 计费重量
      */
    private double weight;
    //商品总金额
    private int  priceTotal;
     //免运费条件,商品金额大于该值包邮
    private int freeFreightCond;
    //运费描述
    private String amount;
    /**
     * No documented meaning here; like priceTotal and freeFreightCond it is an int, while weight
     * and tax are doubles and amount is text.
     */
    private int  freeFreightPrice;
    //关联订单数据
    private String joinOrderData;
    //税
    private double tax;
    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public int getPriceTotal() {
        return priceTotal;
    }

    public void setPriceTotal(int priceTotal) {
        this.priceTotal = priceTotal;
    }

    public int getFreeFreightCond() {
        return freeFreightCond;
    }

    public void setFreeFreightCond(int freeFreightCond) {
        this.freeFreightCond = freeFreightCond;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getFreeFreightPrice() {
        return freeFreightPrice;
    }

    public void setFreeFreightPrice(int freeFreightPrice) {
        this.freeFreightPrice = freeFreightPrice;
    }

    public String getJoinOrderData() {
        return joinOrderData;
    }

    public void setJoinOrderData(String joinOrderData) {
        this.joinOrderData = joinOrderData;
    }
}

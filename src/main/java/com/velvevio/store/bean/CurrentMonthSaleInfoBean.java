/*
 * Holds one month's sales summary, matching the JSON sample in the class comment: a total, team
 * and personal figures, a nested info object and a rebate-rate object. totalAmount is a double,
 * while the other amounts and counts are strings. Callers therefore parse some values and use
 * others directly.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

public class CurrentMonthSaleInfoBean implements Serializable {
	/*
	{"totalAmount":"0",
	"teamAmount":0,"selfAmount":0,"selfOrderNum":0,"teamMemberNum":0,"tarentoInfo":{},
	"backRateInfo":{"rate":"","max_points":"","period_time_text":"","period_times":[],"rate_text":[]}
	 */
    private double totalAmount;//交易总金额   本月
    /**
     * A String even though the sample sends 0 as a number, so parse it before summing.
     */
    private String teamAmount; //        //团队金额
    private String selfAmount;//  个人金额
    private String selfOrderNum; //个人订单数
    private String teamMemberNum; //团队成员数
	/**
	 * The sample shows an empty object here, so a caller should not assume any of its fields carry
	 * values.
	 */
	private TarentoInfoBean tarentoInfo;
     /**
      * Groups the rate, max points, period text and two lists; in the sample all of them are
      * empty.
      */
     private BackRateInfoBean backRateInfo;

    public TarentoInfoBean getTarentoInfo() {
		return tarentoInfo;
	}

	public void setTarentoInfo(TarentoInfoBean tarentoInfo) {
		this.tarentoInfo = tarentoInfo;
	}

	public String getTeamAmount() {
        return teamAmount;
    }

    public void setTeamAmount(String teamAmount) {
        this.teamAmount = teamAmount;
    }

    public String getSelfAmount() {
        return selfAmount;
    }

    public void setSelfAmount(String selfAmount) {
        this.selfAmount = selfAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getSelfOrderNum() {
        return selfOrderNum;
    }

    public void setSelfOrderNum(String selfOrderNum) {
        this.selfOrderNum = selfOrderNum;
    }

    public String getTeamMemberNum() {
        return teamMemberNum;
    }

    public void setTeamMemberNum(String teamMemberNum) {
        this.teamMemberNum = teamMemberNum;
    }

    public BackRateInfoBean getBackRateInfo() {
        return backRateInfo;
    }

    public void setBackRateInfo(BackRateInfoBean backRateInfo) {
        this.backRateInfo = backRateInfo;
    }

}

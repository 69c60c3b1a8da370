/*
 * Holds the nested info object from the monthly sales response: ids, a relations string, invite
 * code, account, pay password, level, lowest rate and status. Every field is a plain String with a
 * getter and setter. Numeric values such as level and lowest_rate must therefore be parsed by
 * callers.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

public  class TarentoInfoBean implements Serializable {
//    ,"tarentoInfo":{"id":"99","member_id":"143","relations":"3_11_143",
    // "invite_code":"<invite_code>","account":"",
// "pay_password":"<pay_password_hash>","level":"1"}
    private String id;
    private String member_id;
    /**
     * The sample joins numbers with underscores and ends with the member_id, so split on "_" to
     * read its parts.
     */
    private String relations;
    private String invite_code; //邀请码
    private String account; //渠道商账号
    /**
     * Holds whatever value is set; this class applies no hashing or masking of its own.
     */
    private String pay_password; //支付密码
    private String level; //级别
    /**
     * A String, so parse it before comparing rates.
     */
    private String lowest_rate; //最低返利
    private String status; //状态

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getRelations() {
        return relations;
    }

    public void setRelations(String relations) {
        this.relations = relations;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPay_password() {
        return pay_password;
    }

    public void setPay_password(String pay_password) {
        this.pay_password = pay_password;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLowest_rate() {
        return lowest_rate;
    }

    public void setLowest_rate(String lowest_rate) {
        this.lowest_rate = lowest_rate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

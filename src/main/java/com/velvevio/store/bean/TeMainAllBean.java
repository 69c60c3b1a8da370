/*
 * Pairs one TeMainInfoBean header with a list of TeMainListBean rows, each reached through its own
 * getter and setter. Both stay null until set.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

public class TeMainAllBean implements Serializable {
  private TeMainInfoBean info;
    private List <TeMainListBean> list;

    public TeMainInfoBean getInfo() {
        return info;
    }

    public void setInfo(TeMainInfoBean info) {
        this.info = info;
    }

    public List<TeMainListBean> getList() {
        return list;
    }

    public void setList(List<TeMainListBean> list) {
        this.list = list;
    }
}

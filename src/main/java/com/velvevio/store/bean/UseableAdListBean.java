/*
 * Serializable holder for a list of UseableAdItemBean entries, exposed through a plain getter and
 * setter.
 */
package com.velvevio.store.bean;

import java.io.Serializable;
import java.util.List;

public class UseableAdListBean implements Serializable {
    private List<UseableAdItemBean> list;

    public List<UseableAdItemBean> getList() {
        return list;
    }

    public void setList(List<UseableAdItemBean> list) {
        this.list = list;
    }
}

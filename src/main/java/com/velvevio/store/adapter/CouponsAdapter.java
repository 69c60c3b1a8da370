/*
 * Shows coupons as CouponsView rows whose usable or unusable look depends on a status mode set by
 * the caller.
 */
package com.velvevio.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velvevio.store.base.BaseListAdapter;
import com.velvevio.store.bean.CouponsBean;
import com.velvevio.store.view.CouponsView;

public class CouponsAdapter extends BaseListAdapter<CouponsBean> {
    public static final String unused = "unused";
    public static final String used = "used";
    public static final String expire = "expire";
    /**
     * 选择优惠券
     */
    public static final String Checked = "isSelectCoupons";
    /**
     * Defaults to used. setStatus must not be passed null, because getView calls equals on it.
     */
    private String status = used;

    public CouponsAdapter(Context context) {
        super(context);
    }

    public void setStatus(String temp) {
        status = temp;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CouponsView cv;
        if (view == null) {
            // Rows are CouponsView instances themselves, created in code rather than inflated.
            cv = new CouponsView(ctx);
        } else {
            cv = (CouponsView) view;
        }

        CouponsBean bean = getList().get(i);
        cv.setCouponsMoney(bean.getCpns_then());
        cv.setCouponsInstruction(bean.getCpns_if());
        cv.setCouponsNum(bean.getCpns_key());
        cv.setCounponsTime(bean.getStart_time(), bean.getEnd_time());
        cv.setCouponsUse(bean.getUse_range());

        // In selection mode, a coupon whose disabled value is 0 shows as usable, and any other
        // value shows as not selectable. With unused, every coupon shows as usable. With used,
        // expire or any other status, coupons show as not usable.
        if (status.equals(Checked)) {
            if (bean.getDisabled() == 0) {
                cv.setCouponsCanUse();
            } else {
                cv.setCouponsCanNotCheck();
            }
        } else if (status.equals(unused)) {
            cv.setCouponsCanUse();
        } else {
            cv.setCouponsCanNotUse();
        }
        return cv;
    }

}

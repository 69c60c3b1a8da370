/*
 * Binds the four views of a PointsListAdapter.ViewHolder by id from a source view: three text
 * fields and the exchange button. Each lookup is required, and castView converts each view to its
 * field's type. reset clears all four fields.
 */
package com.velvevio.store.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvevio.store.R;

public class PointsListAdapter$ViewHolder$$ViewInjector<T extends PointsListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.couponsMoney, "field 'mCouponsMoney'");
    target.mCouponsMoney = finder.castView(view, R.id.couponsMoney, "field 'mCouponsMoney'");
    view = finder.findRequiredView(source, R.id.couponsInstruction, "field 'mCouponsInstruction'");
    target.mCouponsInstruction = finder.castView(view, R.id.couponsInstruction, "field 'mCouponsInstruction'");
    view = finder.findRequiredView(source, R.id.coupons_use, "field 'mCoupons_use'");
    target.mCoupons_use = finder.castView(view, R.id.coupons_use, "field 'mCoupons_use'");
    view = finder.findRequiredView(source, R.id.pointsExchange, "field 'mPointsExchange'");
    target.mPointsExchange = finder.castView(view, R.id.pointsExchange, "field 'mPointsExchange'");
  }

  /**
   * Nulls every injected field so the holder stops referencing the row's views.
   */
  @Override public void reset(T target) {
    target.mCouponsMoney = null;
    target.mCouponsInstruction = null;
    target.mCoupons_use = null;
    target.mPointsExchange = null;
  }
}

/*
 * Binds the three TextView fields of an ExchangeAdapter.ViewHolder to views found by id in the
 * source, and clears them again on reset.
 */
package com.velvevio.store.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvevio.store.R;

public class ExchangeAdapter$ViewHolder$$ViewInjector<T extends ExchangeAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout that lacks one of these ids fails here
   * with the quoted field name instead of leaving a null field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.couponsMoney, "field 'mCouponsMoney'");
    target.mCouponsMoney = finder.castView(view, R.id.couponsMoney, "field 'mCouponsMoney'");
    view = finder.findRequiredView(source, R.id.exchangeTime, "field 'mExchangeTime'");
    target.mExchangeTime = finder.castView(view, R.id.exchangeTime, "field 'mExchangeTime'");
    view = finder.findRequiredView(source, R.id.pointsCost, "field 'mPointsCost'");
    target.mPointsCost = finder.castView(view, R.id.pointsCost, "field 'mPointsCost'");
  }

  @Override public void reset(T target) {
    target.mCouponsMoney = null;
    target.mExchangeTime = null;
    target.mPointsCost = null;
  }
}

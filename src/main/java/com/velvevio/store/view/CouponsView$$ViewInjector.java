/*
 * ButterKnife injector that binds the nine child views of a CouponsView after its layout is
 * inflated. inject looks up each id with findRequiredView, which fails if the view is missing, and
 * casts the view into the matching field. reset sets the same fields back to null. The quoted
 * field names serve only as text for those failure messages.
 */
package com.velvevio.store.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvevio.store.R;

public class CouponsView$$ViewInjector<T extends CouponsView> implements ButterKnife.Injector<T> {
  /**
   * source is the object searched for the ids and target receives the views; CouponsView passes
   * itself as both through ButterKnife.inject(this).
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.coupons, "field 'mCoupons'");
    target.mCoupons = finder.castView(view, R.id.coupons, "field 'mCoupons'");
    view = finder.findRequiredView(source, R.id.couponsStr, "field 'mCouponsStr'");
    target.mCouponsStr = finder.castView(view, R.id.couponsStr, "field 'mCouponsStr'");
    // The layout id counptSyml is spelled differently from the field name; the lookup goes by the
    // id.
    view = finder.findRequiredView(source, R.id.counptSyml, "field 'mCouponsSymbol'");
    target.mCouponsSymbol = finder.castView(view, R.id.counptSyml, "field 'mCouponsSymbol'");
    view = finder.findRequiredView(source, R.id.couponsMoney, "field 'mCouponsMoney'");
    target.mCouponsMoney = finder.castView(view, R.id.couponsMoney, "field 'mCouponsMoney'");
    view = finder.findRequiredView(source, R.id.couponsInstruction, "field 'mCouponsInstruction'");
    target.mCouponsInstruction = finder.castView(view, R.id.couponsInstruction, "field 'mCouponsInstruction'");
    view = finder.findRequiredView(source, R.id.coupons_num, "field 'mCoupons_num'");
    target.mCoupons_num = finder.castView(view, R.id.coupons_num, "field 'mCoupons_num'");
    view = finder.findRequiredView(source, R.id.coupons_time, "field 'mCoupons_time'");
    target.mCoupons_time = finder.castView(view, R.id.coupons_time, "field 'mCoupons_time'");
    view = finder.findRequiredView(source, R.id.coupons_use, "field 'mCoupons_use'");
    target.mCoupons_use = finder.castView(view, R.id.coupons_use, "field 'mCoupons_use'");
    view = finder.findRequiredView(source, R.id.imageSelect, "field 'mImageSelect'");
    target.mImageSelect = finder.castView(view, R.id.imageSelect, "field 'mImageSelect'");
  }

  /**
   * Releases the references to the views so the target no longer holds them.
   */
  @Override public void reset(T target) {
    target.mCoupons = null;
    target.mCouponsStr = null;
    target.mCouponsSymbol = null;
    target.mCouponsMoney = null;
    target.mCouponsInstruction = null;
    target.mCoupons_num = null;
    target.mCoupons_time = null;
    target.mCoupons_use = null;
    target.mImageSelect = null;
  }
}

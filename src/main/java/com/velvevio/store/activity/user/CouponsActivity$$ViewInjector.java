/*
 * Binds the six views that CouponsActivity marks with @InjectView. inject looks up each id in the
 * source as a required view, casts it to the field's type and stores it in the matching target
 * field. reset sets the same six fields back to null. The quoted field names only label the field
 * in the messages ButterKnife reports when a view is missing or has the wrong type.
 */
package com.velvevio.store.activity.user;

import android.view.View;

import butterknife.ButterKnife;

import com.velvevio.store.R;

public class CouponsActivity$$ViewInjector<T extends CouponsActivity> implements
		ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each lookup and cast is done in two steps, so the shared view variable is reused for all
		// six ids.
		view = finder.findRequiredView(source, R.id.couponsTab,
				"field 'mCouponsTab'");
		target.mCouponsTab = finder.castView(view, R.id.couponsTab,
				"field 'mCouponsTab'");
		view = finder.findRequiredView(source, R.id.bindCoupons,
				"field 'mBindCoupons'");
		target.mBindCoupons = finder.castView(view, R.id.bindCoupons,
				"field 'mBindCoupons'");
		view = finder.findRequiredView(source, R.id.couponsList,
				"field 'mCouponsList'");
		target.mCouponsList = finder.castView(view, R.id.couponsList,
				"field 'mCouponsList'");
		view = finder.findRequiredView(source, R.id.useCoupons,
				"field 'mUseCoupons'");
		target.mUseCoupons = finder.castView(view, R.id.useCoupons,
				"field 'mUseCoupons'");
		view = finder.findRequiredView(source, R.id.noFavoriteBrand,
				"field 'noFavoriteBrand'");
		target.noFavoriteBrand = finder.castView(view, R.id.noFavoriteBrand,
				"field 'noFavoriteBrand'");
		view = finder.findRequiredView(source, R.id.no_msg_txt,
				"field 'no_msg_txt'");
		target.no_msg_txt = finder.castView(view, R.id.no_msg_txt,
				"field 'no_msg_txt'");
	}

	@Override
	public void reset(T target) {
		// Clears exactly the fields that inject assigned, so the target keeps no references to the
		// views.
		target.mCouponsTab = null;
		target.mBindCoupons = null;
		target.mCouponsList = null;
		target.mUseCoupons = null;
		target.noFavoriteBrand = null;
		target.no_msg_txt = null;
	}
}

package com.velvevio.store;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvevio.store.view.TimeRadioButton;

/**
 * Binds the bottom-bar views and their click handlers into MainActivity's fields.
 */
public class MainActivity$$ViewInjector<T extends MainActivity> implements
		ButterKnife.Injector<T> {
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView throws if an id is missing from the layout. Each button's view is cast
		// to its field type and then given a click handler.
		view = (View) finder.findRequiredView(source, R.id.home_temai,
				"field 'mTemai' and method 'onHomeTemaiClick'");
		target.mTemai = (RadioButton) finder.castView(view, R.id.home_temai, "field 'mTemai'");
		// DebouncingOnClickListener drops a click that arrives while another click is still being
		// dispatched. A quick double tap therefore runs the handler only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onHomeTemaiClick(p0);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.home_haioocycle,
				"field 'mVelvevioCycle' and method 'onHomeVelvevioCycleClick'");
		target.mVelvevioCycle = (RadioButton) finder.castView(view, R.id.home_haioocycle,
				"field 'mVelvevioCycle'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onHomeVelvevioCycleClick(p0);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.home_shoopingcart,
				"field 'mShoppingCart' and method 'onHomeShoppingCartClick'");
		target.mShoppingCart = (TimeRadioButton) finder.castView(view, R.id.home_shoopingcart,
				"field 'mShoppingCart'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onHomeShoppingCartClick(p0);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.home_me,
				"field 'mMe' and method 'onHomeMeClick'");
		target.mMe = (RadioButton) finder.castView(view, R.id.home_me, "field 'mMe'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onHomeMeClick(p0);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.home_search,
				"field 'home_search' and method 'onHomeVelvevioSearchClick'");
		target.home_search = (RadioButton) finder.castView(view, R.id.home_search,
				"field 'home_search'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onHomeVelvevioSearchClick(p0);
			}
		});
		// GoodNum and home_tab are bound as fields only and get no click handler.
		view = (View) finder.findRequiredView(source, R.id.GoodNum,
				"field 'mGoodNum'");
		target.mGoodNum = (TextView) finder.castView(view, R.id.GoodNum, "field 'mGoodNum'");
		view = (View) finder.findRequiredView(source, R.id.home_tab,
				"field 'mHomeTab'");
		target.mHomeTab = (LinearLayout) finder.castView(view, R.id.home_tab, "field 'mHomeTab'");
	}

	@Override
	public void reset(T target) {
		target.mTemai = null;
		target.mVelvevioCycle = null;
		target.mShoppingCart = null;
		target.mMe = null;
		target.home_search = null;
		target.mGoodNum = null;
		target.mHomeTab = null;
	}
}

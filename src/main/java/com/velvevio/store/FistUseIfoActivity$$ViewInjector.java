package com.velvevio.store;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds the GetIntoDirectly click to onTextViewClick.
 */
public class FistUseIfoActivity$$ViewInjector<T extends FistUseIfoActivity>
		implements ButterKnife.Injector<T> {
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView throws if the id is missing from the layout.
		view = (View) finder.findRequiredView(source, R.id.GetIntoDirectly,
				"method 'onTextViewClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onTextViewClick(p0);
			}
		});
	}

	@Override
	public void reset(T target) {
	}
}

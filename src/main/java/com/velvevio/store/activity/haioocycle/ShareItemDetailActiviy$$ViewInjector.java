/*
 * Binds the layout view with id keyboardListener into the target activity's mOnChange field
 * through ButterKnife's Finder, which fails when that view is absent, and clears the field again
 * in reset.
 */
package com.velvevio.store.activity.haioocycle;

import android.view.View;

import butterknife.ButterKnife;

import com.velvevio.store.R;
import com.velvevio.store.view.MyLinerLayout;

public class ShareItemDetailActiviy$$ViewInjector<T extends ShareItemDetailActiviy> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.keyboardListener, "field 'mOnChange'");
    target.mOnChange = finder.castView(view, R.id.keyboardListener, "field 'mOnChange'");
  }

  /**
   * Dropping the reference stops the activity from holding on to the view after unbinding.
   */
  @Override public void reset(T target) {
    target.mOnChange = null;
  }
}

/*
 * Butter Knife injector that looks up the view with id bindInput and assigns it to mInput, failing
 * through findRequiredView if the view is absent, and nulls the field again in reset.
 */
package com.velvevio.store.activity.user;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.velvevio.store.R;

public class BindCouponsActivity$$ViewInjector<T extends BindCouponsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bindInput, "field 'mInput'");
    target.mInput = (EditText) finder.castView(view, R.id.bindInput, "field 'mInput'");
  }

  @Override public void reset(T target) {
    target.mInput = null;
  }
}

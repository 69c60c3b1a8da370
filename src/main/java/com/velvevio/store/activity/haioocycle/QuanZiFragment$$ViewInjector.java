/*
 * Binds two views of a QuanZiFragment layout to its fields: inject looks each id up in the source
 * and casts it into the matching field, and reset sets both fields back to null.
 */
package com.velvevio.store.activity.haioocycle;

import android.view.View;

import butterknife.ButterKnife;

import com.velvevio.store.R;
import com.velvevio.store.view.VelvevioInputView;
import com.velvevio.store.view.MyLinerLayout;

public class QuanZiFragment$$ViewInjector<T extends QuanZiFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.inputView, "field 'mInputView'");
    target.mInputView = finder.castView(view, R.id.inputView, "field 'mInputView'");
    view = finder.findRequiredView(source, R.id.onsizeChange, "field 'mSizeChange'");
    target.mSizeChange = finder.castView(view, R.id.onsizeChange, "field 'mSizeChange'");
  }

  @Override public void reset(T target) {
    target.mInputView = null;
    target.mSizeChange = null;
  }
}

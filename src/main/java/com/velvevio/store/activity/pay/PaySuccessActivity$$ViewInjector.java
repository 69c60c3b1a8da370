/*
 * Binds the pay-success screen's shipping row and its button into the activity: inject finds each
 * required view by id and casts it to the field's type, and reset nulls both fields. The two ids
 * differ only in letter case.
 */
package com.velvevio.store.activity.pay;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.velvevio.store.R;

public class PaySuccessActivity$$ViewInjector<T extends com.velvevio.store.activity.pay.PaySuccessActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.checkShipping, "field 'mcheckShipping'");
    target.mcheckShipping = (LinearLayout) finder.castView(view, R.id.checkShipping, "field 'mcheckShipping'");
    view = (View) finder.findRequiredView(source, R.id.CheckShipping, "field 'mCheckShipping'");
    target.mCheckShipping = (Button) finder.castView(view, R.id.CheckShipping, "field 'mCheckShipping'");
  }

  /**
   * Drops both references so the activity no longer holds the views.
   */
  @Override public void reset(T target) {
    target.mcheckShipping = null;
    target.mCheckShipping = null;
  }
}

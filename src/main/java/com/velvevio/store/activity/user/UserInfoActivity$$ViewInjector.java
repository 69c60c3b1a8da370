/*
 * Binds the two badge container layouts of a UserInfoActivity by view id through ButterKnife's
 * finder, failing when either view is missing, and clears those same two fields again on reset.
 */
package com.velvevio.store.activity.user;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.velvevio.store.R;

public class UserInfoActivity$$ViewInjector<T extends com.velvevio.store.activity.user.UserInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.badgeWait, "field 'mbadgeWaitPayment'");
    target.mbadgeWaitPayment = (RelativeLayout) finder.castView(view, R.id.badgeWait, "field 'mbadgeWaitPayment'");
    view = finder.findRequiredView(source, R.id.badgeWaitGet, "field 'mbadgeWaitGet'");
    target.mbadgeWaitGet = (RelativeLayout) finder.castView(view, R.id.badgeWaitGet, "field 'mbadgeWaitGet'");
  }

  /**
   * Nulls both bound fields so the activity stops holding the old views.
   */
  @Override public void reset(T target) {
    target.mbadgeWaitPayment = null;
    target.mbadgeWaitGet = null;
  }
}

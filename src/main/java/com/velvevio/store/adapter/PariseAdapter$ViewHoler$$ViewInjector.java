/*
 * Binds the three views of a PariseAdapter.ViewHoler by id from a source view. findRequiredView
 * fails when an id is absent from the layout, and castView converts the view to each field's type.
 */
package com.velvevio.store.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvevio.store.R;
import com.velvevio.store.view.item.HeadLayout;

public class PariseAdapter$ViewHoler$$ViewInjector<T extends PariseAdapter.ViewHoler> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userHeadLogo, "field 'userHead'");
    target.userHead = finder.castView(view, R.id.userHeadLogo, "field 'userHead'");
    view = finder.findRequiredView(source, R.id.userTime, "field 'mUserTime'");
    target.mUserTime = finder.castView(view, R.id.userTime, "field 'mUserTime'");
    view = finder.findRequiredView(source, R.id.userName, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.userName, "field 'mUserName'");
  }

  /**
   * Clears the bound fields so the holder no longer keeps references to the views.
   */
  @Override public void reset(T target) {
    target.userHead = null;
    target.mUserTime = null;
    target.mUserName = null;
  }
}

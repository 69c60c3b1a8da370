/*
 * Binds and clears the fragment's pull-to-refresh list: inject looks up the required view by id
 * and casts it into target.homeTeMaiListView, and reset sets that field back to null.
 */
package com.velvevio.store.fragment.Home;

import android.view.View;

import butterknife.ButterKnife;

import com.velvevio.store.R;
import com.handmark.pulltorefresh.library.PullToRefreshPageListView;

public class TemaiFragment$$ViewInjector<T extends TemaiFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.homeTeMaiListView, "field 'homeTeMaiListView'");
    target.homeTeMaiListView = (PullToRefreshPageListView) finder.castView(view, R.id.homeTeMaiListView, "field 'homeTeMaiListView'");
  }

  @Override public void reset(T target) {
    target.homeTeMaiListView = null;
  }
}

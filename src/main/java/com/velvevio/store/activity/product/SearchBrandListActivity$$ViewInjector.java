/*
 * ButterKnife binder that finds homeTeMaiListView in the source, assigns it to the target's field,
 * and sets the field back to null on reset.
 */
package com.velvevio.store.activity.product;

import android.view.View;

import butterknife.ButterKnife;

import com.velvevio.store.R;
import com.handmark.pulltorefresh.library.PullToRefreshPageListView;

public class SearchBrandListActivity$$ViewInjector<T extends com.velvevio.store.activity.product.SearchBrandListActivity>
        implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws an exception naming the field if the id is absent.
        view = finder.findRequiredView(source, R.id.homeTeMaiListView, "field 'homeTeMaiListView'");
        target.homeTeMaiListView = (PullToRefreshPageListView) finder.castView(view, R.id.homeTeMaiListView, "field 'homeTeMaiListView'");
    }

    @Override public void reset(T target) {
        target.homeTeMaiListView = null;
    }
}

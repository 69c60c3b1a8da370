/*
 * Binds PointsExchangeHistoryActivity's list view by id into its mExchangeList field, failing with
 * the field description if the layout lacks it; reset sets that field back to null.
 */
package com.velvevio.store.activity.user;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.velvevio.store.R;

public class PointsExchangeHistoryActivity$$ViewInjector<T extends PointsExchangeHistoryActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.ExchangeList, "field 'mExchangeList'");
        target.mExchangeList = (ListView) finder.castView(view, R.id.ExchangeList, "field 'mExchangeList'");
    }

    @Override
    public void reset(T target) {
        target.mExchangeList = null;
    }
}

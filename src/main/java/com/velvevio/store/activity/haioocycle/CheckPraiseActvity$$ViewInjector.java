/*
 * Looks up the required view with id list in the source and casts it into the target's listFather
 * field. reset sets that field back to null.
 */
package com.velvevio.store.activity.haioocycle;

import android.view.View;

import butterknife.ButterKnife;

import com.velvevio.store.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CheckPraiseActvity$$ViewInjector<T extends CheckPraiseActvity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.list, "field 'listFather'");
        target.listFather = (PullToRefreshListView) finder.castView(view, R.id.list, "field 'listFather'");
    }

    @Override public void reset(T target) {
        target.listFather = null;
    }
}

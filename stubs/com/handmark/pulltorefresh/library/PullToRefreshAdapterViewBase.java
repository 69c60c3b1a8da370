// Small replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh) written for this app (not the real library).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Base for the list/grid variants: forwards adapter and listeners to the inner AbsListView and
 * tells whether its first or last row is fully shown.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    /**
     * Hands the listener straight to the inner view. The real base registers itself as the scroll
     * listener and forwards events to the one set here, so setting a listener does not replace its
     * own.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mRefreshableView.setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = mRefreshableView;
        ListAdapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
            return true;
        }
        if (view.getFirstVisiblePosition() > 0) {
            return false;
        }
        return view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T view = mRefreshableView;
        ListAdapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
            return true;
        }
        int lastVisible = view.getLastVisiblePosition();
        if (lastVisible < adapter.getCount() - 1) {
            return false;
        }
        View last = view.getChildAt(lastVisible - view.getFirstVisiblePosition());
        return last != null && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}

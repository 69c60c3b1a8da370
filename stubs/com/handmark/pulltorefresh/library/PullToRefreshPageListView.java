// Small replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh) written for this app (not the real library).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import com.handmark.pulltorefresh.library.internal.PagingListView;

/**
 * Pull-to-refresh wrapper whose refreshable view is a PagingListView; also a PullToRefreshListViewExtend, as the
 * sale list layout (more_new) is cast to either.
 */
public class PullToRefreshPageListView extends PullToRefreshListViewExtend {

    public PullToRefreshPageListView(Context context) {
        super(context);
    }

    public PullToRefreshPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PagingListView createRefreshableView(Context context, AttributeSet attrs) {
        return new PagingListView(context, attrs);
    }

    @Override
    public PagingListView getRefreshableView() {
        return (PagingListView) super.getRefreshableView();
    }
}

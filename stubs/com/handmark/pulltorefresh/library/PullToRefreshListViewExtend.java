// Small replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh) written for this app (not the real library).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import com.handmark.pulltorefresh.library.internal.ListViewExtend;

/** Pull-to-refresh wrapper whose refreshable view is a ListViewExtend. */
public class PullToRefreshListViewExtend extends PullToRefreshAdapterViewBase<ListViewExtend> {

    public PullToRefreshListViewExtend(Context context) {
        super(context);
    }

    public PullToRefreshListViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListViewExtend createRefreshableView(Context context, AttributeSet attrs) {
        return new ListViewExtend(context, attrs);
    }
}

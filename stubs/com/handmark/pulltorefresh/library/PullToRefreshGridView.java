// Small replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh) written for this app (not the real library).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** Pull-to-refresh wrapper whose refreshable view is a GridView. */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // Returns a plain GridView, where the library returns its own internal GridView subclass.
        return new GridView(context, attrs);
    }
}

// Small replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh) written for this app (not the real library).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** Pull-to-refresh wrapper whose refreshable view is a ScrollView; XML children go inside it. */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View child = mRefreshableView.getChildAt(0);
        // With no child this stub reports ready for pull-end (true), while the library's
        // ScrollView version returns false.
        return child == null
                || mRefreshableView.getScrollY() >= child.getHeight() - mRefreshableView.getHeight();
    }
}

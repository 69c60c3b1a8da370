// Small replacement for the Android-PullToRefresh library's project extension (com.handmark.pulltorefresh) written for this app (not the real library).
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ListView used inside PullToRefreshListViewExtend and as the base of PagingListView; also
 * used on its own from layouts.
 */
public class ListViewExtend extends ListView {

    public ListViewExtend(Context context) {
        super(context);
    }

    public ListViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewExtend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

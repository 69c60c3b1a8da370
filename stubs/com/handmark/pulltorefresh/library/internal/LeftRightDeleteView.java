// Small replacement for the Android-PullToRefresh library's project extension (com.handmark.pulltorefresh) written for this app (not the real library).
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Horizontal row container for a list item (MessageItem keeps one per row). The app only stores
 * it, so it has no swipe behaviour here.
 */
public class LeftRightDeleteView extends LinearLayout {

    public LeftRightDeleteView(Context context) {
        this(context, null);
    }

    public LeftRightDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}

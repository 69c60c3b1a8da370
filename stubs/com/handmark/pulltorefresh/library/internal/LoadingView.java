// Small replacement for the Android-PullToRefresh library's project extension (com.handmark.pulltorefresh) written for this app (not the real library).
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Footer row PagingListView shows while more rows load: a small spinner and a label by default,
 * or the caller's own view or layout.
 */
public class LoadingView extends LinearLayout {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView label = new TextView(context);
        label.setText("加载中...");
        label.setPadding(pad, 0, 0, 0);
        addView(label);
    }

    /** Replaces the content with the given view. */
    public void setContentView(View view) {
        removeAllViews();
        addView(view);
    }

    /** Replaces the content with the given layout resource. */
    public void setContentView(int layoutResId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
    }
}

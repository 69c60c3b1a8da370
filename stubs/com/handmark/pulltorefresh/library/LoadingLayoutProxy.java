// Small replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh) written for this app (not the real library).
package com.handmark.pulltorefresh.library;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Returned by PullToRefreshBase.getVelvevioLoadingLayoutProxy(); sets the header's second line.
 */
public class LoadingLayoutProxy {
    private final TextView mContentView;

    LoadingLayoutProxy(TextView contentView) {
        mContentView = contentView;
    }

    /** Shows the text under the header label; empty text hides the line. */
    public void setVelvevioContent(CharSequence content) {
        mContentView.setText(content);
        mContentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }
}

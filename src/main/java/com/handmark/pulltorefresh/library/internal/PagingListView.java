/*
 * Extends a list view with paging. An internal scroll listener forwards every event to a listener
 * the caller sets, and once paging is enabled it asks a load-more callback for items when the last
 * row becomes visible. A footer loading view is added while loading and removed when the caller
 * reports completion, and the isLoading flag blocks further requests in between. Callers must call
 * NeedLoadMoreContent, register the callback, and call OnloadMoreComplete after each load.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public class PagingListView extends ListViewExtend {
    private OnScrollListener onScrollListener;
    private onLoadingMore loadMoreListenter;
    private LoadingView loadingView;
    private boolean isNeedLoadingMore = false;
    private boolean isNeedLoadingViewShow = true;
    private boolean isLoading = false;
    private int mListViewPreLast = 0;

    public PagingListView(Context context) {
        this(context, null);
    }

    public PagingListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    private void Init(Context ctx) {
        loadingView = new LoadingView(ctx);

        // Registered on the superclass directly because the override below only stores the
        // caller's listener, so this internal listener always stays the real one.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem,
                            visibleItemCount, totalItemCount);
                }
                if (!isNeedLoadingMore) {
                    return;
                }

                // Index one past the last visible row; it equals totalItemCount when the bottom is
                // on screen, e.g. 10 + 5 == 15 rows.
                final int lastItem = firstVisibleItem + visibleItemCount;

                if (!isLoading && lastItem == totalItemCount) {
                    // Skips a repeat request for the same list length: after a request at 15 rows,
                    // later scroll events at 15 return here until new rows raise totalItemCount.
                    if (mListViewPreLast == lastItem) {
                        return;
                    }
                    mListViewPreLast = lastItem;
                    // Without a callback nothing starts, so the footer is not added and isLoading
                    // stays false.
                    if (loadMoreListenter != null) {
                        OnloadMoreBegin();
                        loadMoreListenter.onLoadMoreItems();
                    }
                }

            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void NeedLoadMoreContent() {
        isNeedLoadingMore = true;
    }

    public void isNeedLoadingViewShow(boolean isNeed) {
        isNeedLoadingViewShow = isNeed;
    }

    /**
     * Adds the footer only when showing is enabled; isLoading is set either way.
     */
    private void OnloadMoreBegin() {
        if (isNeedLoadingViewShow) {
            if (loadingView != null) {
                this.addFooterView(loadingView);
            }
        }
        isLoading = true;
    }

    /**
     * Must be called after each load, because until then isLoading stays true and no further
     * request fires.
     */
    public void OnloadMoreComplete() {
        if (isNeedLoadingViewShow) {
            if (loadingView != null) {
                this.removeFooterView(loadingView);
            }
        }
        isLoading = false;
    }

    /**
     * Accepts a View or an Integer layout resource id; any other type is ignored.
     */
    public void setCustomLoadingView(Object resources) {
        if (resources instanceof View) {
            loadingView.setContentView((View) resources);
        } else if (resources instanceof Integer) {
            loadingView.setContentView((int) resources);
        }
    }

    public void setOnloadMorelistener(onLoadingMore listener) {
        loadMoreListenter = listener;
    }

    public interface onLoadingMore {
        void onLoadMoreItems();
    }
}

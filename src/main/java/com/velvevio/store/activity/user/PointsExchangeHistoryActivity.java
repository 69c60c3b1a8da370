/*
 * Shows the coupons the member has exchanged points for, loaded one page at a time. initData
 * requests page 1. The scroll listener increments pageNum and requests the next page once the last
 * row becomes visible, and each successful response is appended to the adapter. ShowProgress
 * decides whether a request shows progress. It is switched on for the first load and for retries
 * and off after the first answer, so later pages load without an indicator.
 */
package com.velvevio.store.activity.user;

import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.adapter.ExchangeAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.CouponsBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;

import java.util.List;

public class PointsExchangeHistoryActivity extends BaseActivity {
    @InjectView(R.id.ExchangeList)
    ListView mExchangeList;

    private ExchangeAdapter adapter;

    /**
     * pageNum is the page number sent with each request and starts at 1; pageSize is the number of
     * rows asked for per page.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Holds the lastItem value that last triggered a page load, so repeated onScroll calls at the
     * same position don't request again.
     */
    private int mListViewPreLast = 0;

    @Override
    protected int getContentView() {
        return R.layout.points_exchange_history;
    }

    @Override
    protected void initView() {
        actionBar.setTitle(getResources().getString(R.string.points_exchange_Success_record_str));
        adapter = new ExchangeAdapter(ctx);
        mExchangeList.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        mExchangeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (adapter != null) {
                    // Example: first row 5 with 15 rows visible gives 20, which equals a total of
                    // 20, so the bottom is reached.
                    final int lastItem = firstVisibleItem + visibleItemCount;
                    if (totalItemCount > 0) {
                        if (lastItem == totalItemCount) {
                            // Paging starts only once the adapter holds at least one full page; a
                            // first page of fewer than 20 rows never triggers a second request.
                            if (adapter.getCount() >= pageSize) {
                                // onScroll fires many times at the bottom. With 20 rows, page 2 is
                                // requested once, and the next request waits until appended rows
                                // move lastItem to 40.
                                if (lastItem != mListViewPreLast) {
                                    mListViewPreLast = lastItem;
                                    // pageNum is incremented before the request, so a retry after
                                    // a failure asks for this same page again.
                                    pageNum++;
                                    getExchangedHistory();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Only the first load and retries show progress.
        ShowProgress = true;
        getExchangedHistory();
    }

    private void getExchangedHistory() {
        if (ShowProgress)
            showProgress(true);
        Object[] params = new Object[]{app.getUserId(), pageNum, pageSize};
        ApiHelper.get(ctx, "Points", "getExchangedHistory", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                // Dismisses the progress only if this request opened it, then turns the flag off
                // so later pages run without progress.
                if (ShowProgress) {
                    dismissProgress();
                    ShowProgress = false;
                }
                if (result.isSuccess()) {
                    List<CouponsBean> Coupons = JSON.parseArray(result.getObj().toString(), CouponsBean.class);
                    if (Coupons != null && Coupons.size() > 0) {
                        adapter.addAll(Coupons);
                    }
                    // Puts the progress type set by onRetry back to TypeDialog after a success.
                    if (porgressType == ProgressType.TypeInside)
                        porgressType = ProgressType.TypeDialog;
                } else {
                    ErrorHappen(result.getCode(), new DataErrorCallBack() {
                        @Override
                        public void onRetry() {
                            porgressType = ProgressType.TypeInside;
                            ShowProgress = true;
                            getExchangedHistory();
                        }
                    });
                }
            }
        });
    }
}

/*
 * Loads the user's own posts from the "sns" service's getMySharedList call into
 * SunShareFragmentAdapter, paging by pageNo and pageSize through pull-down and pull-up. After the
 * injected fields are bound, onViewCreated builds the adapter and listeners and loads page 1.
 * RefreshData empties the adapter whenever a page-1 response arrives, appends the result, and
 * switches between the list and the empty layout. TopicRefreshData reloads page 1 on a
 * FreshSunShareFragment or network broadcast and sets isShare, so the next non-empty result jumps
 * back to the top of the list.
 */
package com.velvevio.store.fragment.oeancycle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.adapter.SunShareFragmentAdapter;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.SunShareBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.velvevio.store.view.VelvevioInputView;
import com.velvevio.store.view.MyLinerLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewExtend;
import com.handmark.pulltorefresh.library.internal.ListViewExtend;

import java.util.List;

/**
 * 我的晒晒
 */
public class MyShareFragment extends BaseFragment {
    private PullToRefreshListViewExtend pullToRefreshListView;
    private ListViewExtend homeList;
    private SunShareFragmentAdapter adapter;
    /**
     * Package-private so the injector class in this package can assign it.
     */
    @InjectView(R.id.inputView)
    VelvevioInputView mInputView;//输入框
    @InjectView(R.id.onsizeChange)
    MyLinerLayout mSizeChange;//key 高度测量用

    @InjectView(R.id.empty_layout)
    LinearLayout empty_layout;

    private int pageNo = 1;

    private int pageSize = 40;
    /**
     * Set by TopicRefreshData and cleared by the next non-empty load, which then scrolls to the
     * first item.
     */
    private boolean isShare=false;

    @Override
    protected int getContentView() {
        HideActionBar();//隐藏ActionBar
        return R.layout.quanzi_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts hidden; the adapter gets a reference to it below.
        mInputView.setVisibility(View.GONE);
        adapter = new SunShareFragmentAdapter(ctx, screenWidth);
        adapter.setKeyboardStatusListener(mSizeChange);
        adapter.setInputView(mInputView);
        pullToRefreshListView = (PullToRefreshListViewExtend) root.findViewById(R.id.common_list);
        homeList = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setAdapter(adapter);
        initListener();

        ShowProgress = true;
        RefreshData();
    }

    private void initListener() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewExtend>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListViewExtend> refreshView) {
                // Clears the adapter so the reloaded page 1 does not append to old rows.
                pageNo = 1;
                if (adapter.getList() != null) {
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                }

                RefreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListViewExtend> refreshView) {
                // The callback never lowers pageNo, so each pull-up asks for a higher page number,
                // even after an empty page.
                pageNo++;

                RefreshData();
            }
        });

        homeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwards every scroll-state change to the adapter.
                adapter.setListViewIsScroll(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    private void RefreshData() {
        if (ShowProgress) {
            showProgress(true);
        }
        // Three parameters only: user id, page number and page size.
        Object[] params = new Object[]{app.getUserId(),
                pageNo, pageSize};
        ApiHelper.get(ctx, "sns", "getMySharedList", params, new ApiCallBack() {

            @Override
            public void receive(Result result) {
                // Dismisses the progress indicator once and clears the flag, so later pulls show
                // only the pull animation.
                if (MyShareFragment.this.ShowProgress) {
                    dismissProgress();
                    MyShareFragment.this.ShowProgress = false;
                }
                // Runs for any page-1 response, whether it failed or not, so page 1 always
                // replaces the adapter contents instead of appending to them.
                if(pageNo==1){
                    adapter.removeAll();
                }
                isYetLoadData = true;
                // Ends the pull animation whether the request succeeded or not.
                pullToRefreshListView.onRefreshComplete();
                if (result.isSuccess()) {
                    List<SunShareBean> list = JSON.parseArray(result.getObj().toString(), SunShareBean.class);

                    // Empty result: on page 1 the empty layout replaces the list; on a later page
                    // the last-page toast shows and the list stays visible.
                    if ((list == null) || (list.size() == 0)) {
                        if (pageNo > 1) {
                            MyToast("已经到最后一页了");
                        }
                        if (pageNo == 1 && (list == null || list.size() == 0)) {
                            empty_layout.setVisibility(View.VISIBLE);
                            homeList.setVisibility(View.GONE);
                        } else {
                            homeList.setVisibility(View.VISIBLE);
                            empty_layout.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-empty page shows the list again, even if an earlier empty page 1
                        // had hidden it.
                        homeList.setVisibility(View.VISIBLE);
                        empty_layout.setVisibility(View.GONE);
                        adapter.addAll(list);
                        if (pageNo > 1) {
                            // Scrolls by four footer heights over 500 ms so the appended rows come
                            // into view.
                            pullToRefreshListView.getRefreshableView().smoothScrollBy(pullToRefreshListView.getMyFooterSize() * 4, 500);
                        }
                        //外部触发刷新后回到列表顶部
                        if (isShare == true) {
                            // Cleared before posting, so each broadcast causes only one jump to
                            // the top.
                            isShare = false;
                            // setSelection(0) is posted on the list with a 200 ms delay after
                            // addAll instead of being called at once.
                            homeList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    homeList.setSelection(0);
                                }
                            }, 200);

                        }
                    }
                    // A retry uses the inline progress style; a success switches back to the
                    // dialog style.
                    if (porgressType == ProgressType.TypeInside) {
                        porgressType = ProgressType.TypeDialog;
                    }

                } else {
                    ErrorHappen(result.getCode(), new DataErrorCallBack() {
                        @Override
                        public void onRetry() {
                            // Retry shows inline progress and repeats the request with the current
                            // pageNo.
                            ShowProgress = true;
                            porgressType = ProgressType.TypeInside;
                            RefreshData();
                        }
                    });
                }
            }

        });
    }

    @Override
    protected void TopicRefreshData(Intent intent) {
        // Reloads for FreshSunShareFragment or a network-level refresh. The null checks skip broadcasts that
        // arrive before onViewCreated has run.
        if (intent.getIntExtra("FreshWho", -1) == BaseFragment.FreshSunShareFragment || intent.getBooleanExtra("FreshNetWork", false)) {
            if (root != null && pullToRefreshListView != null && adapter != null) {
                if (adapter.getList() != null) {
                    adapter.getList().clear();
                }
                // Passes 1 to the adapter as a scroll state before reloading; in AbsListView's
                // constants 1 is SCROLL_STATE_TOUCH_SCROLL.
                adapter.setListViewIsScroll(1);
                // Marks this reload so its first non-empty result scrolls the list back to the
                // top.
                isShare=true;
                pageNo=1;
                // Shows the progress indicator for this reload; the callback dismisses it.
                ShowProgress = true;
                RefreshData();
            }
        }
    }
}

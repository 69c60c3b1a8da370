/*
 * Shows the current user's liked posts from the "sns" service's getSharedList call, using
 * SunShareFragmentAdapter and the quanzi_fragment layout. After the injected fields are bound,
 * onViewCreated hides the input box, builds the adapter with the keyboard-height layout and the
 * input view, wires the refresh and scroll listeners in initListener, and loads page 1.
 * RefreshData appends each returned page and switches between the list and an empty-state layout.
 * TopicRefreshData does nothing, so refresh broadcasts never reload this list.
 */
package com.velvevio.store.fragment.oeancycle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class MyPraiseFragment extends BaseFragment {
    private PullToRefreshListViewExtend pullToRefreshListView;
    private ListViewExtend homeList;
    private SunShareFragmentAdapter adapter;
    /**
     * Package-private rather than private so the injector class in this package can assign it.
     */
    @InjectView(R.id.inputView)
    VelvevioInputView mInputView;//输入框
    @InjectView(R.id.onsizeChange)
    MyLinerLayout mSizeChange;//key 高度测量用

    @InjectView(R.id.toast_txt)
    TextView toast_txt;
    @InjectView(R.id.empty_layout)
    LinearLayout empty_layout;

    private int pageNo = 1;

    private int pageSize = 40;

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
        // Looked up from the fragment's root field rather than the view parameter.
        pullToRefreshListView = (PullToRefreshListViewExtend) root.findViewById(R.id.common_list);
        homeList = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setAdapter(adapter);
        initListener();
        // Text for the empty layout that replaces the list when page 1 returns nothing.
        toast_txt.setText("亲，你还没点过赞哦~");
        ShowProgress = true;
        RefreshData();
    }

    private void initListener() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewExtend>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListViewExtend> refreshView) {
                // Clears the adapter before the request so the reloaded page 1 does not append to
                // old rows.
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
        // The literal 1 is sent as the fourth parameter, after user id, page number and page size.
        Object[] params = new Object[]{app.getUserId(),
                pageNo, pageSize, 1};
        ApiHelper.get(ctx, "sns", "getSharedList", params, new ApiCallBack() {

            @Override
            public void receive(Result result) {
                // Dismisses the progress indicator once and clears the flag, so later pulls show
                // only the pull animation.
                if (MyPraiseFragment.this.ShowProgress) {
                    dismissProgress();
                    MyPraiseFragment.this.ShowProgress = false;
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
                        // The list check here repeats the outer condition, so only pageNo decides
                        // this branch.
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

    }



}

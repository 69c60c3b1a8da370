/*
 * Shows a paged list of topics from the "sns" service's getTopicListData call, with a search bar
 * that opens FindSearchActivity. onViewCreated builds the adapter and list, wires a pull-down
 * listener (back to page 1, list cleared) and a pull-up listener (next page), then makes the first
 * request. getData sends user id, pageNo, pageSize and isMyFavorite, and its callback appends the
 * parsed FindThemeBean list to the adapter, so pageNo and the adapter contents together hold the
 * paging state. TopicRefreshData restarts from page 1 on a matching broadcast, and a failed load
 * goes to ErrorHappen, whose retry repeats the same request.
 */
package com.velvevio.store.fragment.oeancycle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.activity.haioocycle.FindSearchActivity;
import com.velvevio.store.adapter.FindThemeFragmentAdapter;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.FindThemeBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.velvevio.store.view.SearchView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewExtend;
import com.handmark.pulltorefresh.library.internal.ListViewExtend;

import java.util.List;

public class FindThemeFragment extends BaseFragment {

    private PullToRefreshListViewExtend pullToRefreshListView;
    private FindThemeFragmentAdapter mAdapter;
    private SearchView search_view;
    /**
     * 1-based page to request; pull-down resets it to 1, pull-up raises it before the request, and
     * an empty later page lowers it back.
     */
    private int pageNo = 1;
    private int pageSize = 40;
    /**
     * Sent as the fourth request parameter; nothing in this class changes it from 0.
     */
    private int isMyFavorite = 0;

    @Override
    protected int getContentView() {
        HideActionBar();//隐藏ActionBar
        return R.layout.find_theme_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new FindThemeFragmentAdapter(getActivity());

        pullToRefreshListView = (PullToRefreshListViewExtend) view.findViewById(R.id.find_theme_list);
        search_view = (SearchView) view.findViewById(R.id.search_view);
        search_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a "tag" extra of "0" to FindSearchActivity, and the push-up animation is
                // applied to this launch.
                getActivity().startActivity(new Intent(ctx, FindSearchActivity.class).putExtra("tag","0"));
                getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.quiet_fixedly);
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewExtend>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListViewExtend> refreshView) {
                // Clearing before the request keeps the new page 1 rows from being appended after
                // the old ones.
                pageNo = 1;
                if(mAdapter.getList() != null){
                    mAdapter.getList().clear();
                    mAdapter.notifyDataSetChanged();
                }
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListViewExtend> refreshView) {
                // Raised before the request, so it points at the page being fetched; the callback
                // lowers it again if that page is empty.
                pageNo++;
                getData();
            }
        });
        pullToRefreshListView.setAdapter(mAdapter);
        // Shows the progress indicator for the first load; the callback clears the flag so later
        // loads run without it.
        ShowProgress = true;
        getData();

    }

    private void getData() {
        if (ShowProgress) {
            showProgress(true);
        }
        // Position matters: the server gets user id, page number, page size and favorite flag in
        // this order.
        Object[] params = new Object[]{app.getUserId(),
                pageNo, pageSize, isMyFavorite};
        ApiHelper.get(ctx, "sns", "getTopicListData", params, new ApiCallBack() {

            @Override
            public void receive(Result result) {
                // The indicator is dismissed once and the flag cleared, so pull-to-refresh loads
                // show only the pull animation.
                if (FindThemeFragment.this.ShowProgress) {
                    dismissProgress();
                    FindThemeFragment.this.ShowProgress = false;
                }
                isYetLoadData = true;
                // Ends the pull animation on both success and failure.
                pullToRefreshListView.onRefreshComplete();
                if (result.isSuccess()) {
                    List<FindThemeBean> list = JSON.parseArray(result.getObj().toString(), FindThemeBean.class);
                    // An empty page 1 changes nothing; an empty later page rolls pageNo back (for
                    // example 3 to 2), so the next pull-up asks for page 3 again, and shows the
                    // last-page toast.
                    if ((list == null) || (list.size() == 0)) {
                        if (pageNo > 1) {
                            pageNo--;
                            MyToast("已经到最后一页了");
                        }
                    } else {
                        mAdapter.addAll(list);
                        if (pageNo > 1) {
                            // Scrolls the list by four footer heights over 500 ms so the newly
                            // appended rows come into view.
                            pullToRefreshListView.getRefreshableView().smoothScrollBy(pullToRefreshListView.getMyFooterSize() * 4, 500);
                        }
                    }
                    // A retry uses the inline progress style; after a success it switches back to
                    // the dialog style for later loads.
                    if (porgressType == ProgressType.TypeInside) {
                        porgressType = ProgressType.TypeDialog;
                    }

                } else {
                    ErrorHappen(result.getCode(), new DataErrorCallBack() {
                        @Override
                        public void onRetry() {
                            // Shows progress inline and repeats the request with the current
                            // pageNo.
                            ShowProgress = true;
                            porgressType = ProgressType.TypeInside;
                            getData();
                        }
                    });
                }
            }

        });
    }
    @Override
    protected void TopicRefreshData(Intent intent) {
            boolean netWork = intent.getBooleanExtra("FreshNetWork", false);// 网络级别的刷新
            int what = intent.getIntExtra("FreshWho", -1);
            // Reloads only for a network-level refresh or FreshConChange. The null checks skip
            // broadcasts that arrive before onViewCreated has built the list.
            if ((netWork || what == BaseFragment.FreshConChange)
                    && pullToRefreshListView != null && mAdapter != null) {
                if(mAdapter.getList() != null){
                    mAdapter.getList().clear();
                }
                // Resets paging so getData fetches page 1 into the emptied adapter.
                pageNo = 1;
                getData();
            }
        }
}

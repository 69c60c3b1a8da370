/*
 * Shows a list of topics, loaded 10 at a time from the "sns" "getTopicListData" request into a
 * pull-to-refresh list. Pulling down sets pageNo back to 1 and empties the adapter, and pulling up
 * moves pageNo forward. Both then call RefreshData, which requests the current page and appends
 * what comes back. If a later page comes back empty or fails, pageNo is stepped back, so the next
 * pull-up asks for that page again. Tapping a row opens TopicOfProductActivity with that row's
 * bean. TopicRefreshData reloads from page 1 when the intent asks for it.
 */
package com.velvevio.store.fragment.oeancycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.activity.product.TopicOfProductActivity;
import com.velvevio.store.adapter.TopicRingFragmentAdapter;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.bean.TopicRingBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 专题列表
 */
public class TopicRingFragment extends BaseFragment {
    private PullToRefreshListView pullToRefreshListView;
    private TopicRingFragmentAdapter adapter;
    /**
     * Sent as the third request parameter, so each request asks for at most 10 topics.
     */
    private static final int pageSize = 10;
    /**
     * 1-based index of the page last requested; the two pull handlers and the response callback
     * all read and change it.
     */
    private int pageNo = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The adapter is built at attach time, so it already exists when onViewCreated binds it to
        // the list.
        adapter = new TopicRingFragmentAdapter(ctx);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_common_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshListView = (PullToRefreshListView) root.findViewById(R.id.common_list);
        // Puts the string from app.getEURToRMBRateString() into the list's loading layout.
        pullToRefreshListView.getVelvevioLoadingLayoutProxy().setVelvevioContent(app.getEURToRMBRateString());
        pullToRefreshListView.setAdapter(adapter);
        setListener();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is reset and the list is cleared before the request, so page 1's rows
                // land in an empty list.
                pageNo = 1;
                if (adapter.getList() != null) {
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                }
                RefreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                RefreshData();
            }
        });
        // First load of page 1 as soon as the view exists.
        RefreshData();
    }

    private void RefreshData() {
        showProgress(true);
        // Parameters go as strings in the order user id, page number, page size, e.g. {"7", "2",
        // "10"} for user 7 on page 2.
        String[] params = {app.getUserId() + "", pageNo + "", pageSize + ""};
        ApiHelper.get(ctx, "sns", "getTopicListData", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                isYetLoadData = true;
                if (result.isSuccess()) {
                    List<TopicRingBean> list = JSON.parseArray(result.getObj().toString(), TopicRingBean.class);
                    if (list == null || list.size() == 0) {
                        pullToRefreshListView.onRefreshComplete();
                        // Example: pageNo 3 returns no rows, so pageNo goes back to 2 and the
                        // last-page toast shows; an empty page 1 stays at 1 with no toast.
                        if (pageNo > 1) {
                            --pageNo;
                            MyToast("已经到最后一页了");
                        }
                    } else {
                        adapter.addAll(list);
                        // For later pages, completion waits 200 ms and the list then scrolls by
                        // four footer heights over 500 ms to bring the new rows into view.
                        if (pageNo > 1)
                            pullToRefreshListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pullToRefreshListView.onRefreshComplete();
                                    pullToRefreshListView.getRefreshableView().smoothScrollBy(pullToRefreshListView.getMyFooterSize() * 4, 500);
                                }
                            }, 200);
                        else
                            pullToRefreshListView.onRefreshComplete();
                    }
                } else {
                    pullToRefreshListView.onRefreshComplete();
                    // A failed later page is rolled back so the next pull-up retries it.
                    if (pageNo > 1) {
                        --pageNo;
                    }
                }
            }
        });
    }

    private void setListener() {
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as the index into the adapter's list.
                TopicRingBean bean = adapter.getList().get(position);
                Intent intent = new Intent(ctx, TopicOfProductActivity.class);
                // Passing the bean through putExtra requires TopicRingBean to be Serializable or
                // Parcelable.
                intent.putExtra("data", bean);
                intent.putExtra("action", "TopicRingFragment");
                ctx.startActivity(intent);
            }
        });
    }

    @Override
    protected void TopicRefreshData(Intent intent) {
        // Runs only when FreshNetWork is true; it defaults to false when the extra is missing.
        if (intent.getBooleanExtra("FreshNetWork", false)) {
            // Skips the reload until onViewCreated has set up the list.
            if (pullToRefreshListView != null && adapter != null) {
                if (adapter.getList() != null) {
                    adapter.getList().clear();
                }
                pageNo = 1;
                RefreshData();
            }
        }
    }
}

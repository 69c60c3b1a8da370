/*
 * Shows a paged list of topics from the getTopicListData request, sent with isMyFavorite set to 1,
 * and supports pull-down to reload and pull-up to load the next page. initView binds the views and
 * the adapter, initListener wires the two pull gestures, and initData makes the first request.
 * Every load goes through getData, which sends the current pageNo and appends the rows that come
 * back. The pull handlers and the reply callback share pageNo: pull-down resets it to 1, pull-up
 * adds one, and an empty later page takes that step back.
 */
package com.velvevio.store.activity.haioocycle;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.adapter.FindThemeFragmentAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.FindThemeBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.velvevio.store.view.HeadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewExtend;
import com.handmark.pulltorefresh.library.internal.ListViewExtend;

import java.util.List;

public class AttentionActivity extends BaseActivity {
    private PullToRefreshListViewExtend pullToRefreshListView;
    private FindThemeFragmentAdapter mAdapter;
    /**
     * This is a 1-based page index and is sent as the second request parameter.
     */
    private int pageNo = 1;// 当前页
    /**
     * Paging stops only when a reply has zero rows. A reply that is shorter than this size does
     * not stop it.
     */
    private int pageSize = 40;// 每页显示条数

    /**
     * This is the fourth request parameter. Nothing in this class changes it, so every request
     * sends 1.
     */
    private int isMyFavorite = 1;
    private LinearLayout no_msg_layout;
    private TextView no_msg_txt;

    @Override
    protected int getContentView() {
        return R.layout.attention_layout;
    }

    @Override
    protected void initView() {
        actionBar.setTitle("关注");
        actionBar.getBtnAction().setBackgroundResource(R.drawable.camera);
        actionBar.getBtnAction().setText("晒图");
        mAdapter = new FindThemeFragmentAdapter(this);

        actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
            @Override
            public void onClick() {
                showTakePictureDialog(0);// 执行发帖子功能
            }
        });

        pullToRefreshListView = (PullToRefreshListViewExtend) findViewById(R.id.find_theme_list);
        no_msg_layout = (LinearLayout) findViewById(R.id.no_msg_layout);
        no_msg_txt = (TextView) findViewById(R.id.no_msg_txt);
        // The empty-state text is set once. Its layout is shown only when page 1 comes back empty.
        no_msg_txt.setText("暂无关注的品牌，快去逛逛吧~");
        pullToRefreshListView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        /**
         * @用法 设置PullToRefreshListView的OnRefreshListener
         */
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewExtend>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListViewExtend> refreshView) {
                        // Pull-down starts over at page 1 and clears the rows already shown, so
                        // the new first page replaces the old rows instead of being added to them.
                        pageNo = 1;
                        if (mAdapter.getList() != null) {
                            mAdapter.getList().clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        getData();
                    }

                    /**
                     * 上拉执行
                     */
                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListViewExtend> refreshView) {
                        // 自动加载
                        pageNo++;
                        getData();
                    }
                });
    }

    @Override
    protected void initData() {
        // The first load shows a progress indicator. getData clears the flag on the first reply,
        // so later pulls rely only on the pull indicator.
        ShowProgress = true;
        getData();
    }

    /**
     * 获取关注数据
     */
    private void getData() {
        if (ShowProgress) showProgress(true);
        Object[] params = new Object[]{app.getUserId(), pageNo, pageSize, isMyFavorite};
        ApiHelper.get(ctx, "sns"
                , "getTopicListData", params, new ApiCallBack() {
                    @Override
                    public void receive(Result result) {
                        if (ShowProgress) {
                            dismissProgress();
                            ShowProgress = false;
                        }
                        // The pull indicator is closed before the result is checked, so it also
                        // closes when the request fails.
                        pullToRefreshListView.onRefreshComplete();
                        if (result.isSuccess()) {
                            List<FindThemeBean> list = JSON.parseArray(result.getObj().toString(), FindThemeBean.class);
                            if (list != null && list.size() != 0) {
                                mAdapter.addAll(list);
                                // Only appended pages scroll. The list moves by four footer
                                // heights over 500 ms to bring the new rows into view.
                                if (pageNo > 1) {
                                    pullToRefreshListView
                                            .getRefreshableView()
                                            .smoothScrollBy(
                                                    pullToRefreshListView
                                                            .getMyFooterSize() * 4,
                                                    500);
                                }
                            } else {
                                // Example: if page 3 comes back empty, pageNo goes back to 2, so
                                // the next pull-up asks for page 3 again.
                                if (pageNo > 1) {// 当后面没有数据的时候 设置页码为--pageNo
                                    pageNo--;
                                    MyToast("已经到最后一页了");
                                } else {
                                    // An empty page 1 hides the list and shows the empty-state
                                    // layout instead.
                                    no_msg_layout.setVisibility(View.VISIBLE);
                                    pullToRefreshListView.setVisibility(View.GONE);
                                }
                            }

                            if (porgressType == ProgressType.TypeInside) {
                                porgressType = ProgressType.TypeDialog;
                            }
                        } else {
                            // On a retry, getData runs again with the same pageNo. It turns the
                            // progress indicator back on in the TypeInside style, and the next
                            // successful reply sets the style back to TypeDialog.
                            ErrorHappen(result.getCode(), new DataErrorCallBack() {
                                @Override
                                public void onRetry() {
                                    ShowProgress = true;
                                    porgressType = ProgressType.TypeInside;
                                    getData();
                                }
                            });
                        }
                    }
                });
    }
}

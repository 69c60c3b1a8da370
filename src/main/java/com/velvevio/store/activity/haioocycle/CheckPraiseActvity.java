/*
 * Lists the members who praised one post, found by the Intent_SNSID int extra, loading one page at
 * a time through pull-up only. The list view is injected into listFather, then initView takes its
 * inner ListView and attaches the adapter, and initListener wires item clicks and paging. initData
 * makes the first request. getPraiseMemberList sends the post id, pageNum and pageSize, and
 * appends each non-empty page to the adapter. For pages loaded by a pull, it also scrolls the new
 * rows into view.
 */
package com.velvevio.store.activity.haioocycle;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.adapter.PariseAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.PariseBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 查看点赞人员
 */
public class CheckPraiseActvity extends BaseActivity {

    /**
     * This field is not private so the injector can assign it. It must be bound before initView
     * reads it.
     */
    @InjectView(R.id.list)
    PullToRefreshListView listFather;
    private ListView list;
    private PariseAdapter adapter;
    /**
     * This is a 1-based page number. It goes up by one before each pull-up request, and nothing in
     * this class resets it.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    @Override
    protected int getContentView() {
        return R.layout.listview;
    }

    @Override
    protected void initView() {
        actionBar.setTitle(R.string.have_parise_num);
        // With this mode only pull-up fires, which is why onPullDownToRefresh is left empty.
        listFather.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//只有上拉加载
        listFather.setBackgroundColor(getResources().getColor(R.color.color_white));
        list = listFather.getRefreshableView();
        adapter = new PariseAdapter(ctx);
        list.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position is used directly as an index into the adapter's list. The clicked
                // row is only logged as JSON.
                MLog.e("数据"+ JSON.toJSONString(adapter.getList().get(position)));
            }
        });
        listFather.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum++;
                getPraiseMemberList(true);

            }

        });
    }

    @Override
    protected void initData() {
        ShowProgress = true;
        getPraiseMemberList(false);
    }

    private void contentUp() {
        // The 200 ms delay lets the list take in the rows just added. After it, the list scrolls
        // by two footer heights over 500 ms.
        list.postDelayed(new Runnable() {
            @Override
            public void run() {
                list.smoothScrollBy(listFather.getMyFooterSize() * 2, 500);
            }
        }, 200);
    }

    /**
     * 获取点赞成员
     *
     * @param isUp 是否底部上拉
     */
    private void getPraiseMemberList(final boolean isUp) {
        if (ShowProgress) showProgress(true);
        // If the post id extra is missing, the request is sent with 0.
        Object[] params = new Object[]{getIntent().getIntExtra("Intent_SNSID", 0), pageNum, pageSize};
        ApiHelper.get(ctx, "sns"
                , "getPraiseMemberList", params, new ApiCallBack() {
                    @Override
                    public void receive(Result result) {
                        if (ShowProgress) {
                            ShowProgress = false;
                            dismissProgress();
                        }
                        listFather.onRefreshComplete();
                        if (result.isSuccess()) {
                            List<PariseBean> data = JSON.parseArray(result.getObj().toString(), PariseBean.class);
                            // Only a non-empty page is appended. The isUp flag then decides
                            // whether the list scrolls.
                            if (data != null && data.size() > 0) {
                                adapter.addAll(data);
                                if (isUp) contentUp();
                            }
                            if (porgressType == ProgressType.TypeInside) {
                                porgressType = ProgressType.TypeDialog;
                            }
                        } else {
                            // A retry passes false for isUp, so it does not scroll, and it reuses
                            // the current pageNum.
                            ErrorHappen(result.getCode(), new DataErrorCallBack() {
                                @Override
                                public void onRetry() {
                                    ShowProgress = true;
                                    porgressType = ProgressType.TypeInside;
                                    getPraiseMemberList(false);
                                }
                            });
                        }
                    }
                });

    }



}

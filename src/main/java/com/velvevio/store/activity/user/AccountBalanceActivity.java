/*
 * Shows the account balance and two paged cash-flow lists, requested with is_before "0" and "1",
 * with two tab texts to switch between them. initData fetches the account info and the "1" list;
 * the account-info success callback then fetches the first page of the "0" list. Each list has its
 * own page counter, adapter and pull-to-refresh view. Pulling up from the end raises that list's
 * counter and requests the next page, whose rows are appended. A failed page request rolls the
 * counter back, and a retry raises it again before refetching.
 */
package com.velvevio.store.activity.user;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.adapter.BaseAccountBalanceAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.TarentoAccountInfoBean;
import com.velvevio.store.bean.TarentoCashFlowBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewExtend;
import com.handmark.pulltorefresh.library.internal.ListViewExtend;

import java.util.List;

public class AccountBalanceActivity extends BaseActivity implements View.OnClickListener{
    private TextView account_txt
            ,this_txt,before_txt;
    /**
     * One pull-to-refresh view per tab; only the one whose tab was last clicked is made visible by
     * onClick.
     */
    private PullToRefreshListViewExtend this_list,before_list;
    /**
     * The inner ListViews of the two pull-to-refresh views; the adapters are attached to these.
     */
    private ListViewExtend homeList,beforeHomeList;
    private BaseAccountBalanceAdapter baseAccountBalanceAdapter,beforeBaseAccountBalanceAdapter;
    /**
     * Paging state for the is_before "0" list; pages are numbered from 1 and sent as "page" with
     * "pageSize".
     */
    private int pageSize = 15;
    private int pageNum = 1;
    /**
     * The same paging state, kept separately for the is_before "1" list so the two lists page
     * independently.
     */
    private int beforePageSize = 15;
    private int beforePageNum = 1;
    @Override
    protected int getContentView() {
        return R.layout.account_balance_layout;
    }

    @Override
    protected void initView() {
        actionBar.setTitle("账户余额");
        account_txt = (TextView) findViewById(R.id.account_txt);
        this_txt = (TextView) findViewById(R.id.this_txt);
        before_txt = (TextView) findViewById(R.id.before_txt);
        this_list = (PullToRefreshListViewExtend) findViewById(R.id.this_list);
        before_list = (PullToRefreshListViewExtend) findViewById(R.id.before_list);
        homeList = this_list.getRefreshableView();
        beforeHomeList = before_list.getRefreshableView();
    }

    @Override
    protected void initListener() {
        this_txt.setOnClickListener(this);
        before_txt.setOnClickListener(this);
        // PULL_FROM_END lets only a pull-up start a load, which is why onPullDownToRefresh is left
        // empty in both listeners.
        this_list
                .setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        before_list
                .setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        this_list
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewExtend>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListViewExtend> refreshView) {
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListViewExtend> refreshView) {
                        // The counter is raised before the request so the request asks for the
                        // next page; the failure branch of the callback lowers it again.
                        pageNum++;
                        getTarentoCashFlow();
                    }
                });
        before_list
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewExtend>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListViewExtend> refreshView) {
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListViewExtend> refreshView) {
                        beforePageNum++;
                        getBeforeTarentoCashFlow();
                    }
                });
    }

    @Override
    protected void initData() {
        // Only two calls are needed: the "0" list is fetched from getTarentoAccountInfo's success
        // callback, so it loads only after the balance has arrived.
        getTarentoAccountInfo();
        getBeforeTarentoCashFlow();
    }

    private void getTarentoAccountInfo() {
        showProgress(true);
        JSONObject jsonObject = new JSONObject();
        // The user id is sent as a string here, while the cash-flow requests put the raw value.
        jsonObject.put("userId",""+app.getUserId());
        Object[] parms = {jsonObject.toJSONString()};
        ApiHelper.get(this, "Tarento", "getTarentoAccountInfo", parms, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()){
                    TarentoAccountInfoBean tarentoAccountInfoBean = JSON.parseObject(result.getObj().toString(),TarentoAccountInfoBean.class);
                    account_txt.setText(tarentoAccountInfoBean.getAccount()+"元");
                    // Because the "0" list is chained here, a failed account-info call leaves that
                    // list empty until a retry succeeds.
                    getTarentoCashFlow();
                }else {
                    ErrorHappen(result.getCode(), new DataErrorCallBack() {
                        @Override
                        public void onRetry() {
                            // Sets the base class's ShowProgress flag and progress type to
                            // TypeInside before the retry runs.
                            ShowProgress = true;
                            porgressType = ProgressType.TypeInside;
                            getTarentoAccountInfo();
                        }
                    });
                }
            }
        });
    }

    private void getTarentoCashFlow() {
        showProgress(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId",app.getUserId());
        jsonObject.put("is_before","0");
        jsonObject.put("page",pageNum);
        jsonObject.put("pageSize",pageSize);
        Object[] parms = {jsonObject.toJSONString()};
        ApiHelper.get(this, "Tarento", "getTarentoCashFlow", parms, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                // Called before the result is checked, so the pull indicator is reset on success
                // and on failure alike.
                this_list.onRefreshComplete();
                if (result.isSuccess()){
                    List<TarentoCashFlowBean> tarentoCashFlowBeanList = JSON.parseArray(result.getObj().toString(),TarentoCashFlowBean.class);
                    // The adapter is built once on the first successful page and reused; later
                    // pages are appended with addAll rather than replacing rows.
                    if (baseAccountBalanceAdapter == null){
                        baseAccountBalanceAdapter = new BaseAccountBalanceAdapter(ctx);
                        homeList.setAdapter(baseAccountBalanceAdapter);
                    }
                    baseAccountBalanceAdapter.addAll(tarentoCashFlowBeanList);
                }else {
                    // Undoes the raise made before the request, e.g. a failed page 3 sets pageNum
                    // back to 2; a retry raises it to 3 and asks for page 3 again.
                    pageNum--;
                    ErrorHappen(result.getCode(), new DataErrorCallBack() {
                        @Override
                        public void onRetry() {
                            ShowProgress = true;
                            porgressType = ProgressType.TypeInside;
                            pageNum++;
                            getTarentoCashFlow();
                        }
                    });
                }
            }
        });
    }
    /**
     * Same flow as getTarentoCashFlow, but sends is_before "1" and uses the before counters,
     * adapter and list view.
     */
    private void getBeforeTarentoCashFlow() {
        showProgress(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId",app.getUserId());
        jsonObject.put("is_before","1");
        jsonObject.put("page",beforePageNum);
        jsonObject.put("pageSize",beforePageSize);
        Object[] parms = {jsonObject.toJSONString()};
        ApiHelper.get(this, "Tarento", "getTarentoCashFlow", parms, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                before_list.onRefreshComplete();
                if (result.isSuccess()){
                    List<TarentoCashFlowBean> tarentoCashFlowBeanList = JSON.parseArray(result.getObj().toString(),TarentoCashFlowBean.class);
                    if (beforeBaseAccountBalanceAdapter == null){
                        beforeBaseAccountBalanceAdapter = new BaseAccountBalanceAdapter(ctx);
                        beforeHomeList.setAdapter(beforeBaseAccountBalanceAdapter);
                    }
                    beforeBaseAccountBalanceAdapter.addAll(tarentoCashFlowBeanList);
                }else {
                    beforePageNum--;
                    ErrorHappen(result.getCode(), new DataErrorCallBack() {
                        @Override
                        public void onRetry() {
                            ShowProgress = true;
                            porgressType = ProgressType.TypeInside;
                            beforePageNum++;
                            getBeforeTarentoCashFlow();
                        }
                    });
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Colours the clicked tab purple and the other gray, and shows only the matching list; no
        // data is refetched.
        switch (view.getId()){
            case R.id.this_txt:
                this_txt.setTextColor(getResources().getColor(R.color.color_purple));
                before_txt.setTextColor(getResources().getColor(R.color.color_gray));
                this_list.setVisibility(View.VISIBLE);
                before_list.setVisibility(View.GONE);
                break;
            case R.id.before_txt:
                this_txt.setTextColor(getResources().getColor(R.color.color_gray));
                before_txt.setTextColor(getResources().getColor(R.color.color_purple));
                this_list.setVisibility(View.GONE);
                before_list.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}

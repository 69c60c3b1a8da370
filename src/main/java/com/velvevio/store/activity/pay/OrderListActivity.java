/*
 * Shows the user's orders in a pull-to-refresh list, filtered by the "state" extra and fetched 20
 * at a time. getOrderList builds the request from pageNo and the filter, appends each returned
 * page to the adapter and then switches between the list and an empty-state layout. Pull-down
 * clears the list and reloads page 1, pull-up asks for the next page, and a RESULT_OK from an
 * order's detail screen reloads from page 1. The inherited ShowProgress flag limits the progress
 * indicator to the first load, a retry or that reload.
 */
package com.velvevio.store.activity.pay;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.adapter.OrderListAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.OrderItemBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class OrderListActivity extends BaseActivity {

    /**
     * Values of the "state" extra, mapped in getOrderList to the status filter sent to the server.
     */
    public static final int ALL_ORDER = 0;
    public static final int RELATIVE_PAY_ORDER = 1;
    public static final int RELATIVE_RECEIPT_ORDER = 2;

    private OrderListAdapter adapter;
    private PullToRefreshListView refreshListView;
    private LinearLayout layout;
    private TextView emptyDsc;

    /**
     * Request code for the detail screen; onActivityResult reloads only for this code together
     * with RESULT_OK.
     */
    public static final int ResultFor_Detail = 12;

    /**
     * Page index starting at 1; it is moved back by one when a later page comes back empty, so the
     * next pull-up asks for that page again.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    @Override
    protected int getContentView() {
        //初始化view
        return R.layout.activity_order_list;
    }

    @Override
    protected void initView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.common_list);
        layout= (LinearLayout) findViewById(R.id.empty_lly);
        emptyDsc= (TextView) findViewById(R.id.empty_dsc);
    }

    @Override
    protected void initListener() {

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (adapter.getList() != null) {
                    // Clearing before the request keeps a refresh from duplicating rows, because
                    // every response is appended with addAll.
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                }
                pageNo = 1;
                getOrderList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, and getOrderList moves it back if that
                // page is empty.
                pageNo++;
                getOrderList();
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with the tapped order's pay price and its id as text,
                // started for result so a change there can trigger a reload.
                Intent intent=new Intent(OrderListActivity.this,PaySuccessActivity.class);
                intent.putExtra("FromOrderList",true);
                intent.putExtra("title","订单详情");
                intent.putExtra("SumMoney",adapter.getList().get(position).getPay_price());
                intent.putExtra("orderNum",String.valueOf(adapter.getList().get(position).getOrder_id()));
                startActivityForResult(intent, ResultFor_Detail);
            }
        });

    }

    @Override
    protected void initData() {
        adapter = new OrderListAdapter(ctx);
        refreshListView.setAdapter(adapter);
        // Set before the first request so the initial load shows progress; the callback clears it.
        ShowProgress=true;
        getOrderList();
    }

    private void getOrderList() {
        if(ShowProgress){
            showProgress(true);
        }
        Object[] params = null;
        // A missing extra gives -1 and falls to the default case: no filter and no title change.
        // For example, state 2 sends the filter "2,3".
        int localInt = getIntent().getIntExtra("state", -1);
        // Parameter order is user id, status filter, page and page size, all sent as strings.
        params = new Object[4];
        params[0] = app.getUserId() + "";
        switch (localInt) {
            case ALL_ORDER:
                params[1] = "";
                actionBar.setTitle(R.string.all_order_title);
                emptyDsc.setText("你还没有下过单");
                break;
            case RELATIVE_PAY_ORDER:
                params[1] = "1";
                actionBar.setTitle("待支付");
                emptyDsc.setText("暂无待支付订单");
                break;
            case RELATIVE_RECEIPT_ORDER:
                params[1] = "2,3";
                actionBar.setTitle("待收货");
                emptyDsc.setText("暂无待收货订单");
                break;
            default:
                params[1] = "";
                emptyDsc.setText("你还没有下过单");
                break;
        }
        params[2] = pageNo + "";
        params[3] = pageSize + "";
        ApiHelper.get(ctx, "Order", "getOrderList", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                // Progress is dismissed and the flag cleared, so later pulls do not show it.
                if(ShowProgress){
                    ShowProgress=false;
                    dismissProgress();
                }
                // Runs on every outcome so the pull header or footer stops spinning even when the
                // request fails.
                refreshListView.onRefreshComplete();
                if (result.isSuccess()) {
                    List<OrderItemBean> list = JSON.parseArray(result.getObj().toString(), OrderItemBean.class);
                    if(list!=null&&list.size()!=0){
                        adapter.addAll(list);
                        if(pageNo>1){
                            // After a later page is appended, the list scrolls by the footer's
                            // height over 500 ms.
                            refreshListView.getRefreshableView().smoothScrollBy(refreshListView.getMyFooterSize(),500);
                        }
                    }else{
                        if(pageNo>1){
                            pageNo--;
                            MyToast("已经到最后一页了");
                        }
                    }
                    // A successful load sets the progress style back to dialog; onRetry switches
                    // it to the inside style.
                    if(porgressType== ProgressType.TypeInside){
                        porgressType=ProgressType.TypeDialog;
                    }
                } else {
                    // ErrorHappen is given a retry that reruns the same request with progress
                    // shown in the inside style.
                    ErrorHappen(result.getCode(), new DataErrorCallBack() {
                        @Override
                        public void onRetry() {
                            ShowProgress=true;
                            porgressType=ProgressType.TypeInside;
                            getOrderList();
                        }
                    });
                }
                // The empty state depends on all rows already in the adapter, not just this
                // response, so a failed or empty later page keeps earlier rows visible.
                if(adapter.getList() != null && adapter.getList().size() !=0){
                    refreshListView.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.INVISIBLE);
                }else {
                    refreshListView.setVisibility(View.INVISIBLE);
                    layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK&&requestCode==ResultFor_Detail){
            //回调刷新界面
            if (adapter.getList() != null) {
                adapter.getList().clear();
            }
            // Reloads from page 1 with progress shown, the same as the first load.
            pageNo = 1;
            ShowProgress=true;
            getOrderList();
        }
    }
}

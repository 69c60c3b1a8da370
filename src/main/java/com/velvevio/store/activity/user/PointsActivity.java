/*
 * Shows the member's points balance and the list of coupons that can be exchanged for points.
 * Loading is a chain: initData calls getMemberPoins, and its callback always calls
 * getCanExchangeCouponsList. The second callback dismisses the progress that the first request
 * opened, so the two requests must stay in this order. The adapter is handed both the balance view
 * and the numeric balance. A retry from the error callback restarts the whole chain.
 */
package com.velvevio.store.activity.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.activity.More.WebViewActivity;
import com.velvevio.store.adapter.PointsListAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.CouponsBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;

import java.util.List;

public class PointsActivity extends BaseActivity {
    @InjectView(R.id.points)
    TextView mPoints;

    @InjectView(R.id.pointsList)
    ListView mPointsList;

    private PointsListAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.points_activity;
    }

    @Override
    protected void initView() {
        actionBar.setTitle(getResources().getString(R.string.points_str));
        adapter = new PointsListAdapter(ctx);
        mPointsList.setAdapter(adapter);
        // The adapter keeps a reference to the balance view as well as the numeric points set
        // later.
        adapter.setmPoints(mPoints);
        // Until a balance arrives, or when the balance request fails, the view shows text "0" with
        // tag 0.
        mPoints.setText("0");
        mPoints.setTag(0);
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.PointsRecord)
    public void onPointsRecordClick(View view) {
        startActivity(new Intent(ctx, PointsExchangeHistoryActivity.class));
    }

    @OnClick(R.id.CouponsCheck)
    public void onCouponsCheckClick(View view) {
        startActivity(new Intent(ctx, CouponsActivity.class));
    }

    @OnClick(R.id.PointsRule)
    public void onPointsRuleClick(View view) {
        Intent intent = new Intent(ctx, WebViewActivity.class);
        intent.putExtra("title", "积分规则");
        intent.putExtra("IsUrl", true);
        // The rules page is opened as a web page with a fixed title, and IsUrl is set alongside
        // the address held in content.
        intent.putExtra("content", "http://m.webshop.example/points-rule.html");
        startActivity(intent);
    }

    @Override
    protected void initData() {
        getMemberPoins();
    }

    private void getMemberPoins() {
        // Only the callback of the second request dismisses this progress, so every path through
        // the chain has to reach getCanExchangeCouponsList.
        showProgress(false);
        Object[] params = new Object[]{app.getUserId()};
        ApiHelper.get(ctx, "Points", "getMemberPoins", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                // The balance string must be non-empty and a whole number for parseInt; for
                // example, "350" shows 350 and gives the adapter 350.
                if (result.isSuccess() && !TextUtils.isEmpty(result.getObj().toString())) {
                    mPoints.setText(result.getObj().toString());
                    adapter.setPoints(Integer.parseInt(result.getObj().toString()));
                }
                // Runs whether or not the balance succeeded, so coupons still load and the
                // progress is still dismissed.
                getCanExchangeCouponsList();
            }
        });
    }

    private void getCanExchangeCouponsList() {
        // Sends a one-element array whose only parameter is null.
        ApiHelper.get(ctx, "Points", "getCanExchangeCouponsList", new Object[1], new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()) {
                    // Puts the progress type that onRetry switched to TypeInside back to
                    // TypeDialog after a success.
                    if (porgressType == ProgressType.TypeInside) {
                        porgressType = ProgressType.TypeDialog;
                    }
                    List<CouponsBean> data = JSON.parseArray(result.getObj().toString(), CouponsBean.class);
                    // A null or empty list leaves the adapter's current contents as they are.
                    if (data != null && data.size() > 0) {
                        adapter.setList(data);
                    }
                } else {
                    // onRetry sets the inside progress type and ShowProgress, then restarts from
                    // getMemberPoins, so both requests run again.
                    ErrorHappen(result.getCode(), new DataErrorCallBack() {
                        @Override
                        public void onRetry() {
                            porgressType = ProgressType.TypeInside;
                            ShowProgress = true;
                            getMemberPoins();
                        }
                    });
                }
            }
        });
    }
}

/*
 * Shows a freight and tax breakdown for an order. It reads the shop id, total weight and total tax
 * from the launching intent in initView. initData then sends them to the CartOrder
 * getFreightAndTaxInfo call. On success, the "list" field of the response is parsed into beans and
 * shown through an adapter that also receives the total weight. The request reads the fields set
 * in initView, so initView has to run before initData.
 */
package com.velvevio.store.activity.pay;

import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.adapter.ShippingCalculatoreAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.ShippingCalculatorBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;

import java.util.List;

public class ShippingCalculatorActivity extends BaseActivity {

    private ListView list_view;
    private ShippingCalculatoreAdapter shippingCalculatoreAdapter;
    private double totalWeight, totalTax;
    private int stockShopId;

    @Override
    protected int getContentView() {
        return R.layout.shipping_calculator_layout;
    }

    @Override
    protected void initView() {
        actionBar.setTitle("运费税费计算器");
        list_view = (ListView) findViewById(R.id.list_view);
        // A missing extra falls back to 0, and that 0 is then sent in the request.
        totalWeight = getIntent().getDoubleExtra("totalWeight", 0);
        totalTax = getIntent().getDoubleExtra("totalTax", 0);
        stockShopId = getIntent().getIntExtra("stockShopId", 0);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        getShippingData();
    }

    private void getShippingData() {
        showProgress(true);
        JSONObject object = new JSONObject();
        object.put("stockShopId", stockShopId);
        object.put("totalWeight", totalWeight);
        object.put("totalTax", totalTax);
        // The three values go to the server packed as one JSON string, not as separate parameters.
        String[] parms = new String[]{object.toJSONString()};
        ApiHelper.get(ShippingCalculatorActivity.this, "CartOrder", "getFreightAndTaxInfo", parms, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                // Progress is dismissed before the success check, so it also hides on failure,
                // where nothing else is shown.
                dismissProgress();
                if (result.isSuccess()) {
                    // The result object is turned into text, parsed as a JSON object, and its
                    // "list" field is parsed again as an array of beans.
                    List<ShippingCalculatorBean> shippingCalculatorBeanList = JSON.parseArray(JSON.parseObject(result.getObj().toString()).getString("list"), ShippingCalculatorBean.class);
                    // The adapter is built only on the first success; once it exists, a newly
                    // parsed list is not passed to it.
                    if (shippingCalculatoreAdapter == null) {
                        shippingCalculatoreAdapter = new ShippingCalculatoreAdapter(ShippingCalculatorActivity.this, shippingCalculatorBeanList, totalWeight);
                        list_view.setAdapter(shippingCalculatoreAdapter);
                    }
                }
            }
        });
    }
}

/*
 * Shows today's and tomorrow's seckill lists as two ListViews that two tabs in the action bar
 * switch between. initData loads dateType "+0", and its success callback fills today's list and
 * then requests "+1", so the two loads run one after the other. Each adapter is created with a
 * footer on its first response; later responses replace its data through setData. Tapping a row
 * opens ProductSeckillDetailActivity using the first entry of that row's inner list. A failed load
 * goes through ErrorHappen, whose retry repeats the same dateType.
 */
package com.velvevio.store.activity.home;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.activity.product.ProductSeckillDetailActivity;
import com.velvevio.store.adapter.SckillAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.SeckillBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;

import java.util.List;

/**
 * 秒杀列表页
 * 
 */
public class SeckillActivity extends BaseActivity {

    private ListView today_list_view, tomorrow_list_view;

    /**
     * footView serves today's list only; tomorrow's list inflates its own footer, because one View
     * can have only one parent.
     */
    private View custom_title_view, footView;

    private TextView title_theme_check, logo_theme_check;

    private SckillAdapter sckillTodayAdapter, sckillTomorrowAdapter;

    @Override
    protected int getContentView() {
        return R.layout.seckill_layout;
    }

    @Override
    protected void initView() {

        today_list_view = (ListView) findViewById(R.id.today_list_view);
        tomorrow_list_view = (ListView) findViewById(R.id.tomorrow_list_view);
        // Two-tab title view placed in the action bar; title_theme_check selects today and
        // logo_theme_check selects tomorrow.
        custom_title_view = LayoutInflater.from(SeckillActivity.this).inflate(R.layout.theme_logo_title_layout, null);
        footView = LayoutInflater.from(SeckillActivity.this).inflate(R.layout.seckill_bottomer_layout, null);
        title_theme_check = (TextView) custom_title_view.findViewById(R.id.title_theme_check);
        logo_theme_check = (TextView) custom_title_view.findViewById(R.id.logo_theme_check);
        title_theme_check.setText(getResources().getString(R.string.today_kill));
        logo_theme_check.setText(getResources().getString(R.string.tomorrow_kill));
        actionBar.setTitleLayout(custom_title_view);

        // 切换今日秒杀
        title_theme_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selected tab gets a white background with purple text; the other gets its
                // corner-shape drawable with white text, and only the matching list stays visible.
                logo_theme_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_corner_shape));
                title_theme_check.setBackgroundColor(getResources().getColor(R.color.white));
                title_theme_check.setTextColor(getResources().getColor(R.color.color_purple));
                logo_theme_check.setTextColor(getResources().getColor(R.color.white));
                today_list_view.setVisibility(View.VISIBLE);
                tomorrow_list_view.setVisibility(View.GONE);
            }
        });

        // 切换明日秒杀
        logo_theme_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                title_theme_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_corner_shape));
                logo_theme_check.setBackgroundColor(getResources().getColor(R.color.white));
                title_theme_check.setTextColor(getResources().getColor(R.color.white));
                logo_theme_check.setTextColor(getResources().getColor(R.color.color_purple));
                today_list_view.setVisibility(View.GONE);
                tomorrow_list_view.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected void initListener() {
        today_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer follows the data rows and there is no header, so a position equal to
                // the list size is the footer and is ignored; with 3 items, positions 0-2 open a
                // product and position 3 does nothing.
                if (sckillTodayAdapter.getListData() != null && sckillTodayAdapter.getListData().size() != position) {
                    Intent intent = new Intent(ctx, ProductSeckillDetailActivity.class);
                    // pid and sku_id are strings parsed to int, while sec_id is passed on as it
                    // is.
                    intent.putExtra("Intent_ProductId", Integer.parseInt(sckillTodayAdapter.getListData().get(position).getList().get(0).getPid()));
                    intent.putExtra("skuId", Integer.parseInt(sckillTodayAdapter.getListData().get(position).getList().get(0).getSku_id()));
                    intent.putExtra("secId", sckillTodayAdapter.getListData().get(position).getList().get(0).getSec_id());
                    startActivity(intent);
                }
            }
        });
        
        tomorrow_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Same footer check and extras as today's list, read from tomorrow's adapter.
                if (sckillTomorrowAdapter.getListData() != null && sckillTomorrowAdapter.getListData().size() != position) {
                    Intent intent = new Intent(ctx, ProductSeckillDetailActivity.class);
                    intent.putExtra("Intent_ProductId", Integer.parseInt(sckillTomorrowAdapter.getListData().get(position).getList().get(0).getPid()));
                    intent.putExtra("skuId", Integer.parseInt(sckillTomorrowAdapter.getListData().get(position).getList().get(0).getSku_id()));
                    intent.putExtra("secId", sckillTomorrowAdapter.getListData().get(position).getList().get(0).getSec_id());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Only today is requested here; tomorrow's load is chained from today's success.
        loadData("+0");
    }

    private void loadData(final String content) {
        showProgress(true);
        // dateType is wrapped in a JSON object and sent as the single string parameter.
        JSONObject json = new JSONObject();
        json.put("dateType", content);
        String[] params = { json.toString() };
        ApiHelper.get(ctx, "Seckill", "getSeckillListByDate", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()) {
                    List<SeckillBean> seckillBeanList = JSON.parseArray(result.getObj().toString(), SeckillBean.class);
                    if (content.equals("+0")) {
                        if (sckillTodayAdapter == null) {
                            sckillTodayAdapter = new SckillAdapter(SeckillActivity.this, seckillBeanList);
                            // The footer is added only when the adapter is first created and
                            // before setAdapter, so later reloads do not stack extra footers.
                            today_list_view.addFooterView(footView);
                            today_list_view.setAdapter(sckillTodayAdapter);
                        } else {
                            sckillTodayAdapter.setData(seckillBeanList);
                        }
                        // Tomorrow is requested only after today succeeds; if today fails,
                        // tomorrow waits until a retry of "+0" succeeds.
                        loadData("+1");
                    } else {
                        if (sckillTomorrowAdapter == null) {
                            sckillTomorrowAdapter = new SckillAdapter(SeckillActivity.this, seckillBeanList);
                            // A fresh footer instance, since footView already belongs to today's
                            // list.
                            tomorrow_list_view.addFooterView(LayoutInflater.from(SeckillActivity.this).inflate(R.layout.seckill_bottomer_layout, null));
                            tomorrow_list_view.setAdapter(sckillTomorrowAdapter);
                        } else {
                            sckillTomorrowAdapter.setData(seckillBeanList);
                        }
                    }
                } else {
                    ErrorHappen(result.getCode(), new DataErrorCallBack() {
                        @Override
                        public void onRetry() {
                            // Retries the same dateType; a successful "+0" retry goes on to load
                            // "+1".
                            loadData(content);
                        }
                    });
                }
            }
        });

    }

}

/*
 * Shows sales totals and lets the user pick a month to open a detailed record. initView shows the
 * amount passed in the intent as the month figure, and initData requests the current calendar
 * year's total and fills the year text when the reply arrives. initData also builds the year and
 * month wheel pickers, whose listeners enlarge the selected entry and pull the month back inside
 * the allowed range. Choosing "complete" in the hidden picker panel starts SellRecordActivity with
 * the chosen year and month, while the yearly entry opens it without extras.
 */
package com.velvevio.store.activity.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.CurrentMonthSaleInfoBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.velvevio.store.view.wheel.widget.views.OnWheelChangedListener;
import com.velvevio.store.view.wheel.widget.views.OnWheelScrollListener;
import com.velvevio.store.view.wheel.widget.views.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class HistorySellRecordActivity extends BaseActivity implements View.OnClickListener {
    private TextView history_month_sell_txt;
    private TextView history_year_sell_txt;
    private LinearLayout skan_month_layout;
    private LinearLayout skan_year_layout;
    //时间选择器弹框
    private LinearLayout datePicker_layout;
    private WheelView monthPicker;
    private WheelView yearPicker;
    private TextView cancel_select;
    private TextView complete_select;
    /**
     * Two-digit month labels; index i stands for month i+1, which matches Calendar.MONTH being
     * zero-based, so index 2 is "03" for March.
     */
    private String[] monthSelect = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    /**
     * Filled in initData with years counting down from the current year to 2015, so index 0 is
     * always the current year.
     */
    private String[] yearSelect;
    private WhellViewAdapter monthWheelViewAdapter;
    private WhellViewAdapter yearWheelViewAdapter;
    private String totalAmount = "";
    /**
     * Current year and zero-based month set in initData; the month scroll listener uses both to
     * limit the selection.
     */
    int year;
    int month;

    @Override
    protected int getContentView() {
        return R.layout.history_sell_record_layout;
    }

    @Override
    protected void initView() {
        actionBar.setTitle("历史销售记录");
        history_month_sell_txt = (TextView) findViewById(R.id.history_month_sell_txt);
        history_year_sell_txt = (TextView) findViewById(R.id.history_year_sell_txt);
        skan_year_layout = (LinearLayout) findViewById(R.id.skan_year_layout);
        skan_month_layout = (LinearLayout) findViewById(R.id.skan_month_layout);
        datePicker_layout = (LinearLayout) findViewById(R.id.datePicker_layout);
        monthPicker = (WheelView) findViewById(R.id.monthPicker);
        yearPicker = (WheelView) findViewById(R.id.yearPicker);
        cancel_select = (TextView) findViewById(R.id.cancel_select);
        complete_select = (TextView) findViewById(R.id.complete_select);
        // The figure shown for the month comes from the launching screen rather than from a
        // request made here.
        totalAmount = getIntent().getStringExtra("totalAmount");
        history_month_sell_txt.setText(totalAmount);

        datePicker_layout.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        skan_year_layout.setOnClickListener(this);
        skan_month_layout.setOnClickListener(this);
        cancel_select.setOnClickListener(this);
        complete_select.setOnClickListener(this);
        monthPicker.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Runs while the wheel turns, so the enlarged label follows the item currently
                // under the selector.
                String currentText = (String) monthWheelViewAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, monthWheelViewAdapter);
            }
        });
        monthPicker.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) monthWheelViewAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, monthWheelViewAdapter);
                // After scrolling stops, months before index 9 ("10") in 2015 snap to "10", and in
                // the current year any month past the current one snaps back to it; for example in
                // March (month 2) choosing "05" gives 5 > 2 and moves to index 2, which is "03".
                if (yearSelect[yearPicker.getCurrentItem()].equals("2015") && wheel.getCurrentItem() < 10) {
                    monthPicker.setCurrentItem(9, true);
                } else if (yearSelect[yearPicker.getCurrentItem()].equals(year + "") && Integer.parseInt(monthSelect[monthPicker.getCurrentItem()]) > month) {
                    monthPicker.setCurrentItem(month, true);
                }
            }
        });

        yearPicker.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) yearWheelViewAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, yearWheelViewAdapter);
            }
        });
        yearPicker.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) yearWheelViewAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, yearWheelViewAdapter);
            }
        });
    }

    /**
     * Walks the adapter's item views and sets size 24 on every view whose text equals the selected
     * text and 14 on the rest, so only the selected label stands out.
     */
    public void setTextviewSize(String curriteItemText, WhellViewAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(24);
            } else {
                textvew.setTextSize(14);
            }
        }
    }

    @Override
    protected void initData() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        // Requests the whole current year as yyyyMM bounds, for example year 2018 sends "201801"
        // to "201812".
        getTeamSellInfo(year + "01", year + "12");
        // A current year of 2018 gives four entries, "2018" at index 0 down to "2015" at index 3;
        // a clock at or before 2015 gets the single entry "2015".
        if (year > 2015) {
            yearSelect = new String[year - 2015 + 1];
            for (int m = 0; m <= year - 2015; m++) {
                yearSelect[m] = String.valueOf(year - m);
            }
        } else {
            yearSelect = new String[]{"2015"};
        }

        // The extra constructor arguments are passed straight to AbstractWheelTextAdapter; the
        // items shown come only from the given array.
        yearWheelViewAdapter = new WhellViewAdapter(this, yearSelect, 0, year, 2015);
        monthWheelViewAdapter = new WhellViewAdapter(this, monthSelect, month, 12, 1);
        monthPicker.setVisibleItems(5);
        monthPicker.setViewAdapter(monthWheelViewAdapter);
        // Starts on the current month, since a zero-based month equals the index of its label.
        monthPicker.setCurrentItem(month);
        yearPicker.setVisibleItems(5);
        yearPicker.setViewAdapter(yearWheelViewAdapter);
        yearPicker.setCurrentItem(getYearItem(year + ""));
    }

    /**
     * Returns the index of the entry equal to the given text, or 0 when none matches; with the
     * descending list the current year is found at 0.
     */
    public int getYearItem(String city) {
        int size = yearSelect.length;
        int cityIndex = 0;

        boolean nocity = true;

        for (int i = 0; i < size; i++) {
            if (city.equals(yearSelect[i])) {
                return cityIndex;
            }
            cityIndex++;
        }
        if (nocity) {
            cityIndex = 0;
        }

        return cityIndex;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //查看历年销售记录
            case R.id.skan_year_layout:
                startActivity(new Intent(ctx, SellRecordActivity.class));
                break;
            //查看当月销售记录
            case R.id.skan_month_layout:
                // The month entry only toggles the picker panel; a screen opens later from
                // "complete".
                if (datePicker_layout.isShown()) {
                    datePicker_layout.setVisibility(View.GONE);
                } else {
                    datePicker_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.cancel_select:
                datePicker_layout.setVisibility(View.GONE);
                break;
            case R.id.complete_select:
                datePicker_layout.setVisibility(View.GONE);
                // Passes the labels under both selectors as strings, for example "2018" and "03".
                startActivity(new Intent(ctx, SellRecordActivity.class).putExtra("year", yearSelect[yearPicker.getCurrentItem()]).putExtra("month", monthSelect[monthPicker.getCurrentItem()]));
                break;
        }
    }

    /**
     * Text adapter over a fixed string array; item count and text come straight from the array,
     * and item views come from the superclass unchanged.
     */
    private class WhellViewAdapter extends AbstractWheelTextAdapter {
        String[] list;

        protected WhellViewAdapter(Context context, String[] list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);

            return view;
        }

        @Override
        public int getItemsCount() {
            return list.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list[index] + "";
        }
    }

    /**
     * Sends the user id and range as one JSON string; on success the total amount is formatted by
     * MyTools.getMoney and shown with a yuan sign in the year field, while a failure only closes
     * the progress indicator.
     */
    private void getTeamSellInfo(String startMonth, String endMonth) {
        showProgress(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", app.getUserId());
        jsonObject.put("startMonth", startMonth);
        jsonObject.put("endMonth", endMonth);

        Object[] parms = {jsonObject.toJSONString().toString()};
        ApiHelper.get(this, "Tarento", "getSaleInfoByTimeRange", parms, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                dismissProgress();
                if (result.isSuccess()) {
                    JSONObject jsonObject = JSONObject.parseObject(result.getObj().toString());
                    CurrentMonthSaleInfoBean currentMonthSaleInfoBean = JSONObject.parseObject(jsonObject.toString(), CurrentMonthSaleInfoBean.class);
                    history_year_sell_txt.setText("¥" + MyTools.getMoney(currentMonthSaleInfoBean.getTotalAmount()));
                }
            }
        });
    }
}

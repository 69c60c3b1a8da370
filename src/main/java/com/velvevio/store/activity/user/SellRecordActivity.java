/*
 * Shows three sales totals, labelled team, self-operated and consignment, for either the current
 * year or one given year and month, fetched from "Tarento"/"getSaleInfoByTimeRange". The "year"
 * extra chooses the title and labels in initView. The "month" extra chooses the query range in
 * initData, and getSellRecordData fills the three price fields when the reply arrives.
 */
package com.velvevio.store.activity.user;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.CurrentMonthSaleInfoBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MyTools;

import java.util.Calendar;

public class SellRecordActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView team_sell_name,team_sell_price,self_sell_name,self_sell_price,theirs_sell_name,theirs_sell_price;
	
	/**
	 * Both come from intent extras as strings; a null year means the whole-year view.
	 */
	private String year,month;

	@Override
	protected int getContentView() {
		return R.layout.sell_record_layout;
	}

	@Override
	protected void initView() {
		year = getIntent().getStringExtra("year");
		month = getIntent().getStringExtra("month");
		team_sell_name = (TextView) findViewById(R.id.team_sell_name);
		team_sell_price = (TextView) findViewById(R.id.team_sell_price);
		self_sell_name = (TextView) findViewById(R.id.self_sell_name);
		self_sell_price = (TextView) findViewById(R.id.self_sell_price);
		theirs_sell_name = (TextView) findViewById(R.id.theirs_sell_name);
		theirs_sell_price = (TextView) findViewById(R.id.theirs_sell_price);
		
		if(year == null){
			actionBar.setTitle("本年销售记录");
			team_sell_name.setText("本年团队金额");
			self_sell_name.setText("本年自营金额");
			theirs_sell_name.setText("本年代销金额");
		}else{
			actionBar.setTitle(year + "年" + month + "月" + "销售记录");
			team_sell_name.setText(year + "年" + month + "月" + "团队金额");
			self_sell_name.setText(year + "年" + month + "月" + "自营金额");
			theirs_sell_name.setText(year + "年" + month + "月" + "代销金额");
		}
		
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initData() {
		// With no month, year Y gives the range "Y01" to "Y12". Otherwise year and month are
		// joined as given, with no padding, into identical start and end months, covering a single
		// month.
		if(month == null){
			// This local int shadows the year field; the field is not used in this branch.
			int year = Calendar.getInstance().get(Calendar.YEAR);
			getSellRecordData(year + "01", year + "12");
		}else{
			getSellRecordData(year + month, year + month);
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	
	private void getSellRecordData(String startMonth,String endMonth){
		showProgress(true);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", Integer.valueOf(app.getUserId()));
		jsonObject.put("startMonth", startMonth);
		jsonObject.put("endMonth", endMonth);
		Object[] parms = new Object[1];
		// The user id and the month range travel as one JSON string in a single-element parameter
		// array.
		parms[0] = jsonObject.toJSONString().toString();
		ApiHelper.get(this, "Tarento", "getSaleInfoByTimeRange", parms, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				// On failure the progress dialog is still dismissed, but the price fields keep
				// whatever text the layout gave them.
				if(result.isSuccess()){
					JSONObject jsonObject = JSONObject.parseObject(result.getObj().toString());
					CurrentMonthSaleInfoBean currentMonthSaleInfoBean = JSONObject.parseObject(jsonObject.toString(), CurrentMonthSaleInfoBean.class);
					// The team field shows totalAmount, which is passed straight to getMoney.
					// selfAmount and teamAmount arrive as strings and are parsed with
					// Double.parseDouble first; teamAmount fills the consignment field.
					team_sell_price.setText("¥"+MyTools.getMoney(currentMonthSaleInfoBean.getTotalAmount()));
					self_sell_price.setText("¥"+MyTools.getMoney(Double.parseDouble((currentMonthSaleInfoBean.getSelfAmount()))));
					theirs_sell_price.setText("¥"+MyTools.getMoney(Double.parseDouble((currentMonthSaleInfoBean.getTeamAmount()))));
				}
			}
		});
	}

}

/*
 * Runs a topic-tag search screen with two lists: a history list loaded from shared preferences,
 * and a result list filled from the "sns"/"searchTopicTag" API. Typing non-empty text or pressing
 * the search button calls searchKeywords, which hides the history list, shows the result list and
 * replaces its contents with the parsed reply. Pressing back while results show swaps the lists
 * back and reloads history. Clicking an item in either list moves it to the front of the stored
 * history through saveHistory, then opens TopicOfProductActivity with that bean. saveHistory and
 * getHistory share one store, "search_historyid", holding a JSON object with a "beans" array under
 * key "json".
 */
package com.velvevio.store.activity.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.activity.product.TopicOfProductActivity;
import com.velvevio.store.adapter.SearchTopicAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.SearchTopicBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.SPUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 * 
 */
public class SearchActivity extends BaseActivity {
	private ImageView clearEdt; // 清空键
	private EditText searchEdt; // 搜索输入框
	private PullToRefreshListView historyList; // 搜索历史列表
	private PullToRefreshListView searchList; // 搜索列表

	private SearchTopicAdapter historyAdapter; // 历史数据列表
	private SearchTopicAdapter searchAdapter; // 搜索结果列表
	
	@Override
	protected int getContentView() {
		return R.layout.activity_search;
	}
	
	@Override
	protected void initView() {
		searchEdt = (EditText) findViewById(R.id.editText_search);
		historyList = (PullToRefreshListView) findViewById(R.id.history_list);
		searchList = (PullToRefreshListView) findViewById(R.id.search_list);
		clearEdt = (ImageView) findViewById(R.id.imageView_off);
		historyList.hideAllView();
		searchList.hideAllView();
	}

	@Override
	protected void initListener() {
		// 清空搜索框文本
		clearEdt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdt.setText("");
				clearEdt.setVisibility(View.GONE);
			}
		});
		// 搜索框文字改变监听
		searchEdt.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Each non-empty edit sends a new request without a progress dialog, so typing
				// "abc" fires three searches. Clearing the text only hides the clear button; the
				// result list stays visible.
				if (!TextUtils.isEmpty(s.toString())) {
					clearEdt.setVisibility(View.VISIBLE);
					searchKeywords(s.toString(),false);
				} else {
					clearEdt.setVisibility(View.GONE);

				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		// 点击空的搜索框时清空提示文字
		searchEdt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (TextUtils.isEmpty((searchEdt.getText().toString()))) {
					searchEdt.setHint("");
				}
			}
		});
		
		// 点击搜索结果
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				SearchTopicBean bean = searchAdapter.getList().get(position);
				// The bean is written to history before the detail screen opens, so it is listed
				// first when history is next reloaded.
				saveHistory(bean);
				Intent intent = new Intent(ctx, TopicOfProductActivity.class);
				intent.putExtra("data", bean);
				intent.putExtra("action", "SearchActivity");
				startActivity(intent);
			}
		});
		
		// 点击历史记录
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
	
				SearchTopicBean  bean = historyAdapter.getList().get(position);
				// A history click also goes through saveHistory, which moves the existing entry to
				// the front rather than adding a copy.
				saveHistory(bean);

				Intent intent = new Intent(ctx, TopicOfProductActivity.class);
				intent.putExtra("data", bean);
				intent.putExtra("action", "SearchActivity");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		searchAdapter = new SearchTopicAdapter(ctx,SearchTopicAdapter.SearchTopicAdapterType.SEARCH);
		historyAdapter = new SearchTopicAdapter(ctx,SearchTopicAdapter.SearchTopicAdapterType.HISTORY);
		
		historyList.setAdapter(historyAdapter);
		// getHistory returns an empty list when nothing is stored, so addAll always gets a list.
		historyAdapter.addAll(getHistory());
		
		searchList.setAdapter(searchAdapter);
		searchList.setVisibility(View.GONE);
	}
	
	/**
	 * Handles the search and back buttons by view id; no listener for it is registered in this
	 * class.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_search: // 执行搜索
			if(!TextUtils.isEmpty(searchEdt.getText())){
				searchKeywords(searchEdt.getText().toString(),true);
			}else {
				// An empty search field sends no request; it only takes focus.
				searchEdt.requestFocus();
			}
			break;
		case R.id.ibtn_back: // 返回
			// The first back press while results show returns to history and rebuilds it, so items
			// saved from result clicks appear. Only a back press from the history view closes the
			// screen.
			if(searchList.getVisibility() == View.VISIBLE){
				searchList.setVisibility(View.GONE);
				historyList.setVisibility(View.VISIBLE);
				if(historyAdapter.getList()!=null){
					historyAdapter.getList().clear();
				}
				historyAdapter.addAll(getHistory());
				return;
			}
			finish();
			overridePendingTransition(R.anim.quiet_fixedly, R.anim.push_up_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 搜索话题标签，刷新搜索结果
	 * @param keywords 查询关键字
	 * @param bool 是否显示进度框
	 */
	private void searchKeywords(String keywords,final boolean bool) {
		// bool is true only for the explicit search button; it decides both showing the dialog
		// here and dismissing it in the callback.
		if(bool)showProgress(true);
		searchList.setVisibility(View.VISIBLE);
		historyList.setVisibility(View.GONE);
		Object[] obj2 = new Object[2];
		obj2[0] = keywords;
		obj2[1] = "20";
		ApiHelper.get(ctx, "sns", "searchTopicTag", obj2, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				if(bool)dismissProgress();
				// The old results are cleared on every reply, success or failure, so a failed or
				// empty search leaves an empty list plus the toast.
				if(searchAdapter.getList()!=null){
					searchAdapter.getList().clear();
					searchAdapter.notifyDataSetChanged();
				}
				if (result.isSuccess()) {
					List<SearchTopicBean> list = JSON.parseArray(result.getObj().toString(), SearchTopicBean.class);
					if (list == null || list.size() == 0) {
						MyToast("没有搜索到相关内容");
					} else {
						searchAdapter.addAll(list);
					}
				} else {
					MyToast("没有搜索到相关内容");
				}
			}
		});


	}
	
	//保存历史搜索记录，已存在的记录移到最前面
		private void saveHistory(SearchTopicBean bean){
			// Example: stored [A, B, C] and a click on C finds index 2, removes it and inserts it
			// at 0, giving [C, A, B]. A click on a new D gives [D, A, B, C].
			SPUtil spUtil = new SPUtil(ctx, "search_historyid", MODE_APPEND);
			String jsonstr = spUtil.getValue("json", "");
			JSONObject job = JSON.parseObject(jsonstr);
			// An empty stored string parses to null, so the first save builds a new object with a
			// one-item "beans" array.
			if(job == null){
				JSONObject newjob = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				JSONObject addobj = (JSONObject) JSON.toJSON(bean);
				jsonArray.add(0, addobj);
				newjob.put("beans", jsonArray);
				
				spUtil.putValue("json", newjob.toJSONString());
			}else{
				boolean isadd = true;
				int index = 0;
				JSONArray array = job.getJSONArray("beans");
				// The beans are parsed from the same array, so list index i matches array position
				// i. If several entries match, the last one's index is kept.
				List<SearchTopicBean> list = JSON.parseArray(array.toJSONString(),SearchTopicBean.class);
				for (int i = 0; i < list.size(); i++) {
					SearchTopicBean bean2 = list.get(i);
					if(bean2.getId() == bean.getId()){
						isadd = false;
						index = i;
					} 
				}
				if(isadd){
					JSONObject addobj = (JSONObject) JSON.toJSON(bean);
					array.add(0, addobj);
				}else{
					JSONObject jsonObject = array.getJSONObject(index);
					array.remove(index);
					array.add(0, jsonObject);
				}
				
				// array is the instance held inside job, so writing job back saves the reordered
				// or extended array.
				spUtil.putValue("json", job.toJSONString());
			}
		}
		
		//获取历史搜索记录
		private List<SearchTopicBean> getHistory(){
			// Reads the same store and key that saveHistory writes; with no stored JSON it returns
			// a new empty list.
			String jsonstr = new SPUtil(ctx, "search_historyid", MODE_APPEND).getValue("json", "");
			JSONObject job = JSON.parseObject(jsonstr);
			JSONArray array;
			List<SearchTopicBean> list;
			if(job!=null){
				array = job.getJSONArray("beans");
				list = JSON.parseArray(array.toJSONString(),SearchTopicBean.class);
			}else{
				list = new ArrayList<SearchTopicBean>();
			}
			return list;
		}

}

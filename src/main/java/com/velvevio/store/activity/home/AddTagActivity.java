/*
 * Lets the user choose a tag, either one returned by the server or the typed text as a custom tag,
 * and returns it to the calling screen. Each text change in the search box calls searchKeywords,
 * which queries the "sns" searchTopicTag endpoint. A non-empty keyword fills the search list
 * behind a custom-tag header row, while an empty keyword fills the history list from the server's
 * reply. Choosing a row puts the tag name into the result intent under "data", and for server rows
 * also "type". It then records the tag through saveHistory and finishes without a transition
 * animation.
 */
package com.velvevio.store.activity.home;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.adapter.AddTagAdapter;
import com.velvevio.store.adapter.AddTagHistoryAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.AddTagBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.SPUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AddTagActivity extends BaseActivity {

	private EditText searchEdt;
	private ImageView clearEdt;
	private PullToRefreshListView historyList;
	private PullToRefreshListView searchList;
	private AddTagAdapter searchAdapter;
	private AddTagHistoryAdapter historyAdapter;
	/**
	 * One instance is reused for every search. It is always inserted at index 0 of the search
	 * results, and afterTextChanged rewrites its name from the typed text before each request.
	 */
	private AddTagBean searchHeader;// 搜索头部
	/**
	 * Placeholder row with brandid -1, shown when the server reply parses to a null list. The
	 * search click handler ignores rows with that brandid.
	 */
	private AddTagBean searchBottom;// 搜索底部
	
	@Override
	protected int getContentView() {
		HideActionBar();
		return R.layout.addtag_activity;
	}
	@Override
	protected void initView() {
		searchEdt = (EditText) findViewById(R.id.editText_search);
		clearEdt = (ImageView) findViewById(R.id.imageView_off);
		historyList = (PullToRefreshListView) findViewById(R.id.history_list);
		// This header view shifts the history list's positions by one, which is why the history
		// click handler subtracts one from the position.
		historyList.getRefreshableView().addHeaderView(
				LayoutInflater.from(this).inflate(
						R.layout.add_tag_history_header_layout, null));
		searchList = (PullToRefreshListView) findViewById(R.id.common_list);
		historyList.hideAllView();
		searchList.hideAllView();
		
	}

	@Override
	protected void initListener() {
		clearEdt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEdt.setText("");
				clearEdt.setVisibility(View.GONE);
			}
		});
		searchEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The branch is chosen on the trimmed text, so input made only of spaces counts as
				// empty and brings back the history list.
				String content = s.toString().trim();
				if (!TextUtils.isEmpty(content)) {
					clearEdt.setVisibility(View.VISIBLE);
					searchHeader.setType(0);
					searchHeader.setTagname("自定义标签   "+searchEdt.getText().toString());
					searchHeader.setDesc("");;
					searchList.setVisibility(View.VISIBLE);
					historyList.setVisibility(View.GONE);
					searchKeywords(content);
				}else{
					searchList.setVisibility(View.GONE);
					clearEdt.setVisibility(View.GONE);
					historyList.setVisibility(View.VISIBLE);
					// Clearing the box sends a new request with an empty keyword, which the
					// callback routes to the history adapter.
					searchKeywords("");
				}
				
			}
		});
		
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is searchHeader. The trimmed typed text is returned as a custom tag
				// with no "type" extra, and a new bean holding only that name is saved to history.
				if(position == 0){
					Intent intent = new Intent();
					intent.putExtra("data", searchEdt.getText().toString()
							.trim());
					setResult(RESULT_OK, intent);
					AddTagBean addTagBean = new AddTagBean();
					addTagBean.setTagname(searchEdt.getText().toString()
							.trim());
					saveHistory(addTagBean);
					finish();
				}else{
					// The position indexes the adapter list directly, because searchHeader itself
					// sits at index 0. Rows with brandid -1, such as searchBottom, do nothing when
					// tapped.
					if(searchAdapter.getList().get(position).getBrandid()!=-1){
						Intent intent = new Intent();
						intent.putExtra("data", searchAdapter.getList()
								.get(position).getTagname());
						intent.putExtra("type", searchAdapter.getList()
								.get(position).getType());
						setResult(RESULT_OK, intent);
						saveHistory(searchAdapter.getList().get(position));
						finish();
					}
				}
				
			}
		});
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第 0 项是历史列表的头部视图
				if (position != 0) {
					// position - 1 maps the tapped row back to the adapter list, skipping the
					// header view.
					Intent intent = new Intent();
					intent.putExtra("data", historyAdapter.getList()
							.get(position - 1).getTagname());
					intent.putExtra("type", historyAdapter.getList()
							.get(position - 1).getType());
					setResult(RESULT_OK, intent);
					saveHistory(historyAdapter.getList().get(position - 1));
					finish();
				}
			}
		});
				
	}

	@Override
	protected void initData() {
		historyAdapter = new AddTagHistoryAdapter(ctx);
		searchAdapter = new AddTagAdapter(ctx);
		historyList.setAdapter(historyAdapter);
		searchList.setAdapter(searchAdapter);
		searchList.setVisibility(View.VISIBLE);
		searchHeader = new AddTagBean();
		searchBottom = new AddTagBean();
		searchBottom.setTagname(ctx.getResources().getString(
				R.string.not_search_image_tag));
		searchBottom.setBrandid(-1);
		searchList.setVisibility(View.GONE);
		clearEdt.setVisibility(View.GONE);
		historyList.setVisibility(View.VISIBLE);
		// The first request uses an empty keyword, so it loads the history list that is visible
		// while the box is empty.
		searchKeywords("");
	}
	
	/**
	 * Back button: reports RESULT_OK with no intent, so the caller receives no "data" extra.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_back:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
	
	private void searchKeywords(final String content)
	{
			// Request parameters are, in order, the user id, the keyword, 100 and the literal
			// "publish", all as strings. A failed result leaves both lists unchanged.
			String[] params = {app.getUserId() + "", content,100 + "", "publish"};
			ApiHelper.get(ctx,"sns", "searchTopicTag", params,new ApiCallBack() {
						@Override
						public void receive(Result result) {
							if (result.isSuccess()) {
								// Both adapters are emptied first, so each response replaces the
								// rows rather than appending to them. The history adapter is only
								// cleared when the search adapter's list exists.
								if(searchAdapter.getList()!=null){
									searchAdapter.getList().clear();
									searchAdapter.notifyDataSetChanged();
									historyAdapter.getList().clear();
									historyAdapter.notifyDataSetChanged();
								}
								List<AddTagBean> list = JSON.parseArray(result.getObj().toString(), AddTagBean.class);
								// A non-empty keyword fills the search list with searchHeader
								// prepended. For example, two server tags give three rows, with
								// the header at position 0.
								if(!content.equals("")){
									if(list!=null){
										list.add(0, searchHeader);
										if(list.size()==1){
										}
										searchAdapter.addAll(list);
									}else{
										List<AddTagBean> listcove = new ArrayList<AddTagBean>();
										listcove.add(searchHeader);
										listcove.add(searchBottom);
										searchAdapter.addAll(listcove);
									}
								}else{
									// An empty keyword sends the server's list to the history
									// adapter. If the list parsed to null, the header and bottom
									// rows go to the search adapter instead.
									if(list!=null){
										if(list.size()==1){
										}
										historyAdapter.addAll(list);
									}else{
										List<AddTagBean> listcove = new ArrayList<AddTagBean>();
										listcove.add(searchHeader);
										listcove.add(searchBottom);
										searchAdapter.addAll(listcove);
									}
								}
							}
						}
					});
	}

	/**
	 * Stores picked tags under key "json" of the "search_tag_historyid" preferences as
	 * {"beans":[...]}, newest first. A tag name already present is moved to the front rather than
	 * duplicated; if several entries match, the last one found is moved. For example, stored
	 * [A,B,C] becomes [C,A,B] when C is picked and [D,A,B,C] when D is picked. The list has no
	 * size limit.
	 */
	private void saveHistory(AddTagBean bean){
		boolean isadd = true;
		int index = 0;
		SPUtil spUtil = new SPUtil(ctx, "search_tag_historyid",Context.MODE_APPEND);
		String jsonstr = spUtil.getValue("json","");
		JSONObject job = JSON.parseObject(jsonstr);
		if(job!=null){
			JSONArray array = job.getJSONArray("beans");
			List<AddTagBean> list = JSON.parseArray(array.toJSONString(), AddTagBean.class);
			for (int i = 0; i < list.size(); i++) {
				AddTagBean bean2 = list.get(i);
				if(bean2.getTagname().equals(bean.getTagname())){
					isadd = false;
					index = i;
				}
			}
			if(isadd){
				JSONObject addobj = (JSONObject) JSON.toJSON(bean);
				array.add(0, addobj);
			}else{
				// 已存在的标签移到最前面
				JSONObject obj = array.getJSONObject(index);
				array.remove(index);
				array.add(0,obj);
			}
			spUtil.putValue("json", job.toJSONString());
		}else{
			JSONObject newjob = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			JSONObject addobj = (JSONObject) JSON.toJSON(bean);
			jsonArray.add(0,addobj);
			newjob.put("beans", jsonArray);
			spUtil.putValue("json", newjob.toJSONString());
		}
	}
	
	private List<AddTagBean> getHistory(){
		SPUtil spUtil = new SPUtil(ctx, "search_tag_historyid",Context.MODE_APPEND);
		String jsonstr = spUtil.getValue("json","");
		List<AddTagBean> list;
		JSONObject job = JSON.parseObject(jsonstr);
		if(job!=null){
			JSONArray array = job.getJSONArray("beans");
			list = JSON.parseArray(array.toJSONString(), AddTagBean.class);
		}else{
			list = new ArrayList<AddTagBean>();
		}
		return list;
	}
	
	/**
	 * Every finish() call, including the result paths above, closes the screen without a
	 * transition animation.
	 */
	@Override 
	public void finish() { 
		super.finish(); 
		overridePendingTransition(0,0); 
	}
}

/*
 * Shows one shared post as a list header above its paged comments, and lets a logged-in user
 * comment on the post or reply to a comment. initData takes the post from the intent or fetches it
 * by id through getShareInfo, and then getCommentsBySnsId loads the comments into the adapter.
 * Pull-down reloads from page 1, and pull-up asks for the next page. inputView holds the pair of
 * ids that SubmitComment sends, which are the post id and the comment being replied to. The
 * ShowProgress and porgressType fields are shared by the requests: they are raised before the
 * first load or a retry, and the comment response lowers them again.
 */
package com.velvevio.store.activity.haioocycle;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.adapter.CommentAdapter;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.CommentsDetailBean;
import com.velvevio.store.bean.SunShareBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.velvevio.store.view.VelvevioInputView;
import com.velvevio.store.view.MyLinerLayout;
import com.velvevio.store.view.item.VelvevioCycleItemView;
import com.velvevio.store.wxapi.WXEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class ShareItemDetailActiviy extends BaseActivity{
	private ListView commentList;
	private PullToRefreshListView pullToRefreshListView;
	private VelvevioCycleItemView SnsView;
	private SunShareBean bean;
	private CommentAdapter adapter;
	/**
	 * pageNo counts from 1. pageSize is the size of each request and also the threshold used to
	 * decide whether more pages may exist.
	 */
	private int pageNo = 1,pageSize = 60,snsID;
	private VelvevioInputView inputView;
	@InjectView(R.id.keyboardListener)
	MyLinerLayout mOnChange;
	@Override
	protected int getContentView() {
		return R.layout.activiy_share_item_detail;
	}

	@Override
	protected void initView() {
		actionBar.setTitle("详情");
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.common_list);
		commentList = pullToRefreshListView.getRefreshableView();
		SnsView = new VelvevioCycleItemView(ctx, screenWidth);
		// The header takes list position 0, so adapter rows start at position 1. onItemClick
		// corrects for this with position-1.
		commentList.addHeaderView(SnsView);
		inputView = (VelvevioInputView) findViewById(R.id.inputView);
		adapter = new CommentAdapter(ctx);
		commentList.setAdapter(adapter);
		mOnChange.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initListener() {
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page counter and the loaded rows are reset first, so the reload appends page
				// 1 to an empty list instead of stacking duplicates.
				pageNo = 1;
				if(adapter.getList() != null) {
					adapter.getList().clear();
					adapter.notifyDataSetChanged();
				}
				getCommentsBySnsId();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// If fewer than pageSize comments are loaded in total, no request is made and the
				// indicator just closes after 500 ms. For example, 45 comments stop here, while 60
				// or more advance pageNo.
				if(adapter!=null&&adapter.getCount()<pageSize){//数据不够一页即不刷新
					commentList.postDelayed(new Runnable() {
						public void run() {
							pullToRefreshListView.onRefreshComplete();
						}
					}, 500);
				} else {
					pageNo++;
					getCommentsBySnsId();
				}
			}
		});
		inputView.setOnCliksListener(new VelvevioInputView.onBtnClickListener() {
			@Override
			public void onBtnSend(String input) {
				SubmitComment(input);
			}
		});
		commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(app.getUserLoginState()){
					// This skips taps on the header. For example, position 3 maps to adapter index
					// 2, and setId then makes the next send a reply to that comment's id.
					if(position-1 >= 0){
						inputView.sethint(adapter.getList().get(position-1).getMember_name());
						inputView.setId(bean.getId(), adapter.getList().get(position-1).getId());
						inputView.ShowForceView();
					}
				}else{
					startActivity(new Intent(ctx, WXEntryActivity.class));
				}
			}
		});
		commentList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(commentList.getWindowToken(), 2);
				// Returning false lets the list still scroll and handle taps after the keyboard is
				// hidden.
				return false;
			}
		});
		SnsView.setonActionListener(new VelvevioCycleItemView.onActionListener() {
			
			@Override
			public void ondeleteHappen(int SnsID) {
				onBackPressed();
			}
			
			@Override
			public void onCommentHappen(View view, int SnsID, String hint) {
				inputView.sethint(hint);
				inputView.ShowForceView();
			}
		});
	}

	@Override
	protected void initData() {
		// A full bean in the intent takes precedence over a bare id. If neither is present, snsID
		// stays at its -1 default and the screen closes.
		bean = (SunShareBean)getIntent().getSerializableExtra("Intent_ExtraData");
		snsID = getIntent().getIntExtra("Intent_SNSID", -1);
		// This is set so that the first request shows progress. The comment response clears it, so
		// later pages load silently.
		ShowProgress = true;
		if(bean != null){
			snsID = bean.getId();
			inputView.sethint(bean.getMember_name());
			inputView.setId(bean.getId(), 0);
			SnsView.setData(bean);
			getCommentsBySnsId();
		}else if(snsID != -1) {
			getShareInfo();
		}else {
			MyToast(R.string.str_get_data_error);
			finish();
		}
	}
	
	private void getShareInfo(){
		if(ShowProgress)
			showProgress(true);
		Object[] params = {snsID, app.getUserId()};
		ApiHelper.get(ctx, "sns", "getShareInfo", params, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				if(result.isSuccess()){
					// An empty JSON array means no post came back. Only the progress is closed,
					// and the comments are not requested.
					if(result.getObj().toString().equals("[]")){
						dismissProgress();
					}else{
						JSONObject jsonObject = JSON.parseObject(result.getObj().toString());
						bean = JSON.parseObject(jsonObject.toJSONString(), SunShareBean.class);
						inputView.sethint(bean.getMember_name());
						inputView.setId(bean.getId(), 0);
						SnsView.setData(bean);
						getCommentsBySnsId();
					}
				}else {//数据错误
					dismissProgress();
					ErrorHappen(result.getCode(), new DataErrorCallBack(){
						@Override
						public void onRetry() {
							ShowProgress = true;
							// A retry switches to the inline progress style. getCommentsBySnsId
							// restores TypeDialog once its response arrives.
							porgressType = ProgressType.TypeInside;
							getShareInfo();
						}});
				}
			}
		});
	}
	//请求后执行看是否要 页面向上
	private void contentUp(){
		pullToRefreshListView.postDelayed(new Runnable() {
			public void run() {
				// This scrolls by the footer's height after a later page is appended, so the first
				// new rows come into view.
				commentList.smoothScrollBy(pullToRefreshListView.getMyFooterSize(), 500);
			}
		}, 200);
	}
	
	private void getCommentsBySnsId(){
		
		if(ShowProgress)
			showProgress(true);
		Object[] params = {snsID, pageNo, pageSize};
		ApiHelper.get(ctx, "sns", "getCommentsBySnsId", params, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				// Progress is dismissed only once, for the request that raised it.
				if(ShowProgress){
					dismissProgress();
					ShowProgress = false;
				}
				// The refresh indicator is closed for both success and failure, so a failed pull
				// does not leave it spinning.
				pullToRefreshListView.onRefreshComplete();
				if(porgressType == ProgressType.TypeInside)
					porgressType = ProgressType.TypeDialog;
				if(result.isSuccess()){
					List<CommentsDetailBean> list = JSON.parseArray(result.getObj().toString(), 
							CommentsDetailBean.class);
					if(list!=null&&list.size()>0){
						// Rows are appended, which means pull-down must clear the list before
						// reloading page 1.
						adapter.addAll(list);
						if (pageNo > 1){
							contentUp();
						}
						if(mOnChange.getVisibility() != View.VISIBLE){
							mOnChange.setVisibility(View.VISIBLE);
						}
					}else if(pageNo > 1){
						// An empty later page rolls pageNo back, so the next pull-up asks for the same
						// page again.
						pageNo--;
					}
				}else{
					ErrorHappen(result.getCode(), new DataErrorCallBack(){
						@Override
						public void onRetry() {
							ShowProgress = true;
							porgressType = ProgressType.TypeInside;
							getCommentsBySnsId();
						}});
				}
			}
		});
		
	}
	private void SubmitComment(final String content){
		showProgress(true);
		// Index 0 is the post id. Index 1 is the comment being replied to, which the code sets to
		// 0 for a comment on the post itself.
		Object[] params = {app.getUserId(), inputView.getids()[0],
				inputView.getids()[1], content};
		ApiHelper.get(ctx, "sns", "publishComment", params, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				if(result.isSuccess()){
					CommentsDetailBean back = JSON.parseObject(result.getObj().toString(), CommentsDetailBean.class);
					if(back != null){
						MyToast("评论成功");
						// After each successful send, the reply target falls back to the post
						// itself.
						inputView.sethint(bean.getMember_name());
						inputView.setId(bean.getId(), 0);
						inputView.ClearInput();
						// The comment is appended locally only when the loaded pages are not full,
						// so it lands at the true end of the thread. For example, with pageNo 1
						// and 60 rows loaded it is not shown until a later page is fetched.
						if(adapter != null && adapter.getCount() < pageNo*pageSize){
							back.setFormat_time("刚刚");
							adapter.add(back);
							commentList.postDelayed(new Runnable() {
								public void run() {
									// The delay lets the list lay out the new row before it is
									// selected.
									commentList.setSelection(adapter.getCount() - 1);
								}
							}, 200);
						}
					}
				}else{
					// On failure the typed text and target ids are kept, so the user can send
					// again.
					MyToast("评论失败");
				}
			}
		});
	}

}

/*
 * Shows a pull-to-refresh grid of brand topics fetched page by page from the "sns"
 * getBrandTopicList call, 42 per page. onViewCreated wires the adapter, search entry and refresh
 * listeners, then starts the first load. Both pull directions adjust pageNo and call getData,
 * whose callback appends results, rolls pageNo back when a later page comes back empty and offers
 * a retry on errors. Tapping a cell converts its FindLogoBean into a TopicRingBean and opens the
 * topic's product page.
 */
package com.velvevio.store.fragment.oeancycle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.activity.haioocycle.FindSearchActivity;
import com.velvevio.store.activity.product.TopicOfProductActivity;
import com.velvevio.store.adapter.FindLogoFragmentAdapter;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.base.ProgressType;
import com.velvevio.store.bean.FindLogoBean;
import com.velvevio.store.bean.TopicRingBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MLog;
import com.velvevio.store.view.SearchView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

public class FindLogoFragment extends BaseFragment {
    public static final int FavoriteCheck_code=0x200; 
	private int pageNo = 1, pageSize = 42;
	private PullToRefreshGridView pullToRefreshGridView;
	private FindLogoFragmentAdapter mAdapter;
	private SearchView search_view;

	@Override
	protected int getContentView() {
		// Hides the action bar as a side effect of supplying the layout.
		HideActionBar();
		return R.layout.find_logo_layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAdapter = new FindLogoFragmentAdapter(ctx);
		search_view = (SearchView) view.findViewById(R.id.search_view);
		pullToRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.find_logo_list);
		pullToRefreshGridView.setAdapter(mAdapter);
		pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
				TopicRingBean bean = new TopicRingBean();
				bean.setBrandid(mAdapter.getList().get(position).getBrandid());
				bean.setDesc(mAdapter.getList().get(position).getDesc());
				// favorite_count must be a numeric string, since it is parsed with
				// Integer.parseInt.
				bean.setFavorite_count(Integer.parseInt(mAdapter.getList().get(position).getFavorite_count()));
				// When brandid is present it also becomes the numeric id; when it is null the
				// item's own id fills both brandid and id.
				if (mAdapter.getList().get(position).getBrandid() != null) {
					bean.setId(Integer.parseInt(mAdapter.getList().get(position).getBrandid()));	
				}else {
                     bean.setBrandid(mAdapter.getList().get(position).getId());
                     bean.setId(Integer.parseInt(mAdapter.getList().get(position).getId()));
				}
				bean.setIsFavorite(mAdapter.getList().get(position).getIsFavorite());
				bean.setPic(mAdapter.getList().get(position).getLogo());
				// share_count is parsed only when non-null and non-empty; otherwise the bean keeps
				// its default.
				if (mAdapter.getList().get(position).getShare_count() != null &&
						!mAdapter.getList().get(position).getShare_count().equals("")) {
					bean.setShare_count(Integer.parseInt(mAdapter.getList().get(position).getShare_count()));										
				}
				bean.setTagname(mAdapter.getList().get(position).getTagname());
				MLog.e("logdsf", "====getBrandid======"+bean.getBrandid()+
						"===getId======="+bean.getId());
				Intent intent = new Intent(ctx, TopicOfProductActivity.class);
				intent.putExtra("data", bean);
				intent.putExtra("action", "TopicRingFragment");
				ctx.startActivity(intent);
			}
		});
		search_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    // Opens the search screen with tag "0" and a slide-up enter animation.
		    getActivity().startActivity(new Intent(ctx,FindSearchActivity.class).putExtra("tag","0"));
		    getActivity().overridePendingTransition(R.anim.push_up_in,R.anim.quiet_fixedly);
			}
		});
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pulling down restarts at page 1 and empties the adapter first, so the fresh
				// first page replaces the old rows instead of following them; the null check
				// covers an adapter with no list yet.
				pageNo = 1;
				if (mAdapter.getList() != null) {
					mAdapter.getList().clear();
					mAdapter.notifyDataSetChanged();
				}
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				++pageNo;
				getData();
			}
		});

		// Only the first load and a retry set ShowProgress, so only they show the progress
		// indicator, while pull refreshes rely on the grid's own indicator.
		ShowProgress = true;
		getData();
	}

	private void getData() {
		if (ShowProgress)
			showProgress(true);
		Object[] params = new Object[] { pageNo, pageSize };
		ApiHelper.get(ctx, "sns", "getBrandTopicList", params, new ApiCallBack() {

			@Override
			public void receive(Result result) {
				// Cleared after the response, so later pulls show no extra progress.
				if (ShowProgress) {
					dismissProgress();
					ShowProgress = false;
				}
				isYetLoadData = true;
				// Ends the pull animation for every response, success or failure, so the grid does
				// not stay in the refreshing state.
				pullToRefreshGridView.onRefreshComplete();
				if (result.isSuccess()) {
					List<FindLogoBean> list = JSON.parseArray(result.getObj().toString(), FindLogoBean.class);
					if (list == null || list.size() == 0) {
						// Example: pageNo is 3 and the call returns nothing, so pageNo goes back
						// to 2, a last-page toast appears, and the next pull-up asks for page 3
						// again; an empty first page shows no toast.
						if (pageNo > 1) {
							--pageNo;
							MyToast("已经到最后一页了");
						}
					} else {
						mAdapter.addAll(list);
						// After appending a later page, scrolls by four footer heights over 500 ms
						// to bring the new rows into view.
						if (pageNo > 1) {
								pullToRefreshGridView.getRefreshableView()
								.smoothScrollBy(pullToRefreshGridView.getMyFooterSize() * 4, 500);
						}
					}
					// A retry switches to the inline progress style; once a load succeeds, later
					// loads return to the dialog style.
					if (porgressType == ProgressType.TypeInside) {
						porgressType = ProgressType.TypeDialog;
					}
				} else {
					ErrorHappen(result.getCode(), new DataErrorCallBack() {

						@Override
						public void onRetry() {
							// Re-fetches the same pageNo with inline progress shown.
							ShowProgress = true;
							porgressType = ProgressType.TypeInside;
							getData();
						}
					});
				}
			}
		});
	}
}

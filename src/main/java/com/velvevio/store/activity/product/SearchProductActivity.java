/*
 * Search screen hosted as a fragment. It puts a keyword box into the title bar and, below it,
 * three tabs that swap the category, logo and action search fragments inside the
 * find_search_fragment container. A keyword submitted from the keyboard's search key or from the
 * title bar's action button opens SearchProductListActivity, with the text in the
 * "Intent_ProductId" extra. searchKeywords is a separate path: it queries Item/getSearchKeyWords
 * and fills searchAdapter, clearing earlier rows when pageNo is 1. onViewCreated binds every view
 * the handlers read, so no handler can work before it has run.
 */
package com.velvevio.store.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.adapter.SearchProAdapter;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.bean.SearchProBean;
import com.velvevio.store.bean.SearchProKeyBean;
import com.velvevio.store.bean.SearchProKeyListBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.fragment.search.ActionSearchFragment;
import com.velvevio.store.fragment.search.CategorySearchFragment;
import com.velvevio.store.fragment.search.LogoSearchFragment;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.PageFragmentManager;
import com.velvevio.store.view.HeadView;

import java.util.List;

public class SearchProductActivity extends BaseFragment implements View.OnClickListener
{

    /**
     * pageNo 1 means a fresh search: searchKeywords clears old rows only on page 1, and it shows
     * the "no more" toast only on pages after it.
     */
    private int pageNo = 1, pageSize = 15;

    private LinearLayout category_layout, logo_layout, action_layout;
    private ImageView category_img, logo_img, action_img;
    private TextView category_txt, logo_txt, action_txt;
    private EditText searchEdt;

    private View customView;
    private SearchProAdapter searchAdapter;
    private SearchProBean searchHeader, searchBottom;
    

    @Override
	protected int getContentView() {
		return R.layout.search_pro_layout;
	}

/**
 * 获取视图，绑定控件
 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The action bar's right button becomes the search trigger, and initListener installs its
		// listener. Back navigation is hidden.
		actionBar.getBtnAction().setText("搜索");
		actionBar.HideBtnBack();
	    // The title layout is inflated with no parent and then attached through setTitleLayout, so
	    // searchEdt has to be looked up in customView rather than in this fragment's view.
	    customView = LayoutInflater.from(ctx).inflate(R.layout.find_search_title_layout, null);
		searchEdt = (EditText) customView.findViewById(R.id.search_content);
		searchEdt.setHint("搜索您感兴趣的商品名称，品类，功效");
		actionBar.setTitleLayout(customView);
		category_layout = (LinearLayout) view.findViewById(R.id.category_layout);
		category_img = (ImageView) view.findViewById(R.id.category_img);
		category_txt = (TextView) view.findViewById(R.id.category_txt);

		logo_layout = (LinearLayout) view.findViewById(R.id.logo_layout);
		logo_img = (ImageView) view.findViewById(R.id.logo_img);
		logo_txt = (TextView) view.findViewById(R.id.logo_txt);

		action_layout = (LinearLayout) view.findViewById(R.id.action_layout);
		action_img = (ImageView) view.findViewById(R.id.action_img);
		action_txt = (TextView) view.findViewById(R.id.action_txt);

		// Keys 7, 8 and 9 are the same values that onClick passes to setCurrentTab, so changing a
		// key here means changing its case below as well. Tab 7 is shown first.
		mFragmentTabManager = new PageFragmentManager(getActivity(), R.id.find_search_fragment);
		mFragmentTabManager.addTab(7, CategorySearchFragment.class, null);
		mFragmentTabManager.addTab(8, LogoSearchFragment.class, null);
		mFragmentTabManager.addTab(9, ActionSearchFragment.class, null);
		mFragmentTabManager.setCurrentTab(7);

		// Listeners are attached last, so every view they touch is already bound.
		initListener();
	}

	/**
	 * 绑定点击、键盘搜索和标题栏按钮的监听
	 */
    protected void initListener()
    {
        category_layout.setOnClickListener(this);
        logo_layout.setOnClickListener(this);
        action_layout.setOnClickListener(this);
        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // flag reports whether the event was consumed. Returning false for other actions,
                // or for an empty query, leaves the editor action to the system's default
                // handling.
                boolean flag = false;
                //状态码3代表用键盘上搜索按钮
                if (actionId == 3)
                {
                	//如果为空 提示信息
                    if (TextUtils.isEmpty(searchEdt.getText().toString().trim()))
                    {
                        MyToast("请输入搜索关键词！");
                    } else
                    {
                        InputMethodManager imm = (InputMethodManager) searchEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEdt.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        // SINGLE_TOP together with CLEAR_TOP means that if a result screen already
                        // exists in the task, the activities above it are finished and that
                        // instance receives the new keyword instead of a second copy being
                        // stacked.
                        Intent intent = new Intent(ctx, SearchProductListActivity.class);
                        intent.putExtra("Intent_ProductId", searchEdt.getText().toString());
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        flag = true;
                    }
                }
                return flag;
            }
        });
        
        actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
			
			@Override
			public void onClick() {
				// This is the same emptiness check as the keyboard path, but this launch sets no
				// intent flags, and the keyboard is hidden through HideKeyboard.
				if (!TextUtils.isEmpty(searchEdt.getText().toString().trim())) {
					HideKeyboard();
					Intent intent = new Intent(ctx, SearchProductListActivity.class);
					intent.putExtra("Intent_ProductId", searchEdt.getText().toString());
					startActivity(intent);
				} else {
					MyToast("请输入搜索关键词！");
				}
			}
		});
    }

	@Override
	public void onClick(View v) {
		// Each tab case repaints all three tabs, not just the selected one, so exactly one tab
		// shows the selected icon and white text. Only after repainting does it switch the
		// fragment.
		switch (v.getId()) {
		// 返回
		case R.id.ibtn_back:
			// This case compares the raw text, so spaces alone pass. It resets pageNo to 1 so that
			// searchKeywords replaces the results instead of appending to them.
			if (searchEdt.getText().toString().equals("")) {
				MyToast("请输入您感兴趣的商品");
			} else {
				pageNo = 1;
				showProgress(true);
				searchKeywords(searchEdt.getText().toString());
			}
			break;
		case R.id.logo_layout:
			// Selecting logo clears its own background and gives category and action the left and
			// right corner shapes.
			category_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.find_search_left_corner_shape));
			logo_layout.setBackgroundDrawable(null);
			action_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.find_search_right_corner_shape));

			category_img.setImageDrawable(getResources().getDrawable(R.drawable.category_search_normal));
			category_txt.setTextColor(getResources().getColor(R.color.color_purple));

			logo_img.setImageDrawable(getResources().getDrawable(R.drawable.find_search_logo_img_selected));
			logo_txt.setTextColor(getResources().getColor(R.color.white));

			action_img.setImageDrawable(getResources().getDrawable(R.drawable.action_search_normal));
			action_txt.setTextColor(getResources().getColor(R.color.color_purple));

			mFragmentTabManager.setCurrentTab(8);
			break;
		case R.id.category_layout:
			// Selecting category clears its own background, paints logo plain white and gives
			// action the right corner shape.
			category_layout.setBackgroundDrawable(null);
			logo_layout.setBackgroundColor(getResources().getColor(R.color.white));
			action_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.find_search_right_corner_shape));

			category_img.setImageDrawable(getResources().getDrawable(R.drawable.category_search_selected));
			category_txt.setTextColor(getResources().getColor(R.color.white));

			logo_img.setImageDrawable(getResources().getDrawable(R.drawable.find_search_logo_img_select));
			logo_txt.setTextColor(getResources().getColor(R.color.color_purple));

			action_img.setImageDrawable(getResources().getDrawable(R.drawable.action_search_normal));
			action_txt.setTextColor(getResources().getColor(R.color.color_purple));

			mFragmentTabManager.setCurrentTab(7);
			break;
		case R.id.action_layout:
			category_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.find_search_left_corner_shape));
			logo_layout.setBackgroundColor(getResources().getColor(R.color.white));
			action_layout.setBackgroundDrawable(null);

			category_img.setImageDrawable(getResources().getDrawable(R.drawable.category_search_normal));
			category_txt.setTextColor(getResources().getColor(R.color.color_purple));

			logo_img.setImageDrawable(getResources().getDrawable(R.drawable.find_search_logo_img_select));
			logo_txt.setTextColor(getResources().getColor(R.color.color_purple));

			action_img.setImageDrawable(getResources().getDrawable(R.drawable.action_search_selected));
			action_txt.setTextColor(getResources().getColor(R.color.white));

			mFragmentTabManager.setCurrentTab(9);
			break;
		default:
			break;
		}
	}

	
	

    private void searchKeywords(final String content)
    {
        // The keyword is wrapped as {"keywords": content} and sent as the single string parameter.
        final JSONObject json = new JSONObject();
        json.put("keywords", content);
        String[] params = { json.toString() };
        ApiHelper.get(ctx, "Item", "getSearchKeyWords", params, new ApiCallBack() {

            @Override
            public void receive(Result result)
            {
                // The progress indicator is dismissed before success is checked, so a failed
                // request just ends the spinner and shows no message.
                dismissProgress();
                if (result.isSuccess())
                {
                    // On page 1 the old rows are cleared and the adapter notified before parsing,
                    // so a new search replaces the list. On later pages the new rows are appended.
                    if (null != searchAdapter.getList() && pageNo == 1)
                    {
                        searchAdapter.getList().clear();
                        searchAdapter.notifyDataSetChanged();
                    }
                    SearchProKeyListBean proList = JSON.parseObject(result.getObj().toString(), SearchProKeyListBean.class);
                    List<SearchProKeyBean> searchProBeans = proList.getList();
                    // An empty query adds nothing, even when the request succeeds. setKeywords
                    // receives the box's current text, which may have changed since the request
                    // was sent.
                    if (!content.equals(""))
                    {
                        if (searchProBeans != null)
                        {
                            MLog.e("sfddsf", "======search====" + result.getObj().toString());
                            searchAdapter.setKeywords(searchEdt.getText().toString());
                            searchAdapter.addAll(searchProBeans);
                        }
                        // An empty result on page 1 leaves the list blank without a message. On a
                        // later page it tells the user there are no more products: for example,
                        // pageNo 2 with zero rows shows the toast.
                        if (searchProBeans != null && searchProBeans.size() <= 0)
                        {
                            if (searchProBeans.size() == 0 && pageNo == 1)
                            {

                            } else if (searchProBeans.size() == 0 && pageNo != 1)
                            {
                                MyToast("没有更多商品了！");
                            }
                        }
                    }
                }
            }
        });
    }
}

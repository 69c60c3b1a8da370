/*
 * Builds a left-edge sliding menu over the given activity and fills its list with category tags.
 * The constructor runs initView, initClick and initData in that order: click setup needs the views
 * found by initView, and the list listener uses the adapter that initData creates, which exists
 * before any click can be delivered. Category data comes from MyApplication when already loaded,
 * otherwise from the getCatTags request, whose result is stored back in MyApplication so later
 * helpers skip the request. Footer entries open the settings screen or pages in WebViewActivity.
 */
package com.velvevio.store.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.MainActivity;
import com.velvevio.store.R;
import com.velvevio.store.activity.More.SettingActivity;
import com.velvevio.store.activity.More.WebViewActivity;
import com.velvevio.store.activity.home.CategoryActivity;
import com.velvevio.store.adapter.SildingMenuAdapter;
import com.velvevio.store.base.MyApplication;
import com.velvevio.store.bean.CategoryBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.List;

public class SlidingMenuHelper {

	private SlidingMenu menu;
	private ListView MenuList;
	private RelativeLayout BtnSetting,BtnAbout;
	private SildingMenuAdapter adapter;
	private MyApplication app;
	private View rootView;
	private Activity activity;
	private RelativeLayout btnService;

	public SlidingMenuHelper(Activity ac){
		this.activity=ac;
		app =(MyApplication)activity.getApplication();
		initView();
		initClick();
		initData();
	}


	private void initView() {

		menu = new SlidingMenu(activity);
		menu.setMode(SlidingMenu.LEFT); // 设置侧滑的方向
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 设置触屏模式
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset); // 设置移动偏移量
		menu.setFadeDegree(0.35f); // 设置淡入淡出的比率
		menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT); // 把滑动菜单添加到Activity中
		menu.setMenu(R.layout.view_slidingmenu); // 设置滑动菜单视图
		// rootView is the inflated menu layout; every button and list lookup below searches inside
		// it.
		rootView = menu.getMenu();

		MenuList = (ListView)rootView. findViewById(R.id.MenuList);
		BtnSetting = (RelativeLayout) rootView.findViewById(R.id.Setting);
		BtnAbout=(RelativeLayout)rootView.findViewById(R.id.about);
		btnService=(RelativeLayout)rootView.findViewById(R.id.serviceAbout);

	}

	private void initClick() {
		btnService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("title", "服务条款");
				intent.putExtra("IsUrl", true);
				intent.putExtra("content", "http://app.shop.example/service.html");
				activity.startActivity(intent);
			}
		});
		BtnSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity, SettingActivity.class));

			}
		});

		BtnAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("title", "关于云购");
				intent.putExtra("IsUrl", true);
				intent.putExtra("content", "http://app.shop.example/about.html");
				activity.startActivity(intent);
			}
		});

		MenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row is highlighted before navigating. Row 0 goes back to
				// MainActivity: CLEAR_TOP with SINGLE_TOP removes activities above an existing
				// MainActivity and delivers the intent to it with FromMenu set, after which the
				// menu closes. Any other row opens CategoryActivity with that row's tag text and
				// id.
				adapter.setSelectionPosition(position);

				if (position != 0) {
					Intent intent = new Intent(activity, CategoryActivity.class);
					intent.putExtra("title", adapter.getList().get(position).getTags());
					intent.putExtra("catTagId", adapter.getList().get(position).getId());
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent(activity, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("FromMenu", true);
					activity.startActivity(intent);
					menu.toggle();
				}
			}
		});
	}

	private void initData() {

		adapter = new SildingMenuAdapter(activity);
		MenuList.setAdapter(adapter);
		// A menu already held by the application is reused with no request; old adapter rows are
		// cleared before the new list is set, and row 0 is selected.
		if (app.getMenu() != null) {
			if (adapter.getList() != null) {
				adapter.getList().clear();
			}
			adapter.setList(app.getMenu());
			adapter.setSelectionPosition(0);
		} else {
			getMenuData();
			}
		}

/**
 * 获取菜单数据
 */
	public void getMenuData() {
		int[] params={0};

		ApiHelper.get(activity,"Item", "getCatTags", params, new ApiCallBack() {

		@Override
		public void receive(Result result) {
		// On success the JSON array becomes CategoryBean objects, is stored in MyApplication for
		// reuse by later initData calls, and is shown with row 0 selected; on failure the result
		// object is only logged and the list stays as it was.
		if (result.isSuccess()) {
	           List<CategoryBean> listMenu=JSON.parseArray(result.getObj().toString(),CategoryBean.class);
							app.setMenu(listMenu);
							if (adapter.getList() != null)
							adapter.getList().clear();

							adapter.setList(app.getMenu());
							adapter.setSelectionPosition(0);

				   }else
			{
				MLog.e("错误",result.getObj().toString());
			}
		       }
	                 });
	}
	/**
	 * 获取所有的配置
	 */
	private void getConfigData() {

		// The single parameter is the JSON text {"type":"app"}; a successful reply goes to
		// Config.SaveConfigData, which keeps only its "config" member in the application cache.
		Object[] params = new Object[1];
		JSONObject json = new JSONObject();
		json.put("type", "app");
		params[0] = JSON.toJSONString(json);

		ApiHelper.get(activity,"Item", "getConfigDataByType", params, new ApiCallBack() {

			@Override
			public void receive(Result result) {
				if (result.isSuccess()) {
					Config.getInstance().SaveConfigData(app.getCache(),result.getObj().toString());
				}
			}
		});
	}


	/**
	 * Returns the menu built in initView.
	 */
	public SlidingMenu getSlidingMenu() {
		return menu;
	}

}

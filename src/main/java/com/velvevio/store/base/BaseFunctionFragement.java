/*
 * Fills in host-derived state in onAttach for every base fragment: the context, the application,
 * the host cast to BaseActivity, the input manager and the screen size. It owns a lazily created
 * LoadingDialog behind showProgress and dismissProgress, and adds a slide-in transition after each
 * activity start. It also maps an advert's cat_type to a target screen and reports page start and
 * end to Umeng statistics on resume and pause.
 */
package com.velvevio.store.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import com.velvevio.store.R;
import com.velvevio.store.activity.More.WebViewActivity;
import com.velvevio.store.activity.haioocycle.ShareItemDetailActiviy;
import com.velvevio.store.activity.product.ProductDetailActivity;
import com.velvevio.store.activity.product.ProductListActivity;
import com.velvevio.store.activity.product.TopicOfProductActivity;
import com.velvevio.store.bean.SearchTopicBean;
import com.velvevio.store.bean.TeMainListBean;
import com.velvevio.store.util.MLog;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class BaseFunctionFragement extends Fragment {

	protected MyApplication app; 
	protected Context ctx;
	protected BaseActivity activity;
	protected HeadView actionBar;
	private LoadingDialog loadDialog = null;
	protected InputMethodManager imm;
	protected int screenWidth; // 屏幕宽度
	protected int screenHeight;// 屏幕高度

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set first because getScreenWidth, called next, reads the window through ctx.
		ctx = activity;
		getScreenWidth();
		app = (MyApplication) activity.getApplication();
		// The host must be a BaseActivity, otherwise this cast fails during attach.
		this.activity = (BaseActivity) activity;
		imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Captured once at attach time; the size is not read again later.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public void showProgress(boolean canCancle) {
		try {
			// The dialog is built once, and canCancle only applies then. After
			// showProgress(false), a later showProgress(true) stays non-cancelable until
			// dismissProgress clears it.
			if (loadDialog == null) {
				loadDialog = new LoadingDialog(ctx);
				if (!canCancle) {
					loadDialog.setCanceledOnTouchOutside(false);
					loadDialog.setCancelable(false);
				}
			}
			if (!loadDialog.isShowing())
				loadDialog.show();
		} catch (Exception ex) {
		}
	}

	public void dismissProgress() {
		try {
			if (loadDialog != null && loadDialog.isShowing()) {
				// Dropping the reference makes the next showProgress build a new dialog with that
				// call's cancel setting.
				loadDialog.dismiss();
				loadDialog = null;
			}
		} catch (Exception ex) {
		}
	}

	protected void MyToast(Object text) {
		activity.MyToast(text);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Runs after every start made through this fragment, including the advert jumps below.
		activity.overridePendingTransition(R.anim.push_left_in,R.anim.quiet_fixedly);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.push_left_in,R.anim.quiet_fixedly);
	}
	

	public void HideKeyboard() {
		try {
			// If no view has focus, getCurrentFocus returns null, and the resulting exception is
			// caught, so nothing happens.
			if (imm.isActive())
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * 广告位点击跳转
	 */
	protected void DealWithOnClick(TeMainListBean advertingBean) {
		// Maps cat_type to a screen: 1 is the product list, 2 a product detail, 4 a topic, 5 a
		// share item and 9 a web page. Any other value does nothing.
		switch (advertingBean.getCat_type()) {
		case 1:
			// 产品列表
			Intent intent2 = new Intent(ctx, ProductListActivity.class);
			intent2.putExtra("isFromAd", true);
			intent2.putExtra("Catid", advertingBean.getCatid());
			startActivity(intent2);
			break;
		case 2:
			Intent intent3 = new Intent(ctx, ProductDetailActivity.class);
			// For this type the catid field is passed on as the product id.
			intent3.putExtra("Intent_ProductId", advertingBean.getCatid());
			startActivity(intent3);
			break;
		case 4:
			//专场
			SearchTopicBean topicBean = new SearchTopicBean();
			Intent intent = new Intent(ctx, TopicOfProductActivity.class);
			// Brand, brand id and id are all filled from the same catid.
			topicBean.setBrand(String.valueOf(advertingBean.getCatid()));
			topicBean.setBrandid(String.valueOf(advertingBean.getCatid()));
			topicBean.setId(advertingBean.getCatid());
			if (topicBean.getBrandid() != null && !topicBean.getBrandid().equals("")) {
				topicBean.setBrandid(String.valueOf(advertingBean.getCatid()));
			}
			intent.putExtra("data", topicBean);
			intent.putExtra("action", "SearchActivity");
			startActivity(intent);
			break;
		case 5: // 海鸥圈
			Intent clickIntent5 = new Intent(ctx, ShareItemDetailActiviy.class);
			clickIntent5.putExtra("Intent_SNSID",advertingBean.getCatid());
			startActivity(clickIntent5);
			break;
		case 9:
			// 链接
			if (advertingBean.getUrl() != null
					&& !advertingBean.getUrl().equals("")) {
				Intent intent1 = new Intent(ctx, WebViewActivity.class);
				intent1.putExtra("title", "海鸥");
				intent1.putExtra("content", advertingBean.getUrl());
				intent1.putExtra("is_ad", true);
				// Passed as a string, so a catid of 12 arrives as "12".
				intent1.putExtra("ShareId", advertingBean.getCatid() + "");
				intent1.putExtra("IsUrl", true);
				startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start is recorded when this fragment is visible, or when the host's tab manager
		// reports exactly one added fragment.
		if (isVisible()||(activity!=null&&activity.mTabManager!=null&&activity.mTabManager.getAddedNum()==1))  {
			MobclickAgent.onPageStart(this.getClass().getSimpleName());
			MLog.e("统计页面开始", this.getClass().getSimpleName());
		} 
	}
	@Override
	public void onPause() {
			super.onPause();
	        // Page end is recorded only while the fragment is still visible when it pauses.
	        if (isVisible()) 	{
	    			MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	    		    MLog.e("统计页面结束", this.getClass().getSimpleName());
	    		}
		}
}

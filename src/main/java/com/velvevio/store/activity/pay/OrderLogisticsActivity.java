/*
 * Shows an order's shipping tracking: initData reads the "orderId" extra and asks the server's
 * getOrderLogistics for it with the user id, and the HTML text that comes back is rendered in a
 * WebView with JavaScript and zoom enabled. A loading bar is shown while a page loads. An empty
 * reply or a failure shows a toast instead.
 */
package com.velvevio.store.activity.pay;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;

public class OrderLogisticsActivity extends BaseActivity {

	private WebView myWebView;
	private ProgressBar loading;

	private String orderId;

	@Override
    protected int getContentView() {
        //初始化view
        return R.layout.webview_activity;
    }

    @Override
    protected void initView() {
		actionBar.setTitle(R.string.logistics_check);
		myWebView = (WebView) findViewById(R.id.webView);
		loading=(ProgressBar) findViewById(R.id.loading);
		// 设置WebView属性，能够执行Javascript脚本
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		myWebView.setHorizontalScrollBarEnabled(false);
		// 设置WebView可触摸放大缩小
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.setHorizontalScrollbarOverlay(true);
		myWebView.setWebChromeClient(new WebChromeClient());
		// 根据屏幕密度设置默认缩放
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int scale = dm.densityDpi;
		// A densityDpi of 240 uses the FAR default zoom and 160 uses MEDIUM; every other density,
		// e.g. 320 or 480, uses CLOSE.
		if (scale == 240) {
			myWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (scale == 160) {
			myWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else {
			myWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}
		
	}

    @Override
    protected void initListener() {
		// 在不调用系统浏览器的情况下处理网页的显示
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					loading.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				try {
					// The WebView is made visible, and the loading bar shown, when a page starts;
					// onPageFinished hides the bar again.
					myWebView.setVisibility(View.VISIBLE);
					loading.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

    @Override
    protected void initData() {
		orderId=getIntent().getStringExtra("orderId");
		getOrderLogistics();
	}


	/**
	 * 查看物流
	 */
	private void getOrderLogistics() {
		showProgress(true);
		// Parameters are the order id and then the user id, both as strings.
		String[] params = new String[]{orderId + "",app.getUserId() + ""};
		ApiHelper.get(ctx,"Order" ,"getOrderLogistics" ,params ,new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()) {
					if(!TextUtils.isEmpty(result.getObj().toString())){
						// The reply text is the page itself, loaded as UTF-8 HTML with a null base
						// URL, so relative links in it have no base to resolve against.
						myWebView.loadDataWithBaseURL(null, result.getObj().toString(), "text/html", "utf-8", null);
					}else{
						MyToast(R.string.temperpr_no_shipping_info);
					}
				} else {
					// On failure, the server's result object is shown as the toast text.
					MyToast(result.getObj().toString());
				}
			}
		});
	}



}

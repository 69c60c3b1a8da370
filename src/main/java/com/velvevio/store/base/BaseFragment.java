/*
 * Fragment counterpart of BaseActivity, built on the host state that BaseFunctionFragement sets in
 * onAttach. It registers the same refresh and connectivity receiver on attach and builds its view
 * from a RootView in onCreateView. It offers the same dialog or inline progress and error overlays
 * inside root. Status bar tinting and photo picking go to the host BaseActivity, and
 * DealSomeThingonResume gives subclasses a hook on resume.
 */
package com.velvevio.store.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.velvevio.store.R;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.ResultCode;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.PageFragmentManager;
import com.velvevio.store.view.ActionView;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.RootView;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description: 基本Fragment
 */
public abstract class BaseFragment extends BaseFunctionFragement {

	public static final int WeixinPayResult = 26;
	public static final int TemaiFragment_2 = 27;
	public static final int FreshConChange = 25;
	public static final int FreshProductList = 24;
	public static final int FreshProductDetail = 23;
	public static final int FreshSunShareFragment = 22;
	public static final int FromFragment = 21;

	protected boolean ShowProgress = false;
	protected boolean isNeedSetStatusBarColor = true;
	protected abstract int getContentView();
	protected ProgressType porgressType = ProgressType.TypeDialog; // 进度的样式
	/**
	 * Until a subclass sets this to true, connectivity broadcasts are ignored by the receiver
	 * below.
	 */
	protected boolean isYetLoadData = false;	              //判断数据是否已经加载

	/**
	 * Created and registered in onAttach, unregistered in onDestroy, both on the application
	 * context.
	 */
	protected RefreshBroadcast broadCast; // 广播通知，用来刷新界面
	// 顶部搜索栏+网络失败+进度
	protected View contentView; // 主体界面
	protected FrameLayout root; // 根部局
	protected HeadView actionBar; // 顶部栏
	protected ActionView Errorview; // 网络失败界面
	protected ActionView progressView; // 进度界面
	public PageFragmentManager mFragmentTabManager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs after super.onAttach because that call sets ctx, which the registration below
		// needs.
		broadCast = new RefreshBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.BrcoaCast_fresh");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		ctx.getApplicationContext().registerReceiver(broadCast, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the onAttach registration; the receiver holds this fragment, so skipping it
		// would keep the fragment reachable.
		ctx.getApplicationContext().unregisterReceiver(broadCast);
	}
	
	
	
	public class RefreshBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any exception, such as a null action reaching equals, is caught and dropped.
			try {
				String maction = intent.getAction();
				if (maction.equals("android.intent.action.BrcoaCast_fresh")) {
					// 刷新界面
					TopicRefreshData(intent);
				} else if (maction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
						if (isYetLoadData){
							// 网络修改变化
							boolean IsChange = true;
							ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
							NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
							// True only when mobile or Wi-Fi is connected, so only a reconnect
							// refreshes, and the intent then carries FreshNetWork set to true.
							if ((gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected())) {
								IsChange = true;
							} else {
								IsChange = false;
							}
			
							if (IsChange) {
								intent.putExtra("FreshNetWork", true);
								TopicRefreshData(intent);
							}
						}
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Does nothing by default. The FreshNetWork extra is present only for the connectivity case.
	 */
	protected void TopicRefreshData(Intent intent){}   //刷新界面的数据
	
	//重写，每次重新获取焦点时，做一些事情
	public void DealSomeThingonResume(){}
	/**
	 * Starts Umeng page statistics under the class's simple name, logs it and runs the hook.
	 * Unlike onResume, it does not check isHidden.
	 */
	public void Resume() {
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MLog.e("统计页面开始", this.getClass().getSimpleName());
		DealSomeThingonResume();
	}
	@Override
	public void onResume() {
		super.onResume();
		// super.onResume has already done the page-start statistics. Hidden fragments skip the
		// subclass hook; a shown one runs it even before the window is attached.
		if (!isHidden()){
			DealSomeThingonResume();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// setView must fill root and contentView; the overlay helpers rely on both without null
		// checks.
		RootView temp = setView();
		if (temp == null||root==null||contentView==null) {
			throw new IllegalStateException("root view and contentView must not be empty");
		}
		// onAttach has already cast the host to BaseActivity. The tint only affects the status bar.
		if (isNeedSetStatusBarColor&&actionBar.getVisibility() == View.VISIBLE){
			activity.setHeadViewPaddingTop(temp.findViewById(R.id.headView), R.color.color_bar_background);
		}
		return temp;
	}
	

	/**
	 * 配置根部View
	 * 
	 * @return
	 * @description 这里需要配置+创建图层
	 */
	private RootView setView() {
		// Unlike the activity version, no back-button listener is attached to the head bar here.
		RootView view = new RootView(ctx);
		actionBar = view.getActionSupportBar();
		root = view.getRootView();
		contentView = view.setContentView(getContentView());
		// Binds this fragment's annotated fields to views inside the new RootView, before it is
		// returned to the framework.
		ButterKnife.inject(this, view);
		return view;
	}

	/*
	 * 隐藏顶部栏
	 */
	protected void HideActionBar() {
		if (actionBar != null)
			actionBar.setVisibility(View.GONE);
	}

	/**
	 * 网络失败报错，默认重新访问，通用网络失败界面
	 */
	protected void ErrorHappen(ResultCode code,DataErrorCallBack listener) {
		// Only the layout differs; in both cases the listener is wired to the view with id
		// btnRetry.
		if (code == ResultCode.NETWORK_TROBLE) {
			ErrorHappen(listener, R.layout.network_trouble,R.id.btnRetry);
		} else {
			ErrorHappen(listener, R.layout.error_trouble,R.id.btnRetry);
		}
	}

	/**
	 * @param 
	 *  listener 监听事件
	 *  layout 界面
	 *  id 要监听的id
	 */
	protected void ErrorHappen(DataErrorCallBack listener, int layout,int ... id) {
		// Removes any earlier overlay and briefly shows contentView, which the next line hides
		// again.
		dissShowProgressInside();
		contentView.setVisibility(View.GONE);
		Errorview = new ActionView(ctx);
		Errorview.addActionView(listener, layout,id);
		root.addView(Errorview);
	}

	@Override
	public void showProgress(boolean canCancle) {
		// TypeDialog uses the LoadingDialog from BaseFunctionFragement; TypeInside puts the
		// getProgressView layout into root.
		if (porgressType == ProgressType.TypeDialog) {
			super.showProgress(canCancle);
		} else if (porgressType == ProgressType.TypeInside) {
			ShowProgressInside(getProgressView());
		}
	}

	@Override
	public void dismissProgress() {
		if (porgressType == ProgressType.TypeDialog) {
			super.dismissProgress();
		} else if (porgressType == ProgressType.TypeInside) {
			dissShowProgressInside();
		}
	}
	public int getProgressView(){
		return R.layout.default_progress_view;
	}
	/**
	 * Clears first, so a visible error view is replaced by the progress view.
	 */
	private void ShowProgressInside(int layout) {
		dissShowProgressInside();
		contentView.setVisibility(View.GONE);
		progressView = new ActionView(ctx);
		progressView.addProgressView(layout);
		root.addView(progressView);
	}

	/*
	 * 取消内部的错误界面和进度
	 */
	private void dissShowProgressInside() {
		if (Errorview != null) {
			root.removeView(Errorview);
			Errorview = null;
		}
		if (progressView != null) {
			root.removeView(progressView);
			progressView = null;
		}
		// Runs even when no overlay was present, so it also serves to make contentView visible.
		contentView.setVisibility(View.VISIBLE);
	}
	
	/*
	 * 选择拍照来源
	 */
	public void showTakePictureDialog(int paramsID) {
		((BaseActivity)ctx).showTakePictureDialog(paramsID);
	}
}

/*
 * Gives the store's activities a shared screen frame. onCreate locks portrait, registers a refresh
 * and connectivity receiver on the application context, and wraps the subclass layout in a
 * RootView with a head bar. It then calls initView, initListener and initData in that order.
 * Loading and error states show either as the superclass dialog or inline, by hiding contentView
 * and adding an ActionView to root. Both inline paths clear old overlays first, so at most one is
 * attached. It also fetches the cart count on resume, loads share data into a ShareDialog, offers
 * a photo-source picker that hands off to CropActivity, and resolves content URIs to file paths.
 */
package com.velvevio.store.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.activity.home.CropActivity;
import com.velvevio.store.bean.ShareBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.DataErrorCallBack;
import com.velvevio.store.data.Result;
import com.velvevio.store.data.ResultCode;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.util.PageFragmentManager;
import com.velvevio.store.util.SystemBarTintManager;
import com.velvevio.store.view.ActionView;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.RootView;
import com.velvevio.store.view.dialog.DialogSelectListener;
import com.velvevio.store.view.dialog.PicSelecterDialog;
import com.velvevio.store.view.dialog.ShareDialog;
import com.velvevio.store.wxapi.WXEntryActivity;

/**
 * @describing 基类Activity
 * */
public  abstract class BaseActivity extends BaseFunctionActivity {

	/**
	 * Registered in onCreate and unregistered in onDestroy, both on the application context, so
	 * the same instance must reach both calls.
	 */
	protected RefreshBroadcast broadCast;	//广播通知，用来刷新界面
	public boolean isWXRequestCode = false;
	//顶部搜索栏+网络失败+进度+状态条
	protected View contentView;			//主体界面
	protected FrameLayout root;					//根部局
	protected HeadView actionBar;		//顶部栏
	protected ActionView Errorview;	//网络失败界面
	protected ActionView progressView; //进度界面

	/**
	 * Decides whether showProgress and dismissProgress use the superclass dialog or the inline
	 * view inside root.
	 */
	protected ProgressType porgressType = ProgressType.TypeDialog; //进度的样式
	/**
	 * Read on every onResume, so when true the cart count is fetched again each time the screen
	 * returns to the foreground.
	 */
	protected boolean isNeedGetCartIfo = false; 		//是否需要获取购物车信息
	public PageFragmentManager mTabManager;				//控制Fragment切换
	protected boolean ShowProgress = false;				//显示进度，是否可取消
	/**
	 * Read at the very start of onCreate, so a subclass must set it in a field initializer or
	 * constructor for it to have any effect.
	 */
	protected boolean isNeedFullScreen = false;			//是否全屏
	protected boolean isNeedSetStatusBarColor = true;	//是否需要设置顶部状态栏颜色
	/**
	 * Gates the connectivity branch of the receiver: network changes are ignored until a subclass
	 * sets this to true.
	 */
	protected boolean isYetLoadData = false;			//判断数据是否已经加载

	/**
	 * Layout resource id that setView hands to RootView.setContentView, which inflates it below
	 * the head bar.
	 */
	protected abstract int getContentView();
	protected abstract void initView();
	protected abstract void initListener();
	protected abstract void initData();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 禁止旋转屏幕
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Applied before the content view is installed, so the first layout pass already runs full
		// screen.
		if (isNeedFullScreen)getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		// 注册广播
		broadCast = new RefreshBroadcast();// 注册广播
		IntentFilter filter = new IntentFilter();
		// Any broadcast carrying exactly this custom action reaches TopicRefreshData, with no
		// extras added.
		filter.addAction("android.intent.action.BrcoaCast_fresh");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		ctx.getApplicationContext().registerReceiver(broadCast, filter);

		//设置头部和底部
		RootView temp = setView();
		// setView fills root and contentView as side effects. The overlay helpers below use both
		// without null checks, so creation fails here instead.
		if (temp == null||root==null||contentView==null) {
			throw new IllegalStateException(
					"root view and contentView must not be empty");
		}
		// setTopStatusBarColor reads actionBar's visibility, so it must run after setView and
		// before initView can change it.
		setContentView(temp);
		
		//设置头部颜色
		setTopStatusBarColor();
		
		//初始化数据
		initView();
		// Listeners are attached after initView has bound the views, and initData runs last so its
		// callbacks find views and listeners ready.
		initListener();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering on the application context matches the registration in onCreate; without
		// it the receiver would keep this activity alive.
		ctx.getApplicationContext().unregisterReceiver(broadCast);
	}

	/**
	 * Inner class, so it reaches the activity's ctx, isYetLoadData and TopicRefreshData directly.
	 */
	public class RefreshBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any exception is caught and ignored, including the NullPointerException from equals
			// when the intent has no action.
			try {
				String maction = intent.getAction();
				if (maction.equals("android.intent.action.BrcoaCast_fresh")) {
					// 刷新界面
					TopicRefreshData(intent);
				} else if (maction
						.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					if (isYetLoadData) {
						// 网络修改变化
						boolean IsChange = true;
						ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
						NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						if ((gprs != null && gprs.isConnected())|| (wifi != null && wifi.isConnected())) {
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
	 * Does nothing by default. Subclasses override it and can tell a reconnect from a plain
	 * refresh by the FreshNetWork extra.
	 */
	protected void TopicRefreshData(Intent intent) {}   //刷新界面的数据

	/**
	 * @describing:设置顶部使用，部分机型无法实现
	 * */
	private void setTopStatusBarColor() {
		// Runs before initView, so hiding the head bar in initView does not stop the tint from
		// being applied.
		if (isNeedSetStatusBarColor&&actionBar.getVisibility() == View.VISIBLE) setHeadViewPaddingTop(findViewById(R.id.headView),R.color.color_bar_background);
	}

	
	/**
	 * @describing:设置顶部使用，部分机型无法实现
	 * */
	public void setHeadViewPaddingTop(View view, int colorRes) {
		// When MyTools.isCanSetStatusBar returns false, nothing happens and the system status bar
		// colour stays as it is.
		if (MyTools.isCanSetStatusBar()){
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(getResources().getColor(colorRes));
		}
	}

	/**
	 * 配置根部View
	 * @return
	 * @description 这里需要配置+创建图层
	 */
	private RootView setView() {
		// RootView supplies the head bar, the root FrameLayout and a content slot; this method
		// only collects references to them.
		RootView view = new RootView(ctx);
		actionBar = view.getActionSupportBar();
		root = view.getRootView();
		contentView = view.setContentView(getContentView());
		// Routes the head bar's back button to onBackPressed, so it behaves like the hardware back
		// key.
		actionBar.setOnBackBtnListener(new HeadView.OnBackBtnListener() {
			@Override
			public void onClick() {
				onBackPressed();
			}
		});
		// Injection runs after the subclass layout is inflated into view, so bound fields are set
		// before initView runs.
		ButterKnife.inject(this, view);
		return view;
	}

	/*
	 * 隐藏顶部栏
	 */
	protected void HideActionBar() {
		if (actionBar != null) actionBar.setVisibility(View.GONE);
	}



	/** 网络失败报错，默认重新访问，通用网络失败界面*/
	protected void ErrorHappen(ResultCode code,DataErrorCallBack listener) {
		// Only the layout differs between the two cases; both attach the listener to the view with
		// id btnRetry.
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
		// Clearing first removes any progress or old error view. The call sets contentView
		// visible, which is why it is hidden again on the next line.
		dissShowProgressInside();
		contentView.setVisibility(View.GONE);
		Errorview = new ActionView(ctx);
		Errorview.addActionView(listener, layout,id);
		root.addView(Errorview);
	}

	@Override
	public void showProgress(boolean canCancle) {
		// With TypeDialog the call falls through to the dialog; with TypeInside the layout from
		// getProgressView is shown inside root.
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
	/**
	 * Subclasses can override this to supply their own inline progress layout.
	 */
	public int getProgressView(){
		return R.layout.default_progress_view;
	}
	
	/**
	 * Shares the clear-then-add pattern with ErrorHappen, so showing progress replaces a visible
	 * error view.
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
		// Runs even when nothing was removed, so calling this with no overlay simply makes sure
		// contentView is visible.
		contentView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isNeedGetCartIfo) getMemberCartInfo();
	}

	/**
	 * Empty hook, called only after a cart fetch reports more than zero products.
	 */
	public void haveGoodNumBack() {
	}

	/** 获取购物车数据*/
	protected void getMemberCartInfo() {
		// Sent in this order: user id, then the device UUID from MyTools.
		Object[] params = new Object[] { app.getUserId(),MyTools.getUUID(ctx) };
		ApiHelper.get(ctx, "cart", "getMemberCartInfo", params,new ApiCallBack() {
			@Override
			public void receive(Result result) {
				if (result.isSuccess()) {
					// The payload's toString is parsed as JSON. Without product_number nothing
					// changes. With it, the count is stored, and the time fields and the hook
					// follow only when the stored count is above zero.
					JSONObject json = JSON.parseObject(result.getObj().toString());
					if (json.containsKey("product_number")) {
						app.setBagNum(json.getIntValue("product_number"));
					    if (app.getBagNum()>0){
					    	app.setShoppingCartLeftTime(json.getLongValue("nowTime"), json.getLongValue("update_time"));
							haveGoodNumBack();
					    }
					}
				}
			}
		});
	}
	
	/**
	 * @param: item_name：第一个参数--名字；funcitonName:第二个参数--函数名
	 * 获取分享参数
	 */
	public void getShareData(Object[] params, String item_name, String funcitonName) {
		// Shown as cancelable. The callback dismisses it first, whatever the outcome.
		showProgress(true);
		ApiHelper.get(ctx, item_name, funcitonName, params,new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()) {
					// A null bean after a successful call and a failed call show different toasts.
					ShareBean bean = JSON.parseObject(result.getObj().toString(),ShareBean.class);
					if (bean != null) {
						ShareDialog dialog = new ShareDialog(ctx);
						dialog.setData(bean);
						dialog.show();
					} else {
						MyToast("无法获取到分享内容");
					}
				} else {
					MyToast("网络异常，无法获取分享");
				}
			}
		});
	}
	
	/**
	 * @describing:选择拍照来源
	 * */
	public void showTakePictureDialog(final int paramsId) {
		// A user who is not logged in is sent to WXEntryActivity instead of seeing the picker.
		if (app.getUserLoginState()) {			
			PicSelecterDialog dialog = new PicSelecterDialog(ctx);
			dialog.setDialogListener(new DialogSelectListener() {
				@Override
				public void onChlidViewClick(View view) {
					switch (view.getId()) {
					case R.id.take_pic: // 拍照
						// CropActivity receives action 1 for the camera and action 2 for the
						// gallery; Intent_ID passes the caller's paramsId through unchanged.
						Intent intentc = new Intent(ctx,CropActivity.class);
						intentc.putExtra("action", 1);
						intentc.putExtra("Intent_ID", paramsId);
						startActivity(intentc);
						break;
					case R.id.pic_selecter://图片
						Intent intentp = new Intent(ctx, CropActivity.class);
						intentp.putExtra("Intent_ID", paramsId);
						intentp.putExtra("action", 2);
						startActivity(intentp);
						break;
					default:
						break;
					}
				}
			});
			dialog.show();
		} else {
			startActivity(new Intent(ctx, WXEntryActivity.class));
		}
	}


	/**根据Uri获取路径*/
	public String uri2filePath(Uri uri) {
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			// Reads the DATA column of the first row. A null cursor, a missing column or an empty
			// result throws, and the catch then returns uri.getPath().
			Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
			int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			return actualimagecursor.getString(actual_image_column_index);
		} catch (Exception e) {
			return uri.getPath();
		}
	}
	
}

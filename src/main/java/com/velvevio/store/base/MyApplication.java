/*
 * Application object holding process-wide state. User fields are read from the user_info
 * preferences, and the first-use and debug flags live in SP. The bag count, menu, bitmap and
 * settings flag are kept in memory, along with the cart countdown. The countdown is stored as
 * seconds left plus the elapsedRealtime when it was set, so getShoppingCartLeftTime subtracts the
 * time passed without a timer. onCreate sets the log mode and initializes the image loader
 * singleton that the adapters use.
 */
package com.velvevio.store.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvevio.store.bean.CategoryBean;
import com.velvevio.store.util.ACache;
import com.velvevio.store.util.Config;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.util.SP;
import com.velvevio.store.util.SPUtil;

import java.util.List;

/**
 * 应用: 网络状态, 登录的用户, 购物车数量和剩余时间, 第一次使用的标记
 */
public class MyApplication extends Application {
	private static final String OffLineDebug = "OffLineDebug";

	/**
	 * These fields live only in memory and are lost when the process ends, for example through
	 * exit().
	 */
	private int bagNum;
	private long cartLeftTime;		// 购物车剩余的秒数
	private long cartLeftTimeAt;	// 记下剩余时间时的开机时间(毫秒)
	private Bitmap bitmap;
	private List<CategoryBean> menu;
	private boolean fromSeting;

	@Override
	public void onCreate() {
		super.onCreate();
		if (SP.getSp(this).getBoolean(OffLineDebug, false)) MLog.mode = MLog.DebugControl.Mode_OffLine;
		// Must run before any displayImage call, such as the one in TopicRingFragmentAdapter.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private SPUtil getUserInfo() {
		// A new SPUtil is built on every call, so each getter reads the stored value fresh.
		return new SPUtil(this, "user_info", Context.MODE_APPEND);
	}

	/** 登录用户的id, 没有登录时为0 */
	public int getUserId() {
		String id = getUserInfo().getValue("userId", "");
		// An empty id gives 0, the "not logged in" value that callers such as the invite page pass
		// on.
		return TextUtils.isEmpty(id) ? 0 : Integer.parseInt(id);
	}

	public boolean getUserLoginState() {
		return getUserInfo().getValue("loginState", false);
	}

	/** 登录的方式: 0 账号, 1 微信, 2 QQ, 3 微博 */
	public int getUserLoginWay() {
		return getUserInfo().getValue("ThridPartLogin", 0);
	}

	public String getUserAvatar() {
		return getUserInfo().getValue("UserAvatar", "");
	}

	public String getVip() {
		return getUserInfo().getValue("VipUser", "");
	}

	public String getUserMemberSignature() {
		return getUserInfo().getValue("UserMemberSignature", "");
	}

	public void setLastUserEmail(String email) {
		SP.getEdit(this).putString(SP.USER_Email, email).commit();
	}

	public boolean isFirstUse() {
		return SP.getSp(this).getBoolean(SP.isFist, true);
	}

	/** 看过引导页之后不再是第一次使用 */
	public void MarketUse() {
		SP.getEdit(this).putBoolean(SP.isFist, false).commit();
	}

	public ACache getCache() {
		return ACache.get(this);
	}

	public int getBagNum() {
		return bagNum;
	}

	public void setBagNum(int bagNum) {
		this.bagNum = bagNum;
	}

	/**
	 * 按服务器的当前时间和购物车的更新时间(秒)算出购物车的剩余时间, 超时时间取配置中的分钟数
	 */
	public void setShoppingCartLeftTime(long nowTime, long updateTime) {
		String overTime = Config.getInstance().getConfigValue(getCache(), Config.getCartOverTime_value);
		// A missing config value counts as 0 minutes. Example: update time 1000, 30 minutes,
		// server time 2200 gives 1000 + 1800 - 2200 = 600 seconds left; a negative result is
		// clamped to 0.
		long minutes = TextUtils.isEmpty(overTime) ? 0 : Long.parseLong(overTime);
		updateTime(Math.max(0, updateTime + minutes * 60 - nowTime));
	}

	/** 记下当前的剩余秒数 */
	public void updateTime(long leftTime) {
		cartLeftTime = leftTime;
		// elapsedRealtime is monotonic and keeps counting during sleep, so changes to the wall
		// clock do not affect the countdown.
		cartLeftTimeAt = SystemClock.elapsedRealtime();
	}

	public long getShoppingCartLeftTime() {
		// Integer division floors to whole seconds. Example: 600 stored, then 250,500 ms pass,
		// giving 250 seconds passed and 350 left, never below 0.
		long passed = (SystemClock.elapsedRealtime() - cartLeftTimeAt) / 1000;
		return Math.max(0, cartLeftTime - passed);
	}

	/** 欧元对人民币的汇率 */
	public String getEURToRMBRateString() {
		String rate = Config.getInstance().getConfigValue(getCache(), Config.getRate_value);
		// A missing rate gives "", so callers get empty text instead of a half-built sentence.
		return TextUtils.isEmpty(rate) ? "" : "1欧元=" + rate + "人民币";
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public List<CategoryBean> getMenu() {
		return menu;
	}

	public void setMenu(List<CategoryBean> menu) {
		this.menu = menu;
	}

	public boolean isFromSeting() {
		return fromSeting;
	}

	public void setFromSeting(boolean fromSeting) {
		this.fromSeting = fromSeting;
	}

	/** 下次启动时连接的服务器 */
	public void setOffLineDebug(boolean offLine) {
		SP.getEdit(this).putBoolean(OffLineDebug, offLine).commit();
	}

	public String getPhoeId(Context ctx) {
		return MyTools.getUUID(ctx);
	}

	public int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}

	public int getAppVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// Any failure reads as version 0.
			return 0;
		}
	}

	public void exit() {
		// Ends the process at once, without finishing activities, so all in-memory state is gone.
		Process.killProcess(Process.myPid());
	}
}

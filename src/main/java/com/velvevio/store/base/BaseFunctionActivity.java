/*
 * Base FragmentActivity that gives every screen a shared context and app reference, the screen
 * size, one loading dialog, toasts, keyboard hiding and Umeng tracking. onCreate fills ctx, app
 * and the screen size before subclasses use them. onResume and onPause pair the page start/end
 * calls and the session calls under two flags, which subclasses must set before the screen
 * resumes.
 */
package com.velvevio.store.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.velvevio.store.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有Activity共用的功能: 进度对话框, 提示, 隐藏键盘, 友盟统计
 */
public class BaseFunctionActivity extends FragmentActivity {

	protected MyApplication app;
	protected Context ctx;
	protected boolean isNeedUmeng = true;	// 是否需要友盟统计
	protected boolean isNeedUmeng_page = true;	// 是否按页面统计(页面由Fragment统计时关掉)
	protected int screenWidth; // 屏幕宽度
	protected int screenHeight;// 屏幕高度
	private LoadingDialog loadDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		app = (MyApplication) getApplication();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the simple class name, so onPageStart and onPageEnd in onPause report
		// the same page.
		if (isNeedUmeng_page) MobclickAgent.onPageStart(getClass().getSimpleName());
		if (isNeedUmeng) MobclickAgent.onResume(this);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		onResumeFragments();
	}

	/** Fragment都已恢复之后调用 */
	protected void onResumeFragments() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isNeedUmeng_page) MobclickAgent.onPageEnd(getClass().getSimpleName());
		if (isNeedUmeng) MobclickAgent.onPause(this);
	}

	public void showProgress(boolean canCancle) {
		if (loadDialog == null) {
			loadDialog = new LoadingDialog(ctx);
			loadDialog.setCanceledOnTouchOutside(false);
			// canCancle only applies when a dialog is created. dismissProgress clears the field,
			// so the next showProgress builds a new dialog with the new flag.
			loadDialog.setCancelable(canCancle);
		}
		// Calling it again while the dialog is showing does not stack a second dialog.
		if (!loadDialog.isShowing()) loadDialog.show();
	}

	public void dismissProgress() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		// Clearing the field makes the next showProgress create a new dialog.
		loadDialog = null;
	}

	/** 关闭页面; isAnim为false时不要关闭的动画 */
	public void finish(boolean isAnim) {
		finish();
		// Called after finish, so the exit animation is replaced with none.
		if (!isAnim) overridePendingTransition(0, 0);
	}

	/** 提示: 文字, 或字符串资源id(R.string.xxx) */
	public void MyToast(Object text) {
		// An Integer is treated as a string resource id and turned into text; anything else is
		// shown through String.valueOf, so null shows as "null".
		if (text instanceof Integer) {
			text = ctx.getString((Integer) text);
		}
		Toast.makeText(ctx, String.valueOf(text), Toast.LENGTH_SHORT).show();
	}

	public void HideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token, so nothing is hidden.
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}

/*
 * Shows a view from the caller in a dialog with no title that closes when the user touches outside
 * it.
 */
package com.velvevio.store.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 以调用者给的View为内容的对话框, 按钮事件由调用者自己设置
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, View view) {
		super(context);
		// The no-title feature has to be requested before setContentView, or Dialog throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		setCanceledOnTouchOutside(true);
	}
}

/*
 * Shows a wrap-content dialog with two tappable layouts, pic_selecter and take_pic. When one is
 * tapped, the dialog dismisses itself and then reports the tapped view to a DialogSelectListener.
 */
package com.velvevio.store.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velvevio.store.R;

public class PicSelecterDialog extends Dialog implements android.view.View.OnClickListener
{

	private Context mContext;
	private Window window = null;
	private LinearLayout picSelecter;
	private LinearLayout takePic;
	private DialogSelectListener mListener;

	public PicSelecterDialog(Context context)
	{
		super(context, R.style.DialogTheme);
		mContext = context;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_selecter_lly);
		window = getWindow();
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		// -2 is WRAP_CONTENT, so the window sizes to its layout in both directions.
		localLayoutParams.height = -2;
		localLayoutParams.width = -2;

		window.setAttributes(localLayoutParams);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		initViews();
	}

	private void initViews()
	{
		picSelecter = (LinearLayout) findViewById(R.id.pic_selecter);
		takePic = (LinearLayout) findViewById(R.id.take_pic);
		// This is checked once, when the dialog is first created. Call setDialogListener before
		// showing the dialog, or the two layouts get no click handler.
		if (mListener != null)
		{
			picSelecter.setOnClickListener(PicSelecterDialog.this);
			takePic.setOnClickListener(PicSelecterDialog.this);
		}
	}

	public void setDialogListener(DialogSelectListener paramListener)
	{
		this.mListener = paramListener;
	}

	public void onClick(View v)
	{
		// The dialog is dismissed before the callback, so the listener runs after the dismiss has
		// been requested.
		dismiss();
		if (mListener != null)
			mListener.onChlidViewClick(v);
	}

}

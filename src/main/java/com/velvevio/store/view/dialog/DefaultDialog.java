/*
 * A dialog with no window title, inflated from a fixed layout with title, description, an optional
 * input field and cancel and ok buttons. Setters change text and visibility before the dialog is
 * shown. A click on either button copies the input text into that button's tag, passes the button
 * to the listener, and then dismisses. The listener tells the buttons apart by the view it
 * receives.
 */
package com.velvevio.store.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvevio.store.R;

/**
 * 通用的提示对话框: 标题, 说明, 可选的输入框, 取消和确定两个按钮.
 * 点按钮时把按钮交给DialogSelectListener (按钮的tag是输入框里的文字), 然后关闭对话框.
 */
public class DefaultDialog extends Dialog implements View.OnClickListener {

	private TextView txtTitle;
	private TextView txtDescription;
	private EditText editInput;
	private Button btnCancle;
	private Button btnOk;
	private DialogSelectListener dialogListener;

	public DefaultDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.default_dialog);
		txtTitle = (TextView) findViewById(R.id.dialog_title);
		txtDescription = (TextView) findViewById(R.id.dialog_description);
		editInput = (EditText) findViewById(R.id.dialog_input);
		btnCancle = (Button) findViewById(R.id.btn_cancle);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnCancle.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	/** 对话框的标题, 空的时候不显示标题 */
	public void setDialogTitle(String title) {
		txtTitle.setText(title);
		// An empty or null title hides the title row.
		txtTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Sends the standard Dialog title into the custom title view, because the window title
		// feature is removed.
		setDialogTitle(title == null ? null : title.toString());
	}

	/** 说明文字 */
	public void setDescription(String description) {
		txtDescription.setText(description);
		// Calling this after setInputEnable(true) shows the description again next to the input.
		txtDescription.setVisibility(View.VISIBLE);
	}

	/** 显示输入框(比如输入支付密码) 代替说明文字 */
	public void setInputEnable(boolean enable) {
		editInput.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (enable) {
			// Disabling input does not bring back a description hidden earlier.
			txtDescription.setVisibility(View.GONE);
		}
	}

	public void setBtnOk(String text) {
		btnOk.setText(text);
	}

	public void setBtnCancle(String text) {
		btnCancle.setText(text);
	}

	public void setBtnOkColor(int color) {
		btnOk.setTextColor(color);
	}

	/** 只留确定按钮 */
	public void HideCancleBtn() {
		btnCancle.setVisibility(View.GONE);
	}

	public void setDialogListener(DialogSelectListener listener) {
		this.dialogListener = listener;
	}

	@Override
	public void onClick(View v) {
		// 输入框的内容放在按钮的tag里给调用的人读
		v.setTag(editInput.getText().toString());
		// The tag is set even when the input is hidden, and then holds whatever text the field
		// has.
		if (dialogListener != null) {
			dialogListener.onChlidViewClick(v);
		}
		// The listener runs before dismissal; the check skips dismiss when the listener has
		// already closed the dialog.
		if (isShowing()) {
			dismiss();
		}
	}
}

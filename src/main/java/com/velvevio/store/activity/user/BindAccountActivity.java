/*
 * Shows a nickname from the incoming extras and offers two ways forward: register via
 * BindPhoneActivity or attach an existing account via BindExistAccountActivity. initView copies
 * the extras into fields, onClick forwards them to the chosen screen, and onActivityResult closes
 * this screen once that screen reports RESULT_OK.
 */
package com.velvevio.store.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {
	private Button button_register, button_bind;
	private TextView name;
	/**
	 * These defaults are replaced in initView, and getStringExtra yields null for an absent key,
	 * so any of the string fields can end up null.
	 */
	private String nick_name = "";
	private String user_id = "";
	private String open_secretid = "";
	private String userAvatar = "";
	private String UserAccount = "";
	private int loginWay = -1;

	@Override
	protected int getContentView() {
		return R.layout.bind_account_layout;
	}

	@Override
	protected void initView() {
		actionBar.setTitle("账号绑定");
		user_id = getIntent().getStringExtra("id");
		open_secretid = getIntent().getStringExtra("open_secretid");
		nick_name = getIntent().getStringExtra("nick_name");
		userAvatar = getIntent().getStringExtra("userAvatar");
		UserAccount = getIntent().getStringExtra("UserAccount");
		loginWay = getIntent().getIntExtra("loginWay", -1);

		name = (TextView) findViewById(R.id.name);
		button_register = (Button) findViewById(R.id.button_register);
		button_bind = (Button) findViewById(R.id.button_bind);

		// Only the nickname is displayed; the other extras are just carried along to the next
		// screen.
		name.setText(nick_name);
	}

	@Override
	protected void initListener() {
		button_register.setOnClickListener(this);
		button_bind.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_register:
			Intent button_registerIntent = new Intent(BindAccountActivity.this, BindPhoneActivity.class);
			button_registerIntent.putExtra("id", user_id);
			button_registerIntent.putExtra("userAvatar", userAvatar);
			button_registerIntent.putExtra("UserAccount", UserAccount);
			button_registerIntent.putExtra("open_secretid", open_secretid);
			button_registerIntent.putExtra("loginWay", loginWay);
			// Both buttons use request code 0, and onActivityResult checks only resultCode, so the
			// two paths are handled identically on return.
			startActivityForResult(button_registerIntent, 0);
			break;
		case R.id.button_bind:
			// Unlike the register path, this intent does not forward open_secretid.
			Intent button_bindIntent = new Intent(BindAccountActivity.this, BindExistAccountActivity.class);
			button_bindIntent.putExtra("id", user_id);
			button_bindIntent.putExtra("userAvatar", userAvatar);
			button_bindIntent.putExtra("UserAccount", UserAccount);
			button_bindIntent.putExtra("loginWay", loginWay);
			startActivityForResult(button_bindIntent, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK closes this screen; a cancelled child leaves the user here to pick again.
		switch (resultCode) {
		case RESULT_OK:
			finish();
			break;
		default:
			break;
		}
	}

}

/*
 * Lets the user choose how to verify a password change: by the old password or by the bound phone
 * number. Both choices open EditPwdActivity with request code 512, a "way" flag (0 or 1) and the
 * incoming "type". A successful result is passed back to the caller and this screen closes.
 */
package com.velvevio.store.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;

/**
 * 验证方式选择界面
 * 
 */
public class SelectWayActivity extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout login_layout;
	private RelativeLayout mobile_layout;

	private String mobile;

	/**
	 * Comes from the "type" extra and stays -1 if that extra is absent. Only 0 gets the
	 * login-password label; any other value, -1 included, gets the payment-password label.
	 */
	private int type = -1;
	
	private TextView login_pass_txt;

	@Override
	protected int getContentView() {
		return R.layout.select_way_layout;
	}

	@Override
	protected void initView() {
		actionBar.setTitle("选择验证方式");
		mobile = getIntent().getStringExtra("mobile");
		login_layout = (RelativeLayout) findViewById(R.id.login_layout);
		mobile_layout = (RelativeLayout) findViewById(R.id.mobile_layout);
		login_pass_txt = (TextView) findViewById(R.id.login_pass_txt);
		type = getIntent().getIntExtra("type", -1);
		if(type == 0){
			login_pass_txt.setText("通过原登录密码验证");
		}else{
			login_pass_txt.setText("通过原支付密码验证");
		}
		
	}

	@Override
	protected void initListener() {
		login_layout.setOnClickListener(this);
		mobile_layout.setOnClickListener(this);
	}
	

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_layout: // 通过原密码验证
			// For type 1, an "is_pay" extra of "0" blocks the old-password route and asks the user
			// to set the payment password by phone.
			if (type == 1 && getIntent().getStringExtra("is_pay").equals("0")) {
				MyToast("你还未设置过支付密码，请通过手机验证方式设置");
				return;
			}
			Intent intent = new Intent(ctx, EditPwdActivity.class);
			startActivityForResult(intent.putExtra("way", 0).putExtra("type", type), 512);
			break;
		case R.id.mobile_layout: // 通过绑定的手机号码验证
			// The phone route needs a bound number; a null or empty "mobile" extra stops here with
			// a prompt.
			if(mobile == null || mobile.equals("")){
				MyToast("请先绑定手机");
				return;
			}
			Intent intents = new Intent(ctx, EditPwdActivity.class);
			startActivityForResult(intents.putExtra("way", 1).putExtra("mobile", mobile).putExtra("type", type), 512);
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any RESULT_OK reply is forwarded with its data
		// unchanged and this screen closes.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

}

/*
 * Attaches an existing account, entered as account name and password, to the user id passed in,
 * then logs in with the same credentials and stores the session. The button handler validates
 * input, BindExistAccount calls user.bindAccount, and on a "1" reply Login calls user.memberLogin.
 * Its reply fills the user fields, and PassValue writes them to the user_info store, registers the
 * push relation, returns RESULT_OK and finishes. The action bar back button and the hardware back
 * key show the same confirm dialog before leaving.
 */
package com.velvevio.store.activity.user;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.MainActivity;
import com.velvevio.store.R;
import com.velvevio.store.baidu.push.PushUtils;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.util.SPUtil;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.dialog.DefaultDialog;
import com.velvevio.store.view.dialog.DialogSelectListener;

public class BindExistAccountActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText user_account_edt, user_pwd_edt;
	private Button button_register;
	/**
	 * Filled from the intent in initView and overwritten from the login reply before PassValue
	 * reads them.
	 */
	private String user_id = "";
	private String userAvatar = "";
	private String UserAccount = "";
	private int loginWay = -1;
	private String phone = "";

	@Override
	protected int getContentView() {
		return R.layout.bind_exist_account_layout;
	}

	@Override
	protected void initView() {
		actionBar.setTitle("账号绑定");
		user_id = getIntent().getStringExtra("id");
		userAvatar = getIntent().getStringExtra("userAvatar");
		UserAccount = getIntent().getStringExtra("UserAccount");
		loginWay = getIntent().getIntExtra("loginWay", -1);
		// Used only to prefill the account field in initData.
		phone = getIntent().getStringExtra("phone");

		user_account_edt = (EditText) findViewById(R.id.user_account_edt);
		user_pwd_edt = (EditText) findViewById(R.id.user_pwd_edt);
		button_register = (Button) findViewById(R.id.button_register);
	}

	@Override
	protected void initListener() {
		button_register.setOnClickListener(this);

		actionBar.setOnBackBtnListener(new HeadView.OnBackBtnListener() {

			@Override
			public void onClick() {

				final DefaultDialog defaultDialog = new DefaultDialog(
						BindExistAccountActivity.this);
				defaultDialog.setTitle("放弃绑定");
				defaultDialog.setDescription("一步就完成啦，确定要放弃绑定？");
				defaultDialog.setDialogListener(new DialogSelectListener() {

					@Override
					public void onChlidViewClick(View paramView) {
						switch (paramView.getId()) {
						case R.id.btn_cancle:
							defaultDialog.dismiss();
							break;
						case R.id.btn_ok:
							finish();
							break;
						default:
							break;
						}

					}
				});
				defaultDialog.show();

			}
		});

	}

	@Override
	protected void initData() {
		user_account_edt.setText(phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_register:
			if (user_account_edt.getText().toString().equals("")) {
				MyToast("请输入手机号或邮箱账号");
				return;
			}
			// Only text accepted by MyTools.verify with mode 2 reaches the password checks;
			// anything else gets the format-error toast.
			if (MyTools.verify(user_account_edt.getText().toString(), 2)) {
				if (user_pwd_edt.getText().toString().equals("")) {
					MyToast("请输入6-14位密码");
					return;
				}
				// Only a minimum length is enforced here: a 5-character password is rejected,
				// while 6 or 20 characters pass.
				if (user_pwd_edt.getText().toString().length() < 6) {
					MyToast("请至少输入6位密码");
					return;
				}
				BindExistAccount();
			} else {
				MyToast("输入的邮箱或手机号码不正确");
				return;
			}
			break;

		default:
			break;
		}
	}

	private void BindExistAccount() {
		// The server gets one positional argument, the JSON string holding id, username and
		// password.
		Object[] params = new Object[1];
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", user_id);
		jsonObject.put("username", user_account_edt.getText().toString());
		jsonObject.put("password", user_pwd_edt.getText().toString());
		params[0] = jsonObject.toString();

		showProgress(true);
		ApiHelper.get(ctx, "user", "bindAccount", params, new ApiCallBack() {

			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()) {
					// Binding counts as done only when the call succeeds and the reply text is
					// exactly "1"; the login then reuses the typed credentials.
					if (result.getObj().toString().equals("1")) {
						Login(user_account_edt.getText().toString(),
								user_pwd_edt.getText().toString());
						MyToast("绑定成功！");
					} else {
						MyToast("绑定不成功！");
					}
				} else {
					MyToast(result.getObj().toString());
				}

			}
		});
	}

	/**
	 * 登陆获取用户信息
	 * 
	 * @param username
	 * @param password
	 */
	private void Login(String username, String password) {

		showProgress(true);
		// memberLogin takes username, password and device UUID by position; the log line prints
		// only indexes 0 and 2, leaving out the password.
		String[] tmep = { username, password, MyTools.getUUID(ctx) };
		MLog.d(JSON.toJSONString(new String[] { tmep[0], tmep[2] }));
		ApiHelper.get(ctx, "user", "memberLogin", tmep, new ApiCallBack() {

			@Override
			public void receive(Result result) {
				dismissProgress();
				// This check comes before isSuccess, so a reply of "[]" is reported as a login
				// error whatever the success flag says.
				if (result.getObj().toString().equals("[]")) {
					MyToast("登陆错误,请确认登陆信息");
					return;
				}
				if (result.isSuccess()) {
					// A parse error is printed and swallowed, and PassValue still runs with the
					// values the fields already hold; UserAccount ends up holding the "username"
					// value, because it is assigned after "name".
					try {
						JSONObject jsonObject = JSONObject.parseObject(result
								.getObj().toString());
						user_id = jsonObject.getString("userid");
						UserAccount = jsonObject.getString("name");
						userAvatar = jsonObject.getString("logo");
						UserAccount = jsonObject.getString("username");
						UserMemberSignature = jsonObject
								.getString("memberSignature");
					} catch (Exception e) {
						e.printStackTrace();
					}
					PassValue();
				} else {
					MyToast(result.getObj().toString());
				}
			}
		});
	}

	/**
	 * Set only from a successful login reply; it stays null until then.
	 */
	private String UserMemberSignature;

	public void PassValue() {
		SPUtil sp = new SPUtil(this, "user_info", Context.MODE_APPEND);
		sp.putValue("userId", user_id);
		sp.putValue("UserName", UserAccount);
		sp.putValue("UserAvatar", userAvatar);
		// UserAccount stores the text typed by the user, while UserName stores the value from the
		// login reply.
		sp.putValue("UserAccount", user_account_edt.getText().toString());
		sp.putValue("loginState", true);
		sp.putValue("ThridPartLogin", loginWay);
		sp.putValue("UserMemberSignature", UserMemberSignature);
		app.setLastUserEmail(UserAccount);

		setResult(RESULT_OK);

		// With fromRegister set, CLEAR_TOP together with SINGLE_TOP brings an existing
		// MainActivity forward and removes the activities above it.
		if (getIntent().getBooleanExtra("fromRegister", false)) {
			Intent intent = new Intent(ctx, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		getMemberCartInfo();
		PushUtils.saveMemberPushRelation(app, user_id);
		// This replaces the earlier setResult. BindAccountActivity finishes on RESULT_OK, so the
		// whole binding flow closes.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Shows the same abandon-binding dialog as the action bar back button; only its OK button
		// finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final DefaultDialog defaultDialog = new DefaultDialog(
					BindExistAccountActivity.this);
			defaultDialog.setTitle("放弃绑定");
			defaultDialog.setDescription("一步就完成啦，确定要放弃绑定？");
			defaultDialog.setDialogListener(new DialogSelectListener() {

				@Override
				public void onChlidViewClick(View paramView) {
					switch (paramView.getId()) {
					case R.id.btn_cancle:
						defaultDialog.dismiss();
						break;
					case R.id.btn_ok:
						finish();
						break;
					default:
						break;
					}

				}
			});
			defaultDialog.show();
		}
		return false;
	}
}

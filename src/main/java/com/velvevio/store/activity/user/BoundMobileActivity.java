/*
 * Lets a user bind a phone number or, if one is already bound, replace it, using SMS verification
 * codes sent by the server. The "mobile" extra picks the mode: an empty value shows the bind
 * layout, and any other value shows the replace layout with the old number masked. Code-request
 * buttons go through getUserMobile, which starts one of three 60-second countdown timers chosen by
 * a status number. Confirm buttons check input with verify and then post to bindMobile or
 * bindNewMobile. An SMS receiver is registered in initView and unregistered in onDestroy, and it
 * copies a six-digit code into the bind-mode code field through a Handler.
 */
package com.velvevio.store.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.dialog.DefaultDialog;
import com.velvevio.store.view.dialog.DialogSelectListener;

public class BoundMobileActivity extends BaseActivity implements View.OnClickListener {

	private Button btnConfirm;
	private Button btnUpdateConfirm;
	private EditText	mobile_txt, confirm_code_edit,old_code_edit,new_mobile_edit,new_code_edit;
	private Button		btn_code;
	private Button		old_btn_code,new_code_btn;
	private TextView person_txt,old_mobile_txt;
	
	/**
	 * Each code button has its own countdown so their cooldowns run independently: time drives
	 * btn_code, oldTimeCount drives old_btn_code and newTimeCount drives new_code_btn.
	 */
	private TimeCount	time;
	private oldTimeCount oldTimeCount;
	private newTimeCount newTimeCount;
	
	/**
	 * Last code taken from an SMS; smsReceiver writes it and handler reads it when it fills
	 * confirm_code_edit.
	 */
	private String		strContent;
	private Handler		handler;
	private IntentFilter	filter2;
	private BroadcastReceiver	smsReceiver;
	private LinearLayout bound_mobile_layout,update_mobile_layout;
	/**
	 * Matches a run of exactly six digits with no digit directly before or after it, so in "code
	 * 123456, ref 9876543" only 123456 matches.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	
	/**
	 * Currently bound number from the launching intent; it selects the mode, receives the
	 * old-phone code, and is sent as oldMobile in bindNewMobile.
	 */
	private String mobile="";
	@Override
	protected int getContentView() {
		return R.layout.bound_mobile_layout;
	}

	@Override
	protected void initView() {
		mobile=getIntent().getStringExtra("mobile");
		// Each timer gives a 60-second cooldown that ticks once per second.
		time=new TimeCount(60000, 1000);
		oldTimeCount=new oldTimeCount(60000, 1000);
		newTimeCount=new newTimeCount(60000, 1000);
		bound_mobile_layout=(LinearLayout) findViewById(R.id.bound_mobile_layout);
		update_mobile_layout=(LinearLayout) findViewById(R.id.update_mobile_layout);
		
		mobile_txt = (EditText) findViewById(R.id.mobile_txt);
		confirm_code_edit = (EditText) findViewById(R.id.confirm_code_edit);
		btn_code = (Button) findViewById(R.id.btn_code);
		
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		person_txt = (TextView) findViewById(R.id.person_txt);
		
		old_mobile_txt = (TextView) findViewById(R.id.old_mobile_txt);
		old_btn_code=(Button) findViewById(R.id.old_btn_code);
		old_code_edit = (EditText) findViewById(R.id.old_code_edit);
		
		new_mobile_edit = (EditText) findViewById(R.id.new_mobile_edit);
		new_code_btn=(Button) findViewById(R.id.new_code_btn);
		new_code_edit = (EditText) findViewById(R.id.new_code_edit);
		btnUpdateConfirm = (Button) findViewById(R.id.btnUpdateConfirm);
		
		if(mobile.equals("")){
			actionBar.setTitle("绑定手机");
			bound_mobile_layout.setVisibility(View.VISIBLE);
			update_mobile_layout.setVisibility(View.GONE);
		}else{
			actionBar.setTitle("更换绑定手机");
			bound_mobile_layout.setVisibility(View.GONE);
			update_mobile_layout.setVisibility(View.VISIBLE);	
		}
		// 只有完整的手机号才能显示为掩码形式
		if(mobile.length() >= 11){
			old_mobile_txt.setText(mobile.substring(0, 3)+"****"+mobile.substring(7,11));
		}
		// Registers the SMS receiver, and onDestroy depends on this call to have a receiver to
		// unregister.
		this.getSmsInfo();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in getSmsInfo so the receiver does not outlive the activity.
		unregisterReceiver(smsReceiver);
	}

	@Override
	protected void initListener() {
		btn_code.setOnClickListener(this);
		old_btn_code.setOnClickListener(this);
		new_code_btn.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		person_txt.setOnClickListener(this);
		btnUpdateConfirm.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_code:
				if(mobile_txt.getText().toString().equals("")){
					MyToast("请输入手机号码");
					return;
				}
				// Status 0 tells getUserMobile to start the bind-mode timer once a code is sent.
				getUserMobile(mobile_txt.getText().toString(), 0);
				break;
			case R.id.btnConfirm:
				// verify shows its own toast when it rejects input, so this branch adds no
				// message.
				if (verify(mobile_txt.getText().toString())) {
					if(confirm_code_edit.getText().toString().equals("")){
						MyToast("请输入验证码");
						return;
					}
					boundMobile();
				}
				break;	
			case R.id.old_btn_code:
				// Status 1 requests a code for the bound number taken from the intent and starts
				// the old-phone timer.
				getUserMobile(mobile, 1);
				break;
			case R.id.new_code_btn:
				if(new_mobile_edit.getText().toString().equals("")){
					MyToast("请输入新手机号码");
					return;
				}
				getUserMobile(new_mobile_edit.getText().toString(), 2);
				
				break;
			case R.id.btnUpdateConfirm:
				// Both codes and a valid new number must be present before bindNewMobile runs.
				if(old_code_edit.getText().toString().equals("")){
					MyToast("请输入原手机获取的验证码");
					return;
				}
				if (verify(new_mobile_edit.getText().toString())) {
					if(new_code_edit.getText().toString().equals("")){
						MyToast("请输入新手机获取的验证码");
						return;
					}
					bindNewMobile();
				}
				break;	
			case R.id.person_txt:
				// Asks for confirmation before placing a call; only the OK button starts
				// ACTION_CALL, and any other button just closes the dialog.
				final DefaultDialog dialog = new DefaultDialog(this);
				dialog.setDescription("400-000-0000");
				dialog.setBtnCancle("取消");
				dialog.setBtnOk("呼叫");
				dialog.setDialogTitle("");
				dialog.setDialogListener(new DialogSelectListener() {
					public void onChlidViewClick(View paramView) {
						dialog.dismiss();
						switch (paramView.getId()) {
							case R.id.btn_ok:
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:400-000-0000"));
								startActivity(intent);
								break;

							default:
								break;
						}
					}
				});
				dialog.show();
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * Requests a verification code for the given number. When the server returns a non-empty
	 * captcha field, it starts the timer picked by status: 0 for bind, 1 for the old phone and 2
	 * for the new phone; other values start no timer. verify rejects an invalid number before any
	 * request is made, and its toast is the only feedback. A failed result shows the server's
	 * message.
	 */
	public void getUserMobile(String mobile,int status){
		JSONObject  jsonObject=new JSONObject();
		jsonObject.put("mobile", mobile);
		String[] tmep = { jsonObject.toJSONString()};
		if(verify(mobile)){
			showProgress(true);
			ApiHelper.get(ctx, "Captcha", "send", tmep, new ApiCallBack() {
				@Override
				public void receive(Result result) {
					dismissProgress();
					if (result.isSuccess()) {
						JSONObject obj=JSONObject.parseObject(result.getObj().toString());
						if(!obj.getString("captcha").equals("")){
							switch (status) {
								case 0:
									time.start();
									break;
								case 1:
									oldTimeCount.start();
									break;
								case 2:
									newTimeCount.start();
									break;
								default:
									break;
							}
						}else
						    MyToast("手机号码不正确");
					}else{
						MyToast(result.getObj().toString());
					}
				}
			});
		}
	}

	
	
	
	/**
	 * 判断字符串是否是手机号或邮箱
	 * 
	 * @return true 手机号/email 格式正确
	 */
	public boolean verify(String strMobile) {
		// Accepts either 11 digits starting with 1 (for example 13812345678) or a string matching
		// the email pattern. Null, empty and any other input return false after a toast, so
		// callers only need to branch on the result.
		boolean isLogin = true;
		if (strMobile == null || "".equals(strMobile)) {
			MyToast("请输入正确的手机号!");
			isLogin = false;
		} else if (!strMobile.matches("^1[0-9]{10}$")&& !strMobile.matches("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
			MyToast("格式不对！请输入您的正确手机号");
			isLogin = false;
		}
		return isLogin;
	}
	
	
/*
 * 倒计时
 */
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the button when the countdown ends so another code can be requested.
			btn_code.setText("重新验证");
			btn_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disabled on every tick so repeated taps cannot request another code during the
			// cooldown; 45000 ms left shows as "45s重新获取".
			btn_code.setClickable(false);
			btn_code.setText(millisUntilFinished / 1000 + "s重新获取");
		}
	}
	/*
	 * 原手机的验证码
	 */
	class oldTimeCount extends CountDownTimer {
		public oldTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			old_btn_code.setText("重新验证");
			old_btn_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Same cooldown display as TimeCount, applied to the old-phone button.
			old_btn_code.setClickable(false);
			old_btn_code.setText(millisUntilFinished / 1000 + "s重新获取");
		}
	}
	/*
	 * 新手机的验证码
	 */
	class newTimeCount extends CountDownTimer {
		public newTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			new_code_btn.setText("重新验证");
			new_code_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Same cooldown display as TimeCount, applied to the new-phone button.
			new_code_btn.setClickable(false);
			new_code_btn.setText(millisUntilFinished / 1000 + "s重新获取");
		}
	}
	/*
	 * 获取验证码
	 */
	private void getSmsInfo() {
		/**
		 * 回调handler
		 */
		handler = new Handler() {
			// The Handler is bound to the looper of the thread running initView, so views are
			// updated there and not on the receiver's call. Because the code has arrived, it also
			// stops the bind timer early and makes btn_code clickable again.
			@Override
			public void handleMessage(Message msg) {
				// Only the bind-mode field is filled; the old-phone and new-phone code fields are
				// never filled from SMS.
				confirm_code_edit.setText(strContent);
				time.cancel();
				btn_code.setText("获取验证码");
				btn_code.setClickable(true);
			}
		};
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Highest priority puts this receiver first among receivers of the same ordered broadcast.
		filter2.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each pdu is one SMS part. Each part that has a sender address and a six-digit
				// match overwrites strContent and posts a message, so the last matching part wins.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// 短信的内容
					String message = sms.getMessageBody();
					// 短信的发送号码
					String from = sms.getOriginatingAddress();
					if (!TextUtils.isEmpty(from)) {
						// An empty result is treated as no code found, and nothing is posted.
						String Code = MyTools.patternCode(message, patternCoder);
						if (!TextUtils.isEmpty(Code)) {
							strContent = Code;
							handler.sendEmptyMessage(1);
						}
					}
				}
			}
		};
		registerReceiver(smsReceiver, filter2);
	}
	

   /*
    * 绑定手机号码
    */
	private void boundMobile() {
		// Sends userId, the typed captcha and the typed number. On success it toasts and closes
		// the screen; a failed result only dismisses the progress.
		showProgress(true);
    	
    	JSONObject  jsonObject=new JSONObject();
		jsonObject.put("userId", app.getUserId());
		jsonObject.put("captcha", confirm_code_edit.getText().toString());
		jsonObject.put("mobile", mobile_txt.getText().toString()); 
    	Object[] parms={jsonObject.toJSONString()};
		ApiHelper.get(this, "user", "bindMobile", parms, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				if(result.isSuccess()){
					MyToast("绑定手机号码成功！");
					finish();
				}
			}
		});
		
	}
	/**
	 * 绑定新手机
	 */
	private void bindNewMobile() {
		// Sends both codes, the one sent to the old number (mobile) and the one sent to the new
		// number. A failure shows the server's message and keeps the screen open.
		showProgress(true);
    	
    	JSONObject  jsonObject=new JSONObject();
		jsonObject.put("userId", app.getUserId());
		jsonObject.put("oldCaptcha", old_code_edit.getText().toString());
		jsonObject.put("newCaptcha", new_code_edit.getText().toString()); 
		jsonObject.put("oldMobile", mobile); 
		jsonObject.put("newMobile", new_mobile_edit.getText().toString()); 
    	Object[] parms={jsonObject.toJSONString()};
		ApiHelper.get(this, "user", "bindNewMobile", parms, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				if(result.isSuccess()){
					MyToast("绑定手机号码成功！");
					finish();
				}else{
					MyToast(result.getObj().toString());
				}
			}
		});
		
	}
}

/*
 * Password recovery screen with two routes chosen by a radio group. By phone, the server texts a
 * code and then checks it; by email, a locally drawn image captcha must match before the server
 * emails the password. In the phone route getUserMobile must succeed before getVerificationCode,
 * because it stores the userid that the check step passes on to UpdatePassActivity. A 60-second
 * countdown locks the code button meanwhile. A receiver registered in initView reads incoming SMS,
 * pulls out a six-digit code and fills the code field through a main-thread Handler.
 */
package com.velvevio.store.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.BPUtil;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.util.SPUtil;
import com.velvevio.store.view.HeadView;

public class FindPwdActivity extends BaseActivity
{
	/**
	 * Used both as the request code and as the "action" extra for UpdatePassActivity;
	 * onActivityResult closes this screen when that request returns RESULT_OK.
	 */
	public static final int ACTION_UPDATE_PWD=1;
	
	private IntentFilter filter2;
	
	/**
	 * Created on the main thread in getSmsInfo, so posting to it moves the SMS result onto the UI
	 * thread before any view is touched.
	 */
	private Handler handler;//手机短信验证码
	
	private BroadcastReceiver smsReceiver;

	/**
	 * Written by the SMS receiver and read by the handler; it holds the last code extracted.
	 */
	private String strContent;
	
	/**
	 * Matches exactly six digits with no digit on either side. In "code 123456, ref 9876543" only
	 * 123456 qualifies, because every six-digit slice of the seven-digit run touches another
	 * digit.
	 */
	private String patternCoder="(?<!\\d)\\d{6}(?!\\d)";//手机验证码正规表达式
	
	
	
	private Button btnCode;//获取手机验证码
	
	private Button btnSend;//提交手机验证码
	 
	private EditText userEmailorPhonedt;
	
	private EditText userCodedt;
	
	private ImageView view_code;
	
	private TimeCount time;//计时器
	
	/**
	 * Set only by a successful SMS request; it is still null if the check step runs before such a
	 * request.
	 */
	String userId;//返回用户id
	
	private RadioGroup findPwdWays;
	
	
	@Override
	protected int getContentView() {
		return R.layout.activity_findpwd;
	}

	@Override
	protected void initData() 
	{
		
	}

	@Override
	protected void initListener() {
		actionBar.setOnBackBtnListener(new HeadView.OnBackBtnListener() {
			
			@Override
			public void onClick() {
				HideKeyboard();
				onBackPressed();
			}
		});
		actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
			
			@Override
			public void onClick() {
				HideKeyboard();
				onBackPressed();
			}
		});
		findPwdWays.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// Either branch clears both fields and resets hints, icons and buttons, so text
				// typed for one route does not carry over.
				switch (checkedId) {
				case R.id.radio_phone_find:
					
					setFindPwdToPhoneView();
					
					break;
				case R.id.radio_email_find:
					
					setFindPwdToEmailView();
					
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	protected void initView() 
	{
		actionBar.getBtnTitle().setText(R.string.user_pwd_find_title);
		
		findPwdWays=(RadioGroup) findViewById(R.id.radiogroup_pwd_find);
		
		actionBar.getBtnAction().setBackgroundResource(R.drawable.zi_out);
		actionBar.getBtnAction().setText("关闭");
		
		userEmailorPhonedt=(EditText) findViewById(R.id.user_email_phone_dt);
		userCodedt=(EditText) findViewById(R.id.user_code);
		view_code=(ImageView) findViewById(R.id.view_code);
		btnCode=(Button) findViewById(R.id.btn_code);
		btnSend=(Button) findViewById(R.id.btnSend);
		// Counts down about one minute with one tick per second; the button stays locked until
		// onFinish.
		time=new TimeCount(60000, 1000);
		
		// The screen starts in phone mode. The SMS receiver is registered exactly once here and
		// unregistered in onDestroy.
		setFindPwdToPhoneView();
		getSmsInfo();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code://获取手机短信验证码
		
			getUserMobile();
			break;
		case R.id.view_code:
			
			// Tapping the image draws a fresh captcha, which changes what chckYan compares
			// against.
			setFindView();
			
			break;
		case R.id.btnSend://获取用户手机验证码
			// The route is decided by the send button's label: setFindPwdToEmailView sets the
			// user_send_email string, and it must equal this literal for the email branch to run.
			if (btnSend.getText().equals("发送到邮箱")) {
				getEmailApiHelper();
			}else {
				getVerificationCode();
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * 设置手机找回密码界面根据手机找回密码
	 */
	private void setFindPwdToPhoneView()
	{
		userEmailorPhonedt.setText("");
		userCodedt.setText("");
		
		userEmailorPhonedt.setHint(R.string.user_phone_input);
		userCodedt.setHint(R.string.user_phone_code_input);
		
		btnCode.setVisibility(View.VISIBLE);
		view_code.setVisibility(View.GONE);
		
		btnCode.setBackgroundResource(R.drawable.white_purple_border_small_corners_bg);
		btnCode.setText(R.string.user_phone_code_get);
		btnSend.setText(R.string.user_send_phone);
		
		userEmailorPhonedt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_phone_icon), null, null, null);
		userCodedt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_phone_code), null, null, null);
	}
	/**
	 * 设置邮箱找回密码根据邮箱找回密码
	 */
	private void setFindPwdToEmailView()
	{
		userEmailorPhonedt.setText("");
		userCodedt.setText("");
		
		userCodedt.setHint(R.string.user_verification_code_input);
		userEmailorPhonedt.setHint(R.string.user_email_input);
		view_code.setVisibility(View.VISIBLE);
		// chckYan compares the typed text with BPUtil's getCode, so this image is what the user
		// must copy.
		view_code.setImageBitmap(BPUtil.getInstance().createBitmap());
		btnCode.setVisibility(View.GONE);
		btnSend.setText(R.string.user_send_email);
		
		userEmailorPhonedt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_email_icon), null, null, null);
		userCodedt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_email_code), null, null, null);
	}
	/**
	 * 邮箱验证码
	 */
	private void setFindView()
	{
		view_code.setVisibility(View.VISIBLE);
		view_code.setImageBitmap(BPUtil.getInstance().createBitmap());
	}
	
	/**
	 * 邮箱找回密码
	 */
	public void getEmailApiHelper(){
		final String userEmail=userEmailorPhonedt.getText().toString();
		String[] tmep={userEmail};
		// Both checks run locally before any request. Because && short-circuits, a bad address
		// shows only the format message.
		if (verify(userEmail)&&chckYan(userCodedt.getText().toString())) {
			showProgress(true);	
			ApiHelper.get(ctx, "user", "retakePasswordByEmail", tmep, new ApiCallBack() {
				
				@Override
				public void receive(Result result)
				{
					dismissProgress();
					if (result.isSuccess()) {
						Object obj=result.getObj();	
						JSONObject jsonObject=JSONObject.parseObject(obj.toString());
						String sendStatus=jsonObject.getString("sendStatus");
						// Only the string "true" in sendStatus counts as delivered; every other
						// value is reported as an unknown address.
						if (sendStatus.equals("true")) {
							MyToast("密码已发送至邮箱，请查看");
							finish();
						}else {
							MyToast("邮箱不存在，请确认");
						}
					}else {
						MyToast(result.getObj().toString());
					}
				}
			});
		}
	}
	/**
	 * 根据用户手机号发送重置密码
	 */
	public void getUserMobile()
	{
		final String UserMobile=userEmailorPhonedt.getText().toString();
		
		String[] tmep={UserMobile};
		
		if (verify(UserMobile))
		{
			showProgress(true);
			
			ApiHelper.get(ctx, "user", "retakePasswordByMobile", tmep, new ApiCallBack() {
				@Override
				public void receive(Result result)
				{
					dismissProgress();
					
					if (result.isSuccess())
					{
						JSONObject jsonObject=JSONObject.parseObject(result.getObj().toString());
						
						// There are three outcomes. "true" starts the countdown and keeps userid
						// for the check step. "false" with userid "0" means the number is not
						// registered. Anything else is shown as a wrong number.
						if (jsonObject.getString("sendStatus").equals("true"))
						{
							
							time.start();
						
							userId= jsonObject.getString("userid");
						}
						else if (jsonObject.getString("sendStatus").equals("false")&&jsonObject.getString("userid").equals("0"))
						{
							MyToast("手机号码未注册");	
						}
						else
						{
							MyToast("手机号码不正确");
						}
						return;
					}
					else 
					{
						MyToast(result.getObj().toString());
						return;
					}
				}
			});
		}
	}
	/**
	 * 检测手机号码、邮箱
	 * @param params
	 * @return 
	 */
	public boolean verify(String params)
	{
		if (params==null||"".equals(params))
		{
			MyToast("请输入邮箱或手机号!");
			return false;
		} 
		else if (!(params.matches("^1[0-9]{10}$") || params
				.matches("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")))
		{// 手机号或邮箱格式
			MyToast("格式不对！请输入您的邮箱或手机号");
			return false;
		} 
		else 
		{
			return true;
		}
	}
	/**
	 * 验证图片中的验证码(邮箱)
	 * @param yan
	 * @return 
	 */
	public boolean chckYan(String yan)
	{
		// The comparison with BPUtil's current code is exact and case-sensitive.
		if (yan==null||"".equals(yan)) 
		{
			MyToast("验证码不能为空");
			
			return false;
		}
		
		else if (BPUtil.getInstance().getCode().equals(yan))
		{
			return true;
		}
		else
		{
			MyToast("验证码错误");
			
			return false;
		}
		
	}
	
	/**
	 * 根据用户手机号和验证码验证是否一致
	 */
	public void getVerificationCode()
	{
		String UserMobile=userEmailorPhonedt.getText().toString();
		
		String UserCode=userCodedt.getText().toString();
		
		String[] tmep={UserMobile,UserCode};
		
		MLog.e("sdfdsf", "=======findpwd===="+app.getUserId());
		
		// Only emptiness of the SMS code is checked here; whether the code is correct is decided
		// by the server.
		if (verify(UserMobile)&&isYanZheng(UserCode))
		{
			showProgress(true);
			
			ApiHelper.get(ctx, "user", "retakePasswordByMobileCaptcha", tmep, new ApiCallBack()
			{
				@Override
				public void receive(Result result) 
				{
					dismissProgress();
					
					if (result.isSuccess())
					{
						
						
						
						JSONObject jsonObject=JSONObject.parseObject(result.getObj().toString());
						
						// On a match, the userId kept from getUserMobile goes to
						// UpdatePassActivity, and finish() closes this screen right after
						// launching it.
						if (jsonObject.getString("checkStatus").equals("true")) 
						{
							Intent intent = new Intent(FindPwdActivity.this, UpdatePassActivity.class);
							intent.putExtra("userId",userId);
							intent.putExtra("action", ACTION_UPDATE_PWD);
							startActivityForResult(intent, ACTION_UPDATE_PWD);
							finish();
						}
						else 
						{
							MyToast("验证码不正确");
							// After a wrong code the countdown is stopped and the button is
							// unlocked, so a new SMS can be requested at once.
							time.cancel();
							btnCode.setText("获取验证码");
							btnCode.setClickable(true);
						}
					}
					else 
					{
						MyToast(result.getObj().toString());
						return;
					}
				}
			});
		}
	}
	

	/**
	 * 判断手机验证码是否为空
	 * @param code
	 * @return
	 */
	public boolean isYanZheng(String code)
	{
		boolean isCodeBoolean;
		
		if (code==null||"".equals(code)) 
		{
			MyToast("请输入手机验证码");
			
			isCodeBoolean=false;
		}
		
		else
		{
			 
			isCodeBoolean=true;
			
		}
		
		return isCodeBoolean;
	}
   
	
	
	/**
	 * Saves the userId kept from the SMS request, together with the given account, into the
	 * user_info preferences.
	 */
	public void PassValue(String UserAccount)
	{
		SPUtil sp = new SPUtil(FindPwdActivity.this, "user_info",Context.MODE_APPEND);
		sp.putValue("userId", userId);
		sp.putValue("UserAccount", UserAccount);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for the ACTION_UPDATE_PWD request closes the screen; any other result
		// leaves it open.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case ACTION_UPDATE_PWD:
				
				finish();
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Each tick locks the code button and shows whole seconds left, for example 42500 ms becomes
	 * "42s…". onFinish unlocks the button.
	 */
	class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() 
		{
			btnCode.setText("重新验证");
			btnCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) 
		{
			btnCode.setClickable(false);
			btnCode.setText(millisUntilFinished / 1000 + "s重新获取");
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Pairs with the registerReceiver call at the end of getSmsInfo.
		 this.unregisterReceiver(smsReceiver);
	}
	
	/**
	 * 动态监听短信到来
	 */
	private void getSmsInfo()
	{
		handler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					
					userCodedt.setText(strContent);
				
					time.cancel();
					btnCode.setText("获取验证码");
					
					btnCode.setClickable(true);
				}
			};
			
			filter2=new IntentFilter();
			filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
			// Maximum priority places this receiver as early as possible among ordered receivers
			// of the SMS broadcast.
			filter2.setPriority(Integer.MAX_VALUE);
			
			smsReceiver=new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					
					// Each PDU in "pdus" is decoded on its own. Parts with no sender address, or
					// with no six-digit match, are skipped.
					Object[] objs=(Object[]) intent.getExtras().get("pdus");
					 for (Object obj : objs) 
					 {
					/*pdu_数据单位通讯*/
		           		byte[] pdu=(byte[]) obj;
		           		SmsMessage sms=SmsMessage.createFromPdu(pdu);
		           		
		           		String message=sms.getMessageBody();
		           		String from=sms.getOriginatingAddress();
		           		
		              	if (!TextUtils.isEmpty(from))
		              	{
		              		String code=MyTools.patternCode(message, patternCoder);
		              		if (!TextUtils.isEmpty(code)) 
		              		{
		              			strContent=code;
		              			// The handler does the UI work: it fills the code field, stops the
		              			// countdown and unlocks the button. The message number itself is
		              			// never inspected.
		              			handler.sendEmptyMessage(1);
							}
					    }
		           	}
			     }
	        };
		    registerReceiver(smsReceiver, filter2);
	}
}

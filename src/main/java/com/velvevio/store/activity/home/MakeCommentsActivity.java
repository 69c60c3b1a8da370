/*
 * Screen where the user adds a title to a prepared post, publishes it through the "sns" API and
 * can share it to one social platform. initData shows the cropped image from the cache file, and
 * the action button runs checkParam, then ReleaseShare with the "data" intent JSON plus the title.
 * After a publish that returns a non-zero sns_id, callBackServiceShareContent fetches share data
 * if a box is checked, and shareToAction puts it in static Config fields before starting
 * ShareService. The screen then broadcasts a refresh, sets RESULT_OK, and closes either at once or
 * when the event-message animation ends.
 */
package com.velvevio.store.activity.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import br.com.dina.ui.model.RoundImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.base.MyApplication;
import com.velvevio.store.bean.EventBean;
import com.velvevio.store.bean.ShareBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.service.ShareService;
import com.velvevio.store.util.Config;
import com.velvevio.store.util.FileUtil;
import com.velvevio.store.util.MLog;
import com.velvevio.store.view.HeadView;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;

/**
 * 发布分享
 */
public class MakeCommentsActivity extends BaseActivity {

	private RoundImageView imageView;
	private CheckBox checkBoxWeiXin;
	private CheckBox checkBoxWeiBo;
	private CheckBox checkBoxQQZone;
	private TextView tv_one;
	private Bitmap shareBitmap;
	private TextView import_txt;// 字数textview
	private TextView paster_id_txt;// 标签textview
	private EmojiconEditText editTitle;// 输入框
	/**
	 * Used by both the live counter and checkParam, so trimmed text of 1001 characters is rejected
	 * at publish time.
	 */
	private final int inputMaxNum = 1000;// 限制输入文字多少
	/**
	 * Set to false on the first accepted tap and set back to true only in the failure branches, so
	 * after a successful publish further taps only show the warning toast.
	 */
	private boolean is_share = true;// 防止重复点击
	private MyApplication myApplication;
	/**
	 * Read from the intent and only logged in this class.
	 */
	private boolean is_add_tag = false;
	private String other_name = "";
	private Animation animation;

	@Override
	protected int getContentView() {
		return R.layout.activity_release_share2;
	}

	@Override
	protected void initView() {
		actionBar.setTitle("分享");
		actionBar.getBtnAction().setText("发布");

		myApplication = (MyApplication) getApplication();
		// The listener added in initListener finishes the activity when this animation ends, so
		// the animation must be loaded before that listener is attached.
		animation = AnimationUtils.loadAnimation(ctx, R.anim.nn);

		imageView = (RoundImageView) findViewById(R.id.imageView);
		editTitle = (EmojiconEditText) findViewById(R.id.editText_title);
		checkBoxWeiXin = (CheckBox) findViewById(R.id.checkBoxWeiXin);
		checkBoxWeiBo = (CheckBox) findViewById(R.id.checkBoxWeiBo);
		checkBoxQQZone = (CheckBox) findViewById(R.id.checkBoxQQZone);
		paster_id_txt = (TextView) findViewById(R.id.paster_id_txt);
		import_txt = (TextView) findViewById(R.id.import_txt);
		tv_one = (TextView) findViewById(R.id.tv_one);
		other_name = getIntent().getStringExtra("other_name");

		// 设置选择平台默认
		initShareType();

		is_add_tag = getIntent().getBooleanExtra("is_add_tag", false);
		MLog.e("dfas", "=====after====" + is_add_tag);
		// The tag label is shown only for a real value; for example, "cat" gives "#cat#", while
		// null, "" or the literal text "null" leave the label empty.
		if (getIntent().getStringExtra("other_name") != null
				&& !getIntent().getStringExtra("other_name").equals("null")
				&& !getIntent().getStringExtra("other_name").equals("")) {
			paster_id_txt.setText("#"
					+ getIntent().getStringExtra("other_name") + "#");
		} else {
			paster_id_txt.setText("");
		}

	}

	/**
	 * Clears all three boxes, then checks one according to the login way: 1 checks WeiXin, 2
	 * QQZone, 3 WeiBo, 0 none, and any other value WeiXin.
	 */
	private void initShareType() {
		checkBoxWeiBo.setChecked(false);
		checkBoxQQZone.setChecked(false);
		checkBoxWeiXin.setChecked(false);

		MLog.e("typesdf", "======登录类型=====" + myApplication.getUserLoginWay());

		switch (myApplication.getUserLoginWay()) {
		case 0:
			// 没有
			break;
		case 1:
			// 微信
			checkBoxWeiXin.setChecked(true);
			break;
		case 2:
			// qq
			checkBoxQQZone.setChecked(true);
			break;
		case 3:
			// 微博
			checkBoxWeiBo.setChecked(true);
			break;
		default:
			checkBoxWeiXin.setChecked(true);
			break;
		}

	}

	@Override
	protected void initListener() {

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// This is the exit path after a successful publish that returned an event message.
				tv_one.setVisibility(View.GONE);
				finish();

			}
		});

		editTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The count uses the untrimmed length, while checkParam trims, so leading or
				// trailing spaces show in the counter but are not checked against the limit.
				import_txt.setText(editTitle.length() + " / " + inputMaxNum);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {

			@Override
			public void onClick() {
				if (checkParam()) {
					if (!is_share) {
						MyToast("正在分享中，请勿重复点击！");
					} else {
						is_share = false;
						// The intent JSON is the post body; putting "title" replaces any title it
						// already holds.
						String jsonStr = getIntent().getStringExtra("data");
						JSONObject jsonObject = JSON.parseObject(jsonStr);
						jsonObject.put("title", editTitle.getText().toString()
								.trim());
						MLog.e("share_json_title",
								"===分享===="
										+ editTitle.getText().toString().trim());
						ReleaseShare(jsonObject.toString());

					}

				}

			}
		});

		// 三个分享平台只能选中一个
		checkBoxWeiXin
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking the other boxes fires their listeners with isChecked false,
						// which do nothing, so the calls do not loop. Unchecking is still allowed,
						// so zero boxes may end up checked.
						if (isChecked) {
							if (checkBoxWeiBo.isChecked())
								checkBoxWeiBo.setChecked(false);
							if (checkBoxQQZone.isChecked())
								checkBoxQQZone.setChecked(false);
						}
					}
				});
		checkBoxWeiBo
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (checkBoxWeiXin.isChecked())
								checkBoxWeiXin.setChecked(false);
							if (checkBoxQQZone.isChecked())
								checkBoxQQZone.setChecked(false);
						}
					}
				});
		checkBoxQQZone
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (checkBoxWeiXin.isChecked())
								checkBoxWeiXin.setChecked(false);
							if (checkBoxWeiBo.isChecked())
								checkBoxWeiBo.setChecked(false);
						}
					}
				});

	}

	@Override
	protected void initData() {
		// BitmapFactory.decodeFile returns null when the file is missing or unreadable, and the
		// image view is then cleared.
		shareBitmap = BitmapFactory.decodeFile(getCropImageFileUrl().toString());
		imageView.setImageBitmap(shareBitmap);
	}

	/**
	 * Empty trimmed text moves focus to the input and shows a toast; more than inputMaxNum trimmed
	 * characters only shows a toast.
	 */
	private Boolean checkParam() {
		if (TextUtils.isEmpty(editTitle.getText().toString().trim())) {
			editTitle.requestFocus();
			MyToast("请输入分享标题");
			return false;
		} else {
			String content = editTitle.getText().toString().trim();
			if (content.length() > inputMaxNum) {
				MyToast("分享内容不能超过" + inputMaxNum + "个字");
				return false;
			}
		}
		return true;
	}

	/**
	 * Asks the server for the share payload of the newly published post by its id and passes it on
	 * only if the call succeeds and the JSON parses to a bean.
	 */
	private void callBackServiceShareContent(final String content, int sns_id) {
		Object[] params = { sns_id };
		ApiHelper.get(ctx, "sns", "getShareDataOfMyShareDetail", params,
				new ApiCallBack() {
					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							ShareBean bean = JSON.parseObject(result.getObj()
									.toString(), ShareBean.class);
							if (bean != null) {
								shareToAction(content, bean);
							} else {
								MyToast("无法获取到分享内容");
							}
						} else {
							MyToast("网络异常，无法获取分享");
						}
					}
				});
	}

	private boolean isHaveCheck() {
		if (checkBoxWeiXin.isChecked() || checkBoxWeiBo.isChecked()
				|| checkBoxQQZone.isChecked()) {
			return true;
		}
		return false;
	}

	/**
	 * Only the first checked box wins, tested in the order WeiXin, WeiBo, QQZone. The Config.type
	 * codes (0, 1, 2) differ from the login-way codes used in initShareType (1 WeiXin, 2 QQ, 3
	 * WeiBo).
	 */
	private void shareToAction(String content, ShareBean shareBean) {
		if (checkBoxWeiXin.isChecked()) {
			Config.shareBean = shareBean;
			Config.type = 0;
			Config.context = ctx;
			bindService(0, shareBean);
		} else if (checkBoxWeiBo.isChecked()) {
			Config.shareBean = shareBean;
			Config.type = 1;
			Config.context = ctx;
			bindService(1, shareBean);
		} else if (checkBoxQQZone.isChecked()) {
			Config.shareBean = shareBean;
			Config.type = 2;
			Config.context = ctx;
			bindService(2, shareBean);
		}
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			ShareService.MyBinder myBinder = (ShareService.MyBinder) binder;
			myBinder.getService();
		}
	};

	// 分享数据经 Config 传给服务，这里只启动服务
	private void bindService(int type, ShareBean shareBean) {
		Intent intent = new Intent(getApplicationContext(), ShareService.class);
		// startService is used rather than a binding, so the service is not tied to this
		// activity's lifetime once the activity finishes.
		startService(intent);
	}

	/**
	 * Sends the post JSON and the user id, and hides the progress dialog before checking the
	 * result.
	 */
	private void ReleaseShare(final String content) {
		showProgress(true);
		Object[] params = { content, app.getUserId() };
		ApiHelper.get(ctx, "sns", "publishSns", params, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()) {
					JSONObject json = JSON.parseObject(result.getObj()
							.toString());
					// A missing sns_id or an id of 0 counts as a failed publish: the repeat-tap
					// guard is reset, the screen closes and a failure toast is shown.
					if (json.containsKey("sns_id")) {
						int id = json.getIntValue("sns_id");
						if (id != 0) {
							// The share request runs only when a platform box is checked; the
							// broadcast and the result are sent in either case.
							if (isHaveCheck()) {
								callBackServiceShareContent(content, id);
							}
							Intent intent = new Intent(
									"android.intent.action.BrcoaCast_fresh");
							// Receivers filter on this action string.
							intent.putExtra("FreshWho", BaseFragment.FreshSunShareFragment);
							// The extra names the fragment that should reload, so receivers can
							// tell which list the refresh is for.
							sendBroadcast(intent);
							setResult(RESULT_OK);

							// With a non-empty event, the first "after" message is shown and
							// animated, and the animation listener closes the screen. Without one,
							// the screen closes at once. The success toast appears in both cases.
							if (result.getEvent() != null
									&& !result.getEvent().toString()
											.equals("")) {
								EventBean eventBean = JSON.parseObject(result
										.getEvent().toString(), EventBean.class);
								if (eventBean != null) {
									// When the message is null the view keeps its earlier text but
									// is still shown and animated.
									if (eventBean.getAfter()
											.get(0).getMsg() != null)
										tv_one.setText(eventBean
												.getAfter().get(0).getMsg());
									tv_one.setVisibility(View.VISIBLE);
									tv_one.startAnimation(animation);
								}
							} else {
								finish();
							}

							MyToast("发布成功");
						} else {
							is_share = true;
							finish();
							MyToast("发布失败，请重新发布图片");
						}
					} else {
						is_share = true;
						finish();
						MyToast("发布失败，请重新发布图片");
					}
				} else {
					// On a failed request the screen stays open and the guard is reset so the user
					// can tap publish again.
					is_share = true;
				}
			}
		});
	}

	/**
	 * Builds the path from FileUtil.getImagePath plus a separator and the fixed name
	 * "crop_cache_file.jpg", which initData decodes.
	 */
	private File getCropImageFileUrl() {
		return new File(FileUtil.getImagePath(this) + File.separator
				+ "crop_cache_file.jpg");
	}
}

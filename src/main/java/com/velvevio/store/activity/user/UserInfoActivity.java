/*
 * Runs the user centre screen: a logged-in or logged-out panel, order shortcuts, two menu tables
 * that open other screens, and an avatar the user can replace. initListener attaches handlers to
 * views looked up in initView, and initData wraps the ButterKnife-injected badge containers, so
 * those lookups and the injection must already be done. Changing the avatar is a chain of activity
 * results: a camera or gallery pick, then a square crop, then an upload, then a profile save call,
 * with each step started from onActivityResult according to its request code. The user name and
 * avatar URL live in the "user_info" preferences, which setImage reads on every resume while the
 * user is logged in.
 */
package com.velvevio.store.activity.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.activity.More.SettingActivity;
import com.velvevio.store.activity.More.WebViewActivity;
import com.velvevio.store.activity.pay.OrderListActivity;
import com.velvevio.store.activity.user.feedback.FeedbackActivity;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.FileUtil;
import com.velvevio.store.util.SPUtil;
import com.velvevio.store.util.SaveHistory;
import com.velvevio.store.view.BadgeView;
import com.velvevio.store.view.CircularImageView;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.dialog.DialogSelectListener;
import com.velvevio.store.view.dialog.PicSelecterDialog;
import com.velvevio.store.wxapi.WXEntryActivity;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class UserInfoActivity extends BaseActivity implements
		DialogSelectListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult picks its branch by these values.
	 */
	public static final int CAMERA = 1;
	public static final int PICTURE = 2;
	public static final int CROP = 3;
	public static final int ACTION_SETTING = 4;
	/**
	 * Side of the square crop in pixels, used when both image sides are larger than it.
	 */
	public static final int CROP_NORMAL_WIDTH = 320;

	private RelativeLayout relative_payment;
	private RelativeLayout relative_receipt;
	private RelativeLayout relative_order;
	private UITableView uiTableView;
	private UITableView uiTableView2;
	private CircularImageView imageView;
	private LinearLayout NotLogin;
	private LinearLayout haveLogin;
	private Button btnRegister;
	private Button btnLogin;
	private TextView textView_username;
	private Dialog dialog;
	private PicSelecterDialog picSelecterDialog;
	/**
	 * The generated injector assigns these fields directly, so they must stay visible to that
	 * class rather than private.
	 */
	@InjectView(R.id.badgeWait)
	RelativeLayout mbadgeWaitPayment;
	@InjectView(R.id.badgeWaitGet)
	RelativeLayout mbadgeWaitGet;

	/**
	 * Both badges are created hidden in initData on top of the injected containers.
	 */
	private BadgeView waitBadgeView;
	private BadgeView waitGetBadgeView;

	@Override
	protected int getContentView() {
		return R.layout.activity_user;
	}

	@Override
	protected void initView() {
		NotLogin = (LinearLayout) findViewById(R.id.NotLogin);
		haveLogin = (LinearLayout) findViewById(R.id.haveLogin);
		imageView = (CircularImageView) findViewById(R.id.user_headers_icon);
		uiTableView = (UITableView) findViewById(R.id.UITableView_user_1);
		uiTableView2 = (UITableView) findViewById(R.id.UITableView_user_2);
		textView_username = (TextView) findViewById(R.id.user_name);

		actionBar.setTitle(getResources().getString(R.string.user));
		actionBar.getBtnAction().setBackgroundResource(
				R.drawable.usercenter_setting);
		// The action button opens the settings screen (see initListener).
		actionBar.getBtnAction().setText("设置");

		// The order of these four items fixes the indexes 0 to 3 that the first table's click
		// listener switches on.
		uiTableView.addBasicItem(R.drawable.like, getResources().getString(
				R.string.like_user), R.color.color_light_black,
				R.drawable.transparent);
		uiTableView.addBasicItem(R.drawable.history, getResources().getString(
				R.string.history), R.color.color_black, R.drawable.transparent);
		uiTableView.addBasicItem(R.drawable.hui_zuobiao,
				getResources().getString(R.string.address_management),
				R.color.color_black, R.drawable.transparent);
		uiTableView.addBasicItem(R.drawable.hui_mine,
				getResources().getString(R.string.personalinformation),
				R.color.color_black, R.drawable.transparent);
		uiTableView.setLineIsCross(true);
		uiTableView.setLastLineDisplay(true);

		// Same here: feedback, about, contact and terms become indexes 0 to 3 in the second
		// table's listener.
		uiTableView2.addBasicItem(R.drawable.acc_suggestion, getResources()
				.getString(R.string.user_information_feedback),
				R.color.color_black, R.drawable.transparent);
		uiTableView2.addBasicItem(R.drawable.acc_about, "关于示例商城",
				R.color.color_black, R.drawable.transparent);
		uiTableView2.addBasicItem(R.drawable.acc_contact, "联系我们",
				R.color.color_black, R.drawable.transparent);
		uiTableView2.addBasicItem(R.drawable.acc_help, getResources()
				.getString(R.string.menu_service), R.color.color_black,
				R.drawable.transparent);
		uiTableView2.setLineIsCross(true);
		uiTableView2.setLastLineDisplay(true);

		// Items are only laid out once committed, so this comes after every addBasicItem call.
		uiTableView.commit();
		uiTableView2.commit();

		// Sets photoFile, which the camera intents in on_click and onChlidViewClick write into.
		init();
		relative_payment = (RelativeLayout) findViewById(R.id.relative_payment);
		relative_receipt = (RelativeLayout) findViewById(R.id.relative_receipt);
		relative_order = (RelativeLayout) findViewById(R.id.relative_order);

		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		// The dialog reports its button clicks back to this activity through onChlidViewClick.
		picSelecterDialog = new PicSelecterDialog(ctx);
		picSelecterDialog.setDialogListener(this);
	}

	/**
	 * 初始化页面
	 */
	private void init() {
		// 得到分辨率的宽 高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Fixed camera output path: each capture overwrites the same file, and the CAMERA branch
		// of onActivityResult decodes it from there.
		photoFile = new File(FileUtil.getImagePath(this) + File.separator
				+ "my_camera.jpg");
	}

	private File photoFile;

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		waitBadgeView = initBageView(mbadgeWaitPayment);
		waitGetBadgeView = initBageView(mbadgeWaitGet);
	}

	/**
	 * Builds a small white-on-cart_num badge attached to the given container and hides it until a
	 * count is set.
	 */
	private BadgeView initBageView(RelativeLayout containter) {
		BadgeView badgeView = new BadgeView(ctx, containter);
		badgeView.setBackgroundResource(R.drawable.cart_num);
		badgeView.setGravity(Gravity.CENTER);
		badgeView.setTextSize(10f);
		badgeView.setTextColor(ctx.getResources()
				.getColor(R.color.color_white));
		badgeView.hide();
		return badgeView;
	}

	/**
	 * 初始化事件
	 */
	@Override
	protected void initListener() {
		// 注册
		btnRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ctx, RegisterActivity.class));
			}
		});
		// 登录
		btnLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ctx, WXEntryActivity.class));
			}
		});
		// 待付款
		relative_payment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The three order shortcuts differ only in the "state" extra given to
				// OrderListActivity (1 here, 2 for receipt, 0 for all orders); a logged-out user
				// gets the screen btnLogin opens instead.
				if (app.getUserLoginState()) {
					Intent intent = new Intent(ctx, OrderListActivity.class);
					intent.putExtra("state", 1);
					startActivity(intent);
				} else {
					startActivity(new Intent(ctx, WXEntryActivity.class));
				}

			}
		});
		// 待收货
		relative_receipt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app.getUserLoginState()) {
					Intent intent = new Intent(ctx, OrderListActivity.class);
					intent.putExtra("state", 2);
					startActivity(intent);
				} else {
					startActivity(new Intent(ctx, WXEntryActivity.class));
				}

			}
		});
		// 全部订单
		relative_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (app.getUserLoginState()) {
					Intent intent = new Intent(ctx, OrderListActivity.class);
					intent.putExtra("state", 0);
					startActivity(intent);
				} else {
					startActivity(new Intent(ctx, WXEntryActivity.class));
				}

			}
		});
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				picSelecterDialog.show();
			}

		});

		uiTableView
				.setOnTableItemClickListener(new UITableView.OnTableItemClickListener() {
					@Override
					public void onItemClick(int index) {
						// Every item in the first table needs a login; otherwise the login screen
						// opens whatever index was tapped.
						if (app.getUserLoginState()) {
							switch (index) {
							case 0:
								startActivity(new Intent(ctx,
										MyLikeActivity.class));
								break;
							case 1:
								startActivity(new Intent(ctx,
										BrowsingHistoryActivity.class));
								break;
							case 2:
								Intent intent = new Intent(ctx,
										AddressActivity.class);
								// The "action" extra of 1 tells AddressActivity how it was opened
								// from here.
								intent.putExtra("action", 1);
								startActivity(intent);
								break;
							case 3:
								startActivity(new Intent(ctx,
										PersonalInformationActivity.class));
								break;
							}
						} else {
							startActivity(new Intent(ctx,
									WXEntryActivity.class));
						}
					}
				});
		uiTableView2
				.setOnTableItemClickListener(new UITableView.OnTableItemClickListener() {
					@Override
					public void onItemClick(int index) {
						// The second table is not gated by login; about and terms both open
						// WebViewActivity with a URL as content and IsUrl true.
						switch (index) {
						case 0:
							startActivity(new Intent(ctx,
									FeedbackActivity.class));
							break;
						case 1:
							Intent intent = new Intent(ctx,
									WebViewActivity.class);
							intent.putExtra("title", "关于示例商城");
							intent.putExtra("IsUrl", true);
							intent.putExtra("content",
									"http://app.shop.example/about.html");
							startActivity(intent);

							break;
						case 2:
							startActivity(new Intent(ctx,
									ContactUsActivityTab.class));
							break;
						case 3:
							Intent intentx = new Intent(ctx,
									WebViewActivity.class);
							intentx.putExtra("title", "服务条款");
							intentx.putExtra("IsUrl", true);
							intentx.putExtra("content",
									"http://app.shop.example/service.html");
							startActivity(intentx);
							break;
						}

					}
				});

		actionBar
				.setOnActionBtnListener(new HeadView.OnActionBtnListener() {

					@Override
					public void onClick() {
						// Started for a result so that an OK result from settings, handled under
						// ACTION_SETTING, finishes this activity too.
						startActivityForResult(new Intent(ctx,
								SettingActivity.class), ACTION_SETTING);
					}
				});
	}

	/**
	 * 获得商品的子页面信息
	 */
	public void getSeparatePageInfo(int ids, final String value) {
		// Progress stays up until the callback; a failed result, or a parse that throws, shows the
		// result object's text as a toast.
		showProgress(true);
		int[] temp = { ids };
		ApiHelper.get(ctx, "Item", "getSeparatePageInfo", temp,
				new ApiCallBack() {
					@Override
					public void receive(Result result) {
						try {
							dismissProgress();
							if (result.isSuccess()) {
								JSONObject.parseObject(result.getObj()
										.toString());
							} else {
								MyToast(result.getObj().toString());
							}
						} catch (Exception e) {

							MyToast(result.getObj().toString());

						}
					}
				});
	}

	// =================################## 个人信息 #########################==================

	@SuppressLint("InflateParams")
	private void showDialog() {
		// Builds the bottom photo-choice dialog whose buttons call on_click; that handler uses the
		// dialog field, so this method must have run first.
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
				null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A y offset of the full display height, with full width, pins the dialog to the bottom
		// edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);

		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}

	/**
	 * Camera and gallery buttons start the same requests as onChlidViewClick but close the dialog
	 * built by showDialog.
	 */
	public void on_click(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.openCamera:
			intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The camera writes its image to photoFile instead of returning it, so the CAMERA
			// branch reads that file.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
			startActivityForResult(intent, CAMERA);
			dialog.cancel();
			break;
		case R.id.openPhones:
			Intent picture = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(picture, PICTURE);
			dialog.cancel();
			break;
		case R.id.cancel:
			dialog.cancel();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Non-OK results, such as a cancelled pick or crop, end the chain here and change nothing.
		if (resultCode == RESULT_OK) {
			Bitmap imageBitmap;
			switch (requestCode) {
			case CAMERA:
				imageBitmap = BitmapFactory
						.decodeFile(photoFile.toString());
				toCrop(imageBitmap, photoFile);
				break;
			case PICTURE:
				// The picked URI is turned into a file path so the gallery image can take the same
				// decode-and-crop path as a camera shot.
				String picturePath = uri2filePath(data.getData());
				imageBitmap = BitmapFactory.decodeFile(picturePath);
				toCrop(imageBitmap, new File(picturePath));
				break;
			case CROP: {
				if (data != null) {
					// The crop tool writes to the crop cache file because return-data is false, so
					// the bitmap is read back from that file before it is shown and uploaded.
					Bitmap bitmaz = BitmapFactory.decodeFile(getCropImageFileUrl().toString());
					imageView.setImageBitmap(bitmaz);
					imageView.setTag(bitmaz);
					UploadImage(getCropImageFileUrl());
				}
				break;
			}
			case ACTION_SETTING:
				finish();
				break;
			}
		}
	}

	/**
	 * Picks the crop side: 320 when both sides exceed 320, otherwise the shorter side; e.g.
	 * 4000x3000 gives 320, while 1000 wide by 240 high gives 240.
	 */
	private void toCrop(Bitmap bitmap, File file) {
		// the image could not be decoded, nothing to crop
		if (bitmap == null) {
			return;
		}
		final int hight = bitmap.getHeight();
		final int width = bitmap.getWidth();
		// The bitmap was decoded only to read its size, so it is recycled before the crop starts.
		bitmap.recycle();
		if (hight > CROP_NORMAL_WIDTH && width > CROP_NORMAL_WIDTH) {
			startActivityForResult(
					getCropImageIntent(Uri.fromFile(file), CROP_NORMAL_WIDTH),
					CROP);
		} else if (hight <= width) {
			startActivityForResult(getCropImageIntent(Uri.fromFile(file), hight),
					CROP);
		} else {
			startActivityForResult(getCropImageIntent(Uri.fromFile(file), width),
					CROP);
		}

	}

	/**
	 * Requests a 1:1 crop scaled to wh by wh pixels, saved as JPEG to the crop cache file instead
	 * of being returned in the result intent.
	 */
	private Intent getCropImageIntent(Uri photoUri, int wh) {
		Log.i("MainActivity剪切后---", "hight=" + wh);
		Log.i("MainActivity剪切后---", "width=" + wh);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", wh);
		intent.putExtra("outputY", wh);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(getCropImageFileUrl()));
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
		return intent;
	}

	/**
	 * A successful reply must be JSON with a non-empty "data" array; its first element is taken as
	 * the new avatar URL and handed to ReleaseShare, which then owns dismissing the progress,
	 * while every other branch dismisses it here.
	 */
	private void UploadImage(File picturePath) {
		try {
			RequestParams params = new RequestParams();
			params.put("act", "userLogo");
			params.put("file", picturePath);
			showProgress(true);
			ApiHelper.uploadFile(ctx, "upload", params, new ApiCallBack() {
				@Override
				public void receive(Result result) {
					if (result.isSuccess()) {
						JSONObject json = JSON.parseObject(result.getObj()
								.toString());
						if (json.containsKey("data")) {
							JSONArray array = json.getJSONArray("data");
							if (array == null || array.size() == 0) {
								MyToast("上传头像失败，请重新上传(没有接收到返回的url)");
								dismissProgress();
							} else {
								String url = (String) array.get(0);
								ReleaseShare(url);
							}

						} else {
							MyToast("上传头像失败，请重新上传");
							dismissProgress();
						}
					} else {
						MyToast(result.getObj().toString());
						dismissProgress();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * One fixed path shared by the crop intent's output and the CROP branch that reads it, so each
	 * crop replaces the previous one.
	 */
	private File getCropImageFileUrl() {
		return new File(FileUtil.getImagePath(this) + File.separator
				+ "crop_cache_file.jpg");
	}

	/**
	 * Saves the uploaded URL as the user's logo, sending {"logo": url} as JSON plus the user id as
	 * a string.
	 */
	private void ReleaseShare(final String url) {
		JSONObject json = new JSONObject();
		json.put("logo", url);
		String[] params = { json.toJSONString(), "" + app.getUserId() };
		ApiHelper.get(ctx, "user", "saveMyInfo", params, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				if (result.isSuccess()) {
					dismissProgress();
					// Only the literal text "true" counts as saved; then the URL is stored so that
					// setImage shows it.
					if (result.getObj().toString().equals("true")) {// 服务器返回是否上传成功
						SPUtil sp = new SPUtil(ctx, "user_info",
								Context.MODE_APPEND);
						sp.putValue("UserAvatar", url);
						setImage();
						MyToast("头像上传成功");
					} else {
						// On failure setImage reloads the stored avatar, which replaces the
						// cropped bitmap already put in imageView.
						setImage();
						MyToast("头像上传失败");
						dismissProgress();
					}
				} else {
					setImage();
					MyToast("头像上传失败");
					dismissProgress();
				}
			}
		});
	}

	/**
	 * 清空用户信息
	 */
	public void setUser() {
		SPUtil sp = new SPUtil(this, "user_info", Context.MODE_APPEND);
		sp.clear();
		// 清楚缓存
		SaveHistory.getInstance().ClealAll(app.getCache());
		// 清空购物车数量
		app.setBagNum(0);
		getMemberCartInfo();
		onBackPressed();
	}

	@SuppressWarnings("deprecation")
	public void setImage() {
		SPUtil sp = new SPUtil(this, "user_info", Context.MODE_APPEND);
		textView_username.setText(sp.getValue("UserName", ""));
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bl_login_icon_me)
				.showImageForEmptyUri(R.drawable.bl_login_icon_me)
				.showImageOnFail(R.drawable.bl_login_icon_me).build();
		ImageLoader.getInstance().displayImage(sp.getValue("UserAvatar", ""),
				imageView, options);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (app.getUserLoginState()) {
			haveLogin.setVisibility(View.VISIBLE);
			NotLogin.setVisibility(View.GONE);
			setImage();
		} else {
			haveLogin.setVisibility(View.GONE);
			NotLogin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onChlidViewClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.pic_selecter:
			Intent picture = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(picture, PICTURE);
			picSelecterDialog.dismiss();
			break;
		case R.id.take_pic:
			intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
			startActivityForResult(intent, CAMERA);
			picSelecterDialog.dismiss();
			break;
		}
	}
}

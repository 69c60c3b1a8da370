/*
 * Drives the account screen. onViewCreated looks up the views, fills two UITableView menus and
 * wires every click handler, and DealSomeThingonResume switches between the logged-in and
 * logged-out layouts. When logged in, the profile is fetched, then the pending-payment count. The
 * order shortcuts and the first menu check app.getUserLoginState() and send logged-out users to
 * WXEntryActivity. A new avatar goes from the camera or gallery through onActivityResult to a
 * square system crop written to a fixed cache file. UploadImage then sends that file, and
 * ReleaseShare saves the returned URL to the profile and to the "user_info" preferences, which
 * setImage reads back.
 */
package com.velvevio.store.fragment.Home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.velvevio.store.activity.user.AccountBalanceActivity;
import com.velvevio.store.activity.user.AddressActivity;
import com.velvevio.store.activity.user.ApplyPartnerActivity;
import com.velvevio.store.activity.user.BrowsingHistoryActivity;
import com.velvevio.store.activity.user.ContactUsActivityTab;
import com.velvevio.store.activity.user.CouponsActivity;
import com.velvevio.store.activity.user.VelvevioPartnerActivity;
import com.velvevio.store.activity.user.HelpCenterActivity;
import com.velvevio.store.activity.user.MyLikeActivity;
import com.velvevio.store.activity.user.PersonalInformationActivity;
import com.velvevio.store.activity.user.PointsActivity;
import com.velvevio.store.activity.user.feedback.FeedbackActivity;
import com.velvevio.store.base.BaseFragment;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.HttpUtil;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.FileUtil;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.SPUtil;
import com.velvevio.store.util.SaveHistory;
import com.velvevio.store.view.BadgeView;
import com.velvevio.store.view.CircularImageView;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.dialog.DialogSelectListener;
import com.velvevio.store.view.dialog.PicSelecterDialog;
import com.velvevio.store.wxapi.WXEntryActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.apache.http.Header;

/**
 * 我的
 */
public class MeFragment extends BaseFragment implements DialogSelectListener
{
	/**
	 * CAMERA, PICTURE and CROP tell onActivityResult which startActivityForResult call is
	 * returning. ACTION_SETTING (4) shares the same code space, so new request codes must not
	 * reuse 1 to 4.
	 */
	public static final int					CAMERA			= 1;																// 相机标记
	public static final int					PICTURE			= 2;																// 相册标记
	public static final int					CROP			= 3;																// 剪切标记
	/**
	 * Side length in pixels of the square crop output, used only when both sides of the chosen
	 * image exceed it (see toCrop).
	 */
	public static final int					CROP_NORMAL_WIDTH	= 320;															// 默认剪切尺寸
	private LinearLayout				NotLogin;																							// 未登录状态
	private LinearLayout					haveLogin;																				// 登录状态
	private CircularImageView					imageView;																				// 头像
	private UITableView					uiTableView, uiTableView2, debug;														// 条目
	/**
	 * Fixed camera output path set in init. It is reused for each capture, so a new photo
	 * overwrites the previous one.
	 */
	private File						photoFile;																				// 照片文件
	private Button						btnRegister, btnLogin;
	private TextView					textView_username;
	private PicSelecterDialog			picSelecterDialog;																				// 选择图片对话框
	private RelativeLayout				relative_payment, relative_receipt, relative_order;
	/**
	 * Set by MeFragment$$ViewInjector rather than findViewById. It is the container the
	 * pending-payment badge attaches to in init.
	 */
	@InjectView(R.id.badgeWait)
	RelativeLayout						mbadgeWaitPayment;							// 待付款
	/**
	 * Created only by showDialog. on_click cancels it, so on_click must not run before showDialog
	 * has built it.
	 */
	private Dialog						dialog;
	@InjectView(R.id.badgeWaitGet)
	RelativeLayout						mbadgeWaitGet;									// 待收货

	/**
	 * Created in init over mbadgeWaitPayment. getOrderCount shows or hides it, and
	 * DealSomeThingonResume hides it when logged out.
	 */
	private BadgeView					waitBadgeView;
	/**
	 * Request code for SettingActivity. The switch in onActivityResult has no case for 4, so the
	 * settings result triggers nothing here.
	 */
	public static final int			ACTION_SETTING	= 4;															// 系统设置
	@Override
	protected int getContentView()
	{
		return R.layout.me_info;
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Views are looked up on the BaseFragment field root rather than on the view parameter.
		NotLogin = (LinearLayout) root.findViewById(R.id.NotLogin);
		haveLogin = (LinearLayout) root.findViewById(R.id.haveLogin);
		imageView = (CircularImageView) root.findViewById(R.id.user_headers_icon);
		uiTableView = (UITableView) root.findViewById(R.id.UITableView_user_1);
		uiTableView2 = (UITableView) root.findViewById(R.id.UITableView_user_2);
		debug = (UITableView) root.findViewById(R.id.debug);
		textView_username = (TextView) root.findViewById(R.id.user_name);
		// The debug table is hidden here, and nothing else in this class makes it visible again.
		debug.setVisibility(View.GONE);
		actionBar.setTitle(getResources().getString(R.string.user));
		actionBar.getBtnAction().setBackgroundResource(R.drawable.usercenter_setting);
		actionBar.getBtnAction().setText("设置");
		// The order of these addBasicItem calls fixes row indexes 0 to 7, which the switch in
		// uiTableView's listener maps to screens. Adding or reordering a row means updating that
		// switch.
		uiTableView.addBasicItem(R.drawable.acc_cash, "账户余额", R.color.color_light_black, R.drawable.transparent);
		uiTableView.addBasicItem(R.drawable.acc_coupon, "代金券", R.color.color_light_black, R.drawable.transparent);
		uiTableView.addBasicItem(R.drawable.acc_ilike, getResources().getString(R.string.like_user), R.color.color_light_black, R.drawable.transparent);
		uiTableView.addBasicItem(R.drawable.acc_history, getResources().getString(R.string.history), R.color.color_black, R.drawable.transparent);
		uiTableView.addBasicItem(R.drawable.acc_address, getResources().getString(R.string.address_management), R.color.color_black, R.drawable.transparent);
		uiTableView.addBasicItem(R.drawable.acc_pointvalue, "积分兑换", R.color.color_light_black, R.drawable.transparent);
		uiTableView.addBasicItem(R.drawable.acc_person, "账户与安全", R.color.color_black, R.drawable.transparent);
		uiTableView.addBasicItem(R.drawable.haiouhehuoren, "云帆合伙人", R.color.color_black, R.drawable.transparent);

		// These four rows become indexes 0 to 3 in uiTableView2's listener switch, so the same
		// ordering rule applies.
		uiTableView2.addBasicItem(R.drawable.acc_suggestion, "意见反馈", R.color.color_black, R.drawable.transparent);
		uiTableView2.addBasicItem(R.drawable.acc_about, "关于云帆", R.color.color_black, R.drawable.transparent);
		uiTableView2.addBasicItem(R.drawable.acc_contact, "联系云帆", R.color.color_black, R.drawable.transparent);
		uiTableView2.addBasicItem(R.drawable.acc_help, "帮助中心", R.color.color_black, R.drawable.transparent);
		uiTableView.setLineIsCross(true);
		uiTableView.setLastLineDisplay(true);
		uiTableView2.setLineIsCross(true);
		uiTableView2.setLastLineDisplay(true);
		// Each table is committed once, after all of its rows and line options have been set.
		uiTableView.commit();
		uiTableView2.commit();
		// init needs mbadgeWaitPayment already bound by the view injector, and the activity field
		// for the photo path.
		init();
		relative_payment = (RelativeLayout) root.findViewById(R.id.relative_payment);
		relative_receipt = (RelativeLayout) root.findViewById(R.id.relative_receipt);
		relative_order = (RelativeLayout) root.findViewById(R.id.relative_order);
		btnRegister = (Button) root.findViewById(R.id.btnRegister);
		btnLogin = (Button) root.findViewById(R.id.btnLogin);

		// Registering this fragment as the listener routes the dialog's picture and camera buttons
		// to onChlidViewClick.
		picSelecterDialog = new PicSelecterDialog(ctx);
		picSelecterDialog.setDialogListener(this);
		// Must come after the findViewById calls above, because initListener dereferences
		// btnRegister, btnLogin and the three order layouts.
		initListener();
	}

	private void init()
	{
		DisplayMetrics dm = new DisplayMetrics();

		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		photoFile = new File(FileUtil.getImagePath(ctx) + File.separator + "my_camera.jpg");
		// The badge is attached to the pending-payment container, and only that container.
		waitBadgeView = initBageView(mbadgeWaitPayment);
	}

	private BadgeView initBageView(RelativeLayout containter)
	{
		// The badge starts hidden, so no count appears until getOrderCount reports a positive
		// payCount.
		BadgeView	badgeView	= new BadgeView(ctx, containter);
		badgeView.setBackgroundResource(R.drawable.cart_num);
		badgeView.setGravity(Gravity.CENTER);
		badgeView.setTextSize(10.0F);
		badgeView.setTextColor(ctx.getResources().getColor(R.color.color_white));
		badgeView.hide();
		return badgeView;
	}

	private void initListener()
	{
		// 注册
		btnRegister.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Register and login open the same activity. Only register adds "intput_type" = 1,
				// which tells the two uses apart.
				startActivity(new Intent(ctx, WXEntryActivity.class).putExtra("intput_type", 1));
			}
		});
		// 登录
		btnLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(ctx, WXEntryActivity.class));
			}
		});
		// 我的付款
		relative_payment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(app.getUserLoginState())
				{
					Intent intent = new Intent(ctx, OrderListActivity.class);
					// OrderListActivity's "state" extra is 1 here, 2 for the receipt shortcut and
					// 0 for the full order list.
					intent.putExtra("state", 1);
					startActivity(intent);
				}
				else
				{
					startActivity(new Intent(ctx, WXEntryActivity.class));
				}

			}
		});
		// 我的收货
		relative_receipt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(app.getUserLoginState())
				{
					Intent intent = new Intent(ctx, OrderListActivity.class);
					intent.putExtra("state", 2);
					startActivity(intent);
				}
				else
				{
					startActivity(new Intent(ctx, WXEntryActivity.class));
				}
			}
		});
		// 我的订单
		relative_order.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(app.getUserLoginState())
				{
					Intent intent = new Intent(ctx, OrderListActivity.class);
					intent.putExtra("state", 0);
					startActivity(intent);
				}
				else
				{
					startActivity(new Intent(ctx, WXEntryActivity.class));
				}
			}
		});

		// 头像
		imageView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(ctx, PersonalInformationActivity.class));
			}
		});
		debug.setOnTableItemClickListener(new UITableView.OnTableItemClickListener()
		{
			@Override
			public void onItemClick(int index)
			{
				// Flips the offline debug flag: it passes true when MLog.mode is not Mode_OffLine,
				// and false when it already is.
				app.setOffLineDebug(MLog.mode != MLog.DebugControl.Mode_OffLine);
				MyToast("2s之后程序自动关闭，然后重启");
				// After 2000 ms the stored user_info preferences are cleared and the app exits,
				// which matches the toast text.
				debug.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						SPUtil sp = new SPUtil(ctx, "user_info", Context.MODE_APPEND);
						sp.clear();
						app.exit();
					}
				}, 2000);

			}
		});
		uiTableView.setOnTableItemClickListener(new UITableView.OnTableItemClickListener()
		{
			@Override
			public void onItemClick(int index)
			{
				// The login check wraps the whole switch, so a logged-out tap on any of the eight
				// rows opens WXEntryActivity.
				if(app.getUserLoginState())
				{
					switch(index)
					{
						case 0:
							// 账户余额
							startActivity(new Intent(getActivity(), AccountBalanceActivity.class));
							break;
						case 1:
							// 代金券
							startActivity(new Intent(ctx, CouponsActivity.class));
							break;
						case 2:
							// 我喜欢的
							startActivity(new Intent(ctx, MyLikeActivity.class));
							break;
						case 3:
							// 浏览历史
							startActivity(new Intent(ctx, BrowsingHistoryActivity.class));
							break;
						case 4:
							// 地址管理
							Intent intent = new Intent(ctx, AddressActivity.class);
							// AddressActivity receives "action" = 1 when it is opened from this
							// screen.
							intent.putExtra("action", 1);
							startActivity(intent);
							break;
						case 5:
							// 积分兑换
							startActivity(new Intent(ctx, PointsActivity.class));
							break;
						case 6:
							// 进入个人信息
							startActivity(new Intent(ctx, PersonalInformationActivity.class));
							break;
						case 7:
							// 合伙人
							isVelvevioPartner();
							break;
					}
				}
				else
				{
					startActivity(new Intent(ctx, WXEntryActivity.class));
				}

			}
		});
		uiTableView2.setOnTableItemClickListener(new UITableView.OnTableItemClickListener()
		{
			@Override
			public void onItemClick(int index)
			{
				// Unlike the first table, these rows open without any login check.
				switch(index)
				{
					case 0:
						// 意见反馈
						startActivity(new Intent(ctx, FeedbackActivity.class));
						break;
					case 1:
						// 关于我们
						Intent intent = new Intent(ctx, WebViewActivity.class);
						intent.putExtra("title", "关于云帆");
						intent.putExtra("IsUrl", true);
						intent.putExtra("content", "http://app.shop.example/about.html");
						startActivity(intent);
						break;
					case 2:
						// 联系我们
						startActivity(new Intent(ctx, ContactUsActivityTab.class));
						break;
					case 3:
						// 帮助中心
						 intent = new Intent(ctx, HelpCenterActivity.class);
						startActivity(intent);
						
						break;
				}
			}
		});

		actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener()
		{
			@Override
			public void onClick()
			{
				// Started for result with ACTION_SETTING, so onActivityResult receives request
				// code 4 when settings closes.
				startActivityForResult(new Intent(ctx, SettingActivity.class), ACTION_SETTING);
			}

		});

	}
	private void getMyMoneyBack()
	{
		// The progress indicator shown here is dismissed in onSuccess.
		showProgress(true);
		RequestParams params = new RequestParams();
		params.put("sendUrl",
				"5RVuQWfUNl24oh13GrHGL25iYPSagR1aNy%2B68%2FxjoZebHu0vdpjR6VMSgi6c+f7NIJufI3V%2F3ki8hVMHljevDj0yXK0m52XNUur1xc3rxg%2FgZRBBJ8gMUZP2r+FFh2sWbjuwFWWeAnsUJXrF3%2BGCnlOkRzUHO1Ncwp2NtzWxMiZq%2BNJEe9piMK+uYCimfo3yoEw19c2WOU1yEZvZUR6%2Fhh4tEj9Oiklz5INrTBhejcm5b9yLzRW+gk9GLxmCL2aah9r9GY%2F7K5UAXWwL9NKC3KWX%2FIdxlAzkoyT2E%2BQViVk5hjcZ+ap%2FCNvrcWjIlI6lG1WvzMEaR%2B0TClygW1RvEp7ij8EWbEEBQrlQsfVGqBEV0+jM62SHG7cop6S7MFYS%2Bf690JIrtTpKv8WDVSlf4ubMlbhitx9y3%2Bab9Jy%2BuD+3g7x47nlzsBiWj3GFw%3D%3D");
		HttpUtil.post("http://api.partner.example/v4/hqProductController/buyProducntInfo", params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				dismissProgress();
				MLog.e("收到的数据" + new String(responseBody));
				// A non-empty successMsg takes priority over errorMsg. If neither is a non-empty
				// string, no toast appears.
				JSONObject json = JSON.parseObject(new String(responseBody));
				if(json.containsKey("successMsg") && !TextUtils.isEmpty(json.getString("successMsg")))
				{
					MyToast(json.getString("successMsg"));
				}
				else if(json.containsKey("errorMsg") && !TextUtils.isEmpty(json.getString("errorMsg")))
					MyToast(json.getString("errorMsg"));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				MLog.e("收到的数据" + new String(responseBody));
			}
		}, ctx);
	}
	/**
	 * 
	 * 显示选择对话框
	 */
	@SuppressLint("InflateParams")
	private void showDialog()
	{
		// Builds a full-width, wrap-height dialog from photo_choose_dialog, with its y offset set
		// to the display height and closable by touching outside. Its buttons are handled by
		// on_click.
		View view = LayoutInflater.from(ctx).inflate(R.layout.photo_choose_dialog, null);
		dialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Click handler for the photo_choose_dialog buttons. Each branch dereferences dialog, so
	 * showDialog must have run first.
	 */
	public void on_click(View v)
	{
		// 按钮点击事件
		switch(v.getId())
		{
			case R.id.openCamera:
			{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes the full image into photoFile, so the CAMERA
				// result branch reads that file instead of the returned Intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				startActivityForResult(intent, CAMERA);
				dialog.cancel();
				break;
			}
			case R.id.openPhones:
			{
				Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, PICTURE);
				dialog.cancel();
				break;
			}
			case R.id.cancel:
			{
				dialog.cancel();
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. A cancelled camera, gallery or crop returns another code and
		// nothing happens.
		if(resultCode == -1)
		{
			switch(requestCode)
			{
				case CAMERA:
					// The bitmap is decoded only so that toCrop can measure it. toCrop recycles it
					// right away.
					Bitmap cameraBitmap = BitmapFactory.decodeFile(photoFile.toString());
					toCrop(cameraBitmap, photoFile);
					break;
				case PICTURE:
					// The gallery returns a content URI. uri2filePath turns it into a file path
					// for decoding and for the crop input.
					String picturePath = activity.uri2filePath(data.getData());
					Bitmap pickedBitmap = BitmapFactory.decodeFile(picturePath);
					toCrop(pickedBitmap, new File(picturePath));
					break;
				case CROP:
					// A crop result without data is ignored. When data is present, the image is
					// read from the fixed crop file, not from data.
					if(data != null)
					{
						// 处理结果
						Bitmap bitmaz = BitmapFactory.decodeFile(getCropImageFileUrl().toString());
						imageView.setImageBitmap(bitmaz);
						imageView.setTag(bitmaz);
						UploadImage(getCropImageFileUrl());
					}
					break;
			}
		}
	}

	private void toCrop(Bitmap bitmap, File file)
	{
		// A null bitmap, for example from a failed decode, skips cropping entirely.
		if(bitmap == null)
		{
			return;
		}
		int hight = bitmap.getHeight();
		int width = bitmap.getWidth();
		// Only the dimensions are needed, so the pixel memory is released before the crop activity
		// starts.
		bitmap.recycle();
		// Example: a 1024x768 image has both sides over 320, so the output is 320x320.
		if(hight > CROP_NORMAL_WIDTH && width > CROP_NORMAL_WIDTH)// 如果都大于默认剪切尺寸就按照默认尺寸剪切
		{
			startActivityForResult(getCropImageIntent(Uri.fromFile(file), CROP_NORMAL_WIDTH), CROP);
		}
		else
		{
			// Example: 1000 wide by 300 high gives 300, and 200 wide by 300 high gives 200. The
			// shorter side becomes the square side, so no upscaling is asked for.
			if(hight <= width)// 如果图片高度不大于宽度，则按照它的高度剪切
			{
				startActivityForResult(getCropImageIntent(Uri.fromFile(file), hight), CROP);
			}
			else
			// 否则按照宽度剪切
			{
				startActivityForResult(getCropImageIntent(Uri.fromFile(file), width), CROP);
			}
		}
	}

	private Intent getCropImageIntent(Uri photoUri, int wh)
	{
		Log.i("MainActivity剪切后---", "hight=" + wh);
		Log.i("MainActivity剪切后---", "width=" + wh);
		// Requests a 1:1 crop with output wh by wh pixels, as JPEG, written to
		// getCropImageFileUrl. return-data false keeps the bitmap out of the result Intent, which
		// is why the CROP branch reads the file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", wh);// 输出图片大小
		intent.putExtra("outputY", wh);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);// 支持缩放
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(getCropImageFileUrl()));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

	/**
	 * Uploads the file as "file" with act "userLogo". A non-empty data array hands its first
	 * element, the avatar URL, to ReleaseShare, which dismisses the progress indicator. Every
	 * other reply dismisses it here and shows a toast.
	 */
	private void UploadImage(File picturePath)
	{
		try
		{
			final RequestParams params = new RequestParams();
			params.put("act", "userLogo");
			params.put("file", picturePath);
			showProgress(true);
			ApiHelper.uploadFile(ctx, "upload", params, new ApiCallBack()
			{
				@Override
				public void receive(Result result)
				{
					if(result.isSuccess())
					{
						JSONObject json = JSON.parseObject(result.getObj().toString());
						if(json.containsKey("data"))
						{
							JSONArray array = json.getJSONArray("data");
							if(array != null && array.size() != 0)
							{
								// The first array element is expected to be a String URL. Only it
								// is used, and any further elements are ignored.
								String url = (String) array.get(0);
								ReleaseShare(url);
							}
							else
							{
								MyToast("上传头像失败，请重新上传(没有接收到返回的url)");
								dismissProgress();
							}
						}
						else
						{
							MyToast("上传头像失败，请重新上传");
							dismissProgress();
						}
					}
					else
					{
						dismissProgress();
						// On a failed result, the result object's text is shown to the user as the
						// toast message.
						MyToast(result.getObj().toString());
					}

				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 获取剪切后的图片文件
	 */
	private File getCropImageFileUrl()
	{
		// Fixed file name, so each crop overwrites the previous cache file. getCropImageIntent
		// writes to this same path.
		return new File(FileUtil.getImagePath(ctx) + File.separator + "crop_cache_file.jpg");
	}

	/**
	 * 
	 * 保存上传后的头像地址
	 * 
	 * @param url 头像地址
	 */
	private void ReleaseShare(final String url)
	{
		// Saves the new avatar with saveMyInfo, passing {"logo": url} and the user id as a string.
		JSONObject json = new JSONObject();
		json.put("logo", url);
		String[] params = new String[]
		{ json.toJSONString(), app.getUserId() + "" };
		ApiHelper.get(ctx, "user", "saveMyInfo", params, new ApiCallBack()
		{
			@Override
			public void receive(Result o)
			{
				if(o.isSuccess())
				{
					dismissProgress();
					// The save counts as successful only when the result is ok and its object text
					// is exactly "true". Only then is UserAvatar updated before setImage.
					// Otherwise setImage reloads the previously stored avatar over the locally
					// cropped one.
					if(o.getObj().toString().equals("true"))
					{
						SPUtil sp = new SPUtil(ctx, "user_info", Context.MODE_APPEND);
						sp.putValue("UserAvatar", url);
						setImage();
						MyToast("头像上传成功");
					}
					else
					{
						setImage();
						MyToast("头像上传失败");

						dismissProgress();
					}
				}
				else
				{
					setImage();
					MyToast("头像上传失败");
					dismissProgress();
				}
			}
		});
	}

	/**
	 * 清除用户信息
	 */
	public void setUser()
	{
		// Clears the stored profile preferences and the SaveHistory cache, and resets the bag
		// count to 0.
		SPUtil sp = new SPUtil(ctx, "user_info", Context.MODE_APPEND);
		sp.clear();
		SaveHistory.getInstance().ClealAll(app.getCache());
		app.setBagNum(0);
	}

	public void setImage()
	{
		SPUtil sp = new SPUtil(ctx, "user_info", Context.MODE_APPEND);
		// An empty stored avatar or a failed image load falls back to bl_login_icon_me, per the
		// DisplayImageOptions.
		textView_username.setText(sp.getValue("UserName", ""));
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bl_login_icon_me).showImageOnFail(R.drawable.bl_login_icon_me).build();
		ImageLoader.getInstance().displayImage(sp.getValue("UserAvatar", ""), imageView, options);
	}

	@Override
	public void DealSomeThingonResume()
	{
		try
		{
			// When logged in, getUserInfo refreshes the profile, then chains setImage and
			// getOrderCount.
			if(app.getUserLoginState())
			{
				haveLogin.setVisibility(View.VISIBLE);
				NotLogin.setVisibility(View.GONE);
				getUserInfo();
			}
			else
			{
				// Hiding the badge on logout keeps an old pending-payment count from showing.
				waitBadgeView.hide();
				haveLogin.setVisibility(View.GONE);
				NotLogin.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e)
		{
			// Exceptions from view or network setup are printed and swallowed, so resume
			// continues.
			e.printStackTrace();
		}
	}

	/**
	 * 请求合伙人状态
	 */
	private void isVelvevioPartner()
	{
		// Sends {"userId": id}. An isPartner of "1" opens VelvevioPartnerActivity, any other value
		// opens ApplyPartnerActivity, and a failed result opens nothing.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", app.getUserId());
		Object[] params = new Object[]
		{ jsonObject.toJSONString().toString() };
		ApiHelper.get(ctx, "Tarento", "isPartner", params, new ApiCallBack()
		{
			@Override
			public void receive(Result result)
			{
				if(result.isSuccess())
				{
					JSONObject jsonObject = JSONObject.parseObject(result.getObj().toString());
					if(jsonObject.getString("isPartner").equals("1"))// 已经是合伙人
					{
						startActivity(new Intent(ctx, VelvevioPartnerActivity.class));

					}
					else
					// 还不是合伙人
					{
						Intent partnerIntent  = new Intent(ctx, ApplyPartnerActivity.class);
						startActivity(partnerIntent);
					}
				}
			}
		});

	}

	// 获取用户信息

	private void getUserInfo()
	{
		// Every outcome (success, parse exception, failure) calls setImage and then getOrderCount,
		// so the name, avatar and badge refresh even when the profile fetch fails.
		Object[] params = new Object[]
		{ app.getUserId() };
		ApiHelper.get(ctx, "user", "getMemberInfo", params, new ApiCallBack()
		{
			public void receive(Result result)
			{
				if(result.isSuccess())
					try
					{
						JSONObject jsonObject = JSONObject.parseObject(result.getObj().toString());
						SPUtil sp = new SPUtil(ctx, "user_info", Context.MODE_APPEND);
						// Stored profile values are overwritten only when the reply has a
						// non-empty userid. Otherwise the earlier values stay.
						if(jsonObject.getString("userid") != null && !jsonObject.getString("userid").equals(""))
						{
							sp.putValue("userId", jsonObject.getString("userid"));
							sp.putValue("UserName", jsonObject.getString("name"));
							sp.putValue("UserAvatar", jsonObject.getString("logo"));
							sp.putValue("UserAccount", jsonObject.getString("username"));
							// VipUser is set to "" when the medal logo is missing, so an earlier
							// VIP value does not linger.
							if(jsonObject.getString("sns_medal_logo") != null && !jsonObject.getString("sns_medal_logo").equals(""))
							{
								sp.putValue("VipUser", jsonObject.getString("sns_medal_logo"));
							}
							else
							{
								sp.putValue("VipUser", "");
							}
						}
						setImage();
						getOrderCount();
					}
					catch(Exception e)
					{
						setImage();
						getOrderCount();
						e.printStackTrace();
					}
				else
				{
					setImage();
					getOrderCount();
				}
			}
		});
	}

	/**
	 * 获取待付款,待收货数量
	 */
	private void getOrderCount()
	{
		Object[] params = new Object[]
		{ app.getUserId() };
		ApiHelper.get(ctx, "Order", "getOrderCount", params, new ApiCallBack()
		{
			public void receive(Result result)
			{
				if(result.isSuccess())
				{
					JSONObject json = JSON.parseObject(result.getObj().toString());
					// getIntValue yields 0 for a missing key. Example: payCount 3 shows the badge
					// with "3", while 0 or a missing key hides it.
					int waitPayNum = json.getIntValue("payCount");
					json.getIntValue("receivingCount");
					if(waitPayNum > 0)
					{
						if(waitBadgeView != null)
						{
							waitBadgeView.setText(waitPayNum + "");
							waitBadgeView.show();
						}
					}
					else
					{
						waitBadgeView.hide();
					}

				}
			}
		});
	}
	@Override
	public void onChlidViewClick(View view)
	{
		// DialogSelectListener callback from picSelecterDialog. It starts the same gallery and
		// camera intents as on_click, but closes picSelecterDialog instead of dialog.
		switch(view.getId())
		{
			case R.id.pic_selecter:
				// 相册
				Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, PICTURE);
				picSelecterDialog.dismiss();
				break;
			case R.id.take_pic:
				// 相机
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				startActivityForResult(intent, CAMERA);
				picSelecterDialog.dismiss();
				break;
		}

	}
}

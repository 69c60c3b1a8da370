package com.velvevio.store.activity.More;

import static com.velvevio.store.TestSupport.follow;
import static com.velvevio.store.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvevio.store.MainActivity;
import com.velvevio.store.R;
import com.velvevio.store.TestSupport;
import com.velvevio.store.activity.product.ProductDetailActivity;
import com.velvevio.store.activity.product.ProductListActivity;
import com.velvevio.store.activity.user.ContactUsActivityTab;
import com.velvevio.store.activity.user.HelpCenterActivity;
import com.velvevio.store.activity.user.UserInfoActivity;
import com.velvevio.store.activity.user.feedback.FeedbackActivity;
import com.velvevio.store.base.Constants;
import com.velvevio.store.base.MyApplication;
import com.velvevio.store.baidu.push.PushUtils;
import com.velvevio.store.bean.TeMaiBean;
import com.velvevio.store.util.FileUtil;
import com.velvevio.store.util.SPUtil;
import com.velvevio.store.view.UISwitchButton;
import com.velvevio.store.view.dialog.DefaultDialog;
import com.velvevio.store.zxing.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

/**
 * Settings (push, cache, logging out, the update check), web pages, the help centre, contact us, feedback and the QR
 * scan of MainActivity's menu, against what the replacement server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndServiceTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.startServer();
	}

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** The shown dialog of the given type (progress dialogs come and go beside it). */
	static <T extends Dialog> T shown(Class<T> type) throws Exception {
		runUntil(type.getSimpleName(), () -> ShadowDialog.getLatestDialog() != null && type.isInstance(ShadowDialog.getLatestDialog())
				&& ShadowDialog.getLatestDialog().isShowing());
		return type.cast(ShadowDialog.getLatestDialog());
	}

	/** The rows of a UITableView, in order. */
	static List<View> rows(ViewGroup table) {
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < table.getChildCount(); i++) {
			if (table.getChildAt(i).hasOnClickListeners()) rows.add(table.getChildAt(i));
		}
		return rows;
	}

	static Intent next(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(expected.getSimpleName() + " not started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void pushSwitchIsKeptAndShownAgain() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		UISwitchButton push = (UISwitchButton) settings.findViewById(R.id.toggleButton);
		assertTrue(push.isChecked());
		push.performClick();
		assertFalse(PushUtils.getUserIsCancel(app()));
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(((UISwitchButton) settings.findViewById(R.id.toggleButton)).isChecked());
	}

	@Test
	public void cacheSizeIsShownAndCleared() throws Exception {
		ImageLoader.getInstance().getDiskCache().clear();
		File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "cached-image");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[3 * 1024]);
		}
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = (TextView) settings.findViewById(R.id.itemCount);
		runUntil("the cache size", () -> size.getText().length() > 0);
		assertEquals("3kb", size.getText().toString());
		settings.findViewById(R.id.clear_image).performClick();
		assertEquals("0kb", size.getText().toString());
		assertFalse(cached.exists());
	}

	@Test
	public void loggingOutForgetsTheMember() throws Exception {
		SPUtil user = new SPUtil(app(), "user_info", Context.MODE_APPEND);
		// not logged in: nothing to log out of
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.user_logout_btn).getVisibility());

		user.putValue("userId", "1");
		user.putValue("loginState", true);
		app().setBagNum(2);
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Button logout = (Button) settings.findViewById(R.id.user_logout_btn);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		assertFalse(app().getUserLoginState());
		assertEquals(0, app().getUserId());
		assertEquals(0, app().getBagNum());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void updateCheckOffersANewerVersionAndRejectsAnUnsignedDownload() throws Exception {
		JSONObject update = StoreServer.store().obj("appUpdate");
		String version = update.getString("version"), url = update.getString("download_url");
		try {
			// the installed version: the check from settings says so
			SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
			settings.findViewById(R.id.version_update).performClick();
			runUntil("the up-to-date toast", () -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));

			synchronized (StoreServer.store()) {
				update.put("version", "1.1");
				update.put("download_url", StoreServer.store().addUpload("app", ".apk", "not a signed apk".getBytes("UTF-8")));
			}
			settings.findViewById(R.id.version_update).performClick();
			DefaultDialog dialog = shown(DefaultDialog.class);
			assertEquals(update.getString("description"), ((TextView) dialog.findViewById(R.id.dialog_description)).getText().toString());
			dialog.findViewById(R.id.btn_ok).performClick();

			File apk = FileUtil.getFile(settings, "Download", "Velvevio_1.1.apk");
			NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
			// one task at a time, so that the download's answer cannot come in before its notice is seen
			for (int i = 0; i < 20 && shadowOf(notifications).getNotification(1) == null && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			assertNotNull("the download's notice", shadowOf(notifications).getNotification(1));
			// the notice goes when the download ends; the file is not signed like this app: thrown away, never installed
			runUntil("the end of the download", () -> shadowOf(notifications).getNotification(1) == null);
			assertNull(shadowOf(settings).getNextStartedActivity());
			assertFalse(apk.exists());
		} finally {
			synchronized (StoreServer.store()) {
				update.put("version", version);
				update.put("download_url", url);
			}
		}
	}

	@Test
	public void webPageLoadsWithTheMemberOnlyFromTheShopsServerAndOpensTheSalesAndProductsItLinks() throws Exception {
		new SPUtil(app(), "user_info", Context.MODE_APPEND).putValue("userId", "1");
		Intent intent = new Intent(app(), WebViewActivity.class);
		intent.putExtra("title", "服务条款");
		intent.putExtra("IsUrl", true);
		intent.putExtra("content", String.format(Constants.productDetail, 1));
		WebView shop = (WebView) Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.webView);
		assertEquals("1", shadowOf(shop).getLastAdditionalHttpHeaders().get("MEMBER-ID"));
		intent.putExtra("content", "http://app.shop.example/service.html");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals("http://app.shop.example/service.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("2", shadowOf(web).getLastAdditionalHttpHeaders().get("CLIENT-PLATFORM"));
		assertNull(shadowOf(web).getLastAdditionalHttpHeaders().get("MEMBER-ID"));
		assertNull(shadowOf(web).getLastAdditionalHttpHeaders().get("MEMBER-SIGNATURE"));

		// links in the page: a sale list opens that sale's products, an item its product
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.store.example/list-3.html"));
		ProductListActivity products = follow(page, ProductListActivity.class);
		assertEquals(3, ((TeMaiBean) products.getIntent().getSerializableExtra("TeMaiBean")).getId());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.store.example/item-4.html"));
		assertEquals(4, next(page, ProductDetailActivity.class).getIntExtra("Intent_ProductId", 0));
	}

	@Test
	public void helpCentreListsTheArticlesAndOpensThem() throws Exception {
		HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
		LinearLayout articles = (LinearLayout) help.findViewById(R.id.all_layout);
		runUntil("the articles", () -> articles.getChildCount() > 0);
		JSONArray held = ((JSONArray) TestSupport.server("Item", "getArticleContent", new String[] { "10", "1" })).getJSONObject(0).getJSONArray("group_member");
		assertEquals(held.size(), articles.getChildCount());
		for (int i = 0; i < held.size(); i++) {
			View row = articles.getChildAt(i);
			assertEquals(held.getJSONObject(i).getString("title"), ((TextView) row.findViewById(R.id.clearance_txt)).getText().toString());
			row.findViewById(R.id.clearance_layout).performClick();
			String link = held.getJSONObject(i).getString("link");
			String expected = link == null || link.isEmpty() ? "http://m.store.example/article-" + held.getJSONObject(i).getIntValue("id") + ".html" : link;
			assertEquals(expected, next(help, WebViewActivity.class).getStringExtra("content"));
		}
	}

	@Test
	public void profileScreenOpensFeedbackAboutContactAndTerms() throws Exception {
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		List<View> rows = rows((UITableView) profile.findViewById(R.id.UITableView_user_2));
		assertEquals(4, rows.size());
		rows.get(0).performClick();
		next(profile, FeedbackActivity.class);
		rows.get(2).performClick();
		next(profile, ContactUsActivityTab.class);
		rows.get(3).performClick();
		assertEquals("http://app.shop.example/service.html", next(profile, WebViewActivity.class).getStringExtra("content"));
	}

	@Test
	public void contactUsCallsAfterConfirmingAndOpensTheWeiboPage() throws Exception {
		ContactUsActivityTab contact = Robolectric.buildActivity(ContactUsActivityTab.class).setup().get();
		List<View> rows = rows((UITableView) contact.findViewById(R.id.contactUs));
		assertEquals(4, rows.size());
		rows.get(0).performClick();
		shown(DefaultDialog.class).findViewById(R.id.btn_ok).performClick();
		Intent call = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
		rows.get(3).performClick();
		assertEquals("http://weibo.com/u/0000000000", next(contact, WebViewActivity.class).getStringExtra("content"));
	}

	@Test
	public void feedbackNeedsATypeAndAnEmailAndIsKept() throws Exception {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		runUntil("the feedback types", () -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) feedback.findViewById(R.id.user_feedback_information)).setText("Home feedback test");
		EditText email = (EditText) feedback.findViewById(R.id.user_feedback_email);
		email.setText("home@velvevio.test");
		Button send = (Button) feedback.findViewById(R.id.user_update);
		send.performClick();
		assertEquals("请选择意见类型", ShadowToast.getTextOfLatestToast());

		feedback.findViewById(R.id.Button_feedback).performClick();
		JSONObject type = ((JSONArray) TestSupport.server("user", "getOpinionType", new Object[1])).getJSONObject(1);
		rows((UITableView) ShadowDialog.getLatestDialog().findViewById(R.id.OptionSelectTalbe)).get(1).performClick();
		assertEquals(type.getString("type_name"), ((Button) feedback.findViewById(R.id.Button_feedback)).getText().toString());

		email.setText("home@");
		send.performClick();
		assertEquals("格式不对！请输入您的邮箱", ShadowToast.getTextOfLatestToast());

		email.setText("home@velvevio.test");
		int before = StoreServer.store().list("opinions").size();
		send.performClick();
		runUntil("the kept feedback", () -> StoreServer.store().list("opinions").size() > before);
		JSONObject kept = StoreServer.store().list("opinions").get(before);
		assertEquals("Home feedback test", kept.getString("opinion_content"));
		assertEquals(type.getIntValue("id"), kept.getIntValue("opinion_type"));
		assertEquals("home@velvevio.test", kept.getString("contact"));
		runUntil("the screen closed", () -> feedback.isFinishing());
	}

	/** An NV21 preview frame of the camera's size: white, with the text as a QR code unless null. */
	static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] data = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(data, (byte) 255);
		if (text == null) return data;
		int side = Math.min(size.width, size.height) - 40;
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (code.get(x, y)) data[(y + 20) * size.width + x + 20] = 0;
			}
		}
		return data;
	}

	static Camera camera(CaptureActivity capture) throws Exception {
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(capture);
	}

	@Test
	public void qrScanFromTheMenuOpensTheScannedLink() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// nothing in MainActivity opens its menu yet: opened here as it would be
		Method menu = MainActivity.class.getDeclaredMethod("showMenuSelectWindow");
		menu.setAccessible(true);
		menu.invoke(main);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.home_scan).performClick();
		CaptureActivity capture = follow(main, CaptureActivity.class);

		Camera camera = camera(capture);
		assertNotNull(camera);
		// frames without a code: the preview goes on
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		assertFalse(capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(camera, "http://item.velvevio.test/product/detail?id=4"));
		assertEquals("http://item.velvevio.test/product/detail?id=4", next(capture, WebViewActivity.class).getStringExtra("content"));
		assertTrue(capture.isFinishing());
		assertTrue(shadowOf(camera).isReleased());

		// a code holding text only shows it
		capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		shadowOf(camera(capture)).invokePreviewCallback(frame(camera(capture), "VELVEVIO-2024"));
		assertEquals("VELVEVIO-2024", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(capture).getNextStartedActivity());
		assertTrue(capture.isFinishing());
	}
}

package com.velvevio.store.activity.product;

import static com.velvevio.store.TestSupport.follow;
import static com.velvevio.store.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.TestSupport;
import com.velvevio.store.base.MyApplication;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.Config;
import com.velvevio.store.util.SPUtil;
import com.velvevio.store.util.SaveHistory;
import com.velvevio.store.view.dialog.ShareDialog;
import com.velvevio.store.wxapi.WXEntryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;
import server.StoreServer;

/** Product detail (pictures, SKU choice, stock, cart, favourite, share, history) and the flash-sale detail. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.startServer();
	}

	/** The detail screens read the safeguard icons from the config that the start caches. */
	@Before
	public void cacheConfig() throws Exception {
		Result config = TestSupport.call(false, "Item", "getConfigDataByType", new Object[] { "{\"type\":\"app\"}" });
		Config.getInstance().SaveConfigData(app().getCache(), config.getObj().toString());
	}

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** A fresh member, registered and kept as RegisterActivity.PassValue keeps a login; gives its id. */
	static int logIn() throws Exception {
		JSONObject user = new JSONObject();
		user.put("username", "p" + System.nanoTime());
		user.put("password", "secret1");
		Result r = TestSupport.call(false, "user", "memberRegister", new Object[] { user.toJSONString(), "t" + System.nanoTime() });
		String id = JSON.parseObject(r.getObj().toString()).getString("userid");
		SPUtil sp = new SPUtil(app(), "user_info", Context.MODE_APPEND);
		sp.putValue("userId", id);
		sp.putValue("UserAccount", user.getString("username"));
		sp.putValue("loginState", true);
		return Integer.parseInt(id);
	}

	/** The screen once the product arrived (the favourite button shows then). */
	static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		runUntil("the product", () -> screen.findViewById(R.id.btnFavorite).getVisibility() == View.VISIBLE);
		return screen;
	}

	static ProductDetailActivity detail(int productId) throws Exception {
		return open(ProductDetailActivity.class, new Intent().putExtra("Intent_ProductId", productId));
	}

	/** As SeckillActivity opens it. */
	static ProductSeckillDetailActivity flashSale(int productId, int skuId, String secId) throws Exception {
		return open(ProductSeckillDetailActivity.class, new Intent().putExtra("Intent_ProductId", productId)
				.putExtra("skuId", skuId).putExtra("secId", secId));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(Dialog sheet, int id) {
		return text(sheet.getWindow().getDecorView(), id);
	}

	/** The option views of the sheet's row (a sale property), as SkuAdapter drew them. */
	static ViewGroup options(Dialog sheet, int row) {
		return (ViewGroup) ((ViewGroup) sheet.findViewById(R.id.skuDisplay)).getChildAt(row).findViewById(R.id.list);
	}

	/** SkuAdapter's look of an option: greyed, chosen and free ones differ in text colour. */
	static boolean looks(ViewGroup options, int i, int color) {
		return ((TextView) options.getChildAt(i).findViewById(R.id.content)).getCurrentTextColor() == app().getResources().getColor(color);
	}

	static JSONObject cartLine(int member, int skuId) {
		for (JSONObject line : StoreServer.store().cart(String.valueOf(member), "").items) {
			if (line.getIntValue("skuId") == skuId) return line;
		}
		return null;
	}

	static boolean liked(int member, int product) {
		for (JSONObject f : StoreServer.store().list("favoriteProducts")) {
			if (f.getIntValue("memberId") == member && f.getIntValue("productId") == product) return true;
		}
		return false;
	}

	/** The screens' countdown text: whole days split off from two days upward. */
	static String left(long s) {
		long days = s / 86400;
		if (days > 1) s -= days * 86400;
		return (days > 1 ? days + "天  " : "") + String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	@Test
	public void choosingColourAndSizeGreysSkusWithoutStockAndAddsTheMatchingOne() throws Exception {
		int member = logIn();
		ProductDetailActivity screen = detail(5);
		assertEquals("Merino wool cardigan", text(screen, R.id.tvName));
		screen.findViewById(R.id.btnAdd).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// colours first (Charcoal, Camel), then sizes S, M, L
		ViewGroup colours = options(sheet, 0);
		sheet.findViewById(R.id.BtnOk).performClick();
		assertEquals("请选择颜色 尺码 ", ShadowToast.getTextOfLatestToast());

		colours.getChildAt(1).performClick(); // Camel: no S in stock
		assertTrue(looks(options(sheet, 1), 0, R.color.color_light_black) && looks(options(sheet, 1), 1, R.color.color_black));
		options(sheet, 1).getChildAt(0).performClick(); // a greyed size can't be chosen
		sheet.findViewById(R.id.BtnOk).performClick();
		assertEquals("请选择尺码 ", ShadowToast.getTextOfLatestToast());
		colours.getChildAt(0).performClick(); // Charcoal: S again, no M
		assertTrue(looks(options(sheet, 1), 0, R.color.color_black) && looks(options(sheet, 1), 1, R.color.color_light_black));

		colours.getChildAt(1).performClick();
		options(sheet, 1).getChildAt(1).performClick(); // Camel M: SKU 505
		assertEquals("\"Camel\" \"M\" ", text(sheet, R.id.select));
		int stock = StoreServer.store().product(5).getJSONArray("skus").getJSONObject(4).getIntValue("stock");
		assertEquals("(剩余" + stock + "件)", text(sheet, R.id.Stock));
		assertNull(cartLine(member, 505));
		sheet.findViewById(R.id.BtnOk).performClick();
		runUntil("the cart", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, cartLine(member, 505).getIntValue("number"));
		assertEquals(1, StoreServer.store().cart(String.valueOf(member), "").items.size());

		// Wool roll-neck sweater: Navy has no M, Grey has every size, so M is free again
		screen = detail(1);
		screen.findViewById(R.id.btnAdd).performClick();
		Dialog sweater = ShadowDialog.getLatestDialog();
		options(sweater, 0).getChildAt(1).performClick();
		assertTrue(looks(options(sweater, 1), 0, R.color.color_light_black));
		options(sweater, 0).getChildAt(0).performClick();
		assertTrue(looks(options(sweater, 1), 0, R.color.color_black));
		options(sweater, 1).getChildAt(0).performClick();
		assertEquals("\"Grey\" \"M\" ", text(sweater, R.id.select));
		sweater.findViewById(R.id.BtnOk).performClick();
		runUntil("Grey M in the cart", () -> cartLine(member, 101) != null);
	}

	@Test
	public void aTurnToTheDetailPageDraggedBackBeforeItEndsReturnsToTheProduct() throws Exception {
		ProductDetailActivity screen = detail(1);
		ViewGroup pages = (ViewGroup) screen.findViewById(R.id.showDis);
		View product = pages.getChildAt(0);
		product.scrollTo(0, 100000);
		int h = pages.getHeight();
		drag(pages, h * 3 / 4, h / 4); // past a quarter: the turn starts
		drag(pages, h / 4, h / 4 + h / 2 - h / 8); // back to an eighth before it ends
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, product.getTop());
	}

	/** A finger from y to y2 on the view, starting upwards as a page turn needs. */
	static void drag(View view, int y, int y2) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y - 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, y2, 0));
	}

	@Test
	public void productInARunningFlashSaleGoesToItsFlashSaleDetail() throws Exception {
		ProductDetailActivity screen = detail(2);
		screen.findViewById(R.id.btnAdd).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		runUntil("the flash sale", () -> "立即参与秒杀".equals(text(sheet, R.id.BtnOk)));
		sheet.findViewById(R.id.BtnOk).performClick();
		assertEquals(201, follow(screen, ProductSeckillDetailActivity.class).getIntent().getIntExtra("skuId", 0));

		// the cardigan's Camel L (SKU 506) joins that sale: the sheet finds it once colour and size are chosen
		StoreServer.store().find("seckills", 2).getJSONArray("products").add(JSON.parseObject("{sec_id:5,productId:5,skuId:506,sec_price:'299.00',sec_total:2}"));
		ProductDetailActivity cardigan = detail(5);
		cardigan.findViewById(R.id.btnAdd).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		options(choice, 0).getChildAt(1).performClick();
		options(choice, 1).getChildAt(2).performClick();
		runUntil("Camel L's flash sale", () -> "立即参与秒杀".equals(text(choice, R.id.BtnOk)));
		choice.findViewById(R.id.BtnOk).performClick();
		assertEquals(506, follow(cardigan, ProductSeckillDetailActivity.class).getIntent().getIntExtra("skuId", 0));
	}

	@Test
	public void saleNotStartedShowsSoldOutAndTheSaleCountdownFollowsTheServer() throws Exception {
		ProductDetailActivity coming = detail(4);
		assertEquals(View.GONE, coming.findViewById(R.id.btnAdd).getVisibility());
		assertEquals(View.VISIBLE, coming.findViewById(R.id.soldout).getVisibility());
		// sale 2 ends in about three days; the timer ticks at once, a moment after the answer
		ProductDetailActivity running = detail(3);
		long left = StoreServer.store().find("sales", 2).getLongValue("end_time") - Store.now();
		String shown = text(running, R.id.leftTime);
		assertTrue(shown, Arrays.asList("剩余" + left(left - 1), "剩余" + left(left)).contains(shown));
		assertEquals(View.VISIBLE, running.findViewById(R.id.btnAdd).getVisibility());
	}

	@Test
	public void favouriteToggleSharingAndBrowsingHistory() throws Exception {
		ProductDetailActivity guest = detail(3);
		guest.findViewById(R.id.btnFavorite).performClick();
		follow(guest, WXEntryActivity.class);

		int member = logIn();
		ProductDetailActivity screen = detail(2);
		screen.findViewById(R.id.btnFavorite).performClick();
		runUntil("liked", () -> liked(member, 2) && Integer.valueOf(1).equals(screen.findViewById(R.id.btnFavorite).getTag()));
		screen.findViewById(R.id.btnFavorite).performClick();
		runUntil("unliked", () -> !liked(member, 2));
		screen.findViewById(R.id.btnAction).performClick();
		runUntil("the share", () -> ShadowDialog.getLatestDialog() instanceof ShareDialog);

		// the products seen, newest first, each once
		detail(3);
		assertEquals("[3, 2]", Arrays.toString(SaveHistory.getInstance().getProductIds(app().getCache())));
		detail(2);
		assertEquals("[2, 3]", Arrays.toString(SaveHistory.getInstance().getProductIds(app().getCache())));
	}

	@Test
	public void pictureOpensFullScreenAndTheDetailReturnsToThePictureLastSeen() throws Exception {
		ProductDetailActivity screen = detail(1);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.Productimage);
		JSONObject product = StoreServer.store().product(1);
		List<String> pics = new ArrayList<String>(Arrays.asList(product.getString("pic")));
		for (Object more : product.getJSONArray("pics")) pics.add(more.toString());
		assertEquals(pics.size(), pager.getAdapter().getCount());
		pager.getChildAt(0).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(pics, Arrays.asList(asked.intent.getStringArrayExtra("pictureArr")));
		ProductPictureFullscreen full = Robolectric.buildActivity(ProductPictureFullscreen.class, asked.intent).setup().get();
		((ViewPager) full.findViewById(R.id.pictureFullscreen)).setCurrentItem(pics.size() - 1, false);
		full.finish();
		shadowOf(screen).receiveResult(asked.intent, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
		assertEquals(pics.size() - 1, pager.getCurrentItem());
	}

	static long secondsTo(int session, String key) {
		return StoreServer.store().find("seckills", session).getLongValue(key) - Store.now();
	}

	/** The flash-sale countdown: h:m:s unpadded, one tick down at once. */
	static boolean countsDown(String shown, long left) {
		return Arrays.asList(left - 1, left).stream().anyMatch(s -> shown.equals(s / 3600 + ":" + s / 60 % 60 + ":" + s % 60));
	}

	@Test
	public void runningFlashSaleCountsDownToItsEndAndSellsItsSku() throws Exception {
		int member = logIn();
		ProductSeckillDetailActivity screen = flashSale(2, 201, "2");
		View seckill = screen.findViewById(R.id.prosecktextview);
		assertEquals(View.GONE, screen.findViewById(R.id.price_layout).getVisibility());
		assertEquals(View.VISIBLE, seckill.findViewById(R.id.starting_layout).getVisibility());
		assertEquals(View.GONE, seckill.findViewById(R.id.waitting_layout).getVisibility());
		assertEquals("99.00", text(seckill, R.id.starting_price));
		assertEquals("限购1件", text(seckill, R.id.starting_count));
		assertTrue(countsDown(text(seckill, R.id.starting_time), secondsTo(2, "end_time")));
		assertEquals("立即参加秒杀", text(screen, R.id.btnAdd));

		screen.findViewById(R.id.btnAdd).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("限时秒杀，限购1件", text(sheet, R.id.seckill_count));
		options(sheet, 0).getChildAt(0).performClick();
		options(sheet, 1).getChildAt(0).performClick();
		sheet.findViewById(R.id.BtnOk).performClick();
		runUntil("the answer", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, cartLine(member, 201).getIntValue("number"));
		// once more: the cart would hold more than the flash sale's limit
		screen.findViewById(R.id.btnAdd).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.BtnOk).performClick();
		runUntil("the refusal", () -> "此商品超过单次购买限制".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, cartLine(member, 201).getIntValue("number"));
	}

	@Test
	public void waitingFlashSaleCannotBeBoughtAndAnEndedOneLeadsToTheProduct() throws Exception {
		ProductSeckillDetailActivity waiting = flashSale(4, 401, "3");
		View seckill = waiting.findViewById(R.id.prosecktextview);
		assertEquals(View.VISIBLE, seckill.findViewById(R.id.waitting_layout).getVisibility());
		assertTrue(countsDown(text(seckill, R.id.waitting_time), secondsTo(3, "start_time")));
		waiting.findViewById(R.id.btnAdd).performClick();
		assertEquals("秒杀未开始，敬请期待", ShadowToast.getTextOfLatestToast());
		// a product linked from its description opens that product's detail
		WebView web = (WebView) waiting.findViewById(R.id.webViewDetail);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.store.example/item-3.html"));
		assertEquals(3, follow(waiting, ProductDetailActivity.class).getIntent().getIntExtra("Intent_ProductId", 0));

		ProductSeckillDetailActivity ended = flashSale(1, 101, "1");
		assertEquals(View.VISIBLE, ended.findViewById(R.id.prosecktextview).findViewById(R.id.end_layout).getVisibility());
		assertEquals("立即购买", text(ended, R.id.btnAdd));
		ended.findViewById(R.id.btnAdd).performClick();
		assertEquals(1, follow(ended, ProductDetailActivity.class).getIntent().getIntExtra("Intent_ProductId", 0));
	}
}

package com.velvevio.store.activity.pay;

import static com.velvevio.store.TestSupport.follow;
import static com.velvevio.store.TestSupport.runUntil;
import static com.velvevio.store.activity.pay.CartCheckoutTest.all;
import static com.velvevio.store.activity.pay.CartCheckoutTest.member;
import static com.velvevio.store.activity.pay.CartCheckoutTest.order;
import static com.velvevio.store.activity.pay.CartCheckoutTest.product;
import static com.velvevio.store.activity.pay.CartCheckoutTest.sku;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StoreServer;

/** The member's orders: the list by state, cancelling, confirming receipt, logistics and reviews. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.startServer();
	}

	/** An order of the member (a copy of a seed order) in the given state, of one piece of the sku; answers its number. */
	static String placed(int member, int status, int hoursAgo, long sku) {
		JSONObject o = null;
		for (JSONObject seed : StoreServer.store().list("orders")) {
			if ("201511250002".equals(seed.getString("order_id"))) o = JSON.parseObject(seed.toJSONString());
		}
		long time = System.currentTimeMillis() / 1000 - hoursAgo * 3600L;
		String id = "T" + member + "-" + status + "-" + hoursAgo;
		o.putAll(JSON.parseObject("{userId:" + member + ",status:" + status + ",order_time:" + time + ",payment_id:2}"));
		o.put("order_id", id);
		o.put("pay_time", status >= 2 ? time + 60 : 0);
		o.put("ship_time", status >= 3 ? time + 120 : 0);
		o.getJSONArray("products").getJSONObject(0).putAll(JSON.parseObject("{id:" + sku + ",pid:" + sku / 100 + ",num:1}"));
		StoreServer.store().data.getJSONArray("orders").add(o);
		return id;
	}

	static OrderListActivity list(int state, int rows) throws Exception {
		OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("state", state)).setup().get();
		runUntil(rows + " orders", () -> all(screen.findViewById(R.id.common_list), R.id.order_state_tv).size() == rows);
		return screen;
	}

	static String states(View root, int id) {
		String ret = "";
		for (View v : all(root, id)) ret += ((TextView) v).getText() + " ";
		return ret.trim();
	}

	/** The order's details, opened from the list's row as the list opens them. */
	static PaySuccessActivity details(Activity list, int row) throws Exception {
		all(list.findViewById(R.id.common_list), R.id.non_fly_view).get(row).performClick();
		PaySuccessActivity details = follow(list, PaySuccessActivity.class);
		runUntil("the order details", () -> all(details.findViewById(R.id.OrderDetail), R.id.Value).size() == 5);
		return details;
	}

	@Test
	public void ordersToReceiveAreListedConfirmedAndTracked() throws Exception {
		int member = member();
		long sku = product(1, "150.00", "0.50", 5, 5);
		placed(member, 1, 1, sku);
		placed(member, 2, 2, sku);
		String shipped = placed(member, 3, 3, sku);
		placed(member, 4, 4, sku);
		for (JSONObject o : StoreServer.store().list("orders"))
			if (shipped.equals(o.getString("order_id"))) o.getJSONArray("products").getJSONObject(0).put("price", 19.99);
		OrderListActivity screen = list(OrderListActivity.RELATIVE_RECEIPT_ORDER, 2);
		// to receive: paid and shipped orders, newest first, with the unit prices in full
		assertEquals("待发货 待收货", states(screen.findViewById(R.id.common_list), R.id.order_state_tv));
		assertEquals("¥159.00 ¥19.99", states(screen.findViewById(R.id.common_list), R.id.goods_unit_price));

		// confirming receipt of the shipped order makes it done, at the server and in the list
		all(screen.findViewById(R.id.common_list), R.id.order_action).get(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		runUntil("the order done", () -> "待发货 订单完成".equals(states(screen.findViewById(R.id.common_list), R.id.order_state_tv)));
		assertEquals(4, order(member, shipped).getIntValue("status"));

		// its logistics: the server's tracking page
		all(screen.findViewById(R.id.common_list), R.id.order_logistics).get(1).performClick();
		WebView web = (WebView) follow(screen, OrderLogisticsActivity.class).findViewById(R.id.webView);
		runUntil("the tracking page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("DHL1234567890") && page.contains("已签收，交易完成"));
	}

	@Test
	public void anUnpaidOrderIsCancelledFromItsDetailsAndItsPiecesGoBackToStock() throws Exception {
		int member = member();
		long sku = product(1, "150.00", "0.50", 5, 5);
		String unpaid = placed(member, 1, 1, sku);
		placed(member, 2, 2, sku);
		// unpaid past the order time (24 hours): cancelled by the server
		String overdue = placed(member, 1, 25, sku);
		OrderListActivity screen = list(OrderListActivity.RELATIVE_PAY_ORDER, 1);
		assertEquals("待付款", states(screen.findViewById(R.id.common_list), R.id.order_state_tv));
		assertEquals(0, order(member, overdue).getIntValue("status"));
		PaySuccessActivity details = details(screen, 0);
		assertEquals(unpaid + " 未支付", states(details.findViewById(R.id.OrderDetail), R.id.Value).substring(0, unpaid.length() + 4));

		details.findViewById(R.id.btnAction).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		runUntil("the order cancelled", () -> states(details.findViewById(R.id.OrderDetail), R.id.Value).startsWith(unpaid + " 已取消"));
		assertEquals(0, order(member, unpaid).getIntValue("status"));
		assertEquals(7, sku(sku).getIntValue("stock"));
		// nothing is left to cancel: the action button no longer asks
		details.findViewById(R.id.btnAction).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// back in the list, which reloads: nothing is left to pay
		details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(screen).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
		runUntil("the empty list", () -> screen.findViewById(R.id.empty_lly).getVisibility() == View.VISIBLE);
		assertEquals("暂无待支付订单", ((TextView) screen.findViewById(R.id.empty_dsc)).getText().toString());
	}

	// decoding the picked photos (BitmapFactory.decodeFile, native graphics) needs surefire's argLine to hold
	// --add-opens java.base/java.io=ALL-UNNAMED
	@Test
	public void aBoughtProductIsReviewedWithPhotos() throws Exception {
		int member = member();
		long sku = product(1, "150.00", "0.50", 5, 5);
		String done = placed(member, 4, 1, sku);
		PaySuccessActivity details = details(list(OrderListActivity.ALL_ORDER, 1), 0);
		View review = details.findViewById(R.id.action_comment);
		assertTrue(review.isShown());
		review.performClick();
		GoodsCommentActivity comment = follow(details, GoodsCommentActivity.class);

		// two photos from the gallery, each put before the add tile
		GridView grid = (GridView) comment.findViewById(R.id.recomendList);
		for (int i = 1; i <= 2; i++) {
			File photo = new File(comment.getCacheDir(), "review" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(photo)) {
				Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			int tiles = i;
			runUntil("the add tile", () -> grid.getChildCount() == tiles);
			grid.getChildAt(i - 1).findViewById(R.id.image).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.pic_selecter).performClick();
			shadowOf(comment).receiveResult(shadowOf(comment).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		}
		assertEquals(3, grid.getAdapter().getCount());

		// submitted: the photos are uploaded, then the review names them
		((EditText) comment.findViewById(R.id.user_account_edt)).setText("很暖和，很好看");
		comment.findViewById(R.id.submit).performClick();
		runUntil("the review saved", () -> comment.isFinishing());
		JSONObject saved = null;
		for (JSONObject c : StoreServer.store().list("productComments")) {
			if (done.equals(c.getString("orderId"))) saved = c;
		}
		assertEquals("很暖和，很好看 " + sku, saved.getString("content") + " " + saved.getString("skuId"));
		List<Object> pics = saved.getJSONArray("pics");
		assertEquals(2, pics.size());
		for (Object pic : pics) assertTrue(pic.toString(), StoreServer.store().uploads.containsKey(pic.toString().replaceAll(".*/", "")));
		assertEquals(1, order(member, done).getJSONArray("order_product").getJSONObject(0).getIntValue("is_comment"));
		// back in the details, the product can't be reviewed again
		shadowOf(details).receiveResult(comment.getIntent(), shadowOf(comment).getResultCode(), null);
		assertEquals(false, review.isShown());
	}
}

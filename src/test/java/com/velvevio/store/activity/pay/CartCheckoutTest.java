/*
 * Exercises the cart, checkout and payment screens against the StoreServer. Each test makes its
 * own member, address, products and cart lines through server calls or direct store edits before
 * it opens a screen. Helpers read back server state (cart lines, orders, pay status) and collect
 * views by id in layout order, so a test can click the nth plus, select or delete button and
 * compare the totals shown. Payment outcomes are steered through the PayTask and WXAPIFactory test
 * hooks, and the pay-fail and pay-success screens are reached with follow.
 */
package com.velvevio.store.activity.pay;

import static com.velvevio.store.TestSupport.follow;
import static com.velvevio.store.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velvevio.store.R;
import com.velvevio.store.TestSupport;
import com.velvevio.store.bean.AddressBean;
import com.velvevio.store.util.SPUtil;
import com.velvevio.store.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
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
 * The cart, checkout and payment through the screens as the app starts them. Each test has a fresh member and products of
 * its own (no sale, warehouse 1 Munich with free freight from 299, warehouse 2 Milan from 399; tax rate 10%).
 */
@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.startServer();
	}

	/** A fresh member with a default address, logged in as the app's login leaves it; answers the member id. */
	static int member() {
		JSONObject user = new JSONObject();
		// nanoTime makes the username unique, so each call registers a new member.
		user.put("username", "cart" + System.nanoTime());
		user.put("password", "secret1");
		JSONObject info = (JSONObject) TestSupport.server("user", "memberRegister", new Object[] { user.toJSONString(), "" });
		int id = info.getIntValue("userid");
		// The first address saved is taken as the default that checkout shows.
		address(id, "王五");
		// These user_info keys and values are what the app reads as a logged-in member;
		// ThridPartLogin 0 marks a login that is not from a third party.
		SPUtil sp = new SPUtil(RuntimeEnvironment.getApplication(), "user_info", Context.MODE_APPEND);
		sp.putValue("userId", String.valueOf(id));
		sp.putValue("UserName", info.getString("name"));
		sp.putValue("UserAccount", info.getString("username"));
		sp.putValue("loginState", true);
		sp.putValue("ThridPartLogin", 0);
		return id;
	}

	static long address(int member, String name) {
		// Only name and street vary per call; mobile, id card and region are fixed.
		JSONObject a = JSON.parseObject("{mobile:'13700000001',idcard:'110101199001011234',province:'上海市',city:'上海市',area:'浦东新区'}");
		a.put("name", name);
		a.put("address", "世纪大道" + name);
		return ((JSONObject) TestSupport.server("Address", "saveAddressData", new Object[] { a.toJSONString(), member })).getLongValue("id");
	}

	/** A new product of one sku, id * 100 + 1, which it answers; in no sale, brand or category, so no other list shows it. */
	static long product(int warehouse, String price, String weight, int stock, int buyLimit) {
		synchronized (StoreServer.store()) {
			// Ids start above 7000 and above every existing product, so each new product id is
			// unique while the store is locked.
			long id = 7000;
			for (JSONObject p : StoreServer.store().list("products")) id = Math.max(id, p.getLongValue("id"));
			// Serializing and parsing again gives a deep copy of product 2, so edits never reach
			// product 2 itself.
			JSONObject p = JSON.parseObject(StoreServer.store().product(2).toJSONString());
			// Clears sale, brand and category and leaves a single sku, so no sale, brand or
			// category list shows the product.
			p.putAll(JSON.parseObject("{saleId:0,brandId:0,catTagId:0,skus:[{color:'Red',size:'M'}]}"));
			p.put("id", ++id);
			p.put("name", "Cart test item " + id);
			p.put("warehouseId", warehouse);
			p.put("price", price);
			p.put("weight", weight);
			p.put("buy_limit", buyLimit);
			// The sku id is id * 100 + 1, e.g. product 7001 gives sku 700101, with its own stock
			// and the product's price.
			p.getJSONArray("skus").getJSONObject(0).putAll(JSON.parseObject("{id:" + (id * 100 + 1) + ",stock:" + stock + ",price:'" + price + "'}"));
			StoreServer.store().data.getJSONArray("products").add(p);
			return id * 100 + 1;
		}
	}

	static JSONObject sku(long sku) {
		// Dividing by 100 gives back the product id, e.g. 700101 / 100 = 7001, whose only sku is
		// edited in place by the tests.
		return StoreServer.store().product(sku / 100).getJSONArray("skus").getJSONObject(0);
	}

	static void addToCart(int member, long sku, int number) {
		JSONObject r = (JSONObject) TestSupport.server("cart", "addProductToCart", new Object[] { member, "", sku, number });
		// Fails unless operationStatus is 1, with the whole reply as the message.
		assertEquals(r.toJSONString(), 1, r.getIntValue("operationStatus"));
	}

	/** The member's cart as the server holds it now. */
	static JSONObject cart(int member) {
		return (JSONObject) TestSupport.server("cart", "getCartProducts", new Object[] { "{\"userId\":" + member + ",\"phoneId\":\"\"}" });
	}

	/** The member's cart line of this sku as the server holds it now, or null. */
	static JSONObject line(int member, long sku) {
		// Only validList is searched, so a line that was taken out of the cart answers null here.
		JSONArray groups = cart(member).getJSONArray("validList");
		for (int i = 0; i < groups.size(); i++) {
			for (Object line : groups.getJSONObject(i).getJSONArray("productList")) {
				if (((JSONObject) line).getLongValue("product_id") == sku) return (JSONObject) line;
			}
		}
		return null;
	}

	static JSONObject order(int member, String orderId) {
		return (JSONObject) TestSupport.server("CartOrder", "getOrderInfo", new Object[] { orderId, member });
	}

	static Object payStatus(int member, String orderId) {
		return TestSupport.server("CartOrder", "getPayStatus", new Object[] { orderId, member });
	}

	/** The views with this id under root, in layout order. */
	static List<View> all(View root, int id) {
		List<View> ret = new ArrayList<View>();
		if (root.getId() == id) ret.add(root);
		// Depth-first, with a view itself before its children; a view that is not a ViewGroup adds
		// only itself if it matches.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) ret.addAll(all(((ViewGroup) root).getChildAt(i), id));
		return ret;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void waitForText(Activity screen, int id, String text) throws Exception {
		View root = screen.getWindow().getDecorView();
		try {
			runUntil(text, () -> text.equals(text(root, id)));
		} catch (AssertionError e) {
			// Rethrows with the text actually shown, which the plain wait failure would not
			// report.
			throw new AssertionError("expected " + text + ", shown " + text(root, id));
		}
	}

	/** Waits for the answer that the screen's (modal) progress dialog waits for, as a user has to. */
	static void answered() throws Exception {
		// The latest dialog is the progress dialog the last click opened; it closes when the
		// server answers.
		runUntil("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	static ListView cartScreen(int warehouses) throws Exception {
		ShoppingCartActivity screen = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.shoppinglist);
		// Ready when the list shows one row per warehouse.
		runUntil("the cart", () -> list.getChildCount() == warehouses);
		return list;
	}

	@Test
	public void cartShowsLinesPerWarehouseAndChangesCountsSelectionAndLines() throws Exception {
		int member = member();
		// Warehouse 1 holds a (120, limit 3) and b (80); warehouse 2 holds c (300, stock 2).
		long a = product(1, "120.00", "0.40", 10, 3), b = product(1, "80.00", "0.20", 10, 5), c = product(2, "300.00", "1.00", 2, 5);
		addToCart(member, a, 1);
		addToCart(member, b, 2);
		addToCart(member, c, 1);
		ListView list = cartScreen(2);
		Activity screen = (Activity) list.getContext();
		TestSupport.shoot(screen, "cart-list");
		// one row per warehouse with its lines and goods total; the bar sums them
		assertEquals(2, all(list.getChildAt(0), R.id.goodsCounter).size());
		assertEquals(1, all(list.getChildAt(1), R.id.goodsCounter).size());
		// 120 × 1 + 80 × 2 = 280 for warehouse 1; with c's 300 the bar shows 580.
		assertEquals("¥280", text(list.getChildAt(0), R.id.totalMoney));
		assertEquals("¥580", text(screen.findViewById(R.id.addShoppingNum), R.id.totalMoney));

		// counts: plus sets the line's count at the server; at the product's limit (3) plus is off
		all(list.getChildAt(0), R.id.ivBagPlus).get(0).performClick();
		// a at 2 gives 240 + 160 = 400; at 3 it gives 360 + 160 = 520.
		runUntil("the count 2", () -> "¥400".equals(text(list.getChildAt(0), R.id.totalMoney)));
		all(list.getChildAt(0), R.id.ivBagPlus).get(0).performClick();
		runUntil("the count 3", () -> "¥520".equals(text(list.getChildAt(0), R.id.totalMoney)));
		assertEquals(3, line(member, a).getIntValue("num"));
		assertEquals(false, all(list.getChildAt(0), R.id.ivBagPlus).get(0).isEnabled());

		// selection: an unticked line, then an unticked warehouse, no longer count
		all(list.getChildAt(0), R.id.select).get(2).performClick();
		// Select index 0 is the warehouse's own box, 1 is a's and 2 is b's; unticking b gives 360
		// + 300 = 660.
		runUntil("¥660", () -> "¥660".equals(text(screen.findViewById(R.id.addShoppingNum), R.id.totalMoney)));
		assertEquals(0, line(member, b).getIntValue("is_selected"));
		assertEquals(1, line(member, a).getIntValue("is_selected"));
		all(list.getChildAt(1), R.id.select).get(0).performClick();
		// Unticking warehouse 2 drops c's 300, leaving 360.
		runUntil("¥360", () -> "¥360".equals(text(screen.findViewById(R.id.addShoppingNum), R.id.totalMoney)));
		assertEquals(0, line(member, c).getIntValue("is_selected"));

		// removing the second warehouse's line leaves one warehouse
		all(list.getChildAt(1), R.id.delete).get(0).performClick();
		runUntil("the line removed", () -> list.getChildCount() == 1);
		assertEquals(null, line(member, c));
	}

	@Test
	public void cartCounterStopsAtARunningFlashSalesLimit() throws Exception {
		int member = member();
		// SKU 201 is in flash session 2, which runs, with a limit of 1; product 2's own limit is 5
		addToCart(member, 201, 1);
		ListView list = cartScreen(1);
		// The plus of sku 201 is pressed once; after a second the count is still 1, on screen and
		// at the server.
		all(list, R.id.ivBagPlus).get(0).performClick();
		TestSupport.runFor(1000);
		assertEquals("1", text(list, R.id.tvBagNum));
		assertEquals(1, line(member, 201).getIntValue("num"));
	}

	@Test
	public void removedLinesAreShownToBeAddedAgainOrDroppedForGood() throws Exception {
		int member = member();
		long a = product(1, "99.00", "0.30", 4, 5);
		addToCart(member, a, 2);
		ListView list = cartScreen(1);
		// the last line taken out: it shows under the removed lines' header, to be added again
		all(list, R.id.delete).get(0).performClick();
		// The removed line appears with an add button under the header for removed lines.
		runUntil("the removed line", () -> all(list, R.id.btnAdd).size() == 1 && all(list, R.id.btnAdd).get(0).isShown());
		assertEquals("以下商品要重新加入才能购买", text(list, R.id.title));
		assertEquals(null, line(member, a));
		all(list, R.id.btnAdd).get(0).performClick();
		runUntil("the line back", () -> line(member, a) != null && all(list, R.id.goodsCounter).size() == 1 && all(list, R.id.goodsCounter).get(0).isShown());
		// Added back, the line has its count of 2 again and nothing stays in invalidList.
		assertEquals(2, line(member, a).getIntValue("num"));
		assertEquals(0, cart(member).getJSONArray("invalidList").size());

		// taken out again, then deleted among the removed lines: gone for good, and the cart is empty
		all(list, R.id.delete).get(0).performClick();
		runUntil("the removed line", () -> all(list, R.id.btnAdd).size() == 1 && all(list, R.id.btnAdd).get(0).isShown());
		// Delete among removed lines is pressed again, which drops the line for good.
		all(list, R.id.delete).get(0).performClick();
		View empty = ((Activity) list.getContext()).findViewById(R.id.noShoppingCart);
		runUntil("the empty cart", () -> empty.getVisibility() == View.VISIBLE);
		assertEquals(0, cart(member).getJSONArray("invalidList").size());
	}

	@Test
	public void checkoutWithChosenAddressDeliveryAndCouponOrdersUnpaidThenPaysWithWeChat() throws Exception {
		int member = member();
		long second = address(member, "赵六");
		long sku = product(1, "260.00", "0.50", 5, 5);
		addToCart(member, sku, 2);
		long now = System.currentTimeMillis() / 1000;
		JSONObject coupon = JSON.parseObject("{cpns_then:'10',cpns_if:'100',stockShopId:0,status:'unused'}");
		// The coupon takes 10 off orders of at least 100 and is valid from a minute ago for an
		// hour.
		coupon.putAll(JSON.parseObject("{id:" + (900000 + member) + ",memberId:" + member + ",start_time:" + (now - 60) + ",end_time:" + (now + 3600) + "}"));
		StoreServer.store().data.getJSONArray("coupons").add(coupon);

		// a cart of one warehouse is settled on the checkout, with that warehouse and the default address
		ListView list = cartScreen(1);
		Activity cart = (Activity) list.getContext();
		cart.findViewById(R.id.goToCheckOut).performClick();
		SettlementPayActivity pay = follow(cart, SettlementPayActivity.class);
		assertEquals(1, pay.getIntent().getIntExtra("wareHouseId", -1));
		// 520 of goods: over the free freight (299); 行邮税 52 is over 50; insurance (1%) is on by default
		waitForText(pay, R.id.totalMoney, "¥577.20");
		TestSupport.shoot(pay, "cart-checkout");
		// the tax-included delivery drops the tax; the coupon takes 10 off
		all(pay.findViewById(R.id.SendWay), R.id.fahuo).get(1).performClick();
		// The second delivery way includes the tax: 577.20 − 52 = 525.20.
		waitForText(pay, R.id.totalMoney, "¥525.20");
		// Row 6 of the money details opens the coupon choice; its started intent is answered with
		// the coupon's id.
		all(pay.findViewById(R.id.meonyDetail), R.id.moneyRoot).get(6).performClick();
		Intent data = new Intent().putExtra("SelectUseCouponsID", coupon.getIntValue("id"));
		shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivity(), Activity.RESULT_OK, data);
		// 525.20 − 10 = 515.20.
		waitForText(pay, R.id.totalMoney, "¥515.20");
		// another address, chosen from the address list
		pay.findViewById(R.id.deliverWaySelect).performClick();
		Object chosen = TestSupport.server("Address", "getAddressInfo", new Object[] { member, second });
		data = new Intent().putExtra("addressSelect", JSON.parseObject(chosen.toString(), AddressBean.class));
		// The address screen is answered with the second address as an AddressBean.
		shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivity(), Activity.RESULT_OK, data);
		assertEquals("赵六", text(pay.findViewById(R.id.addressIfo), R.id.UserName));

		// stock fell below the count: the order is refused and nothing is made
		sku(sku).put("stock", 1);
		pay.findViewById(R.id.goToCheckOut).performClick();
		runUntil("the refusal", () -> "商品库存不足，请修改数量后再结算".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the cart line keeps its count of 2, and stock is set back to 5 before
		// the real order.
		assertEquals(2, line(member, sku).getIntValue("num"));
		sku(sku).put("stock", 5);

		// the order: Alipay (the first way) answers unpaid, so the pay-fail screen follows
		pay.findViewById(R.id.goToCheckOut).performClick();
		PayFailActivity fail = follow(pay, PayFailActivity.class);
		String orderId = fail.getIntent().getStringExtra("orderNum");
		JSONObject o = order(member, orderId);
		// Status 1, the chosen address, the tax-included way, 515.20 paid, 10 off and 5.20
		// insurance.
		assertEquals("1 赵六 包税线路 515.2 10.0 5.2", o.getString("status") + " " + o.getString("ship_name") + " " + o.getString("shipping_name") + " "
				+ o.getString("pay_price") + " " + o.getString("cpns_price") + " " + o.getString("insurance_fee"));
		assertEquals("used", coupon.getString("status"));
		// The order took 2 from a stock of 5 and removed the line from the cart.
		assertEquals(3, sku(sku).getIntValue("stock"));
		assertEquals(null, line(member, sku));
		assertEquals(0, payStatus(member, orderId));
		assertEquals("¥515.20", text(fail.getWindow().getDecorView(), R.id.price));

		// paid again with WeChat, which the test lets succeed
		all(fail.findViewById(R.id.payWay), R.id.pay).get(1).performClick();
		answered();
		// Choosing WeChat (pay button 1) is saved on the order as payment_id 2.
		assertEquals(2, order(member, orderId).getIntValue("payment_id"));
		// Result 0 makes the next WeChat payment succeed, so the entry screen leads to pay
		// success.
		WXAPIFactory.setNextPayResultForTest(0);
		fail.findViewById(R.id.btnPay).performClick();
		follow(fail, WXPayEntryActivity.class);
		paid(fail, member, orderId);
	}

	/** The pay-success screen follows and shows the order as paid, as the server now holds it. */
	static void paid(Activity from, int member, String orderId) throws Exception {
		PaySuccessActivity success = follow(from, PaySuccessActivity.class);
		// Waits until the details show five values; the first two are the order id and its status.
		runUntil("the order details", () -> all(success.findViewById(R.id.OrderDetail), R.id.Value).size() == 5);
		List<View> details = all(success.findViewById(R.id.OrderDetail), R.id.Value);
		assertEquals(orderId + " 待发货", ((TextView) details.get(0)).getText() + " " + ((TextView) details.get(1)).getText());
		assertEquals(1, payStatus(member, orderId));
		// Paid orders have pay status 1 and order status 2.
		assertEquals(2, order(member, orderId).getIntValue("status"));
	}

	@Test
	public void twoWarehousesAreSettledOneByOneWithTheShippingCalculatorAndPaidWithAlipay() throws Exception {
		int member = member();
		long a = product(1, "120.00", "0.40", 10, 3), c = product(2, "600.00", "1.30", 3, 5);
		addToCart(member, a, 1);
		addToCart(member, c, 1);
		// lines of two warehouses selected: each warehouse is settled on its own
		ListView list = cartScreen(2);
		((Activity) list.getContext()).findViewById(R.id.goToCheckOut).performClick();
		// Lines selected in two warehouses lead to a per-warehouse list instead of straight to
		// checkout.
		PayForWareHouse warehouses = follow((Activity) list.getContext(), PayForWareHouse.class);
		ListView rows = (ListView) warehouses.findViewById(R.id.wareHouseList);
		runUntil("the warehouses", () -> rows.getChildCount() == 2);
		assertEquals("¥600", text(rows.getChildAt(1), R.id.totalMoney));

		// the calculator: each delivery way that ships from there, freight by the first and each started further kilo,
		// tax unless included
		rows.getChildAt(1).findViewById(R.id.express_txt).performClick();
		ListView ways = (ListView) follow(warehouses, ShippingCalculatorActivity.class).findViewById(R.id.list_view);
		runUntil("the delivery ways", () -> ways.getChildCount() == 2);
		// Each row reads name, weight, freight and tax; standard post adds 10% of 600 as tax, the
		// tax-included way adds none.
		assertEquals("标准直邮 1.3kg ￥60.00 ￥60.00", way(ways.getChildAt(0)));
		assertEquals("包税线路 1.3kg ￥100.00 ￥0.00", way(ways.getChildAt(1)));

		// the second warehouse's checkout: 600 is over its free freight (399); without insurance; WeChat answers unpaid
		rows.getChildAt(1).findViewById(R.id.goToCheckOut).performClick();
		SettlementPayActivity pay = follow(warehouses, SettlementPayActivity.class);
		assertEquals(2, pay.getIntent().getIntExtra("wareHouseId", -1));
		// 600 is over 399, so no freight; tax 60 and 1% insurance 6 give 666.
		waitForText(pay, R.id.totalMoney, "¥666.00");
		pay.findViewById(R.id.isUseInsurance).performClick();
		// Without insurance: 600 + 60 = 660.
		waitForText(pay, R.id.totalMoney, "¥660.00");
		all(pay.findViewById(R.id.payWay), R.id.pay).get(1).performClick();
		answered();
		pay.findViewById(R.id.goToCheckOut).performClick();
		follow(pay, WXPayEntryActivity.class);
		// No WeChat result is set, so the payment answers unpaid and the fail screen follows.
		PayFailActivity fail = follow(pay, PayFailActivity.class);
		String orderId = fail.getIntent().getStringExtra("orderNum");
		assertEquals(0, payStatus(member, orderId));
		assertEquals("2 0.0 660.0", order(member, orderId).getString("payment_id") + " " + order(member, orderId).getString("insurance_fee") + " "
				+ order(member, orderId).getString("pay_price"));
		// the first warehouse's line stays in the cart
		assertEquals(1, line(member, a).getIntValue("num"));
		assertEquals(null, line(member, c));

		// Alipay, which the test lets succeed
		all(fail.findViewById(R.id.payWay), R.id.pay).get(0).performClick();
		answered();
		// Result 9000 makes the next Alipay payment succeed.
		PayTask.setNextResultForTest("9000");
		fail.findViewById(R.id.btnPay).performClick();
		paid(fail, member, orderId);
	}

	static String way(View row) {
		return text(row, R.id.shipping_name) + " " + text(row, R.id.shipping_weight) + " " + text(row, R.id.shipping_freight) + " "
				+ text(row, R.id.shipping_tax);
	}
}

/*
 * Tests the member's own list screens, each on a member created straight in the store by login().
 * Data is seeded into the store's JSON arrays with add() or through server calls. The test then
 * opens a screen with Robolectric and polls with runUntil until the rows are laid out, and checks
 * row texts, colours and the store after each click. Confirm dialogs are answered with confirm(),
 * and the city picker is driven by synthetic taps. Results of screens started for a result are
 * handed back explicitly with receiveResult, so the calling list reloads.
 */
package com.velvevio.store.activity.user;

import static com.velvevio.store.TestSupport.find;
import static com.velvevio.store.TestSupport.follow;
import static com.velvevio.store.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.TestSupport;
import com.velvevio.store.base.MyApplication;
import com.velvevio.store.util.ACache;
import com.velvevio.store.util.SPUtil;
import com.velvevio.store.util.SaveHistory;
import com.velvevio.store.view.CityPicker;
import com.velvevio.store.view.ScrollerNumberPicker;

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

/** The member's own lists, each on a fresh member: addresses with the city picker, coupons, points, likes, browsing history. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
	// noon UTC, the same day in every time zone
	static final long JAN_2024 = 1704110400L, FEB_2024 = 1706788800L, MARCH_2024 = 1709294400L, JUNE_2030 = 1909051200L;

	/**
	 * Runs once before the tests so the screens have a server to load from.
	 */
	@BeforeClass
	public static void startServer() {
		TestSupport.startServer();
	}

	/**
	 * Reads the arguments as key/value pairs. Keys must be Strings, and an odd count throws on the
	 * last key.
	 */
	static JSONObject json(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return o;
	}

	/** Adds an entry to a list of the store, with the next free id. */
	static JSONObject add(String key, JSONObject o) {
		// Holds the store's lock while finding the largest id and appending, so two callers that
		// both lock the store cannot take the same id. For example, ids 1, 2 and 5 give 6, and an
		// empty list gives 1.
		synchronized (StoreServer.store()) {
			long id = 0;
			for (JSONObject e : StoreServer.store().list(key)) id = Math.max(id, e.getLongValue("id"));
			o.put("id", id + 1);
			StoreServer.store().data.getJSONArray(key).add(o);
		}
		return o;
	}

	/** A new member, logged in as the app's login leaves it. */
	static int login() {
		// The nickname uses the id that add assigned, so it is set after adding. For example, id 7
		// gives "member7".
		JSONObject member = add("members", json("avatar", ""));
		member.put("nickname", "member" + member.getIntValue("id"));
		// Only userId and loginState are written, which is enough for these screens.
		SPUtil sp = new SPUtil(RuntimeEnvironment.getApplication(), "user_info", Context.MODE_APPEND);
		sp.putValue("userId", member.getString("id"));
		sp.putValue("loginState", true);
		return member.getIntValue("id");
	}

	/**
	 * Keeps the store list's order and matches the member field as an int.
	 */
	static List<JSONObject> held(String key, String memberKey, int member) {
		List<JSONObject> ret = new ArrayList<JSONObject>();
		for (JSONObject o : StoreServer.store().list(key)) {
			if (o.getIntValue(memberKey) == member) ret.add(o);
		}
		return ret;
	}

	/**
	 * Waits until an adapter is set and enough children are laid out. The index counts laid-out
	 * children, not adapter positions.
	 */
	static View row(final AbsListView list, final int position) throws Exception {
		runUntil("row " + position, () -> list.getAdapter() != null && list.getChildCount() > position);
		return list.getChildAt(position);
	}

	/**
	 * Accepts either an activity or a view to search in.
	 */
	static String text(Object in, int id) {
		View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	static int color(View row, int id) {
		return ((TextView) row.findViewById(id)).getCurrentTextColor();
	}

	/** Presses OK in the confirm dialog on screen. */
	static void confirm() {
		// Iterates over a copy because clicking OK can dismiss a dialog and change the shown list.
		// Every showing dialog with a btn_ok is pressed.
		for (Dialog dialog : new ArrayList<Dialog>(ShadowDialog.getShownDialogs())) {
			if (dialog.isShowing() && dialog.findViewById(R.id.btn_ok) != null) dialog.findViewById(R.id.btn_ok).performClick();
		}
	}

	/**
	 * Polls because toasts from server answers arrive asynchronously.
	 */
	static void waitToast(final String text) throws Exception {
		runUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the item one row below the chosen one. */
	static void tapNext(ScrollerNumberPicker picker) {
		// Taps 36 dp below the centre, converted with the screen density. For example, a height of
		// 300 px at density 2 gives 150 + 72 = 222 px. A down and an up at the same point make a
		// tap.
		float y = picker.getHeight() / 2f + 36 * picker.getResources().getDisplayMetrics().density;
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, y, 0));
	}

	@Test
	public void addressListSetsTheDefaultAndRemoves() throws Exception {
		final int member = login();
		JSONObject a = json("name", "王一", "mobile", "13712345678", "idcard", "110101199001011234", "province", "北京市", "city", "北京市",
				"area", "西城区", "address", "王一路1号");
		// The address is saved through the server for the member. The first one saved becomes the
		// default, as the rows below show.
		TestSupport.server("Address", "saveAddressData", new Object[] { a.toJSONString(), member });
		a.put("name", "赵二");
		a.put("address", "赵二路1号");
		TestSupport.server("Address", "saveAddressData", new Object[] { a.toJSONString(), member });
		// The action extra of 1 opens the list in the mode with default and delete buttons.
		final Activity screen = Robolectric.buildActivity(AddressActivity.class, new Intent().putExtra("action", 1)).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.listview_address);
		// the default first; the id card with its middle hidden
		assertEquals("王一  110101********1234", text(row(list, 0), R.id.textview_name_num));
		// The region parts are joined without spaces, then a space and the street.
		assertEquals("北京市北京市西城区 赵二路1号", text(row(list, 1), R.id.textview_address));
		assertEquals("默认地址", text(row(list, 0), R.id.Button_default));

		// Making the second address the default moves it to the first row.
		row(list, 1).findViewById(R.id.Button_default).performClick();
		runUntil("the new default first", () -> text(row(list, 0), R.id.textview_name_num).startsWith("赵二"));
		// The store keeps saving order, so the first-saved address now has is_default 0 and the
		// second 1.
		assertEquals(0, held("addresses", "memberId", member).get(0).getIntValue("is_default"));
		assertEquals(1, held("addresses", "memberId", member).get(1).getIntValue("is_default"));
		assertEquals("默认地址", text(row(list, 0), R.id.Button_default));
		assertEquals("设为默认", text(row(list, 1), R.id.Button_default));

		// Deletes the last row first. Each pass waits until the store and the adapter both hold
		// left entries. For example, left 1 deletes row 1 and expects one entry, then left 0
		// deletes row 0 and expects none.
		for (int left = 1; left >= 0; left--) {
			row(list, left).findViewById(R.id.Button_delete).performClick();
			confirm();
			final int count = left;
			runUntil("removed", () -> held("addresses", "memberId", member).size() == count && list.getAdapter().getCount() == count);
		}
		assertEquals(View.VISIBLE, screen.findViewById(R.id.noAddress).getVisibility());
	}

	@Test
	public void newAddressIsPickedInTheCityPickerWithoutALocationFixThenEdited() throws Exception {
		final int member = login();
		// Without the action extra the list opens in its plain mode.
		final Activity addresses = Robolectric.buildActivity(AddressActivity.class).setup().get();
		runUntil("no address", () -> addresses.findViewById(R.id.noAddress).getVisibility() == View.VISIBLE);
		addresses.findViewById(R.id.btnAction).performClick();
		final NewAddressActivity screen = follow(addresses, NewAddressActivity.class);
		// the location stand-in has no fix: the picker opens, on its first choice
		waitToast("定位失败!");
		// The picker dialog opens on its own when no location is found.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The picker is searched for inside the dialog's decor view.
		CityPicker picker = find(dialog.getWindow().getDecorView(), CityPicker.class);
		assertEquals("广东省深圳市南山区", text(screen, R.id.textView_city));
		// a new province starts at its first city and district, a new city at its first district
		tapNext((ScrollerNumberPicker) picker.findViewById(R.id.province));
		// Moving the province resets the city and district, so the label jumps to the new
		// province's first city and district.
		runUntil("Zhejiang", () -> text(screen, R.id.textView_city).equals("浙江省杭州市上城区"));
		tapNext((ScrollerNumberPicker) picker.findViewById(R.id.city));
		runUntil("Ningbo", () -> text(screen, R.id.textView_city).equals("浙江省宁波市海曙区"));

		((TextView) screen.findViewById(R.id.EditText_user_name)).setText("孙三");
		((TextView) screen.findViewById(R.id.editText_mobile)).setText("13600000000");
		((TextView) screen.findViewById(R.id.EditText_id_card)).setText("33020319900101123X");
		((TextView) screen.findViewById(R.id.EditText_address_with)).setText("中山东路9号");
		// Saves the new address; the screen finishes once the server has stored it.
		screen.findViewById(R.id.btnAction).performClick();
		runUntil("saved", () -> screen.isFinishing());
		final JSONObject saved = held("addresses", "memberId", member).get(0);
		// The picker fills the province, city and district fields, and the text field fills
		// street.
		assertEquals("浙江省宁波市海曙区中山东路9号", saved.getString("province") + saved.getString("city") + saved.getString("district") + saved.getString("street"));
		// The district's area id is stored with the address, and the edit below must keep it.
		assertEquals(330203, saved.getIntValue("areaid"));
		// Hands the new-address result back so the address list reloads and shows the saved row.
		shadowOf(addresses).receiveResult(shadowOf(addresses).getNextStartedActivityForResult().intent, shadowOf(screen).getResultCode(), null);

		// editing: the region comes back in the picker and the street alone in its field
		row((ListView) addresses.findViewById(R.id.listview_address), 0).findViewById(R.id.Button_use).performClick();
		final NewAddressActivity edit = follow(addresses, NewAddressActivity.class);
		assertEquals("浙江省宁波市海曙区", text(edit, R.id.textView_city));
		assertEquals("中山东路9号", text(edit, R.id.EditText_address_with));
		((TextView) edit.findViewById(R.id.EditText_address_with)).setText("中山东路10号");
		edit.findViewById(R.id.btnAction).performClick();
		// The saved object is updated in place, so the test polls its street field.
		runUntil("changed", () -> "中山东路10号".equals(saved.getString("street")));
		// Editing replaces the address rather than adding a second one.
		assertEquals(1, held("addresses", "memberId", member).size());
		assertEquals(330203, saved.getIntValue("areaid"));
	}

	/**
	 * Money fields are stored as strings. cpns_then shows as the amount, and cpns_if shows in
	 * brackets as the condition.
	 */
	static JSONObject coupon(int member, String key, String status, long start, long end) {
		return add("coupons", json("memberId", member, "cpns_key", key, "cpns_then", "15", "cpns_if", "99", "cost_points", "0",
				"use_range", "全场通用", "status", status, "start_time", start, "end_time", end));
	}

	/**
	 * A code row with typeId 4. boundTo 0 leaves it free to bind, and any other value marks it as
	 * taken by that member.
	 */
	static JSONObject code(String code, int boundTo) {
		return add("couponCodes", json("code", code, "typeId", 4, "memberId", boundTo));
	}

	@Test
	public void couponsByTabWithTheirDatesAndBindingACode() throws Exception {
		final int member = login();
		// One usable coupon, one used and one whose validity window has already ended.
		coupon(member, "U" + member, "unused", MARCH_2024, JUNE_2030);
		coupon(member, "D" + member, "used", MARCH_2024, JUNE_2030);
		coupon(member, "X" + member, "unused", JAN_2024, FEB_2024);
		code("T" + member, 1);
		JSONObject free = code("F" + member, 0);
		final CouponsActivity screen = Robolectric.buildActivity(CouponsActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.couponsList);
		// The default tab lists the usable coupon.
		assertEquals("U" + member, text(row(list, 0), R.id.coupons_num));
		assertEquals("[99]", text(row(list, 0), R.id.couponsInstruction));
		// Start and end times show as yyyy-MM-dd, joined by 至.
		assertEquals("2024-03-01至2030-06-30", text(row(list, 0), R.id.coupons_time));
		int purple = screen.getResources().getColor(R.color.color_purple);
		assertEquals(purple, color(row(list, 0), R.id.couponsMoney));
		// the used and the expired ones, greyed
		int[] tabs = { R.id.couponsHaveUse, R.id.couponsPass, R.id.couponsCanUse };
		String[] keys = { "D" + member, "X" + member, "U" + member };
		for (int i = 0; i < tabs.length; i++) {
			screen.findViewById(tabs[i]).performClick();
			final String key = keys[i];
			runUntil(key, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && text(row(list, 0), R.id.coupons_num).equals(key));
			assertEquals(i < 2, color(row(list, 0), R.id.couponsMoney) != purple);
		}

		screen.findViewById(R.id.bindCoupons).performClick();
		final BindCouponsActivity bind = follow(screen, BindCouponsActivity.class);
		TextView input = (TextView) bind.findViewById(R.id.bindInput);
		input.setText("T" + member);
		bind.findViewById(R.id.btnAction).performClick();
		waitToast("该优惠券已被绑定");
		assertFalse(bind.isFinishing());
		// Surrounding spaces and lower case are accepted, so the input is trimmed and matched
		// without case.
		input.setText(" f" + member + " ");
		bind.findViewById(R.id.btnAction).performClick();
		runUntil("bound", () -> bind.isFinishing());
		assertEquals(member, free.getIntValue("memberId"));
		// Hands the bind result back so the list reloads with the new coupon.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, shadowOf(bind).getResultCode(), null);
		runUntil("the bound one first", () -> list.getAdapter().getCount() == 2 && text(row(list, 0), R.id.coupons_num).equals("F" + member));
	}

	@Test
	public void atCheckoutACouponIsPickedOnlyWhenItFitsOrBoundThere() throws Exception {
		int member = login();
		JSONObject fits = coupon(member, "A" + member, "unused", MARCH_2024, JUNE_2030);
		// A condition of 0 fits the empty cart.
		fits.put("cpns_if", "0");
		coupon(member, "B" + member, "unused", MARCH_2024, JUNE_2030); // needs 99, the cart is empty
		// Opened as from checkout, so a tap selects a coupon instead of showing it.
		Intent intent = new Intent().putExtra("FromSettlementPayActivity", true).putExtra("wareHouseId", 1);
		CouponsActivity screen = Robolectric.buildActivity(CouponsActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.couponsList);
		// the usable one first and in colour
		assertEquals("B" + member, text(row(list, 1), R.id.coupons_num));
		int purple = screen.getResources().getColor(R.color.color_purple);
		assertEquals(purple, color(row(list, 0), R.id.couponsMoney));
		assertFalse(purple == color(row(list, 1), R.id.couponsMoney));
		// Tapping a coupon whose condition is not met shows a toast and keeps the screen open.
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals(screen.getString(R.string.use_coupons_not_inCondition), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		list.performItemClick(row(list, 0), 0, 0);
		// A usable tap sets the coupon id as SelectUseCouponsID in the result.
		assertEquals(fits.getIntValue("id"), shadowOf(screen).getResultIntent().getIntExtra("SelectUseCouponsID", 0));

		code("C" + member, 0);
		screen = Robolectric.buildActivity(CouponsActivity.class, intent).setup().get();
		// At checkout btnAction opens the bind screen.
		screen.findViewById(R.id.btnAction).performClick();
		final BindCouponsActivity bind = follow(screen, BindCouponsActivity.class);
		((TextView) bind.findViewById(R.id.bindInput)).setText("C" + member);
		bind.findViewById(R.id.btnAction).performClick();
		runUntil("bound", () -> bind.isFinishing());
		// The result intent is passed too, so the bound coupon is selected straight away.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, shadowOf(bind).getResultCode(),
				shadowOf(bind).getResultIntent());
		// The bound code is the member's third coupon, after A and B.
		assertEquals("C" + member, held("coupons", "memberId", member).get(2).getString("cpns_key"));
		assertEquals(held("coupons", "memberId", member).get(2).getIntValue("id"), shadowOf(screen).getResultIntent().getIntExtra("SelectUseCouponsID", 0));
	}

	@Test
	public void pointsBuyACouponThatShowsInTheExchangeHistory() throws Exception {
		int member = login();
		// Points are kept in a map keyed by the member id as a string.
		StoreServer.store().obj("memberPoints").put(String.valueOf(member), 350);
		PointsActivity screen = Robolectric.buildActivity(PointsActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.pointsList);
		// new Object[1] passes a single null argument.
		final JSONArray offered = (JSONArray) TestSupport.server("Points", "getCanExchangeCouponsList", new Object[1]);
		runUntil("the offers", () -> text(screen, R.id.points).equals("350") && list.getAdapter().getCount() == offered.size());
		int bought = -1;
		for (int i = 0; i < offered.size(); i++) {
			// A button is enabled exactly when the cost fits 350. bought ends as the last
			// affordable offer.
			boolean affordable = offered.getJSONObject(i).getIntValue("cost_points") <= 350;
			assertEquals(affordable, row(list, i).findViewById(R.id.pointsExchange).isEnabled());
			if (affordable) bought = i;
		}
		JSONObject offer = offered.getJSONObject(bought);
		row(list, bought).findViewById(R.id.pointsExchange).performClick();
		confirm();
		waitToast("兑换成功");
		// For example, a cost of 100 leaves 250. Both the store and the label must show it.
		int left = 350 - offer.getIntValue("cost_points");
		assertEquals(left, StoreServer.store().obj("memberPoints").getIntValue(String.valueOf(member)));
		assertEquals(String.valueOf(left), text(screen, R.id.points));
		// After the purchase, buttons are enabled again against the lower balance.
		for (int i = 0; i < offered.size(); i++) {
			assertEquals(offered.getJSONObject(i).getIntValue("cost_points") <= left, row(list, i).findViewById(R.id.pointsExchange).isEnabled());
		}

		screen.findViewById(R.id.PointsRecord).performClick();
		PointsExchangeHistoryActivity history = follow(screen, PointsExchangeHistoryActivity.class);
		// The first history record from the server is compared with the first row shown.
		JSONObject record = ((JSONArray) TestSupport.server("Points", "getExchangedHistory", new Object[] { member, 1, 20 })).getJSONObject(0);
		View line = row((ListView) history.findViewById(R.id.ExchangeList), 0);
		assertEquals(offer.getString("cpns_then"), text(line, R.id.couponsMoney));
		assertEquals(offer.getString("cost_points") + "积分", text(line, R.id.pointsCost));
		assertEquals(record.getString("exchange_time"), text(line, R.id.exchangeTime));
	}

	/**
	 * time is in seconds, ago seconds in the past, so a larger ago is an older like.
	 */
	static void like(String key, int member, String what, long id, int ago) {
		add(key, json("memberId", member, what, id, "time", System.currentTimeMillis() / 1000 - ago));
	}

	@Test
	public void likedProductsAndBrandsAreRemovedInEditMode() throws Exception {
		final int member = login();
		like("favoriteProducts", member, "productId", 1, 200);
		like("favoriteProducts", member, "productId", 3, 100);
		like("favoriteSales", member, "saleId", 1, 200); // on sale
		like("favoriteSales", member, "saleId", 3, 100); // not started
		final MyLikeActivity screen = Robolectric.buildActivity(MyLikeActivity.class).setup().get();
		final GridView grid = find(screen.findViewById(R.id.container), GridView.class);
		// the latest like first
		row(grid, 1);
		assertEquals(StoreServer.store().product(3).getString("description"), text(grid.getChildAt(0), R.id.productdetail));
		screen.findViewById(R.id.btnAction).performClick();
		// In edit mode each cell shows WillCanBuy along with its delete button.
		runUntil("edit mode", () -> grid.getChildAt(0).findViewById(R.id.WillCanBuy).getVisibility() == View.VISIBLE);
		grid.getChildAt(0).findViewById(R.id.btnDelete).performClick();
		runUntil("product removed", () -> held("favoriteProducts", "memberId", member).size() == 1 && grid.getAdapter().getCount() == 1);
		assertEquals(1, held("favoriteProducts", "memberId", member).get(0).getIntValue("productId"));

		// the brands tab keeps the edit mode; a brand on sale shows its delete button at the top
		screen.findViewById(R.id.like_brand).performClick();
		// The brands fragment's view is created only after the tab is shown.
		runUntil("the brands tab", () -> screen.mTabManager.getFragment(R.id.like_brand).getView() != null);
		View brandsTab = screen.mTabManager.getFragment(R.id.like_brand).getView();
		final ListView brands = find(brandsTab, ListView.class);
		// The first pass presses row 0's top delete button. The second presses the ordinary delete
		// button of the remaining row.
		int[] deletes = { R.id.btnTopDelete, R.id.btnDelete };
		for (int left = 1; left >= 0; left--) {
			row(brands, 0).findViewById(deletes[left]).performClick();
			final int count = left;
			runUntil("brand removed", () -> held("favoriteSales", "memberId", member).size() == count && brands.getAdapter().getCount() == count);
		}
		assertEquals(View.VISIBLE, brandsTab.findViewById(R.id.noFavoriteBrand).getVisibility());
	}

	@Test
	public void browsingHistoryShowsTheLatestFirstAndIsCleared() throws Exception {
		login();
		ACache cache = ((MyApplication) RuntimeEnvironment.getApplication()).getCache();
		// Clears the shared cache so history written by other tests does not show.
		SaveHistory.getInstance().ClealAll(cache);
		// Adding 1 again moves it to the front instead of listing it twice. The rows are therefore
		// product 1, then product 3.
		for (String id : new String[] { "1", "3", "1" }) SaveHistory.getInstance().addToHistory(cache, id);
		Activity screen = Robolectric.buildActivity(BrowsingHistoryActivity.class).setup().get();
		GridView grid = find(screen.findViewById(R.id.productlist), GridView.class);
		// Waiting for row 1 ensures both cells are laid out before row 0 is read.
		assertEquals(StoreServer.store().product(3).getString("description"), text(row(grid, 1), R.id.productdetail));
		assertEquals(StoreServer.store().product(1).getString("description"), text(grid.getChildAt(0), R.id.productdetail));
		screen.findViewById(R.id.btnAction).performClick();
		confirm();
		// Clearing removes the stored ids completely, so the read gives null.
		assertNull(SaveHistory.getInstance().getProductIds(cache));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.noHistory).getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
	}

	@Test
	public void browsingHistoryOfProductsTheStoreNoLongerHasIsCleared() throws Exception {
		login();
		ACache cache = ((MyApplication) RuntimeEnvironment.getApplication()).getCache();
		SaveHistory.getInstance().ClealAll(cache);
		// An id that matches no product in the store.
		SaveHistory.getInstance().addToHistory(cache, "999999");
		Activity screen = Robolectric.buildActivity(BrowsingHistoryActivity.class).setup().get();
		// Gives the load time to finish, since there are no rows to wait for.
		TestSupport.runFor(500);
		screen.findViewById(R.id.btnAction).performClick();
		confirm();
		assertNull(SaveHistory.getInstance().getProductIds(cache));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.noHistory).getVisibility());
	}
}

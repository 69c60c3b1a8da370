/*
 * Checks the sale home and its related screens against the store server: each test builds an
 * activity, waits for a list's adapter to fill and compares its rows with the server's answer to
 * the same call. expectedRows turns the server's sale list into the labelled row layout the home
 * adapter should build, and rows renders that adapter the same way, so both sides compare as plain
 * string lists. Tests that add data lock the store while writing, and the paging test removes the
 * sales it adds so later tests see the store as before.
 */
package com.velvevio.store.activity.home;

import static com.velvevio.store.TestSupport.follow;
import static com.velvevio.store.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velvevio.store.MainActivity;
import com.velvevio.store.R;
import com.velvevio.store.TestSupport;
import com.velvevio.store.activity.product.ProductSeckillDetailActivity;
import com.velvevio.store.adapter.HomeAdapter;
import com.velvevio.store.adapter.HomeImageSwitchAdapter;
import com.velvevio.store.adapter.SckillAdapter;
import com.velvevio.store.adapter.SildingMenuAdapter;
import com.velvevio.store.bean.TeMaiBean;
import com.velvevio.store.bean.TeMainListBean;
import com.velvevio.store.util.SPUtil;
import com.velvevio.store.util.SlidingMenuHelper;
import com.velvevio.store.view.ViewFlow;
import com.velvevio.store.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;
import server.StoreServer;

/**
 * The sale home tab beyond the start (paging, refreshing, collecting a coming sale), more sales, the categories that the
 * sliding menu opens and the flash sales by date, each against what the replacement server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSalesTest {

	/**
	 * Runs once for the class, so every test shares the one store.
	 */
	@BeforeClass
	public static void startServer() {
		TestSupport.startServer();
	}

	static JSONArray held(String classname, String method, Object params) {
		// The answer is cast to JSONArray, so only list-answering calls may go through here.
		return (JSONArray) TestSupport.server(classname, method, params);
	}

	/** What the sale lists should show of the server's sales of a category (0 = all), page size 0 = all. */
	static List<String> expectedRows(int catTagId, int pageSize) {
		// Asks getActivityList with the category in the first slot and the page size in the last.
		// For example, expectedRows(0, 20) gives the labels plus the first 20 sales of all
		// categories.
		return expectedRows(held("Item", "getActivityList", new int[] { catTagId, 0, 0, 1, pageSize }));
	}

	/** The HomeAdapter a list shows (behind its header views), once it holds rows. */
	static HomeAdapter sales(ListView list) throws Exception {
		// The instanceof check keeps the cast below from failing while the list still shows
		// another adapter or none.
		runUntil("the sales", () -> wrapped(list) instanceof HomeAdapter && wrapped(list).getCount() > 0);
		return (HomeAdapter) wrapped(list);
	}

	static ListAdapter wrapped(ListView list) {
		ListAdapter a = list.getAdapter();
		// Header views make the list wrap the app's adapter, so it is unwrapped here.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static ListView saleList(Activity activity) {
		return (ListView) ((PullToRefreshBase<?>) activity.findViewById(R.id.homeTeMaiListView)).getRefreshableView();
	}

	/** The rows as "title" for sales and "[title]" for the section labels. */
	static List<String> rows(HomeAdapter adapter) {
		List<String> rows = new ArrayList<String>();
		// Label rows are flagged by isTag and put in brackets, so they cannot be mistaken for sale
		// titles.
		for (TeMaiBean bean : adapter.getList()) rows.add(bean.isTag() ? "[" + bean.getTitle() + "]" : bean.getTitle());
		return rows;
	}

	/** The rows the sale lists should show for the server's sales: started under 限时特卖, coming under the other label. */
	static List<String> expectedRows(JSONArray sales) {
		List<String> rows = new ArrayList<String>();
		// The started label always heads the list, even when every sale is still coming.
		rows.add("[限时特卖]");
		boolean coming = false;
		for (int i = 0; i < sales.size(); i++) {
			// The coming label goes in once, before the first sale with isStarting 0, which
			// assumes the server lists started sales first. For example, A and B started and C
			// coming give "[限时特卖]", "A", "B", the coming label, then "C".
			if (!coming && sales.getJSONObject(i).getIntValue("isStarting") == 0) {
				coming = true;
				rows.add("[" + RuntimeEnvironment.getApplication().getString(R.string.will_buying_str) + "]");
			}
			rows.add(sales.getJSONObject(i).getString("title"));
		}
		return rows;
	}

	/** Logs in a member of the store the way the app's login keeps it. */
	static long logIn(long id) {
		// Locks the store as the other writers do, so a repeated id is never added twice.
		synchronized (StoreServer.store()) {
			if (StoreServer.store().find("members", id) == null) {
				// An ordered JSONObject keeps the fields in insertion order.
				JSONObject m = new JSONObject(true);
				m.put("id", id);
				m.put("username", "home" + id);
				m.put("password", "home123");
				StoreServer.store().data.getJSONArray("members").add(m);
			}
		}
		SPUtil sp = new SPUtil(RuntimeEnvironment.getApplication(), "user_info", Context.MODE_APPEND);
		// These values replace any earlier login in user_info.
		sp.putValue("userId", String.valueOf(id));
		sp.putValue("UserAccount", "home" + id);
		sp.putValue("loginState", true);
		sp.putValue("ThridPartLogin", 0);
		return id;
	}

	@Test
	public void saleHomePagesOnToTheComingSalesAndRefreshesToPageOne() throws Exception {
		JSONArray sales = StoreServer.store().data.getJSONArray("sales");
		List<JSONObject> added = new ArrayList<JSONObject>();
		synchronized (StoreServer.store()) {
			// 25 sales are more than one page of 20, so a second page must follow.
			for (int i = 0; i < 25; i++) {
				JSONObject s = new JSONObject(true);
				s.put("id", 9100 + i);
				s.put("title", "Paging sale " + i);
				s.put("brandId", 1);
				s.put("discount", "8");
				// Every start is a minute or more in the past, one second earlier per sale, so all
				// are started and none share a start time.
				s.put("start_time", Store.now() - 60 - i);
				// The end time is a day ahead, so none expires during the test.
				s.put("end_time", Store.now() + 86400);
				added.add(s);
			}
			sales.addAll(added);
		}
		// The finally block removes the added sales even when an assertion fails, so later tests
		// see the usual sales.
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			PullToRefreshBase<?> pull = (PullToRefreshBase<?>) main.findViewById(R.id.homeTeMaiListView);
			ListView list = saleList(main);
			HomeAdapter adapter = sales(list);
			// the first page: 20 started sales, no label for coming ones yet
			assertEquals(expectedRows(0, 20), rows(adapter));

			// scrolled to its end, the list asks for the next page and shows the rest, the coming sales under their label
			List<String> all = expectedRows(0, 0);
			// Selecting the last row scrolls the list to its end, which starts the load of the
			// next page.
			list.setSelection(list.getCount() - 1);
			// Waits for at least the expected size, then compares the whole list.
			runUntil("the second page", () -> rows(adapter).size() >= all.size());
			assertEquals(all, rows(adapter));

			// a refresh shows the first page again, with its label once
			pull.setRefreshing();
			// 21 is the started label plus the 20 sales of page one.
			runUntil("the first page again", () -> rows(adapter).size() == 21);
			assertEquals(expectedRows(0, 20), rows(adapter));
		} finally {
			synchronized (StoreServer.store()) {
				// removeAll matches the same objects that were added, leaving the store's own
				// sales in place.
				sales.removeAll(added);
			}
		}
	}

	@Test
	public void hotSaleRowsShowTheTitlesAsTheServerHoldsThem() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup best = (ViewGroup) main.findViewById(R.id.best_layout);
		// The hot-sale block fills asynchronously; its first child is ready when the count turns
		// positive.
		runUntil("the hot sales", () -> best.getChildCount() > 0);
		JSONArray modules = held("App", "index", new int[0]);
		for (int i = 0; i < modules.size(); i++) {
			// Only the module of type "best" is checked, against the first item of its list.
			if ("best".equals(modules.getJSONObject(i).getJSONObject("info").getString("type"))) {
				String title = modules.getJSONObject(i).getJSONArray("list").getJSONObject(0).getString("title");
				assertEquals(title, ((TextView) best.getChildAt(0).findViewById(R.id.description)).getText().toString());
			}
		}
	}

	@Test
	public void comingSaleIsCollectedAndUncollectedByTheLoggedInMember() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = saleList(main);
		HomeAdapter adapter = sales(list);
		// The last row of the first page must be a coming sale, as the next assertion checks.
		int row = adapter.getList().size() - 1;
		TeMaiBean coming = adapter.getList().get(row);
		assertEquals(0, coming.getIsStarting());

		// not logged in: the collect button opens the login
		View view = adapter.getView(row, null, list);
		view.findViewById(R.id.discount_herald_collect).performClick();
		// A guest's click must start the login screen.
		follow(main, WXEntryActivity.class);

		long member = logIn(9201);
		// The row is bound again with its old view as convertView, so the click reaches a listener
		// bound after the login.
		adapter.getView(row, view, list).findViewById(R.id.discount_herald_collect).performClick();
		// Waits on the bean itself, which the adapter updates once the server answers.
		runUntil("the collected sale", () -> coming.getIsFavorite() == 1);
		// The server confirms the collect for this member and sale.
		assertEquals(1, ((JSONObject) TestSupport.server("Item", "getActivityInfoById", new long[] { coming.getId(), member })).getIntValue("isFavorite"));
		TextView collect = (TextView) adapter.getView(row, view, list).findViewById(R.id.discount_herald_collect);
		assertEquals("取消收藏", collect.getText().toString());

		collect.performClick();
		runUntil("the sale no longer collected", () -> coming.getIsFavorite() == 0);
		assertEquals(0, ((JSONObject) TestSupport.server("Item", "getActivityInfoById", new long[] { coming.getId(), member })).getIntValue("isFavorite"));
		// The row is rebound to read the label after the second click.
		collect = (TextView) adapter.getView(row, view, list).findViewById(R.id.discount_herald_collect);
		assertEquals("立即收藏", collect.getText().toString());
	}

	@Test
	public void moreSalesShowTheAdsAndTheSales() throws Exception {
		MoreNewActivity more = Robolectric.buildActivity(MoreNewActivity.class).setup().get();
		ListView list = saleList(more);
		assertEquals(expectedRows(0, 20), rows(sales(list)));
		// the ads at the top are those of the home position
		JSONArray ads = held("Item", "getUseableAd", new int[] { 1, 0 });
		List<TeMainListBean> shown = ((HomeImageSwitchAdapter) TestSupport.find(list, ViewFlow.class).getAdapter()).getList();
		assertEquals(ads.size(), shown.size());
		for (int i = 0; i < ads.size(); i++) {
			assertEquals(ads.getJSONObject(i).getString("pic"), shown.get(i).getPic());
			assertEquals(ads.getJSONObject(i).getIntValue("catid"), shown.get(i).getCatid());
		}
	}

	@Test
	public void slidingMenuOpensTheSalesOfACategory() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The helper is built over the main activity and is used to reach the menu's category
		// list.
		SlidingMenuHelper helper = new SlidingMenuHelper(main);
		ListView menu = (ListView) helper.getSlidingMenu().getMenu().findViewById(R.id.MenuList);
		runUntil("the categories", () -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
		JSONArray tags = held("Item", "getCatTags", new int[] { 0 });
		SildingMenuAdapter categories = (SildingMenuAdapter) menu.getAdapter();
		// One menu row per tag the server returns, in the same order.
		assertEquals(tags.size(), categories.getCount());
		for (int i = 0; i < tags.size(); i++) assertEquals(tags.getJSONObject(i).getString("tags"), categories.getList().get(i).getTags());

		JSONObject tag = tags.getJSONObject(1);
		// Position 1 picks the second category, the tag read just above.
		menu.performItemClick(null, 1, 1);
		CategoryActivity category = follow(main, CategoryActivity.class);
		// the chosen category is the highlighted row
		int[] backs = { R.color.color_silde_menu, R.color.color_silde_menu_diviver };
		for (int i = 0; i < 2; i++) {
			View row = categories.getView(i, null, menu).findViewById(R.id.CateogryBack);
			assertEquals(main.getResources().getColor(backs[i]), ((ColorDrawable) row.getBackground()).getColor());
		}
		ListView list = saleList(category);
		// The category's sale list must show the server's first page for that tag id.
		assertEquals(expectedRows(tag.getIntValue("id"), 20), rows(sales(list)));
	}

	@Test
	public void flashSalesShowTodaysAndTomorrowsSessions() throws Exception {
		// the sale home's flash sale block opens them
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the home to load before the flash-sale block is clicked.
		sales(saleList(main));
		main.findViewById(R.id.kill_layout).performClick();
		SeckillActivity seckill = follow(main, SeckillActivity.class);
		ListView today = (ListView) seckill.findViewById(R.id.today_list_view);
		ListView tomorrow = (ListView) seckill.findViewById(R.id.tomorrow_list_view);
		runUntil("both days", () -> today.getAdapter() != null && tomorrow.getAdapter() != null);
		String[] days = { "+0", "+1" };
		ListView[] lists = { today, tomorrow };
		for (int d = 0; d < 2; d++) {
			// "+0" asks for today's sessions and "+1" for tomorrow's, in step with the lists
			// array.
			JSONArray sessions = held("Seckill", "getSeckillListByDate", new String[] { "{\"dateType\":\"" + days[d] + "\"}" });
			// The session lists have header views, so their adapter is always unwrapped here.
			SckillAdapter adapter = (SckillAdapter) ((HeaderViewListAdapter) lists[d].getAdapter()).getWrappedAdapter();
			assertEquals(sessions.size(), adapter.getCount());
			for (int i = 0; i < sessions.size(); i++) {
				View row = adapter.getView(i, null, lists[d]);
				JSONObject s = sessions.getJSONObject(i);
				assertEquals(s.getJSONObject("seckillInfo").getString("title") + "开抢", ((TextView) row.findViewById(R.id.start_time)).getText().toString());
				assertEquals(s.getJSONArray("list").getJSONObject(0).getString("pname"), ((TextView) row.findViewById(R.id.kill_title)).getText().toString());
				// running sessions count down to their end and can be bought, coming ones count down to their start
				String status = s.getJSONObject("seckillInfo").getString("status");
				String counting = ((TextView) row.findViewById(R.id.waitting_time)).getText().toString();
				// The status is passed as the message, so a failing row names its status. Only a
				// running session must count down to its end and have an enabled buy button.
				assertEquals(status, "starting".equals(status), counting.startsWith("距离结束还剩") && row.findViewById(R.id.kill_count).isEnabled());
				assertEquals(status, "waiting".equals(status), counting.startsWith("距离开始还剩"));
			}
		}
		// the tabs show one day at a time
		seckill.findViewById(R.id.logo_theme_check).performClick();
		// The tab switch needs a moment before visibility is checked.
		TestSupport.runFor(200);
		assertEquals(View.GONE, today.getVisibility());
		assertEquals(View.VISIBLE, tomorrow.getVisibility());

		// a session opens its product's flash sale page
		JSONObject first = held("Seckill", "getSeckillListByDate", new String[] { "{\"dateType\":\"+1\"}" }).getJSONObject(0).getJSONArray("list").getJSONObject(0);
		// Position 0 is tomorrow's first session, whose intent must carry that product's pid and
		// sku_id.
		tomorrow.performItemClick(null, 0, 0);
		Intent next = shadowOf(seckill).getNextStartedActivity();
		assertEquals(ProductSeckillDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(first.getIntValue("pid"), next.getIntExtra("Intent_ProductId", 0));
		assertEquals(first.getIntValue("sku_id"), next.getIntExtra("skuId", 0));
	}
}

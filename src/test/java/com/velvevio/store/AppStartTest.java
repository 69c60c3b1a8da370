/*
 * Drives a first and a second app start under Robolectric against the in-process store server. It
 * follows WelcomeActivity to the guide and then to MainActivity, and waits for the home list to
 * fill. It compares the list's sale titles and slide pictures with what the server itself answers,
 * clicks through the other tabs, and photographs each screen through TestSupport.shoot. A second
 * start of WelcomeActivity must then lead straight to MainActivity.
 */
package com.velvevio.store;

import static org.junit.Assert.assertEquals;
import static com.velvevio.store.TestSupport.find;
import static com.velvevio.store.TestSupport.follow;
import static com.velvevio.store.TestSupport.runFor;
import static com.velvevio.store.TestSupport.runUntil;
import static com.velvevio.store.TestSupport.shoot;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshPageListView;
import com.velvevio.store.adapter.HomeAdapter;
import com.velvevio.store.adapter.HomeImageSwitchAdapter;
import com.velvevio.store.bean.TeMaiBean;
import com.velvevio.store.bean.TeMainListBean;
import com.velvevio.store.view.ViewFlow;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The start as Android does it, with the replacement server up: WelcomeActivity hands over to the guide on first use and
 * to MainActivity after; MainActivity's tabs open. Each screen is written as a PNG under target/screens/.
 * The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.startServer();
	}

	static JSONArray server(String classname, String method, Object params) {
		return (JSONArray) TestSupport.server(classname, method, params);
	}

	@Test
	public void startShowsTheSalesAndAdsTheServerHolds() throws Exception {
		// setup runs the lifecycle up to resumed. follow then launches whichever activity the
		// welcome screen started, and fails unless that activity is the guide.
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shoot(welcome, "1-welcome");
		Activity guide = follow(welcome, FistUseIfoActivity.class);
		shoot(guide, "2-guide");
		guide.findViewById(R.id.GetIntoDirectly).performClick();
		final MainActivity main = follow(guide, MainActivity.class);

		// The list has header views, so its adapter is a HeaderViewListAdapter wrapping the
		// HomeAdapter. A non-zero count means the first page has arrived.
		final ListView list = ((PullToRefreshPageListView) main.findViewById(R.id.homeTeMaiListView)).getRefreshableView();
		runUntil("the sales", new TestSupport.Condition() {
			public boolean holds() {
				return list.getAdapter() instanceof HeaderViewListAdapter
						&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof HomeAdapter
						&& ((HomeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCount() > 0;
			}
		});
		shoot(main, "3-sale-home");
		// the sales: the rows that the list shows (beside its section labels) are the first page of the server's open sales
		HomeAdapter sales = (HomeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The server is asked directly, so the expected titles never pass through the app's own
		// parsing.
		JSONArray held = server("Item", "getActivityList", new int[] { 0, 0, 0, 1, 10 });
		List<String> shown = new ArrayList<String>();
		for (TeMaiBean sale : sales.getList()) {
			if (!sale.isTag()) shown.add(sale.getTitle());
		}
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < held.size(); i++) expected.add(held.getJSONObject(i).getString("title"));
		assertEquals(expected, shown);
		// the ads: the image switch at the top shows the pictures of the home's slide module
		List<String> slides = new ArrayList<String>();
		JSONArray modules = server("App", "index", new int[0]);
		for (int i = 0; i < modules.size(); i++) {
			// Only modules whose info.type is slide hold ads. Their pictures are collected in
			// order across all such modules, matching the order the adapter holds.
			if ("slide".equals(modules.getJSONObject(i).getJSONObject("info").getString("type"))) {
				JSONArray ads = modules.getJSONObject(i).getJSONArray("list");
				for (int j = 0; j < ads.size(); j++) slides.add(ads.getJSONObject(j).getString("pic"));
			}
		}
		List<String> pictures = new ArrayList<String>();
		// The ViewFlow is searched for under the list, depth-first, rather than looked up by id;
		// the first one found is compared.
		for (TeMainListBean ad : ((HomeImageSwitchAdapter) find(list, ViewFlow.class).getAdapter()).getList()) pictures.add(ad.getPic());
		assertEquals(slides, pictures);

		int[] tabs = { R.id.home_haioocycle, R.id.home_shoopingcart, R.id.home_me };
		String[] names = { "4-community", "5-cart", "6-me" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// Tab contents are not awaited. Half a second of looper time lets them draw before the
			// shot.
			runFor(500);
			shoot(main, names[i]);
		}

		// the next start goes straight to the main tabs
		Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// follow fails unless the new welcome screen starts MainActivity, so this checks that the
		// guide is skipped on the second start.
		follow(again, MainActivity.class);
	}

}

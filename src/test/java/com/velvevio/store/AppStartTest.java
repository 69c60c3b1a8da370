package com.velvevio.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshPageListView;
import com.velvevio.store.adapter.HomeAdapter;
import com.velvevio.store.adapter.HomeImageSwitchAdapter;
import com.velvevio.store.bean.TeMaiBean;
import com.velvevio.store.bean.TeMainListBean;
import com.velvevio.store.view.ViewFlow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Dispatcher;
import server.StoreServer;

/**
 * The start as Android does it, with the replacement server up: WelcomeActivity hands over to the guide on first use and
 * to MainActivity after; MainActivity's tabs open. Each screen is written as a PNG under target/screens/.
 * The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@BeforeClass
	public static void startServer() {
		StoreServer.start();
	}

	/** Runs the main looper, and the time that the app's timers and network calls take, until the condition holds. */
	static void runUntil(String what, Condition condition) throws Exception {
		for (int i = 0; i < 1500 && !condition.holds(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (!condition.holds()) throw new AssertionError("timed out waiting for " + what);
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void shoot(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The activity that the given one started next, launched the way Android would. */
	static Activity follow(final Activity from, Class<? extends Activity> expected) throws Exception {
		final Intent[] next = new Intent[1];
		runUntil(expected.getSimpleName(), new Condition() {
			public boolean holds() {
				if (next[0] == null) next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	static JSONArray server(String classname, String method, Object params) {
		JSONObject data = new JSONObject();
		data.put("classname", classname);
		data.put("method", method);
		data.put("params", params);
		JSONObject envelope = new JSONObject();
		envelope.put("data", data);
		JSONObject answer = JSON.parseObject(Dispatcher.handle(envelope.toJSONString()));
		assertEquals(0, answer.getIntValue("code"));
		return answer.getJSONArray("result");
	}

	@Test
	public void startShowsTheSalesAndAdsTheServerHolds() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shoot(welcome, "1-welcome");
		Activity guide = follow(welcome, FistUseIfoActivity.class);
		shoot(guide, "2-guide");
		guide.findViewById(R.id.GetIntoDirectly).performClick();
		final MainActivity main = (MainActivity) follow(guide, MainActivity.class);

		final ListView list = ((PullToRefreshPageListView) main.findViewById(R.id.homeTeMaiListView)).getRefreshableView();
		runUntil("the sales", new Condition() {
			public boolean holds() {
				return list.getAdapter() instanceof HeaderViewListAdapter
						&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof HomeAdapter
						&& ((HomeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCount() > 0;
			}
		});
		shoot(main, "3-sale-home");
		// the sales: the rows that the list shows (beside its section labels) are the first page of the server's open sales
		HomeAdapter sales = (HomeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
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
			if ("slide".equals(modules.getJSONObject(i).getJSONObject("info").getString("type"))) {
				JSONArray ads = modules.getJSONObject(i).getJSONArray("list");
				for (int j = 0; j < ads.size(); j++) slides.add(ads.getJSONObject(j).getString("pic"));
			}
		}
		List<String> pictures = new ArrayList<String>();
		for (TeMainListBean ad : ((HomeImageSwitchAdapter) find(list, ViewFlow.class).getAdapter()).getList()) pictures.add(ad.getPic());
		assertEquals(slides, pictures);

		int[] tabs = { R.id.home_haioocycle, R.id.home_shoopingcart, R.id.home_me };
		String[] names = { "4-community", "5-cart", "6-me" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			runUntil("tab " + names[i], new Condition() {
				public boolean holds() {
					return true;
				}
			});
			for (int j = 0; j < 50; j++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			shoot(main, names[i]);
		}

		// the next start goes straight to the main tabs
		Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		follow(again, MainActivity.class);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) return (T) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
}

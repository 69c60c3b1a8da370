package com.velvevio.store.activity.product;

import static com.velvevio.store.TestSupport.follow;
import static com.velvevio.store.TestSupport.runFor;
import static com.velvevio.store.TestSupport.runUntil;
import static com.velvevio.store.activity.product.ProductDetailTest.left;
import static com.velvevio.store.activity.product.ProductDetailTest.logIn;
import static com.velvevio.store.activity.product.ProductDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velvevio.store.MainActivity;
import com.velvevio.store.R;
import com.velvevio.store.TestSupport;
import com.velvevio.store.activity.user.SearchActivity;
import com.velvevio.store.adapter.ActionSearchAdapter;
import com.velvevio.store.adapter.BrandStoryAdapter;
import com.velvevio.store.adapter.CategorySearchAdapter;
import com.velvevio.store.adapter.FilterCategoryAdapter;
import com.velvevio.store.adapter.HomeAdapter;
import com.velvevio.store.adapter.LogoSearchAdapter;
import com.velvevio.store.adapter.ProductListAdapter;
import com.velvevio.store.adapter.SearchTopicAdapter;
import com.velvevio.store.adapter.SelectFilterCategoryAdapter;
import com.velvevio.store.adapter.TopicOfProductAdapter;
import com.velvevio.store.bean.ListBean;
import com.velvevio.store.bean.SearchTopicBean;
import com.velvevio.store.bean.TeMaiBean;
import com.velvevio.store.fragment.oeancycle.TopicOfProductFragment;
import com.velvevio.store.util.MyTools;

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
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

/** A sale's product list and brand story, the search tabs, results with sort and filters, the topic search. */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.startServer();
	}

	@Before
	public void cacheConfig() throws Exception {
		new ProductDetailTest().cacheConfig();
	}

	@SuppressWarnings("unchecked")
	static ListView list(Activity screen, int id) {
		return ((PullToRefreshBase<ListView>) screen.findViewById(id)).getRefreshableView();
	}

	/** The list's adapter (without its header rows) once it has rows. */
	static <T extends Adapter> T adapter(AdapterView<?> list, Class<T> type) throws Exception {
		runUntil(type.getSimpleName(), () -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		Adapter adapter = list.getAdapter();
		return type.cast(adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	static ProductListAdapter products(Activity screen) throws Exception {
		return adapter(list(screen, R.id.find_theme_list), ProductListAdapter.class);
	}

	static List<Integer> ids(ProductListAdapter adapter) {
		List<Integer> ids = new ArrayList<Integer>();
		for (ListBean p : adapter.getList()) ids.add(p.getId());
		return ids;
	}

	/** Whether the list (favoriteSales, topicFavorites) holds the member's entry with key = id. */
	static boolean holds(String list, int member, String key, int id) {
		for (JSONObject f : StoreServer.store().list(list)) {
			if (f.getIntValue("memberId") == member && f.getIntValue(key) == id) return true;
		}
		return false;
	}

	static void showsIds(ProductListAdapter adapter, Integer... expected) throws Exception {
		runUntil(Arrays.toString(expected), () -> ids(adapter).equals(Arrays.asList(expected)));
	}

	@Test
	public void saleListShowsItsProductsCollectsTheSaleAndOpensTheBrandStoryAndTheTappedProduct() throws Exception {
		int member = logIn();
		TeMaiBean sale = JSON.parseObject(TestSupport.server("Item", "getActivityInfoById", new int[] { 1, member }).toString(), TeMaiBean.class);
		ProductListActivity screen = Robolectric.buildActivity(ProductListActivity.class, new Intent().putExtra("TeMaiBean", sale)).setup().get();
		ListView list = list(screen, R.id.find_theme_list);
		// the sale's products, by display order (none set: the newest first)
		List<Integer> expected = new ArrayList<Integer>();
		for (JSONObject p : StoreServer.store().list("products")) {
			if (p.getIntValue("saleId") == 1) expected.add(0, p.getIntValue("id"));
		}
		assertEquals(expected, ids(products(screen)));
		View header = list.getAdapter().getView(0, null, list);
		long left = sale.getEnd_time() - sale.getNowTime();
		String shown = text(header, R.id.leftTimeShow);
		assertTrue(shown, Arrays.asList("剩余时间：" + left(left - 1), "剩余时间：" + left(left)).contains(shown));

		header.findViewById(R.id.brandFavorite).performClick();
		runUntil("collected", () -> holds("favoriteSales", member, "saleId", 1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the heart's animation
		runUntil("the heart", () -> Integer.valueOf(1).equals(header.findViewById(R.id.brandFavorite).getTag()));
		header.findViewById(R.id.brandFavorite).performClick();
		runUntil("no longer collected", () -> !holds("favoriteSales", member, "saleId", 1));

		header.findViewById(R.id.brandStroy).performClick();
		BrandStoryActivity story = follow(screen, BrandStoryActivity.class);
		runUntil("the story", () -> StoreServer.store().find("brands", 1).getString("story").equals(text(story, R.id.branDes)));
		List<String> pictures = new ArrayList<String>();
		for (JSONObject p : StoreServer.store().list("products")) {
			if (p.getIntValue("brandId") != 1) continue;
			pictures.add(p.getString("pic"));
			for (Object more : p.getJSONArray("pics")) pictures.add(more.toString());
		}
		BrandStoryAdapter storyPictures = adapter((GridView) story.findViewById(R.id.productlist), BrandStoryAdapter.class);
		assertEquals(pictures, Arrays.asList(storyPictures.getData()));

		// the header is row 0: row 1 is the first product, shown with its description, price and not sold out
		JSONObject first = StoreServer.store().product(expected.get(0));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(first.getString("description"), text(row, R.id.productdetail));
		assertEquals("¥" + MyTools.getMoney(first.getDoubleValue("price")), text(row, R.id.euroPrice));
		assertEquals(View.GONE, row.findViewById(R.id.image_sold_out_tag).getVisibility());
		list.performItemClick(null, 1, 0);
		assertEquals((int) expected.get(0), follow(screen, ProductDetailActivity.class).getIntent().getIntExtra("Intent_ProductId", 0));

		// back tells the caller that the sale's collection changed
		screen.findViewById(R.id.frem).performClick();
		assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("flag", -1));
		assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("id", 0));
	}

	@Test
	public void keywordResultsSortAndFilterAsChosen() throws Exception {
		// Alpenrose: the brand's sweater 399 (sold 120), scarf 159 (45) and cardigan 459 (80)
		SearchProductListActivity screen = Robolectric.buildActivity(SearchProductListActivity.class,
				new Intent().putExtra("Intent_ProductId", "Alpenrose")).setup().get();
		ProductListAdapter found = products(screen);
		showsIds(found, 1, 2, 5);
		screen.findViewById(R.id.price_layout).performClick();
		showsIds(found, 2, 1, 5);
		screen.findViewById(R.id.price_layout).performClick();
		showsIds(found, 5, 1, 2);
		screen.findViewById(R.id.sale_layout).performClick();
		showsIds(found, 1, 5, 2);
		screen.findViewById(R.id.new_layout).performClick();
		showsIds(found, 5, 2, 1);
		list(screen, R.id.find_theme_list).performItemClick(null, 0, 0);
		assertEquals(5, follow(screen, ProductDetailActivity.class).getIntent().getIntExtra("Intent_ProductId", 0));

		// filter by the sub-category 毛衣 (sweaters): the server marks it chosen, confirming narrows the results
		int row = chooseFilter(screen, "cat", "毛衣");
		pop().findViewById(R.id.confirm_txt).performClick();
		showsIds(found, 5, 1);
		// taking the filter off leaves nothing to confirm
		takeOffFilter(screen, row);
		pop().findViewById(R.id.confirm_txt).performClick();
		assertEquals("请选择筛选条件！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingTheActiveSortAgainKeepsThePagesShown() throws Exception {
		// 21 copies of the sweater (sale 1) under a name of their own: two pages
		List<JSONObject> copies = new ArrayList<JSONObject>();
		for (int i = 0; i < 21; i++) {
			JSONObject p = JSON.parseObject(StoreServer.store().product(1).toJSONString());
			p.putAll(JSON.parseObject("{id:" + (8000 + i) + ",name:'Paging test jumper',brandId:0,catTagId:0}"));
			copies.add(p);
		}
		synchronized (StoreServer.store()) {
			StoreServer.store().data.getJSONArray("products").addAll(copies);
		}
		try {
			SearchProductListActivity screen = Robolectric.buildActivity(SearchProductListActivity.class,
					new Intent().putExtra("Intent_ProductId", "Paging test jumper")).setup().get();
			ProductListAdapter found = products(screen);
			for (int sort : new int[] { R.id.sale_layout, R.id.new_layout }) {
				screen.findViewById(sort).performClick();
				runUntil("the first page", () -> found.getCount() == 20);
				pullUp(screen);
				assertEquals(21, found.getCount());
				screen.findViewById(sort).performClick();
				pullUp(screen);
				assertEquals(21, found.getCount());
			}
		} finally {
			synchronized (StoreServer.store()) {
				StoreServer.store().data.getJSONArray("products").removeAll(copies);
			}
		}
	}

	/** Scrolls the results to their end and pulls them up as a finger does; gives once the answer is in. */
	static void pullUp(Activity screen) throws Exception {
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) screen.findViewById(R.id.find_theme_list);
		ListView results = list(screen, R.id.find_theme_list);
		results.setSelection(results.getCount() - 1);
		runFor(100);
		int y = pull.getHeight() / 2;
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y - 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, y - 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, y - 200, 0));
		assertTrue(pull.isRefreshing());
		runUntil("the next page", () -> !pull.isRefreshing());
	}

	static View pop() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Opens the filter pop-up, taps the field's row and the option; gives the row once it shows the option. */
	static int chooseFilter(Activity screen, String field, String option) throws Exception {
		screen.findViewById(R.id.filter_layout).performClick();
		ListView fields = (ListView) pop().findViewById(R.id.list_view);
		FilterCategoryAdapter filters = adapter(fields, FilterCategoryAdapter.class);
		int row = 0;
		while (!field.equals(filters.getListData().get(row).getField())) row++;
		fields.performItemClick(null, row, 0);
		ListView options = (ListView) pop().findViewById(R.id.category_listView);
		int i = 0;
		while (!option.equals(((SelectFilterCategoryAdapter) options.getAdapter()).getListData().get(i).getName())) i++;
		options.performItemClick(null, i, 0);
		int chosen = row;
		runUntil(option, () -> option.equals(text(filters.getView(chosen, null, fields), R.id.category_name)));
		return row;
	}

	/** Opens the filter pop-up and takes the row's choice off, as its clear mark does. */
	static void takeOffFilter(Activity screen, int row) throws Exception {
		screen.findViewById(R.id.filter_layout).performClick();
		ListView fields = (ListView) pop().findViewById(R.id.list_view);
		runFor(300);
		fields.getAdapter().getView(row, null, fields).findViewById(R.id.select_img).performClick();
		runUntil("no filter", () -> "全部".equals(text(fields.getAdapter().getView(row, null, fields), R.id.category_name)));
	}

	@Test
	public void resultsOfASaleKeepTheSaleWhenAFilterIsTakenOff() throws Exception {
		// as the sale tab opens them: sale 1 has the sweater 399, scarf 159 and cardigan 459
		SearchProductListActivity screen = Robolectric.buildActivity(SearchProductListActivity.class, new Intent()
				.putExtra("Intent_ProductId", "{\"activity\":\"1\"}").putExtra("type", 1)).setup().get();
		ProductListAdapter found = products(screen);
		showsIds(found, 1, 2, 5);
		int row = chooseFilter(screen, "price", "300-1000元");
		pop().findViewById(R.id.confirm_txt).performClick();
		showsIds(found, 1, 5);
		takeOffFilter(screen, row);
		screen.findViewById(R.id.price_layout).performClick();
		showsIds(found, 2, 1, 5);
	}

	static Fragment tab(FragmentActivity main, int container, int key) throws Exception {
		runFor(100);
		return main.getSupportFragmentManager().findFragmentByTag(container + ":" + key);
	}

	@Test
	public void searchTabLeadsByKeywordCategoryBrandAndSaleToTheirProducts() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_search).performClick();
		Fragment search = tab(main, R.id.Homecontainer, 1);
		EditText box = (EditText) search.getView().getRootView().findViewById(R.id.search_content);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索关键词！", ShadowToast.getTextOfLatestToast());
		box.setText("wool");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("wool", shadowOf(main).getNextStartedActivity().getStringExtra("Intent_ProductId"));

		// category 服装, its first sub-category 毛衣: the sweaters of the sales not ended
		ListView cats = (ListView) tab(main, R.id.find_search_fragment, 7).getView().findViewById(R.id.list_view);
		CategorySearchAdapter categories = adapter(cats, CategorySearchAdapter.class);
		((GridView) categories.getView(0, null, cats).findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		SearchProductListActivity bySweaters = follow(main, SearchProductListActivity.class);
		showsIds(products(bySweaters), 1, 5);

		// brands of 服装: cell 0 is the category's sales, cell 1 the first brand
		search.getView().findViewById(R.id.logo_layout).performClick();
		ListView brands = (ListView) tab(main, R.id.find_search_fragment, 8).getView().findViewById(R.id.list_view);
		GridView cells = (GridView) adapter(brands, LogoSearchAdapter.class).getView(0, null, brands).findViewById(R.id.gridview);
		cells.performItemClick(null, 1, 0);
		Intent byBrand = shadowOf(main).getNextStartedActivity();
		assertEquals("{\"brand\":\"1\"}", byBrand.getStringExtra("Intent_ProductId"));
		assertEquals(1, byBrand.getIntExtra("type", 0));
		cells.performItemClick(null, 0, 0);
		SearchBrandListActivity sales = follow(main, SearchBrandListActivity.class);
		ListView saleList = list(sales, R.id.homeTeMaiListView);
		List<String> titles = new ArrayList<String>();
		for (TeMaiBean sale : adapter(saleList, HomeAdapter.class).getList()) titles.add(sale.getTitle());
		assertEquals(Arrays.asList("Alpenrose winter knits", "Soleil Bleu preview"), titles);
		saleList.performItemClick(null, 0, 0);
		assertEquals(1, ((TeMaiBean) follow(sales, ProductListActivity.class).getIntent().getSerializableExtra("TeMaiBean")).getId());

		// the open sales: the first (the newest started) lists that sale's products
		search.getView().findViewById(R.id.action_layout).performClick();
		GridView saleGrid = (GridView) tab(main, R.id.find_search_fragment, 9).getView().findViewById(R.id.gridview);
		adapter(saleGrid, ActionSearchAdapter.class);
		saleGrid.performItemClick(null, 0, 0);
		SearchProductListActivity bySale = follow(main, SearchProductListActivity.class);
		long first = JSON.parseObject(bySale.getIntent().getStringExtra("Intent_ProductId")).getLongValue("activity");
		assertEquals(StoreServer.store().find("sales", first).getString("title"), bySale.getIntent().getStringExtra("name"));
		List<Integer> ofSale = new ArrayList<Integer>();
		for (JSONObject p : StoreServer.store().list("products")) {
			if (p.getLongValue("saleId") == first) ofSale.add(p.getIntValue("id"));
		}
		showsIds(products(bySale), ofSale.toArray(new Integer[0]));
	}

	@Test
	public void topicSearchOpensTheBrandTopicWithItsProductsAndKeepsAHistory() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView history = list(search, R.id.history_list), results = list(search, R.id.search_list);
		assertEquals(0, history.getAdapter().getCount());
		((EditText) search.findViewById(R.id.editText_search)).setText("Soleil");
		SearchTopicAdapter found = adapter(results, SearchTopicAdapter.class);
		assertEquals(1, found.getCount());
		assertEquals("Soleil Bleu", found.getList().get(0).getTagname());
		results.performItemClick(null, 0, 0);
		TopicOfProductActivity topic = follow(search, TopicOfProductActivity.class);
		runUntil("the brand's products", () -> topic.getSupportFragmentManager().findFragmentById(R.id.fragment_fly) instanceof TopicOfProductFragment);
		// the goods tab: the topic's header, then the brand's products
		Fragment goods = topic.getSupportFragmentManager().findFragmentById(R.id.fragment_fly);
		ListView rows = ((PullToRefreshBase<ListView>) goods.getView().findViewById(R.id.gridViewPull)).getRefreshableView();
		assertEquals(4, adapter(rows, TopicOfProductAdapter.class).getList().get(0).getId());
		assertEquals("Soleil Bleu", text(rows.getAdapter().getView(0, null, rows), R.id.theme_content));

		// back from the results: the history holds the opened topic, then the row that clears it
		search.findViewById(R.id.ibtn_back).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.history_list).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.search_list).getVisibility());
		SearchTopicAdapter kept = (SearchTopicAdapter) history.getAdapter();
		assertEquals(2, kept.getCount());
		assertEquals("Soleil Bleu", kept.getList().get(0).getTagname());
		kept.getView(1, null, history).findViewById(R.id.clear_history).performClick();
		assertEquals(0, kept.getCount());
		assertEquals(0, list(Robolectric.buildActivity(SearchActivity.class).setup().get(), R.id.history_list).getAdapter().getCount());
	}

	@Test
	public void themeAndLogoDetailShowsTheBrandTopicAndFollowsIt() throws Exception {
		int member = logIn();
		SearchTopicBean bean = new SearchTopicBean();
		bean.setId(1);
		bean.setBrandid("1");
		bean.setType(0);
		ThemeAndLogoDetailActivity screen = Robolectric.buildActivity(ThemeAndLogoDetailActivity.class,
				new Intent().putExtra("data", bean).putExtra("action", "SearchActivity")).setup().get();
		ListView list = list(screen, R.id.find_theme_list);
		runUntil("the topic", () -> "Alpenrose".equals(text(list.getAdapter().getView(0, null, list), R.id.theme_content)));
		screen.findViewById(R.id.all_layout).performClick();
		runUntil("followed", () -> holds("topicFavorites", member, "tagId", 1));
		runFor(100);
		screen.findViewById(R.id.all_layout).performClick();
		runUntil("no longer followed", () -> !holds("topicFavorites", member, "tagId", 1));
	}

	@Test
	public void searchesWithoutMatchesSaySoAndAnUnknownProductOffersARetry() throws Exception {
		Robolectric.buildActivity(SearchProductListActivity.class, new Intent().putExtra("Intent_ProductId", "no such thing")).setup();
		runUntil("the answer", () -> "亲，暂无对应商品~".equals(ShadowToast.getTextOfLatestToast()));
		SearchActivity topics = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) topics.findViewById(R.id.editText_search)).setText("no such thing");
		runUntil("the answer", () -> "没有搜索到相关内容".equals(ShadowToast.getTextOfLatestToast()));

		ProductDetailActivity gone = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("Intent_ProductId", 99999)).setup().get();
		runUntil("the retry", () -> gone.findViewById(R.id.btnRetry) != null);
		assertFalse(gone.findViewById(R.id.btnAdd).isEnabled());
		assertEquals(View.INVISIBLE, gone.findViewById(R.id.showDis).getVisibility());
	}
}

/*
 * Drives the community screens under Robolectric against the in-process store server and checks
 * each list adapter against what the server's own "sns" calls return for the same arguments. The
 * static helpers are shared by every test: login seeds a member and writes the logged-in state to
 * the user_info preferences, publish adds a share through the server, and listIn, adapterIn and
 * tab dig the app's adapters out of pull-to-refresh lists and tagged fragments. Each test logs in
 * before building its activity, and it waits with runUntil or runFor because the screens load
 * their data asynchronously.
 */
package com.velvevio.store.activity.haioocycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.velvevio.store.TestSupport.find;
import static com.velvevio.store.TestSupport.follow;
import static com.velvevio.store.TestSupport.runFor;
import static com.velvevio.store.TestSupport.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velvevio.store.MainActivity;
import com.velvevio.store.R;
import com.velvevio.store.TestSupport;
import com.velvevio.store.activity.product.TopicOfProductActivity;
import com.velvevio.store.adapter.CommentAdapter;
import com.velvevio.store.adapter.FindLogoFragmentAdapter;
import com.velvevio.store.adapter.FindThemeFragmentAdapter;
import com.velvevio.store.adapter.HomeImageSwitchAdapter;
import com.velvevio.store.adapter.PariseAdapter;
import com.velvevio.store.adapter.SearchTopicAdapter;
import com.velvevio.store.adapter.SunShareFragmentAdapter;
import com.velvevio.store.adapter.TopicOfProductAdapter;
import com.velvevio.store.adapter.TopicRingFragmentAdapter;
import com.velvevio.store.bean.SunShareImageTagBean;
import com.velvevio.store.bean.TopicRingBean;
import com.velvevio.store.fragment.oeancycle.FindFragment;
import com.velvevio.store.fragment.oeancycle.SunShareFragment;
import com.velvevio.store.fragment.oeancycle.TopicRingFragment;
import com.velvevio.store.util.SPUtil;
import com.velvevio.store.view.VelvevioInputView;
import com.velvevio.store.view.ViewFlow;
import com.velvevio.store.view.dialog.ShareDialog;
import com.velvevio.store.view.item.VelvevioCycleItemView;
import com.velvevio.store.wxapi.WXEntryActivity;

import java.time.Duration;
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

/** The community tab, find, topics, a share's detail, praises, follows and my shares, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	/**
	 * Runs once for the class, so all tests share one store. Members, shares, comments and praises
	 * added by one test stay there for the next, which is why each test logs in with its own
	 * member id (9101 to 9107).
	 */
	@BeforeClass
	public static void startServer() {
		TestSupport.startServer();
	}

	/**
	 * Casts the answer to JSONArray, so it only suits server methods that answer with a list.
	 * publish calls TestSupport.server directly because publishSns answers with an object.
	 */
	public static JSONArray sns(String method, Object... params) {
		return (JSONArray) TestSupport.server("sns", method, params);
	}

	/** One field of each item of a list (beans or the server's JSON), as text. */
	public static List<String> values(Object list, String key) {
		// Server JSON is used as it is, while a list of beans goes through JSON.toJSON and comes
		// out as a JSONArray of objects keyed by bean property. getString turns every value into
		// text, so an int id 5 and a string id "5" both give "5" and compare equal.
		JSONArray items = list instanceof JSONArray ? (JSONArray) list : (JSONArray) JSON.toJSON(list);
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) ret.add(items.getJSONObject(i).getString(key));
		return ret;
	}

	public static ListView listIn(View root, int id) {
		// The view under the id is the PullToRefreshBase wrapper, and the cast to ListView fails
		// if its refreshable view is not a ListView.
		return (ListView) ((PullToRefreshBase<?>) root.findViewById(id)).getRefreshableView();
	}

	/** The adapter of the pull-to-refresh list with this id, past its header views. */
	public static <T> T adapterIn(View root, int id, Class<T> type) {
		// A ListView with header views wraps its adapter in a HeaderViewListAdapter, so the
		// wrapper is peeled off to reach the app's own adapter.
		ListAdapter a = ((AbsListView) ((PullToRefreshBase<?>) root.findViewById(id)).getRefreshableView()).getAdapter();
		// type.cast throws ClassCastException when the adapter is of another class, which makes a
		// wrong screen fail at once.
		return type.cast(a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	/** The fragment that PageFragmentManager put in the container under this key. */
	public static Fragment tab(FragmentActivity activity, int container, int key) {
		// Running the pending transactions first makes a fragment committed by a click just before
		// visible to the lookup.
		activity.getSupportFragmentManager().executePendingTransactions();
		// The tag is the container id, a colon and the key, as in "<Homecontainer id>:2" for the
		// community tab. The result is null while no such fragment exists, which the topic test
		// polls on.
		return activity.getSupportFragmentManager().findFragmentByTag(container + ":" + key);
	}

	public static void waitFor(String what, BaseAdapter adapter) throws Exception {
		// The first row is the sign that the load has arrived; "what" only labels the wait.
		runUntil(what, () -> adapter.getCount() > 0);
	}

	/** Logs a member in as the app's login does (SPUtil "user_info"), adding the member to the store when new. */
	public static int login(int id, String name) {
		// Locks the store as every writer in these tests does, so the check and the add happen
		// together and a repeated login with the same id never adds a second member.
		synchronized (StoreServer.store()) {
			if (StoreServer.store().find("members", id) == null) {
				// The member gets username "community"+id and an empty avatar. The name is placed
				// inside a single-quoted literal, so it must not itself contain a single quote.
				StoreServer.store().data.getJSONArray("members").add(JSONObject.parseObject(
						"{id:" + id + ",username:'community" + id + "',nickname:'" + name + "',avatar:''}"));
			}
		}
		SPUtil sp = new SPUtil(RuntimeEnvironment.getApplication(), "user_info", Context.MODE_APPEND);
		// These values overwrite any earlier login, so the last call decides who is logged in. The
		// second test relies on this: it logs in as 9107 to publish, then as 9106 to act.
		sp.putValue("userId", String.valueOf(id));
		sp.putValue("UserName", name);
		sp.putValue("UserAvatar", "");
		sp.putValue("loginState", true);
		sp.putValue("ThridPartLogin", 0);
		return id;
	}

	static int publish(int member, String title, String tags) {
		// tags is inserted raw, so callers pass a JSON array literal, and "[]" gives a share with
		// no tags.
		String post = "{pic:'http://item.velvevio.test/image/post_2.png',title:'" + title + "',tags:" + tags + "}";
		// The new share's id comes back as sns_id in the server's answer.
		return ((JSONObject) TestSupport.server("sns", "publishSns", new Object[] { post, member })).getIntValue("sns_id");
	}

	static Intent intent(Class<?> screen) {
		// Builds an explicit intent from the application context, so callers only add extras.
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	@Test
	public void communityTabShowsTheAdsAndTheShares() throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist on the
		// next line.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The community button puts its fragment into Homecontainer under key 2, which is where
		// tab() looks.
		main.findViewById(R.id.home_haioocycle).performClick();
		View community = tab(main, R.id.Homecontainer, 2).getView();
		SunShareFragmentAdapter shares = adapterIn(community, R.id.common_list, SunShareFragmentAdapter.class);
		waitFor("the shares", shares);
		// The adapter must hold the same ids in the same order as the server's answer.
		assertEquals(values(sns("getSharedList", 0, 1, 40), "id"), values(shares.getList(), "id"));
		HomeImageSwitchAdapter ads = (HomeImageSwitchAdapter) find(community, ViewFlow.class).getAdapter();
		// Ads are compared by their pic values only.
		assertEquals(values(TestSupport.server("Item", "getUseableAd", new int[] { 25, 0 }), "pic"), values(ads.getList(), "pic"));
		// the menu: "find" opens the topics and brands; "followed" asks a guest to log in first
		String[] items = { "quan_faxian", "quan_guanzhu" };
		// This array runs in step with items: clicking items[i] must start opened[i]. The second
		// entry is the login screen, because no member is logged in here.
		Class<?>[] opened = { FindFragment.class, WXEntryActivity.class };
		for (int i = 0; i < items.length; i++) {
			// The popup is opened again on every pass, and the latest popup window is read, so
			// each item is clicked in a fresh menu.
			community.findViewById(R.id.frem).performClick();
			View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			// Menu item ids are looked up by name at run time from the app's resources.
			menu.findViewById(main.getResources().getIdentifier(items[i], "id", main.getPackageName())).performClick();
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// start its own click caused.
			assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aShareInTheListTakesACommentAPraiseAndIsSharedOnAPhoneWithoutTheApps() throws Exception {
		// 9107 publishes the share, then 9106 logs in last and is the member who comments and
		// praises.
		login(9107, "Gus");
		int id = publish(9107, "A share of Gus", "[{tagname:'Alpenrose',point_x:'30',point_y:'40',direction:'2'},"
				+ "{tagname:'Wool roll-neck sweater',point_x:'60',point_y:'70',direction:'4'}]");
		int me = login(9106, "Fay");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_haioocycle).performClick();
		View community = tab(main, R.id.Homecontainer, 2).getView();
		SunShareFragmentAdapter shares = adapterIn(community, R.id.common_list, SunShareFragmentAdapter.class);
		waitFor("the shares", shares);
		// The share just published must head the list.
		assertEquals(id, shares.getList().get(0).getId());
		// The row is built straight from the adapter with the list as parent, and its buttons
		// still reach the fragment's comment input and share sheet.
		VelvevioCycleItemView row = (VelvevioCycleItemView) shares.getView(0, null, listIn(community, R.id.common_list));

		// a comment: the row's button opens the input under the list; the row shows the comment sent
		row.findViewById(R.id.commentlly).performClick();
		// The input view belongs to the fragment rather than to the row, so one input serves every
		// row.
		VelvevioInputView input = (VelvevioInputView) community.findViewById(R.id.inputView);
		assertEquals(View.VISIBLE, input.getVisibility());
		((EditText) input.findViewById(R.id.editEmojicon)).setText("Nice one");
		input.findViewById(R.id.btn_code).performClick();
		// Two children means the new comment plus the entry that opens all comments. That entry
		// stays last, which is why it is child 2 once the reply is added.
		runUntil("the comment in the row", () -> row.getCommentDisplay().getChildCount() == 2);
		// The name and the text are joined with a full-width colon.
		assertEquals("Fay：Nice one", ((TextView) row.getCommentDisplay().getChildAt(0).findViewById(R.id.commentContent)).getText().toString());
		assertEquals(Arrays.asList("Nice one"), values(sns("getCommentsBySnsId", id, 1, 10), "content"));
		assertEquals(View.GONE, input.getVisibility());
		// a reply to it, sent after the member took a new nickname elsewhere
		TestSupport.server("user", "saveMyInfo", new Object[] { "{name:'回声'}", me });
		// Tapping a shown comment makes the next send a reply to that comment.
		row.getCommentDisplay().getChildAt(0).performClick();
		((EditText) input.findViewById(R.id.editEmojicon)).setText("Thanks");
		input.findViewById(R.id.btn_code).performClick();
		runUntil("the reply in the row", () -> row.getCommentDisplay().getChildCount() == 3);
		assertEquals("回声 回复 回声：Thanks", ((TextView) row.getCommentDisplay().getChildAt(1).findViewById(R.id.commentContent)).getText().toString());
		// "all comments" under it opens the share's detail
		row.getCommentDisplay().getChildAt(2).performClick();
		// The detail screen started by the click is fetched with follow, and its comment list is
		// read.
		CommentAdapter all = adapterIn(follow(main, ShareItemDetailActiviy.class).getWindow().getDecorView(), R.id.common_list, CommentAdapter.class);
		waitFor("the detail's comments", all);
		assertEquals("Nice one", all.getList().get(0).getContent());

		// a praise the server already holds (given elsewhere): the server refuses, the row shows it as given
		TestSupport.server("sns", "handlerPraiseShared", new Object[] { me, id });
		row.findViewById(R.id.isFavoritelly).performClick();
		runUntil("the refusal", () -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已赞", ((TextView) row.findViewById(R.id.textView1)).getText().toString());

		// the tags on the picture: the brand's opens its topic, the product's its page
		List<View> onPicture = row.getTagItem().getTagImageView().getTagViewList();
		onPicture.get(0).performClick();
		Intent topic = shadowOf(main).getNextStartedActivity();
		assertEquals(TopicOfProductActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("Alpenrose", ((SunShareImageTagBean) topic.getSerializableExtra("data")).getTagname());
		onPicture.get(1).performClick();
		// getIntExtra falls back to 0, so a missing extra fails the check instead of passing.
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("Intent_ProductId", 0));

		// the share sheet: WeChat and Weibo answer as not installed; QQ's error goes to the sheet, which says nothing
		String[] targets = { "share_weixin", "share_sina", "share_qq" };
		// null marks the target that must show no toast at all.
		String[] answers = { "请先安装微微信户端", "请先安装微博客户端", null };
		for (int i = 0; i < targets.length; i++) {
			// Clears earlier toasts, so shownToastCount counts only this pass.
			ShadowToast.reset();
			row.findViewById(R.id.sharelly).performClick();
			// The sheet opens asynchronously, so the wait is for a ShareDialog that is both latest
			// and showing.
			runUntil("the share sheet", () -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
			Dialog sheet = ShadowDialog.getLatestDialog();
			sheet.findViewById(main.getResources().getIdentifier(targets[i], "id", main.getPackageName())).performClick();
			// Every target dismisses the sheet, whether or not the share goes on.
			assertFalse(sheet.isShowing());
			String answer = answers[i];
			if (answer != null) runUntil(answer, () -> answer.equals(ShadowToast.getTextOfLatestToast()));
			else runFor(300);
			assertEquals(answer == null ? 0 : 1, ShadowToast.shownToastCount());
		}
	}

	@Test
	public void shareDetailShowsTheCommentsAndTakesACommentAReplyAndAPraise() throws Exception {
		int me = login(9101, "Ann");
		// Opens the detail of share 1 through the Intent_SNSID extra.
		ShareItemDetailActiviy detail = Robolectric.buildActivity(ShareItemDetailActiviy.class, intent(ShareItemDetailActiviy.class).putExtra("Intent_SNSID", 1)).setup().get();
		ListView list = listIn(detail.getWindow().getDecorView(), R.id.common_list);
		CommentAdapter comments = adapterIn(detail.getWindow().getDecorView(), R.id.common_list, CommentAdapter.class);
		// The server count decides when the load is complete. Earlier tests may already have added
		// comments to share 1, so the number is read rather than assumed.
		int held = sns("getCommentsBySnsId", 1, 1, 60).size();
		runUntil("the comments", () -> comments.getCount() == held);
		assertEquals(values(sns("getCommentsBySnsId", 1, 1, 60), "content"), values(comments.getList(), "content"));

		// a comment on the share, then a reply to the first comment (a tap on its row, below the share's header)
		VelvevioInputView input = (VelvevioInputView) detail.findViewById(R.id.inputView);
		// nanoTime makes each text unique, since comments from earlier runs and tests stay in the
		// shared store.
		String[] texts = { "Ann's comment " + System.nanoTime(), "Ann's reply " + System.nanoTime() };
		for (int i = 0; i < 2; i++) {
			// Position 0 is the share's header, so position 1 is the first comment. Tapping it
			// turns the second send into a reply.
			if (i == 1) list.performItemClick(list, 1, 0);
			((EditText) input.findViewById(R.id.editEmojicon)).setText(texts[i]);
			input.findViewById(R.id.btn_code).performClick();
			// After send i the list holds held+i+1 rows; for example, held 3 gives 4 and then 5.
			int count = held + i + 1;
			runUntil("the new comment", () -> comments.getCount() == count);
		}
		JSONArray now = sns("getCommentsBySnsId", 1, 1, 60);
		// The last two entries are the new comment and the reply, in the order they were sent.
		JSONObject comment = now.getJSONObject(now.size() - 2), reply = now.getJSONObject(now.size() - 1);
		// A plain comment carries an empty replay_member.
		assertEquals(Arrays.asList(texts[0], ""), Arrays.asList(comment.getString("content"), comment.getString("replay_member")));
		// A reply names the first comment's author in replay_member and carries the sender's id as
		// text.
		assertEquals(Arrays.asList(texts[1], now.getJSONObject(0).getString("member_name"), String.valueOf(me)),
				Arrays.asList(reply.getString("content"), reply.getString("replay_member"), reply.getString("member_id")));

		// the praise: the server counts the member among those who praised the share, and the button shows it
		detail.findViewById(R.id.isFavoritelly).performClick();
		// Polls the server rather than the screen. The runFor after it gives the button time to
		// take the new state.
		runUntil("the praise", () -> values(sns("getPraiseMemberList", 1, 1, 100), "userid").contains(String.valueOf(me)));
		runFor(200);
		assertEquals("已赞", ((TextView) detail.findViewById(R.id.textView1)).getText().toString());
		// The praise button is disabled once the praise is given.
		assertFalse(detail.findViewById(R.id.isFavoritelly).isEnabled());
	}

	@Test
	public void shareDetailWithoutCommentsShowsTheFirstComment() throws Exception {
		int me = login(9102, "Bea");
		// A fresh share, so its detail starts with no comments.
		int id = publish(me, "A share of Bea", "[]");
		ShareItemDetailActiviy detail = Robolectric.buildActivity(ShareItemDetailActiviy.class, intent(ShareItemDetailActiviy.class).putExtra("Intent_SNSID", id)).setup().get();
		CommentAdapter comments = adapterIn(detail.getWindow().getDecorView(), R.id.common_list, CommentAdapter.class);
		// The first load has no rows to wait for, so a fixed wait lets it finish before the
		// comment is sent.
		runFor(800);
		VelvevioInputView input = (VelvevioInputView) detail.findViewById(R.id.inputView);
		((EditText) input.findViewById(R.id.editEmojicon)).setText("First!");
		input.findViewById(R.id.btn_code).performClick();
		runUntil("the answer", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// The adapter must hold exactly the one comment just sent.
		assertEquals(Arrays.asList("First!"), values(comments.getList(), "content"));
	}

	@Test
	public void praiseListShowsWhoPraisedTheShare() throws Exception {
		CheckPraiseActvity screen = Robolectric.buildActivity(CheckPraiseActvity.class, intent(CheckPraiseActvity.class).putExtra("Intent_SNSID", 1)).setup().get();
		PariseAdapter praises = adapterIn(screen.getWindow().getDecorView(), R.id.list, PariseAdapter.class);
		waitFor("the praises", praises);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < praises.getCount(); i++) {
			// Each row is built with no parent and its shown name is read, so the displayed text
			// is compared rather than the bean.
			names.add(((TextView) praises.getView(i, null, null).findViewById(R.id.userName)).getText().toString());
		}
		assertEquals(values(sns("getPraiseMemberList", 1, 1, 20), "name"), names);
	}

	@Test
	public void followedTopicsShowTheMembersFollowsOrTheEmptyNote() throws Exception {
		int me = login(9103, "Ben");
		AttentionActivity none = Robolectric.buildActivity(AttentionActivity.class).setup().get();
		// No row will arrive for a member without follows, so a fixed wait stands in before the
		// empty note is checked.
		runFor(800);
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_msg_layout).getVisibility());
		// Two topics are followed on the server, and a new screen is then built, because the first
		// one already finished its load.
		TestSupport.server("sns", "handlerSnsFavorite", new Object[] { me, 102, "add" });
		TestSupport.server("sns", "handlerSnsFavorite", new Object[] { me, 2, "add" });
		AttentionActivity screen = Robolectric.buildActivity(AttentionActivity.class).setup().get();
		FindThemeFragmentAdapter follows = adapterIn(screen.getWindow().getDecorView(), R.id.find_theme_list, FindThemeFragmentAdapter.class);
		waitFor("the follows", follows);
		// The list must match the server's followed topics for this member.
		assertEquals(values(sns("getTopicListData", me, 1, 40, 1), "tagname"), values(follows.getList(), "tagname"));
	}

	@Test
	public void mySharesAndPraisesAndRemovingAShare() throws Exception {
		int me = login(9104, "Cat");
		publish(me, "Cat one", "[]");
		publish(me, "Cat two", "[]");
		// Share 2 is praised on the server, so the praise tab has something to show.
		TestSupport.server("sns", "handlerPraiseShared", new Object[] { me, 2 });
		ShareAndPraiseActivity screen = Robolectric.buildActivity(ShareAndPraiseActivity.class).setup().get();
		View mineTab = tab(screen, R.id.findcontainer, 0).getView();
		SunShareFragmentAdapter mine = adapterIn(mineTab, R.id.common_list, SunShareFragmentAdapter.class);
		// This member is used only here, so exactly the two shares just published are expected.
		runUntil("my shares", () -> mine.getCount() == 2);
		assertEquals(values(sns("getMySharedList", me, 1, 40), "id"), values(mine.getList(), "id"));

		// removing the first: its delete button, then the dialog's OK
		String removed = String.valueOf(mine.getList().get(0).getId());
		mine.getView(0, null, listIn(mineTab, R.id.common_list)).findViewById(R.id.delete).performClick();
		// The delete button only opens a confirmation; the removal starts with the dialog's OK.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		runUntil("the removal", () -> mine.getCount() == 1);
		assertEquals(values(sns("getMySharedList", me, 1, 40), "id"), values(mine.getList(), "id"));
		// The removed share must also be gone from the general list on the server.
		assertFalse(values(sns("getSharedList", me, 1, 100), "id").contains(removed));

		// the praise tab: the shares the member praised
		screen.findViewById(R.id.logo_theme_check).performClick();
		SunShareFragmentAdapter praised = adapterIn(tab(screen, R.id.findcontainer, 1).getView(), R.id.common_list, SunShareFragmentAdapter.class);
		waitFor("my praises", praised);
		assertEquals(values(sns("getSharedList", me, 1, 40, 1), "id"), values(praised.getList(), "id"));
	}

	@Test
	public void findShowsTopicsAndBrandsFollowsATopicAndSearches() throws Exception {
		int me = login(9105, "Dan");
		FindFragment find = Robolectric.buildActivity(FindFragment.class).setup().get();
		// Topics sit in findcontainer under key 0.
		FindThemeFragmentAdapter themes = adapterIn(tab(find, R.id.findcontainer, 0).getView(), R.id.find_theme_list, FindThemeFragmentAdapter.class);
		waitFor("the topics", themes);
		assertEquals(values(sns("getTopicListData", me, 1, 40, 0), "tagname"), values(themes.getList(), "tagname"));
		// following the first topic from its row
		String topic = String.valueOf(themes.getList().get(0).getId());
		themes.getView(0, null, null).findViewById(R.id.isfavorite_lly).performClick();
		// The wait is on the server. The runFor after it gives the row time to show the new label,
		// and the row is then rebuilt to read it.
		runUntil("the follow", () -> values(sns("getTopicListData", me, 1, 40, 1), "id").contains(topic));
		runFor(200);
		assertEquals(find.getString(R.string.user_already_interest),
				((TextView) themes.getView(0, null, null).findViewById(R.id.isFavorite)).getText().toString());

		// the brands' tab; a brand opens its topic
		find.findViewById(R.id.logo_theme_check).performClick();
		View brandsTab = tab(find, R.id.findcontainer, 1).getView();
		FindLogoFragmentAdapter brands = adapterIn(brandsTab, R.id.find_logo_list, FindLogoFragmentAdapter.class);
		waitFor("the brands", brands);
		assertEquals(values(sns("getBrandTopicList", 1, 42), "brandid"), values(brands.getList(), "brandid"));
		((AbsListView) ((PullToRefreshBase<?>) brandsTab.findViewById(R.id.find_logo_list)).getRefreshableView()).performItemClick(null, 1, 1);
		TopicRingBean opened = (TopicRingBean) shadowOf(find).getNextStartedActivity().getSerializableExtra("data");
		assertEquals(brands.getList().get(1).getTagname(), opened.getTagname());
		// The opened topic carries the brand's tagname, and the brand id as its own id.
		assertEquals(brands.getList().get(1).getBrandid(), String.valueOf(opened.getId()));

		// the search: the brands under their letters, filtered as the member types; then the topics' tab
		brandsTab.findViewById(R.id.search_view).performClick();
		// The search screen started by the tap is fetched with follow.
		FindSearchActivity search = follow(find, FindSearchActivity.class);
		ListView letters = (ListView) search.findViewById(R.id.list_view);
		runUntil("the brand index", () -> letters.getAdapter() != null && letters.getAdapter().getCount() > 0);
		((EditText) search.findViewById(R.id.search_content)).setText("alp");
		// Typing "alp" leaves two rows: a letter heading and the one matching brand under it.
		runUntil("the filtered brands", () -> letters.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("A", "Alpenrose"), Arrays.asList(letters.getAdapter().getItem(0), letters.getAdapter().getItem(1)));
		search.findViewById(R.id.theme_layout).performClick();
		// The topic results sit in find_search_fragment under key 1.
		SearchTopicAdapter found = adapterIn(tab(search, R.id.find_search_fragment, 1).getView(), R.id.search_list, SearchTopicAdapter.class);
		waitFor("the topics found", found);
		assertEquals(values(sns("searchTopicTag", me, "alp", "20", "list"), "id"), values(found.getList(), "id"));
	}

	@Test
	public void topicRingAndSunShareListsAndATopicWithItsProductsAndShares() throws Exception {
		FindFragment host = Robolectric.buildActivity(FindFragment.class).setup().get();
		// Both fragments are added directly under their own tags, so they are found by those tags
		// and not through tab().
		host.getSupportFragmentManager().beginTransaction().add(R.id.findcontainer, new TopicRingFragment(), "ring")
				.add(R.id.findcontainer, new SunShareFragment(), "sun").commit();
		host.getSupportFragmentManager().executePendingTransactions();
		View ring = host.getSupportFragmentManager().findFragmentByTag("ring").getView();
		SunShareFragmentAdapter sun = adapterIn(host.getSupportFragmentManager().findFragmentByTag("sun").getView(), R.id.common_list, SunShareFragmentAdapter.class);
		waitFor("the sun shares", sun);
		assertEquals(values(sns("getSharedList", 0, 1, 40), "id"), values(sun.getList(), "id"));
		TopicRingFragmentAdapter topics = adapterIn(ring, R.id.common_list, TopicRingFragmentAdapter.class);
		waitFor("the topics", topics);
		JSONArray held = sns("getTopicListData", 0, 1, 10);
		assertEquals(values(held, "tagname"), values(topics.getList(), "tagname"));

		// a brand's topic: its products first, then its shares on the other tab
		int row = values(held, "brandid").indexOf("1");
		// The position passed is the topic's index in the server's list, so the list's rows must
		// follow the server's order.
		listIn(ring, R.id.common_list).performItemClick(null, row, row);
		TopicOfProductActivity topic = follow(host, TopicOfProductActivity.class);
		// The topic screen keys its fragments by radio button id, and the products' fragment
		// appears only after its load.
		runUntil("the products' tab", () -> tab(topic, R.id.fragment_fly, R.id.radio_goods) != null);
		View goodsTab = tab(topic, R.id.fragment_fly, R.id.radio_goods).getView();
		TopicOfProductAdapter products = adapterIn(goodsTab, R.id.gridViewPull, TopicOfProductAdapter.class);
		waitFor("the products", products);
		assertEquals(values(sns("getProductsByBrandId", 1, 1, 10), "id"), values(products.getList(), "id"));
		((RadioButton) goodsTab.findViewById(R.id.radio_topic)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the tab's switch is posted 100 ms later
		// The shares' fragment is looked up only after the posted switch has run.
		runUntil("the shares' tab", () -> tab(topic, R.id.fragment_fly, R.id.radio_topic) != null);
		SunShareFragmentAdapter shares = adapterIn(tab(topic, R.id.fragment_fly, R.id.radio_topic).getView(), R.id.common_list, SunShareFragmentAdapter.class);
		waitFor("the topic's shares", shares);
		assertEquals(values(sns("getSharedListByTagId", 0, 1, 1, 40), "id"), values(shares.getList(), "id"));

		// an official topic (no brand): its shares only
		int official = values(held, "brandid").indexOf("0");
		listIn(ring, R.id.common_list).performItemClick(null, official, official);
		TopicOfProductActivity plain = follow(host, TopicOfProductActivity.class);
		runUntil("the official topic's shares", () -> tab(plain, R.id.fragment_fly, R.id.radio_topic) != null);
		SunShareFragmentAdapter its = adapterIn(tab(plain, R.id.fragment_fly, R.id.radio_topic).getView(), R.id.common_list, SunShareFragmentAdapter.class);
		waitFor("the official topic's shares", its);
		// The official topic's shares are fetched by that topic's own id.
		assertEquals(values(sns("getSharedListByTagId", 0, held.getJSONObject(official).getIntValue("id"), 1, 40), "id"), values(its.getList(), "id"));
	}
}

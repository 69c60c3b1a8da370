/*
 * Drives the partner screens under Robolectric against the server that TestSupport starts. Each
 * test logs in fresh members, seeds partner, sales and cash-flow records through add, opens an
 * activity and waits with runUntil for the values it loads. partner and entry build those records:
 * partner chains the relations string so a member lands in another member's team, and entry stamps
 * times in epoch seconds counted back from now. Screens reached by clicks are picked up with
 * follow, and list rows are read through row on the ListView inside each pull-to-refresh list.
 */
package com.velvevio.store.activity.user;

import static com.velvevio.store.TestSupport.follow;
import static com.velvevio.store.TestSupport.runUntil;
import static com.velvevio.store.activity.user.MineTest.add;
import static com.velvevio.store.activity.user.MineTest.color;
import static com.velvevio.store.activity.user.MineTest.held;
import static com.velvevio.store.activity.user.MineTest.json;
import static com.velvevio.store.activity.user.MineTest.login;
import static com.velvevio.store.activity.user.MineTest.row;
import static com.velvevio.store.activity.user.MineTest.text;
import static com.velvevio.store.activity.user.MineTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListViewExtend;
import com.velvevio.store.R;
import com.velvevio.store.TestSupport;
import com.velvevio.store.view.dialog.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The partner program on fresh members: joining by an invite code, the partner page with its team, sales and invite QR code, the balance. */
@RunWith(RobolectricTestRunner.class)
public class PartnerTest {
	/**
	 * Seconds in a day. entry subtracts multiples of it from a time in epoch seconds, so 40 * DAY
	 * puts a record 40 days back.
	 */
	static final long DAY = 86400;

	@BeforeClass
	public static void startServer() {
		TestSupport.startServer();
	}

	/** Makes the member a partner, in the inviter's team when there is one. */
	static JSONObject partner(int member, JSONObject inviter) {
		// A root partner's relations is its own id, and a team member's is the inviter's relations
		// plus "_" and its own id. Inviter "7" and member 9 give "7_9", and a third level would
		// give "7_9_12".
		String relations = inviter == null ? String.valueOf(member) : inviter.getString("relations") + "_" + member;
		// The invite code is "P" plus the member id, which the first test types and the QR test
		// decodes. The returned record is what a later call takes as inviter.
		return add("tarentos", json("member_id", member, "relations", relations, "invite_code", "P" + member, "level", "1",
				"lowest_rate", "0.05", "status", "1", "weixin", "wx" + member, "qq", "qq" + member));
	}

	static void entry(String key, int member, String amountKey, String amount, long ago) {
		// Negative amounts get the withdrawal description and all others the commission one. The
		// time is now in epoch seconds minus ago, so ago = 0 means today.
		add(key, json("member_id", member, amountKey, amount, "description", amount.startsWith("-") ? "提现" : "订单佣金",
				"time", System.currentTimeMillis() / 1000 - ago));
	}

	@Test
	public void aMemberWaitingForTheApplicationJoinsByAnInviteCode() throws Exception {
		int inviter = login();
		JSONObject team = partner(inviter, null);
		// The second login is the member who applies, and its pending application record is what
		// the screen finds.
		int me = login();
		add("partnerApplications", json("memberId", me));
		final ApplyPartnerActivity screen = Robolectric.buildActivity(ApplyPartnerActivity.class).setup().get();
		final TextView apply = (TextView) screen.findViewById(R.id.code_btn);
		// The button turns disabled only after the screen has loaded the pending application, so
		// the test waits for that before reading its text.
		runUntil("the pending application", () -> !apply.isEnabled());
		assertEquals("正在申请，请耐心等待！", apply.getText().toString());

		TextView code = (TextView) screen.findViewById(R.id.code_number);
		code.setText("NO" + me);
		screen.findViewById(R.id.instanceBound_Btn).performClick();
		// An unknown code only shows a toast and leaves the screen open for another try.
		waitToast("邀请码不存在");
		assertFalse(screen.isFinishing());
		code.setText("P" + inviter);
		screen.findViewById(R.id.instanceBound_Btn).performClick();
		waitToast("绑定成功！");
		assertTrue(screen.isFinishing());
		// Binding gives me a partner record whose parent is the inviter and whose relations extend
		// the inviter's chain. It also removes the pending application.
		JSONObject joined = held("tarentos", "member_id", me).get(0);
		assertEquals(inviter, joined.getIntValue("parent"));
		assertEquals(team.getString("relations") + "_" + me, joined.getString("relations"));
		assertTrue(held("partnerApplications", "memberId", me).isEmpty());
	}

	@Test
	public void partnerPageShowsTheMonthAndOpensTheTeamAndTheInviteCode() throws Exception {
		int mate = login();
		int me = login();
		// me is the root partner and mate joins my team, so the team count shown is 1.
		partner(mate, partner(me, null));
		entry("tarentoSales", me, "amount", "100.00", 0);
		entry("tarentoSales", mate, "amount", "250.50", 0);
		// 400 days back is more than a year, so this sale falls outside both this month and this
		// year. Every total below is 100.00 + 250.50 = 350.50 and never includes the 70.00.
		entry("tarentoSales", me, "amount", "70.00", 400 * DAY); // not this year
		final VelvevioPartnerActivity screen = Robolectric.buildActivity(VelvevioPartnerActivity.class).setup().get();
		// The month total counts own and team sales together, while the own 100.00 and the team's
		// 250.50 are shown on their own lines below.
		runUntil("this month", () -> text(screen, R.id.month_money).equals("¥350.50"));
		assertEquals("¥100.00", text(screen, R.id.month_sell_txt));
		assertEquals("¥250.50", text(screen, R.id.month_goods_txt));
		assertEquals("1", text(screen, R.id.team_txt));

		// inviting by sharing: the share sheet opens with what the server gives
		screen.findViewById(R.id.share_layout).performClick();
		// Dialogs are tracked by ShadowDialog, and the click counts as done when the latest dialog
		// is a ShareDialog that is showing.
		runUntil("the share sheet", () -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());

		screen.findViewById(R.id.team_layout).performClick();
		TeamPartnerActivity team = follow(screen, TeamPartnerActivity.class);
		// The first row of the team list is mate, whose income is the 250.50 sale.
		View mateRow = row(((PullToRefreshListViewExtend) team.findViewById(R.id.find_theme_list)).getRefreshableView(), 0);
		assertEquals("昵     称:  member" + mate, text(mateRow, R.id.team_nickname));
		assertEquals("收     入:  ¥250.50", text(mateRow, R.id.team_money));
		assertEquals("微信号:  wx" + mate, text(mateRow, R.id.team_weixin));

		// the QR code read back is the member's invite code
		screen.findViewById(R.id.two_code_layout).performClick();
		final TwoCodeInviteActivity qr = follow(screen, TwoCodeInviteActivity.class);
		final ImageView image = (ImageView) qr.findViewById(R.id.two_code_img);
		runUntil("the QR code", () -> image.getDrawable() instanceof BitmapDrawable);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The bitmap's ARGB pixels are copied row by row (stride = width) into one array, the form
		// RGBLuminanceSource reads. They are then binarized and decoded, and the text must be the
		// invite code.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
		assertEquals("P" + me, new QRCodeReader().decode(read).getText());
		assertEquals("邀请码: P" + me, text(qr, R.id.invite_code_txt));

		// sales records: this year, and the month picked in the wheels (this one)
		screen.findViewById(R.id.month_layout).performClick();
		final HistorySellRecordActivity history = follow(screen, HistorySellRecordActivity.class);
		// This is checked without waiting, so the month figure must already be set when the
		// history screen opens; only the year figure loads afterwards.
		assertEquals("¥350.50", text(history, R.id.history_month_sell_txt));
		runUntil("this year", () -> text(history, R.id.history_year_sell_txt).equals("¥350.50"));
		// This opens the month wheels. Completing without turning them picks the current month.
		history.findViewById(R.id.skan_month_layout).performClick();
		assertEquals(View.VISIBLE, history.findViewById(R.id.datePicker_layout).getVisibility());
		history.findViewById(R.id.complete_select).performClick();
		final SellRecordActivity month = follow(history, SellRecordActivity.class);
		// The title is built from today's date, so it matches only because the wheels were left on
		// this month.
		String thisMonth = new SimpleDateFormat("yyyy年MM月").format(new Date());
		assertEquals(thisMonth + "团队金额", text(month, R.id.team_sell_name));
		runUntil("the month's sales", () -> text(month, R.id.team_sell_price).equals("¥350.50"));
		assertEquals("¥100.00", text(month, R.id.self_sell_price));
		assertEquals("¥250.50", text(month, R.id.theirs_sell_price));
		// This is a second SellRecordActivity from the history screen, for the whole year. Its
		// total is also 350.50 because the 70.00 sale is 400 days old.
		history.findViewById(R.id.skan_year_layout).performClick();
		final SellRecordActivity year = follow(history, SellRecordActivity.class);
		assertEquals("本年团队金额", text(year, R.id.team_sell_name));
		runUntil("the year's sales", () -> text(year, R.id.team_sell_price).equals("¥350.50"));
	}

	@Test
	public void balanceIsTheSumOfTheCashFlowShownByMonth() throws Exception {
		int me = login();
		// not a partner yet, nothing in the cash flow
		final AccountBalanceActivity empty = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
		// Before the member is a partner, the balance reads zero. The list's adapter gets set but
		// stays empty, so the wait is for a non-null adapter with count 0.
		runUntil("no balance", () -> text(empty, R.id.account_txt).equals("0.00元"));
		ListView none = ((PullToRefreshListViewExtend) empty.findViewById(R.id.this_list)).getRefreshableView();
		runUntil("an empty list", () -> none.getAdapter() != null && none.getAdapter().getCount() == 0);
		partner(me, null);
		entry("tarentoCashFlow", me, "price", "39.90", 0);
		// The balance sums all cash flow whatever its month: 39.90 - 50.00 + 15.90 = 5.80.
		entry("tarentoCashFlow", me, "price", "-50.00", 40 * DAY);
		entry("tarentoCashFlow", me, "price", "15.90", 41 * DAY);
		final AccountBalanceActivity screen = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
		runUntil("the balance", () -> text(screen, R.id.account_txt).equals("5.80元"));
		int purple = screen.getResources().getColor(R.color.color_purple);
		int blue = screen.getResources().getColor(R.color.color_light_blue);
		ListView current = ((PullToRefreshListViewExtend) screen.findViewById(R.id.this_list)).getRefreshableView();
		// Only today's 39.90 is in this month's list. 40 days back always lands in an earlier
		// month, since no month is longer than 31 days.
		View line = row(current, 0);
		assertEquals(1, current.getAdapter().getCount());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(line, R.id.date_txt));
		assertEquals("订单佣金", text(line, R.id.order_txt));
		// Positive amounts are shown with a "+" and in light blue, while negatives keep their "-"
		// and are purple.
		assertEquals("+39.90", text(line, R.id.price_txt));
		assertEquals(blue, color(line, R.id.price_txt));

		// Switching to earlier months hides this month's list.
		screen.findViewById(R.id.before_txt).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.this_list).getVisibility());
		ListView earlier = ((PullToRefreshListViewExtend) screen.findViewById(R.id.before_list)).getRefreshableView();
		// The earlier list puts the newer record first: the withdrawal from 40 days back comes
		// before the 41-day-old commission.
		assertEquals("-50.00", text(row(earlier, 0), R.id.price_txt));
		assertEquals(purple, color(row(earlier, 0), R.id.price_txt));
		assertEquals("+15.90", text(row(earlier, 1), R.id.price_txt));
		assertEquals(blue, color(row(earlier, 1), R.id.price_txt));
	}
}

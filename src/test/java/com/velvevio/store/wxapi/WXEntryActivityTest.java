package com.velvevio.store.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.velvevio.store.TestSupport.find;
import static com.velvevio.store.TestSupport.follow;
import static com.velvevio.store.TestSupport.runUntil;
import static com.velvevio.store.activity.user.AccountTest.answered;
import static com.velvevio.store.activity.user.AccountTest.click;
import static com.velvevio.store.activity.user.AccountTest.clickRow;
import static com.velvevio.store.activity.user.AccountTest.freshPhone;
import static com.velvevio.store.activity.user.AccountTest.newMember;
import static com.velvevio.store.activity.user.AccountTest.toast;
import static com.velvevio.store.activity.user.AccountTest.type;
import static com.velvevio.store.activity.user.AccountTest.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.MainActivity;
import com.velvevio.store.R;
import com.velvevio.store.TestSupport;
import com.velvevio.store.activity.pay.OrderListActivity;
import com.velvevio.store.activity.user.InputCodeActivity;
import com.velvevio.store.activity.user.PersonalInformationActivity;
import com.velvevio.store.activity.user.SettingPwdActivity;
import com.velvevio.store.base.MyApplication;
import com.velvevio.store.view.BadgeView;

import br.com.dina.ui.widget.UITableView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Store;
import server.StoreServer;

/** Login through WXEntryActivity's form as the Me tab opens it, and registering with a captcha from the same screen. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.startServer();
	}

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void meTabLogsInThroughTheFormAndShowsTheMemberAndOrdersToPay() throws Exception {
		String phone = freshPhone();
		final JSONObject member = newMember(phone, null, "secret1");
		long id = member.getLongValue("id");
		for (int status : new int[] { 1, 1, 2 }) {
			StoreServer.store().data.getJSONArray("orders").add(JSONObject.parseObject("{\"userId\":" + id + ",\"status\":" + status
					+ ",\"order_id\":\"acct" + id + "-" + status + System.nanoTime() + "\",\"order_time\":" + Store.now() + ",\"products\":[]}"));
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		main.findViewById(R.id.home_me).performClick();
		runUntil("the Me tab", () -> main.findViewById(R.id.NotLogin) != null && main.findViewById(R.id.NotLogin).isShown());
		click(main, R.id.btnLogin);
		WXEntryActivity login = follow(main, WXEntryActivity.class);
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_layout).getVisibility());

		// the form's own checks (MyTools.verify: a phone number or an email) send nothing
		type(login, R.id.user_account_edt, "demo");
		type(login, R.id.user_pwd_edt, "secret1");
		click(login, R.id.button_login);
		assertEquals("输入的邮箱或手机号码不正确", toast());
		type(login, R.id.user_account_edt, phone);
		type(login, R.id.user_pwd_edt, "");
		click(login, R.id.button_login);
		assertEquals("请输入密码", toast());
		// a wrong password: the server's message, still logged out
		type(login, R.id.user_pwd_edt, "secret2");
		click(login, R.id.button_login);
		answered();
		assertEquals("账号或密码错误", toast());
		assertFalse(app().getUserLoginState());

		type(login, R.id.user_pwd_edt, "secret1");
		click(login, R.id.button_login);
		final Activity form = login;
		runUntil("the login", form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(id, app().getUserId());
		assertEquals(member.getString("memberSignature"), user("UserMemberSignature"));

		// back on the Me tab: the member's name from the server and a badge with the orders to pay
		controller.pause().resume();
		final BadgeView badge = find(main.findViewById(R.id.badgeWait), BadgeView.class);
		runUntil("the count of orders to pay", () -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());
		assertEquals(member.getString("nickname"), ((TextView) main.findViewById(R.id.user_name)).getText().toString());
		assertTrue(main.findViewById(R.id.haveLogin).isShown());
		// the entries it opens now: the orders to pay, and the account and safety row
		click(main, R.id.relative_payment);
		Intent orders = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(1, orders.getIntExtra("state", -1));
		clickRow((UITableView) main.findViewById(R.id.UITableView_user_1), 6);
		assertEquals(PersonalInformationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// started again on the Me tab it was left on, it shows the same without a tap
		Bundle saved = new Bundle();
		saved.putInt("index", 4);
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
		BadgeView restored = find(again.findViewById(R.id.badgeWait), BadgeView.class);
		runUntil("the orders to pay on the restored Me tab", () -> restored.getVisibility() == View.VISIBLE);
	}

	@Test
	public void registerWithTheCaptchaTheServerSent() throws Exception {
		final String phone = freshPhone();
		ActivityController<WXEntryActivity> controller = Robolectric
				.buildActivity(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class).putExtra("intput_type", 1)).setup();
		WXEntryActivity entry = controller.get();
		assertEquals(View.VISIBLE, entry.findViewById(R.id.register_layout).getVisibility());
		// a phone number that is taken goes back to the login form with it
		type(entry, R.id.reg_phone_edt, newMember(freshPhone(), null, "secret1").getString("phone"));
		click(entry, R.id.button_next);
		answered();
		assertEquals("手机号已注册，请直接登录", toast());
		assertEquals(View.VISIBLE, entry.findViewById(R.id.login_layout).getVisibility());

		click(entry, R.id.txt_register);
		type(entry, R.id.reg_phone_edt, phone);
		click(entry, R.id.button_next);
		controller.pause();
		InputCodeActivity input = follow(entry, InputCodeActivity.class);
		answered();
		String code = StoreServer.store().captchas.get(phone);
		type(input, R.id.reg_user_account_edt, code.equals("123456") ? "654321" : "123456");
		click(input, R.id.button_register);
		assertEquals("验证码不正确", toast());
		assertNull(shadowOf(input).peekNextStartedActivity());
		type(input, R.id.reg_user_account_edt, code);
		click(input, R.id.button_register);
		SettingPwdActivity setting = follow(input, SettingPwdActivity.class);
		type(setting, R.id.reg_user_account_edt, "abc12");
		click(setting, R.id.button_register);
		assertEquals("请输入6-14位密码", toast());
		type(setting, R.id.reg_user_account_edt, "abc123");
		click(setting, R.id.button_register);
		runUntil("the register", setting::isFinishing);

		JSONObject held = (JSONObject) TestSupport.server("user", "memberLogin", new Object[] { phone, "abc123", "" });
		assertEquals(held.getLongValue("userid"), app().getUserId());
		assertEquals(phone, user("UserAccount"));
		// the login screen that the register started from closes as logged in
		controller.resume();
		assertTrue(entry.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
	}
}

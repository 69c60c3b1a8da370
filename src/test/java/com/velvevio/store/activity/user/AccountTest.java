package com.velvevio.store.activity.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.velvevio.store.TestSupport.follow;
import static com.velvevio.store.TestSupport.runUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.TestSupport;
import com.velvevio.store.base.MyApplication;
import com.velvevio.store.util.BPUtil;
import com.velvevio.store.util.FileUtil;
import com.velvevio.store.util.SPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

/**
 * The account screens against the replacement server: finding a password, the login and pay passwords, binding the
 * phone and third-party sign-ins, personal information. Captcha codes are read from the server's store.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.startServer();
	}

	// ---- helpers (WXEntryActivityTest uses them too) ----

	private static final Random random = new Random();

	/** A mobile number that no member has yet. */
	public static String freshPhone() {
		while (true) {
			String phone = "159" + String.format("%08d", random.nextInt(100000000));
			if ("0".equals(String.valueOf(TestSupport.server("user", "checkMobileIsUsed", new Object[] { "{\"mobile\":\"" + phone + "\"}" }))))
				return phone;
		}
	}

	/** A new member registered with the server (phone or email as the account); the member as the store holds it. */
	public static JSONObject newMember(String phone, String email, String password) {
		JSONObject user = new JSONObject();
		user.put("username", phone != null ? phone : email);
		user.put("mobile", phone);
		user.put("email", email);
		user.put("password", password);
		JSONObject info = (JSONObject) TestSupport.server("user", "memberRegister", new Object[] { user.toJSONString(), "" });
		return StoreServer.store().find("members", info.getLongValue("userid"));
	}

	/** Logged in as the member, with the values WXEntryActivity's login keeps. */
	static void loginAs(JSONObject m) {
		SPUtil sp = new SPUtil(RuntimeEnvironment.getApplication(), "user_info", Context.MODE_APPEND);
		sp.putValue("userId", m.getString("id"));
		sp.putValue("UserName", m.getString("nickname"));
		sp.putValue("UserAvatar", m.getString("avatar"));
		sp.putValue("UserAccount", m.getString("username"));
		sp.putValue("loginState", true);
		sp.putValue("ThridPartLogin", 0);
		sp.putValue("UserMemberSignature", m.getString("memberSignature"));
	}

	public static String user(String key) {
		return new SPUtil(RuntimeEnvironment.getApplication(), "user_info", Context.MODE_APPEND).getValue(key, "");
	}

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> T start(Class<T> type, Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (extras != null) intent.putExtras(extras);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the progress dialog of the screen's call is gone (the answer arrived). */
	public static void answered() throws Exception {
		runUntil("the answer", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	static String code(String mobile) throws Exception {
		runUntil("a code for " + mobile, () -> StoreServer.store().captchas.containsKey(mobile));
		answered();
		return StoreServer.store().captchas.get(mobile);
	}

	public static void clickRow(UITableView table, int index) {
		for (int i = 0, row = 0; i < table.getChildCount(); i++) {
			if (table.getChildAt(i).hasOnClickListeners() && row++ == index) table.getChildAt(i).performClick();
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ---- the jobs ----

	@Test
	public void findPasswordByPhoneCode() throws Exception {
		String phone = freshPhone();
		JSONObject m = newMember(phone, null, "old123");
		FindPwdActivity find = start(FindPwdActivity.class, null);
		type(find, R.id.user_email_phone_dt, freshPhone());
		click(find, R.id.btn_code);
		answered();
		assertEquals("手机号码未注册", toast());

		type(find, R.id.user_email_phone_dt, phone);
		click(find, R.id.btn_code);
		type(find, R.id.user_code, code(phone));
		click(find, R.id.btnSend);
		UpdatePassActivity update = follow(find, UpdatePassActivity.class);
		type(update, R.id.user_pwd_new, "new456");
		type(update, R.id.user_pwd_new_again, "new789");
		click(update, R.id.btnOK);
		answered();
		assertEquals("两次输入的密码不一致", toast());
		assertEquals("old123", m.getString("password"));
		type(update, R.id.user_pwd_new_again, "new456");
		click(update, R.id.btnOK);
		runUntil("the new password", () -> "new456".equals(m.getString("password")));
	}

	@Test
	public void findPasswordByEmailWithThePictureCode() throws Exception {
		String email = "find" + System.nanoTime() + "@velvevio.test";
		JSONObject m = newMember(null, email, "old123");
		FindPwdActivity find = start(FindPwdActivity.class, null);
		find.findViewById(R.id.radio_email_find).performClick();
		assertEquals("发送到邮箱", text(find, R.id.btnSend));
		type(find, R.id.user_email_phone_dt, email);
		type(find, R.id.user_code, "wrong");
		click(find, R.id.btnSend);
		assertEquals("验证码错误", toast());
		// the code the picture shows
		type(find, R.id.user_code, BPUtil.getInstance().getCode());
		click(find, R.id.btnSend);
		runUntil("the mail", find::isFinishing);
		assertEquals("密码已发送至邮箱，请查看", toast());
		JSONArray mails = StoreServer.store().data.getJSONArray("mails");
		JSONObject mail = mails.getJSONObject(mails.size() - 1);
		assertEquals(email, mail.getString("to"));
		assertFalse("old123".equals(m.getString("password")));
		assertTrue(mail.getString("body").contains(m.getString("password")));
	}

	@Test
	public void changeLoginPasswordWithTheOldOneFromTheSafetyCentre() throws Exception {
		String phone = freshPhone();
		JSONObject m = newMember(phone, null, "old123");
		loginAs(m);
		AccountSafeActivity safe = start(AccountSafeActivity.class, null);
		answered();
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(safe, R.id.mobile_txt));
		click(safe, R.id.login_pass_layout);
		SelectWayActivity way = follow(safe, SelectWayActivity.class);
		click(way, R.id.login_layout);
		EditPwdActivity edit = follow(way, EditPwdActivity.class);
		type(edit, R.id.user_pwd_current, "wrong1");
		type(edit, R.id.user_pwd_new, "new456");
		type(edit, R.id.user_pwd_new_again, "new456");
		click(edit, R.id.btnOK);
		answered();
		assertEquals("原密码不正确", toast());
		assertEquals("old123", m.getString("password"));

		type(edit, R.id.user_pwd_current, "old123");
		click(edit, R.id.btnOK);
		runUntil("the change", edit::isFinishing);
		assertEquals("new456", m.getString("password"));
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// the member logs in again with the new password
		assertFalse(app().getUserLoginState());
	}

	@Test
	public void setPayPasswordByPhoneCodeThenChangeItWithTheOldOne() throws Exception {
		String phone = freshPhone();
		JSONObject m = newMember(phone, null, "pwd123");
		loginAs(m);
		AccountSafeActivity safe = start(AccountSafeActivity.class, null);
		answered();
		click(safe, R.id.pay_layout);
		SelectWayActivity way = follow(safe, SelectWayActivity.class);
		assertEquals("通过原支付密码验证", text(way, R.id.login_pass_txt));
		// none is set yet: only the phone way
		click(way, R.id.login_layout);
		assertEquals("你还未设置过支付密码，请通过手机验证方式设置", toast());
		click(way, R.id.mobile_layout);
		EditPwdActivity edit = follow(way, EditPwdActivity.class);
		click(edit, R.id.btn_code);
		type(edit, R.id.confirm_code_edit, code(phone));
		type(edit, R.id.confirm_new_pass_edit, "pay123");
		type(edit, R.id.confirm_pass_edit, "pay123");
		click(edit, R.id.btnConfirm);
		runUntil("the pay password", edit::isFinishing);
		assertEquals("pay123", m.getString("payPassword"));

		// now set: the old pay password way, as SelectWayActivity starts it
		EditPwdActivity change = start(EditPwdActivity.class, new Intent().putExtra("way", 0).putExtra("type", 1));
		type(change, R.id.user_pwd_current, "pay123");
		type(change, R.id.user_pwd_new, "pay456");
		type(change, R.id.user_pwd_new_again, "pay456");
		click(change, R.id.btnOK);
		runUntil("the change", change::isFinishing);
		assertEquals("pay456", m.getString("payPassword"));
	}

	@Test
	public void registerByEmailThenBindAndReplaceThePhone() throws Exception {
		String email = "bind" + System.nanoTime() + "@velvevio.test";
		RegisterActivity register = start(RegisterActivity.class, null);
		type(register, R.id.user_account_edt, email);
		type(register, R.id.user_pwd_edt, "pwd123");
		click(register, R.id.button_register);
		runUntil("the register", register::isFinishing);
		JSONObject m = StoreServer.store().find("members", app().getUserId());
		assertEquals(email, m.getString("email"));

		ActivityController<AccountSafeActivity> controller = Robolectric.buildActivity(AccountSafeActivity.class).setup();
		AccountSafeActivity safe = controller.get();
		answered();
		assertEquals("", text(safe, R.id.mobile_txt));
		click(safe, R.id.pay_layout);
		assertEquals("请先绑定手机号码才能继续操作！", toast());
		click(safe, R.id.mobile_layout);
		BoundMobileActivity bound = follow(safe, BoundMobileActivity.class);
		String phone = freshPhone();
		type(bound, R.id.mobile_txt, phone);
		click(bound, R.id.btn_code);
		type(bound, R.id.confirm_code_edit, code(phone));
		click(bound, R.id.btnConfirm);
		runUntil("the bound phone", bound::isFinishing);
		assertEquals(phone, m.getString("phone"));
		controller.pause().resume();
		answered();
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(safe, R.id.mobile_txt));

		// replacing it needs a code to the old and one to the new number
		click(safe, R.id.mobile_layout);
		BoundMobileActivity change = follow(safe, BoundMobileActivity.class);
		String next = freshPhone();
		click(change, R.id.old_btn_code);
		type(change, R.id.old_code_edit, code(phone));
		type(change, R.id.new_mobile_edit, next);
		click(change, R.id.new_code_btn);
		type(change, R.id.new_code_edit, code(next));
		click(change, R.id.btnUpdateConfirm);
		runUntil("the new phone", change::isFinishing);
		assertEquals(next, m.getString("phone"));
	}

	@Test
	public void thirdPartySignInBindsANewAccount() throws Exception {
		String openId = "wx" + System.nanoTime();
		String phone = freshPhone();
		BindAccountActivity bind = start(BindAccountActivity.class, new Intent().putExtra("id", openId)
				.putExtra("open_secretid", "secret-" + openId).putExtra("nick_name", "微信用户").putExtra("loginWay", 1));
		assertEquals("微信用户", text(bind, R.id.name));
		click(bind, R.id.button_register);
		BindPhoneActivity screen = follow(bind, BindPhoneActivity.class);
		type(screen, R.id.phone_txt, phone);
		// no code asked for yet: an empty code field is refused
		type(screen, R.id.reg_user_account_edt, "pwd123");
		click(screen, R.id.button_register);
		assertEquals("验证码不正确", toast());
		click(screen, R.id.btn_code);
		type(screen, R.id.code, code(phone));
		type(screen, R.id.invite_code, "VELV0002");
		click(screen, R.id.button_register);
		runUntil("the new account", screen::isFinishing);
		assertEquals("绑定邀请码成功！", toast());

		JSONObject m = StoreServer.store().find("members", app().getUserId());
		assertEquals(phone, m.getString("phone"));
		assertEquals(openId, m.getString("open_id"));
		assertEquals("secret-" + openId, m.getString("open_secretid"));
		// the invite code puts the new member in the team of the partner owning it
		long parent = -1;
		for (JSONObject t : StoreServer.store().list("tarentos")) {
			if (t.getLongValue("member_id") == m.getLongValue("id")) parent = t.getLongValue("parent");
		}
		assertEquals(2, parent);
		assertEquals(1, new SPUtil(app(), "user_info", Context.MODE_APPEND).getValue("ThridPartLogin", -1));
	}

	@Test
	public void phoneBindingStopsListeningForTheCodeTextWhenClosed() throws Exception {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		ActivityController<BindPhoneActivity> screen = Robolectric.buildActivity(BindPhoneActivity.class).setup();
		assertEquals(1, shadowOf(app()).getReceiversForIntent(sms).size());
		screen.pause().stop().destroy();
		assertTrue(shadowOf(app()).getReceiversForIntent(sms).isEmpty());
	}

	@Test
	public void thirdPartySignInWithATakenPhoneBindsTheExistingAccount() throws Exception {
		String openId = "qq" + System.nanoTime();
		String phone = freshPhone();
		JSONObject m = newMember(phone, null, "pwd123");
		BindPhoneActivity screen = start(BindPhoneActivity.class, new Intent().putExtra("id", openId).putExtra("loginWay", 2));
		type(screen, R.id.phone_txt, phone);
		click(screen, R.id.btn_code);
		runUntil("the taken phone", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("手机号已注册", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		dialog.findViewById(R.id.btn_ok).performClick();
		BindExistAccountActivity exist = follow(screen, BindExistAccountActivity.class);
		assertEquals(phone, text(exist, R.id.user_account_edt));
		type(exist, R.id.user_pwd_edt, "wrong12");
		click(exist, R.id.button_register);
		answered();
		assertEquals("账号或密码错误", toast());
		assertNull(m.getString("open_id"));

		type(exist, R.id.user_pwd_edt, "pwd123");
		click(exist, R.id.button_register);
		runUntil("the bound account", exist::isFinishing);
		assertEquals(openId, m.getString("open_id"));
		assertEquals(m.getLongValue("id"), app().getUserId());
		assertEquals(2, new SPUtil(app(), "user_info", Context.MODE_APPEND).getValue("ThridPartLogin", -1));
	}

	@Test
	public void personalInformationChangesNicknameQqAndAvatar() throws Exception {
		JSONObject m = newMember(freshPhone(), null, "pwd123");
		loginAs(m);
		ActivityController<PersonalInformationActivity> controller = Robolectric.buildActivity(PersonalInformationActivity.class).setup();
		PersonalInformationActivity info = controller.get();
		answered();
		UITableView table = (UITableView) info.findViewById(R.id.UITableView_chang_user_information);
		assertEquals(m.getString("nickname"), table.getBasicItem(0).getCount());

		clickRow(table, 0);
		NickNameActivity nick = follow(info, NickNameActivity.class);
		assertEquals(m.getString("nickname"), text(nick, R.id.editText_nikename));
		type(nick, R.id.editText_nikename, "新昵称");
		click(nick, R.id.button_nikename);
		runUntil("the nickname", nick::isFinishing);
		assertEquals("新昵称", m.getString("nickname"));
		assertEquals("新昵称", user("UserName"));

		click(info, R.id.qq_layout);
		NickNameActivity qq = follow(info, NickNameActivity.class);
		type(qq, R.id.editText_qq, "10001");
		click(qq, R.id.button_nikename);
		runUntil("the QQ", qq::isFinishing);
		assertEquals("10001", m.getString("qq"));
		assertEquals("新昵称", m.getString("nickname"));
		controller.pause().resume();
		answered();
		assertEquals("10001", text(info, R.id.qq_txt));
		assertEquals("新昵称", table.getBasicItem(0).getCount());

		// the avatar: the cropped picture is uploaded and its URL saved as the member's logo
		click(info, R.id.relative_user_head);
		UserHeadActivity head = follow(info, UserHeadActivity.class);
		// the picture that the crop screen wrote (decoding the picked one needs --add-opens java.base/java.io)
		File cropped = new File(FileUtil.getImagePath(head), "crop_cache_file.jpg");
		try (FileOutputStream out = new FileOutputStream(cropped)) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		click(head, R.id.button_chang_avatar);
		runUntil("the avatar", head::isFinishing);
		String url = m.getString("avatar");
		assertEquals(url, user("UserAvatar"));
		assertEquals(Activity.RESULT_OK, shadowOf(head).getResultCode());
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), StoreServer.store().uploads.get(url.substring(url.lastIndexOf('/') + 1)));
	}
}

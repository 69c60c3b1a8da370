/*
 * Shows a contact screen of four tappable rows (phone, email, chat account, microblog) in a
 * UITableView and sends each tap to its own action. initView adds the rows, commits the table and
 * prepares a call-confirmation dialog. The click listener in initListener maps row positions to
 * actions: dialling through that dialog, composing mail, launching another installed app, or
 * opening a web page in WebViewActivity. The order of the addBasicItem calls must match the
 * position cases in the click listener.
 */
package com.velvevio.store.activity.user;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import br.com.dina.ui.widget.UITableView;

import com.velvevio.store.R;
import com.velvevio.store.activity.More.WebViewActivity;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.util.MLog;
import com.velvevio.store.view.dialog.DefaultDialog;
import com.velvevio.store.view.dialog.DialogSelectListener;

public class ContactUsActivityTab extends BaseActivity {

	private DefaultDialog defaultDialog;
	private UITableView uiTableView;

	@Override
	protected int getContentView() {
		return R.layout.about_us;
	}

	@Override
	protected void initView() {
		actionBar.setTitle("联系示例商城");
		uiTableView = (UITableView) findViewById(R.id.contactUs);
		uiTableView.setLineIsCross(true);
		uiTableView.setLastLineDisplay(true);
		// Rows are numbered by insertion order, so this first row becomes position 0 in
		// onItemClick.
		uiTableView.addBasicItem(R.drawable.connectus_phone,
				"400-000-0000(周一到周六 09:00 - 18:00)", getResources()
						.getColor(R.color.color_light_black),
				R.drawable.chevron_right);
		uiTableView.addBasicItem(R.drawable.connectus_email,
				"service@store.example", getResources().getColor(
						R.color.color_light_black), R.drawable.chevron_right);
		uiTableView.addBasicItem(R.drawable.contact_wechat, "微信：示例商城",
				getResources().getColor(R.color.color_light_black),
				R.drawable.chevron_right);
		uiTableView.addBasicItem(R.drawable.contact_sina_weibo, "微博：@示例商城",
				getResources().getColor(R.color.color_light_black),
				R.drawable.chevron_right);
		uiTableView.commit();
		// The dialog is built once here, so tapping row 0 only has to show it.
		initCallPhone();
	}

	private void initCallPhone() {
		// Reuses an existing dialog if this method runs again, instead of creating a second one.
		if (defaultDialog == null) {
			defaultDialog = new DefaultDialog(ctx);
		}
		defaultDialog.setDescription("确认拨打电话？");
		defaultDialog.setBtnOk("确认");
		defaultDialog.setBtnCancle("取消");
		defaultDialog.setDialogListener(new DialogSelectListener() {

			@Override
			public void onChlidViewClick(View view) {
				// Only the OK button places the call; any other button id falls through and
				// nothing happens.
				if (view.getId() == R.id.btn_ok) {// 拨打电话
					// ACTION_CALL dials immediately rather than opening the dialler, which Android
					// permits only with the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + "400-000-0000"));
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void initListener() {
		uiTableView
				.setOnTableItemClickListener(new UITableView.OnTableItemClickListener() {

					@Override
					public void onItemClick(int position) {
						// Positions follow the row order from initView: 0 phone, 1 email, 2 chat,
						// 3 microblog; any other value is ignored.
						switch (position) {
						case 0:// 拨打客服电话
							defaultDialog.show();
							break;
						case 1:// 发邮箱
							// startActivity throws when no installed app handles a mailto URI, so
							// the catch turns that into a toast instead of a crash.
							try {
								Intent email_intent = new Intent(
										Intent.ACTION_SENDTO);
								email_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								email_intent.setData(Uri
										.parse("mailto:service@store.example"));
								startActivity(email_intent);
							} catch (Exception e) {
								MyToast("你手机还没有安装邮箱类的App,请安装！");
							}
							break;
						case 2:// 微信
							try {
								Intent weixin_intent = new Intent();
								// An explicit component pins the launch to one package's launcher
								// activity; if that package is absent, the start throws and the
								// catch below shows a toast and logs the message.
								ComponentName cmp = new ComponentName(
										"com.tencent.mm",
										"com.tencent.mm.ui.LauncherUI");
								weixin_intent.setAction(Intent.ACTION_MAIN);
								weixin_intent.addCategory(Intent.CATEGORY_LAUNCHER);
								weixin_intent
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								weixin_intent.setComponent(cmp);
								startActivityForResult(weixin_intent, 0);
							} catch (Exception e) {
								MyToast("你没有安装微信客户端");
								MLog.e("=========" + e.getMessage());
							}
							break;
						case 3:// 微博
							// Opens the microblog page inside the app, passing the page address as
							// "content" with "IsUrl" set to true.
							Intent weibo_intent = new Intent(ctx,
									WebViewActivity.class);
							weibo_intent.putExtra("title", "示例商城官方微博");
							weibo_intent.putExtra("content",
									"http://weibo.com/u/0000000000");
							weibo_intent.putExtra("IsUrl", true);
							startActivity(weibo_intent);
							break;

						default:
							break;
						}

					}
				});
	}

	@Override
	protected void initData() {

	}

}

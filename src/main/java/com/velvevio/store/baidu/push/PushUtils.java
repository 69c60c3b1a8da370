/*
 * Keeps push settings in the private "push" preferences file and reports the member-to-device link
 * to the server. The receive flag and the two binding ids are read and written here.
 * saveMemberPushRelation checks getUserIsBind first, so it does nothing until both push_user_id
 * and channel_id are stored under the public keys.
 */
package com.velvevio.store.baidu.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvevio.store.base.MyApplication;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MLog;

/**
 * 推送的设置和绑定信息(存在 "push" 里):
 * 用户是否接收推送(设置页的开关, 默认接收); 推送服务绑定后得到的 push_user_id 和 channel_id;
 * 把会员和这台设备的推送通道的关系告诉服务器.
 */
public class PushUtils {

	private static final String SP_NAME = "push";
	/**
	 * The key name stays as it is, but a stored true means the user receives pushes.
	 */
	private static final String KEY_RECEIVE = "user_is_cancel";
	public static final String KEY_PUSH_USER_ID = "push_user_id";
	public static final String KEY_CHANNEL_ID = "channel_id";

	private static SharedPreferences getSp(Context ctx) {
		return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/** 设置页开关的状态: true 接收推送 (默认) */
	public static boolean getUserIsCancel(Context ctx) {
		return getSp(ctx).getBoolean(KEY_RECEIVE, true);
	}

	public static void setUserIsCancel(Context ctx, boolean isChecked) {
		// commit writes synchronously, so the value is saved before the call returns.
		getSp(ctx).edit().putBoolean(KEY_RECEIVE, isChecked).commit();
	}

	/** 推送服务是否已经绑定(有通道id) */
	public static boolean getUserIsBind(Context ctx) {
		SharedPreferences sp = getSp(ctx);
		// Both ids must be non-empty; having only one of them still counts as unbound.
		return !TextUtils.isEmpty(sp.getString(KEY_CHANNEL_ID, ""))
				&& !TextUtils.isEmpty(sp.getString(KEY_PUSH_USER_ID, ""));
	}

	/** AndroidManifest 里 application 的 meta-data, 没有返回 null */
	public static String getMetaValue(Context ctx, String metaKey) {
		if (ctx == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// Returns null when the app has no meta-data or the key is absent. Bundle.getString
			// also gives null when the value is not a String.
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 把会员 memberId 和这台设备的推送通道的关系存到服务器 (会员0 表示没有登录/退出登录).
	 * 推送服务还没有绑定时没有通道, 什么也不做.
	 */
	public static void saveMemberPushRelation(MyApplication app, String memberId) {
		if (!getUserIsBind(app)) {
			return;
		}
		SharedPreferences sp = getSp(app);
		// Parameter order is the member id, then the push user id, the channel id and the constant
		// 2.
		Object[] params = new Object[] { memberId, sp.getString(KEY_PUSH_USER_ID, ""),
				sp.getString(KEY_CHANNEL_ID, ""), 2 };
		ApiHelper.get(app, "user", "saveMemberPushRelation", params, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				// Only the success flag is logged. A failed save is not retried.
				MLog.e("saveMemberPushRelation", String.valueOf(result.isSuccess()));
			}
		});
	}
}

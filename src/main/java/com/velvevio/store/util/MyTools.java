/*
 * Stateless helpers used across the app. They cover hashing, byte packing, a device id, screen and
 * unit conversion, input checks, time and money formatting, and filtering payment methods to those
 * this build supports. Only getUUID persists anything, writing the generated id so that later
 * calls return it.
 */
package com.velvevio.store.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.velvevio.store.R;
import com.velvevio.store.bean.PayWayBean;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用的工具方法
 */
public class MyTools {

	/** 32位小写的MD5 */
	public static String getMD5_32(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder buffer = new StringBuilder();
			for (byte b : digest) {
				// Masks each digest byte to 0 to 255 and prints two hex digits, so 16 bytes become
				// 32 characters. Any failure returns an empty string.
				buffer.append(String.format("%02x", b & 0xff));
			}
			return buffer.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** int转成4个byte, 高位在前 */
	public static byte[] intToByteArray(int value) {
		// For example, 0x01020304 becomes {1, 2, 3, 4}; byteArrayToInt reverses it.
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	/** 前4个byte转成int, 高位在前 */
	public static int byteArrayToInt(byte[] b) {
		// Needs at least four bytes. Masking with 0xff stops sign extension, so {0, 0, 0, -1}
		// gives 255, not -1.
		return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff);
	}

	/** 设备的唯一标识, 第一次生成后保存 */
	public static String getUUID(Context ctx) {
		String uuid = SP.getSp(ctx).getString(SP.DEVICE_ID, "");
		// Generated only when nothing is stored yet: the MD5 of ANDROID_ID, or a random UUID when
		// ANDROID_ID is empty. The result is then committed so later calls return the same value.
		if (TextUtils.isEmpty(uuid)) {
			String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			uuid = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : getMD5_32(androidId);
			SP.getEdit(ctx).putString(SP.DEVICE_ID, uuid).commit();
		}
		return uuid;
	}

	/** 4.4以上可以设置状态栏的颜色 */
	public static boolean isCanSetStatusBar() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/** json参数作为接口的参数数组 */
	public static Object getSendData(JSONObject params) {
		// Wraps the JSON text in a one-element array for calls that take an argument list.
		return new Object[] { params.toJSONString() };
	}

	/** 金额保留两位小数 */
	public static String getMoney(double money) {
		return new DecimalFormat("0.00").format(money);
	}

	public static int dipToPixels(int dip, Context ctx) {
		return dip2px(ctx, dip);
	}

	public static int dip2px(Context ctx, float dip) {
		// Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 is 27.5, which becomes 28.
		return (int) (dip * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/** 高度设为和宽度(屏幕宽)一样 */
	public static void SetHeightEqusWidth(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Uses the screen width, not the view's own width, and needs the view to already have
		// layout params.
		params.height = getScreenWidth(view.getContext());
		view.setLayoutParams(params);
	}

	public static void showToast(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}

	public static String getVersionStr(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 校验输入: type 0 手机号, 1 邮箱, 2 手机号或邮箱
	 */
	public static boolean verify(String str, int type) {
		// A mobile number is 1, then 3 to 9, then nine more digits, 11 in total. Any type other
		// than 0 or 1 accepts either form.
		String mobile = "^1[3-9]\\d{9}$";
		String email = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";
		switch (type) {
		case 0:
			return str.matches(mobile);
		case 1:
			return str.matches(email);
		default:
			return str.matches(mobile) || str.matches(email);
		}
	}

	/** 从短信内容里取出验证码 */
	public static String patternCode(String content, String patternCoder) {
		if (TextUtils.isEmpty(content)) return null;
		Matcher matcher = Pattern.compile(patternCoder).matcher(content);
		// Returns only the first match, or null when the content is empty or nothing matches.
		return matcher.find() ? matcher.group() : null;
	}

	/** 秒数按格式显示 */
	public static String getTimeFormat(String format, long time) {
		// Input is in seconds and is scaled to milliseconds; formatting uses the default locale
		// and time zone.
		return new SimpleDateFormat(format).format(new Date(time * 1000));
	}

	public static String getLocalIpAddress(Context ctx) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}

	/** 全角转半角, 让英文标题照原样显示 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/** 只留下这个版本能用的支付方式(CanUsePayWay), 顺序不变 */
	public static List<PayWayBean> getReadPayWay(List<PayWayBean> payWay) {
		List<PayWayBean> ret = new ArrayList<PayWayBean>();
		if (payWay == null) return ret;
		for (PayWayBean pay : payWay) {
			// Keeps a payment method if its payment_id equals any CanUsePayWay value; a null list
			// yields an empty one.
			for (CanUsePayWay way : CanUsePayWay.values()) {
				if (way.getValue() == pay.getPayment_id()) {
					ret.add(pay);
					break;
				}
			}
		}
		return ret;
	}

	/** 支付方式的图标, 没有时为0 */
	public static int getPayImageResource(int payment_id) {
		if (payment_id == CanUsePayWay.Alipay_Pay.getValue()) return R.drawable.pay_alipay;
		if (payment_id == CanUsePayWay.Wxpay_Pay.getValue()) return R.drawable.pay_weixin;
		return 0;
	}
}

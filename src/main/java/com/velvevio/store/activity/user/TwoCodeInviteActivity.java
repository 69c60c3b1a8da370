/*
 * Fetches the logged-in partner's invite code and shows it both as text and as a QR image.
 * initView binds the two views that showInviteCode later fills. initData sends one request for the
 * current month's sale info, and its callback takes the code out of the partner info.
 * showInviteCode draws the code with createQRCode at 220 dp square. If encoding fails, only the
 * text line is set.
 */
package com.velvevio.store.activity.user;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.CurrentMonthSaleInfoBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MyTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码邀请: 取合伙人自己的邀请码(合伙人信息里的invite_code), 显示成二维码和文字
 */
public class TwoCodeInviteActivity extends BaseActivity {
	private ImageView two_code_img;
	private TextView invite_code_txt;

	@Override
	protected int getContentView() {
		return R.layout.two_code_invite_layout;
	}

	@Override
	protected void initView() {
		actionBar.setTitle("二维码邀请");
		two_code_img = (ImageView) findViewById(R.id.two_code_img);
		invite_code_txt = (TextView) findViewById(R.id.invite_code_txt);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		getInviteCode();
	}

	/** 邀请码在合伙人信息里, 随本月销售信息一起返回 */
	private void getInviteCode() {
		// The dialog can be cancelled. It is dismissed at the top of the callback, before either
		// branch runs.
		showProgress(true);
		JSONObject jsonObject = new JSONObject();
		// app.getUserId() gives 0 when nobody is logged in. The id is wrapped in a JSON string
		// that becomes the only call parameter.
		jsonObject.put("userId", app.getUserId());
		Object[] parms = {jsonObject.toJSONString()};
		ApiHelper.get(this, "Tarento", "getCurrentMonthSaleInfo", parms, new ApiCallBack() {
			@Override
			public void receive(Result result) {
				dismissProgress();
				if (result.isSuccess()) {
					CurrentMonthSaleInfoBean bean = JSONObject.parseObject(result.getObj().toString(),
							CurrentMonthSaleInfoBean.class);
					// A missing body or missing partner info leaves code null, which takes the
					// same toast path as an empty code.
					String code = null;
					if (bean != null && bean.getTarentoInfo() != null) {
						code = bean.getTarentoInfo().getInvite_code();
					}
					if (TextUtils.isEmpty(code)) {
						MyToast("未获取到邀请码");
					} else {
						showInviteCode(code);
					}
				} else {
					// On failure the result object itself is shown as the toast text.
					MyToast(result.getObj().toString());
				}
			}
		});
	}

	private void showInviteCode(String code) {
		invite_code_txt.setText("邀请码: " + code);
		// dip2px turns 220 dp into pixels, so the QR bitmap keeps the same physical size on every
		// screen density.
		Bitmap bitmap = createQRCode(code, MyTools.dip2px(ctx, 220));
		if (bitmap != null) {
			two_code_img.setImageBitmap(bitmap);
		}
	}

	/** 把文字编成size x size的黑白二维码图, 出错返回null */
	private Bitmap createQRCode(String text, int size) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// UTF-8 lets non-ASCII text be encoded. A margin of 1 keeps the quiet zone border
			// thin.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
			// Width and height are read back from the matrix instead of reusing size, because the
			// writer can return a matrix larger than requested when the code needs more modules
			// than pixels.
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are stored row by row. For example, with width 660, the point x=3,
					// y=2 lands at index 2*660+3 = 1323.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			// Returning null lets showInviteCode skip the image and keep only the text.
			return null;
		}
	}
}

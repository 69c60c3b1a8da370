package com.velvevio.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 秒杀商品的状态: 限量多少件和抢购状态(已结束, 马上抢, 即将开始).
 */
public class CountDownStatusView extends TextView {

	/** 样式: 已结束 */
	public static final int STYLE_END = 0;
	/** 样式: 正在抢 */
	public static final int STYLE_STARTING = 1;
	/** 样式: 未开始 */
	public static final int STYLE_WAITING = 2;

	private int style = -1;

	public CountDownStatusView(Context context) {
		super(context);
	}

	public CountDownStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountDownStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param total 限量件数
	 * @param style STYLE_END, STYLE_STARTING 或 STYLE_WAITING
	 */
	public void setShowStyle(String total, int style) {
		this.style = style;
		String limit = "限量" + (total == null ? "0" : total) + "件";
		switch (style) {
		case STYLE_END:
			setText(limit + "  已结束");
			setEnabled(false);
			break;
		case STYLE_STARTING:
			setText(limit + "  马上抢");
			setEnabled(true);
			break;
		default:
			setText(limit + "  即将开始");
			setEnabled(false);
			break;
		}
	}

	public int getShowStyle() {
		return style;
	}
}

package com.velvevio.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 秒杀的倒计时文字: "距离结束还剩 01:02:05". beginRun()后每秒减一秒, 到0停下.
 */
public class CountDownTextView extends TextView implements Runnable {

	private long seconds;
	private String title = "";
	private boolean run = false;

	public CountDownTextView(Context context) {
		super(context);
	}

	public CountDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountDownTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param time 剩余的秒数(十进制文字)
	 * @param title 时间前面的说明, 比如"距离开始还剩"
	 */
	public void setTimes(String time, String title) {
		try {
			seconds = Math.max(0, Long.parseLong(time.trim()));
		} catch (Exception e) {
			seconds = 0;
		}
		this.title = title == null ? "" : title;
		showTime();
	}

	public long getSeconds() {
		return seconds;
	}

	public boolean isRun() {
		return run;
	}

	public void beginRun() {
		removeCallbacks(this);
		run = true;
		postDelayed(this, 1000);
	}

	public void stopRun() {
		run = false;
		removeCallbacks(this);
	}

	@Override
	public void run() {
		if (!run) {
			return;
		}
		if (seconds > 0) {
			seconds--;
		}
		showTime();
		if (seconds > 0) {
			postDelayed(this, 1000);
		} else {
			run = false;
		}
	}

	private void showTime() {
		setText(title + format(seconds));
	}

	/** 秒数转成 时:分:秒, 比如 3725 -> 01:02:05 */
	public static String format(long sec) {
		long hour = sec / 3600;
		long minute = sec % 3600 / 60;
		long second = sec % 60;
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}
}

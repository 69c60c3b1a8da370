/*
 * Shows a shopping label on a radio button that turns into an mm:ss countdown while the
 * application's bag count is at least one. A nested Handler-based CountDownTimer drives the count,
 * and each tick goes to ChangeToHHMMSS. ChangeToHHMMSS either draws the remaining time in purple
 * or, once the bag is empty, cancels the timer and restores the label. timeOver restores the label
 * in purple or gray according to isIntarget, and the finish callback also notifies the listener
 * set by setOnLeftTimeListener.
 */
package com.velvevio.store.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import com.velvevio.store.R;
import com.velvevio.store.base.MyApplication;

/**
 * 带时间倒计时的RadioButton
 * */
public class TimeRadioButton extends RadioButton {

	public TimeRadioButton(Context context) {
		super(context);
		Init(context);
	}

	public TimeRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);

	}

	public TimeRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);

	}

	private Context ctx;
	private MyApplication app;

	private void Init(Context context) {
		ctx = context;
		// The context must be an Activity whose application is a MyApplication, or these casts
		// throw. The timer is built here, so its Handler binds to this thread's Looper.
		app = (MyApplication) ((Activity) context).getApplication();
		down = new countDown();
	}

	private void timeOver() {
		setText(ctx.getResources().getString(R.string.home_shopping));
		if (isIntarget) {
			setTextColor(ctx.getResources().getColor(R.color.color_purple));
		} else {
			setTextColor(ctx.getResources().getColor(R.color.color_gray));
		}
		isCounting = false;
	}

	private boolean isIntarget = false;// 是否在目标页面,不在目标页面则颜色不变
	private long Time = 0;
	private boolean isCounting = false;

	public boolean isCounting() {
		return isCounting;
	}

	public synchronized void SetTime(long leftTime) {

	}

	/**
	 * 设置是否在目标页面，未在倒计时时按此刷新颜色：在目标页面时为深色，否则为浅色
	 * */

	public void isIntarget(boolean flag) {
		isIntarget = flag;
		if(!isCounting){
			timeOver();
		}
	}

	/**倒计时秒转换成分.秒的显示方式*/
	private synchronized void ChangeToHHMMSS(long leftTime) {
		if (app.getBagNum() >= 1) {
			Time = leftTime;
			// 125 seconds gives "02:05". Minutes are not capped at 59, so 3725 gives "62:05". Time
			// keeps these seconds for getLeftTime.
			int minutests = (int) leftTime / 60;
			int secondes = (int) (leftTime - minutests * 60);

			String timeStr = "";
			if (minutests < 10) {
				timeStr += "0" + minutests;
			} else {
				timeStr += minutests;
			}
			timeStr += ":";
			if (secondes < 10) {
				timeStr += "0" + secondes;
			} else {
				timeStr += secondes;
			}
			isCounting = true;
			setVisibility(View.VISIBLE);
			setTextColor(ctx.getResources().getColor(R.color.color_purple));
			setText(timeStr);
		} else {
			Time = 0;
			down.cancel();
			timeOver();
		}
	}

	private countDown down;

	/**
	 * 可实时改变当前倒计时时间的CountDownTimer，
	 * 在想改变当前倒计时时间时调用 setTime（millisInFuture， countDownInterval）
	 * */
	public abstract class CountDownTimer {

		private static final int MSG = 1;

		public void setTime(long millisInFuture, long countDownInterval) {
			cancel();
			mMillisInFuture = millisInFuture;
			mCountdownInterval = countDownInterval;
			start();
		}

		public final void cancel() {
			mCancelled = true;
			mHandler.removeMessages(MSG);
		}

		public final synchronized CountDownTimer start() {
			mCancelled = false;
			// A duration of zero or less finishes at once, without any tick.
			if (mMillisInFuture <= 0) {
				onFinish();
			} else {
				mStopTimeInFuture = SystemClock.elapsedRealtime()
						+ mMillisInFuture;
				mHandler.sendMessage(mHandler.obtainMessage(MSG));
			}
			return this;
		}

		public abstract void onFinish();

		public abstract void onTick(long millisUntilFinished);

		private long mMillisInFuture;
		private long mCountdownInterval;
		private long mStopTimeInFuture;
		private boolean mCancelled = false;
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				synchronized (CountDownTimer.this) {
					final long millisLeft = mStopTimeInFuture
							- SystemClock.elapsedRealtime();
					if (millisLeft <= 0) {
						onFinish();
					} else if (millisLeft < mCountdownInterval) {
						sendMessageDelayed(obtainMessage(MSG), millisLeft);
					} else {
						long lastTickStart = SystemClock.elapsedRealtime();
						onTick(millisLeft);
						// onTick may cancel this timer, as ChangeToHHMMSS does when the bag is
						// empty. Returning here keeps the next message from being posted.
						if (mCancelled) {
							return;
						}
						// The next tick is timed from when this one began, minus the time onTick
						// took. If onTick overran, whole intervals are added: with a 1000 ms
						// interval and a 1300 ms onTick, the delay is 700 ms.
						long delay = lastTickStart + mCountdownInterval
								- SystemClock.elapsedRealtime();
						while (delay < 0) {
							delay += mCountdownInterval;
						}
						sendMessageDelayed(obtainMessage(MSG), delay);
					}
				}
			};
		};
	}

	private class countDown extends CountDownTimer {

		private countDown() {
			super();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			ChangeToHHMMSS(millisUntilFinished / 1000);
		}

		@Override
		public void onFinish() {
			timeOver();
			if (onLeftTimeListenter != null) {
				onLeftTimeListenter.TimeOut();
			}
		}
	}

	private onLeftTimeListenter onLeftTimeListenter;

	/**
	 * 当倒计时完成后,如果传入了监听器,则调用该回调的TimeOut()方法
	 */
	public void setOnLeftTimeListener(onLeftTimeListenter listener) {
		onLeftTimeListenter = listener;
	}

	/** 倒计时结束回调 */
	public interface onLeftTimeListenter {
		public void TimeOut();
	}

	/** 获取剩余时间 **/
	public synchronized long getLeftTime() {
		return Time;
	}

}

package com.velvevio.store.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velvevio.store.base.MyApplication;

/**
 * Countdown label that shows the remaining seconds as MM:SS. It starts hidden and stays hidden
 * whenever app.getBagNum() is below 1.
 */
public class TimeTextView extends TextView
{
	private countDown down;
	private long Time = 0;
	private onLeftTimeListenter onLeftTimeListenter;
	private MyApplication app;
	
	public TimeTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Init(context);
	}
	
	public TimeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Init(context);
	}
	
	public TimeTextView(Context context)
	{
		super(context);
		Init(context);
	}
	
	private void Init(Context context)
	{
		// The context must be an Activity whose application is MyApplication. Any other context
		// makes this cast throw during construction.
		app = (MyApplication) ((Activity) context).getApplication();
		down = new countDown();
		this.setVisibility(GONE);
	}
	
	public synchronized void SetTime(long TIME)
	{
		this.setVisibility(GONE);
	}

	/**
	 * TIME is in whole seconds. Minutes are not capped at 59, so 125 gives "02:05" and 3600 gives
	 * "60:00".
	 */
	private synchronized void ChangeToHHMMSS(long TIME)
	{
		if(app.getBagNum() >= 1){
			this.Time = TIME;
			int minutests = (int) TIME / 60;
			int secondes = (int) (TIME - minutests * 60);
			String str = "";
			if (minutests < 10)
				str += ("0" + minutests);
			else
				str += minutests;
			str += ":";
			if (secondes < 10)
				str += "0" + secondes;
			else
				str += secondes;

			setVisibility(View.VISIBLE);
			this.setText(str);
		} else{
			// With an empty bag, the remaining time is reset so getLeftTime() returns 0.
			this.Time = 0;
			// This stops the countdown, including a tick that is running now.
			down.cancel();
			setVisibility(View.GONE);
		}
	}

	private class countDown extends CountDownTimer
	{

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Milliseconds are truncated to whole seconds, so 1999 ms shows as 1 second.
			ChangeToHHMMSS(millisUntilFinished / 1000);
		}

		@Override
		public void onFinish()
		{
			// The view is hidden before the listener hears TimeOut().
			TimeTextView.this.setVisibility(View.GONE);
			if (onLeftTimeListenter != null)
				onLeftTimeListenter.TimeOut();

		}

	}

	public void setOnLeftTimeListener(onLeftTimeListenter listenter)
	{
		this.onLeftTimeListenter = listenter;
	}

	public synchronized long getLeftTime()
	{
		return Time;
	}

	public interface onLeftTimeListenter
	{
		public void TimeOut();
	}

	/**
	 * Schedule a countdown until a time in the future, with regular
	 * notifications on intervals along the way.
	 * 
	 * The calls to {@link #onTick(long)} are synchronized to this object so
	 * that one call to {@link #onTick(long)} won't ever occur before the
	 * previous callback is complete. This is only relevant when the implementation of {@link #onTick(long)} takes an amount of time to execute that is significant
	 * compared to the countdown interval.
	 */
	public abstract class CountDownTimer
	{

		/**
		 * Duration of the countdown in millis.
		 */
		private long mMillisInFuture;

		/**
		 * The interval in millis that the user receives callbacks
		 */
		private long mCountdownInterval;

		/**
		 * This is an absolute deadline on elapsedRealtime(), so wall-clock changes and sleep do
		 * not shift it.
		 */
		private long mStopTimeInFuture;

		/**
		 * Set by cancel() and cleared by start(), so a cancel made inside onTick ends the chain.
		 */
		private boolean mCancelled = false;

		/**
		 * @param millisInFuture The number of millis in the future from the call to {@link #start()} until the countdown is done and {@link #onFinish()}
		 *            is called.
		 * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
		 */
		public void setTime(long millisInFuture, long countDownInterval)
		{
			// Cancelling first stops an earlier countdown's queued message from driving a second
			// tick chain.
			this.cancel();
			mMillisInFuture = millisInFuture;
			mCountdownInterval = countDownInterval;
			this.start();
		}

		/**
		 * Cancel the countdown.
		 */
		public final void cancel()
		{
			mCancelled = true;
			mHandler.removeMessages(MSG);
		}

		/**
		 * Start the countdown.
		 */
		public synchronized final CountDownTimer start()
		{
			mCancelled = false;
			// A zero or negative duration finishes at once, on the caller's thread, with no tick.
			if (mMillisInFuture <= 0)
			{
				onFinish();
			}
			else
			{
				mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
				// The first message is posted without delay, so the first onTick comes almost
				// immediately.
				mHandler.sendMessage(mHandler.obtainMessage(MSG));
			}
			return CountDownTimer.this;
		}

		/**
		 * Callback fired on regular interval.
		 * 
		 * @param millisUntilFinished The amount of time until finished.
		 */
		public abstract void onTick(long millisUntilFinished);

		/**
		 * Callback fired when the time is up.
		 */
		public abstract void onFinish();

		/**
		 * This is the only message type, so cancel() removing MSG stops every queued step.
		 */
		private static final int MSG = 1;

		// handles counting down
		private Handler mHandler = new Handler()
		{

			// The handler is bound to the looper of the thread that built the view, and all
			// callbacks run there.
			@Override
			public void handleMessage(Message msg)
			{

				// Shares the lock with start(), so a restart and a tick step never interleave.
				synchronized (CountDownTimer.this)
				{
					final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

					if (millisLeft <= 0)
					{
						onFinish();
					}
					else if (millisLeft < mCountdownInterval)
					{
						// no tick, just delay until done
						sendMessageDelayed(obtainMessage(MSG), millisLeft);
					}
					else
					{
						// Example with an interval of 1000 ms: a 300 ms onTick gives a delay of
						// 700. A 2300 ms onTick gives -1300, which is raised to 700, so ticks stay
						// on the interval grid.
						long lastTickStart = SystemClock.elapsedRealtime();
						onTick(millisLeft);
						if (mCancelled)
							return;

						// take into account user's onTick taking time to
						// execute
						long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

						// special case: user's onTick took more than interval to
						// complete, skip to next interval
						while (delay < 0)
							delay += mCountdownInterval;

						sendMessageDelayed(obtainMessage(MSG), delay);
					}
				}
			}
		};
	}
}

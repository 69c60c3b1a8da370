/*
 * Provides two independent behaviours on a text view: a repeating flip around the Y axis and a
 * remaining-time label. startRoate starts one AnimatorSet after a delay, and the set's end
 * listener restarts it every three seconds until StopRoate. SetTime shows the remaining time as
 * its largest whole unit. When a minute or less remains, it also runs a one-second CountDownTimer
 * that refreshes the label and hides the view at zero.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class RotateTextView extends TextView {
	private AnimatorSet set;
	private boolean isRoating = false;
	private static final int startTime = 3000;

	public RotateTextView(Context context) {
		super(context);
		intit(context);
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		intit(context);
	}

	public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		intit(context);
	}

	private void intit(Context context) {
		this.context = context;
		set = new AnimatorSet();
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this,
				"rotationY", 0, 90, 0);
		objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
		set.play(objectAnimator);
		set.setDuration(1000);
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (isRoating) {
					set.setStartDelay(startTime);
					set.start();
				}

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	public void startRoate(int time) {
		if (!isRoating) {
			isRoating = true;
			// time is scaled by two seconds, so startRoate(3) waits 6000 ms before the first flip.
			set.setStartDelay(time * 2 * 1000);
			set.start();
		}
	}

	public void StopRoate() {
		if (isRoating) {
			// The flag is cleared before cancel so that the end listener, if it fires, schedules
			// no further run.
			isRoating = false;
			set.cancel();
		}
	}

	public boolean isRoating() {
		return isRoating;
	}

	private Context context;

	/**
	 * 根据长度不同，变换显示文本样式
	 **/
	private void ChangeToHHMMSS(long time) {

		// For 200000 seconds, day is about 2.31, so 172800 is taken off and hours become 7. The
		// label still shows "剩2天", because the day branch wins.
		double day = (time * 1.0) / (1.0 * 24 * 3600);
		if ((int) day > 1) {
			time -= ((int) day) * 24 * 3600;
		}
		int hours = (int) (time / 3600);
		int minutests = (int) (time - hours * 3600) / 60;
		int secondes = (int) (time - hours * 3600 - minutests * 60);

		// Each branch needs at least one of its unit, otherwise it falls through to the next. If
		// none matches, the current text is left unchanged.
		if ((int) day >= 1) {
			setText("剩" + (int) day + "天");
		} else if (hours >= 1) {
			setText("剩" + hours + "小时");
		} else if (minutests >= 1) {
			setText("剩" + minutests + "分钟");
		} else if (secondes >= 1) {
			setText("剩" + secondes + "秒");
		}

	}

	private countDown down;

	/**
	 * 取消倒计时
	 **/
	public void CancleTime() {
		if (down != null) {
			down.cancel();
			down = null;
		}
		setText("");

	}

	public void SetTime(long NowTime, long endTime) {
		long leftTime = endTime - NowTime;
		// leftTime is in seconds, since it is multiplied by 1000 for the timer. Only 60 seconds or
		// less starts a ticking timer, replacing any running one; longer spans are drawn once here
		// and not refreshed.
		if (leftTime <= 60) {
			if (down != null) {
				down.cancel();
				down = null;
			}
			if (down == null) {
				down = new countDown(leftTime * 1000, 1000);
				down.start();
			}
		}
		ChangeToHHMMSS(leftTime);
	}

	private class countDown extends CountDownTimer {

		public countDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			ChangeToHHMMSS(millisUntilFinished / 1000);
		}

		@Override
		public void onFinish() {
			setVisibility(View.INVISIBLE);
		}
	}
}

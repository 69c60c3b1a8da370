/*
 * Counts down from a given number of seconds and redraws its text as "H:M:S" once a second by
 * posting itself to its own message queue. setTimes splits the seconds into hours, minutes and
 * seconds. beginRun sets the run flag and draws the first tick immediately, and each run call then
 * decrements and reschedules itself while the flag holds. Clearing the flag, by stopRun or by
 * reaching zero, makes the next run remove the pending callback.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velvevio.store.util.MLog;

public class ProSeckillCountDownTextView extends TextView implements Runnable {

    private long mday, mhour, mmin, msecond;// 天，小时，分钟，秒
    private boolean run = false; // 是否启动了
    private String description = "";


    public ProSeckillCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimes(String times, String description) {
        secToTime(Integer.parseInt(times));
        this.description = description;
    }

    /**
     * 把秒换成时、分和秒的表示方式
     */
    public void secToTime(int time) {
        // For 3725 seconds: hour is 1, the remainder 125 gives minute 2, and second is 5. Totals
        // of 3600 or less take the else branch and produce minutes and seconds only.
        int hour = 0;
        int minute = 0;
        int second = 0;
        int temp = time % 3600;
        if (time > 3600) {
            hour = time / 3600;
            if (temp != 0) {
                if (temp > 60) {
                    minute = temp / 60;
                    if (temp % 60 != 0) {
                        second = temp % 60;
                    }
                } else {
                    second = temp;
                }
            }
        } else {
            minute = time / 60;
            if (time % 60 != 0) {
                second = time % 60;
            }
        }
        MLog.e("secondsss", "===========" + time + "===hour====" + hour + "======minute=====" + minute + "====second=====" + second);
        mday = 0;
        mhour = hour;
        mmin = minute;
        msecond = second;

    }

    /**
     * 时间计算
     */
    private void ComputeTime() {
        // Borrows from minutes and hours when seconds drop below zero. Once hours go below zero
        // the time stays at 0:0:0 and the count stops.
        msecond--;
        if (msecond < 0) {
            mmin--;
            msecond = 59;
            if (mmin < 0) {
                mmin = 59;
                mhour--;
                if (mhour < 0) {
                    // 倒计时结束
                    mhour = 0;
                    mmin = 0;
                    msecond = 0;
                    run = false;
                }
            }
        }
    }

    public boolean isRun() {
        return run;
    }

    /**
     * 设置开始
     */
    public void beginRun() {
        run = true;
        run();
    }

    public void stopRun() {
        run = false;
    }


    @Override
    public void run() {
        if (run) {
            ComputeTime();
            // Fields are not zero-padded. For 3725 seconds the first run shows "1:2:4", because
            // ComputeTime has already taken one second off.
            String strTime = description + mhour + ":" + mmin + ":" + msecond;
            if (description.equals("")) {
                setText(strTime);
            } else {
                setText(strTime);

            }
            // Re-posting after 1000 ms keeps the loop going until run finds the flag false.
            postDelayed(this, 1000);
        } else {
            removeCallbacks(this);
        }
    }
}

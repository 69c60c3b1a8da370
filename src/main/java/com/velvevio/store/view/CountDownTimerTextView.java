/*
 * Shows an hours, minutes and seconds countdown in three TextViews and advances it once a second
 * by reposting itself on the view's message queue. setTimes or secToTime splits a second count
 * into the hour, minute and second fields. beginRun sets the run flag and calls run, which takes
 * one second off through ComputeTime, shows the three parts and posts itself again 1000 ms later.
 * stopRun clears the flag, so the next tick removes the callback instead of reposting; ComputeTime
 * also clears it after the count passes 0:0:0. The child TextViews are only looked up in the
 * two-argument constructor.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.util.MLog;

public class CountDownTimerTextView extends LinearLayout implements Runnable{
    private boolean run = false;
    private TextView hour_time, minutes_time, second_time, next_start_txt, title_txt;
    private long mday = 0;
    private long mhour = 0;
    private long mmin = 0;
    /**
     * Remaining time shared by secToTime, ComputeTime and run; secToTime resets mday to 0 and the
     * countdown never changes it.
     */
    private long msecond = 0;// 天，小时，分钟，秒

    public CountDownTimerTextView(Context context) {
        super(context);
    }

    public CountDownTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated children become children of this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.count_down_time_layout, this, true);
        hour_time = (TextView) findViewById(R.id.hour_time);
        minutes_time = (TextView) findViewById(R.id.minutes_time);
        second_time = (TextView) findViewById(R.id.second_time);
        next_start_txt = (TextView) findViewById(R.id.next_start_txt);
        title_txt = (TextView) findViewById(R.id.title_txt);

    }

    public void setNextTime(String time) {
        next_start_txt.setText(time);
    }

    public void setTitleText(String str){
        title_txt.setText(str);
    }


    public void setTimes(String tim) {
        // Integer.parseInt throws NumberFormatException for null or non-numeric text, for example
        // "12s".
        secToTime(Integer.parseInt(tim));
    }


    /**
     * Counts down one second, borrowing upward: seconds and minutes wrap to 59. Once hours go
     * below zero the time stays at 0:0:0 and the count stops.
     */
    private void ComputeTime() {
        // Example: from 1:00:00 the seconds become -1 and wrap to 59, the minutes become -1 and
        // wrap to 59, and the hour drops to 0, giving 0:59:59.
        msecond--;
        if(msecond < 0) {
            mmin--;
            msecond = 59;
            if(mmin < 0) {
                mmin = 59;
                mhour--;
                if(mhour < 0) {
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


    public void beginRun() {
        run = true;
        // Calling run directly does the first tick at once, so the display drops one second
        // immediately rather than after a one-second delay.
        run();
    }

    public void stopRun() {
        run = false;
    }

    public void run() {
        if(run){
            ComputeTime();
            String times = mday + "天:" + mhour + "小时:" + mmin + "分钟:" + msecond + "秒";
            hour_time.setText(mhour + "");
            minutes_time.setText(mmin + "");
            second_time.setText(msecond + "");
            postDelayed(this, 1000);
        } else {
            // Drops any pending repost, so the tick loop ends on the first call after run becomes
            // false.
            removeCallbacks(this);
        }
    }

    /**
     * Example: 3725 gives temp 125, hour 1, minute 2 and second 5. Exactly 3600 takes the else
     * branch and becomes 0 h 60 min 0 s.
     */
    public void secToTime(int sec){
        int hour=0;
        int minute=0;
        int second=0;
        int temp = sec%3600;
        if(sec>3600){
            hour = sec/3600 ;
            if(temp != 0){
                if(temp>60){
                    minute = temp/60;
                    if(temp%60 != 0){
                        second = (temp%60);
                    }
                } else{
                    second = (temp);
                }
            }
        } else{
            minute = sec/60;
            if(sec%60 != 0){
                second = (sec%60);
            }
        }

        MLog.e("secondsss","==========="+sec+"===hour===="+hour+"======minute====="+minute+"====second====="+second);
        mday = 0;
        mhour = hour;
        mmin = minute;
        msecond = second;
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 gives "07". Negative numbers and numbers of 10 or more
     * are returned unchanged, so 42 gives "42".
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10){
            retStr = "0" + Integer.toString(i);
        } else{
            retStr = "" + i;
        }
        return retStr;
    }
}

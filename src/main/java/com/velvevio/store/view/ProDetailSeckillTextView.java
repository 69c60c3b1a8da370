/*
 * Shows a flash-sale price panel in one of three states: ended, in progress or waiting. Each state
 * has its own sub-layout. The two-argument constructor inflates pro_detail_seckill_layout into
 * this view and caches every child, and setSeckillData must be called after that. setSeckillData
 * hides all three panels, fills the total-stock line, then shows and fills only the panel chosen
 * by type. The in-progress and waiting panels each own a ProSeckillCountDownTextView, which is
 * given the sale's countdown seconds and started.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.bean.ProductSeckillBean;

/**
 * 秒杀View
 *
 */
public class ProDetailSeckillTextView extends LinearLayout {

    private LinearLayout end_layout;

    private TextView end_market_price;
    private TextView end_price;
    private TextView end_limit_count;

    private LinearLayout starting_layout;

    private TextView starting_market_price;
    private TextView starting_price;
    private TextView starting_count;
    private ProSeckillCountDownTextView starting_time;

    private TextView sec_total_txt;

    private LinearLayout waitting_layout;

    private TextView waitting_market_price;
    private TextView waitting_price;
    private TextView waitting_count;
    private ProSeckillCountDownTextView waitting_time;


    public ProDetailSeckillTextView(Context context) {
        super(context);
    }

    public ProDetailSeckillTextView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        LayoutInflater.from(ctx).inflate(R.layout.pro_detail_seckill_layout, this, true);

        end_layout = (LinearLayout) findViewById(R.id.end_layout);
        end_market_price = (TextView) findViewById(R.id.end_market_price);
        end_price = (TextView) findViewById(R.id.end_price);
        end_limit_count = (TextView) findViewById(R.id.end_limit_count);

        starting_layout = (LinearLayout) findViewById(R.id.starting_layout);
        starting_market_price = (TextView) findViewById(R.id.starting_market_price);
        starting_price = (TextView) findViewById(R.id.starting_price);
        starting_count = (TextView) findViewById(R.id.starting_count);
        starting_time = (ProSeckillCountDownTextView) findViewById(R.id.starting_time);

        sec_total_txt = (TextView) findViewById(R.id.sec_total_txt);
        waitting_layout = (LinearLayout) findViewById(R.id.waitting_layout);
        waitting_market_price = (TextView) findViewById(R.id.waitting_market_price);
        waitting_price = (TextView) findViewById(R.id.waitting_price);
        waitting_count = (TextView) findViewById(R.id.waitting_count);
        waitting_time = (ProSeckillCountDownTextView) findViewById(R.id.waitting_time);

    }


    /**
     * Type 0 selects the ended panel, 1 the in-progress panel and 2 the waiting panel; any other
     * value leaves all three hidden with only the total-stock text set. In each panel oriprice is
     * shown struck through after a "¥", the bean's sec price is shown as given, and the limit
     * reads "限购N件".
     */
    public void setSeckillData(int type, ProductSeckillBean bean, String oriprice) {
        // Hiding all three first keeps only one panel visible when this is called again with a
        // different type.
        end_layout.setVisibility(View.GONE);
        starting_layout.setVisibility(View.GONE);
        waitting_layout.setVisibility(View.GONE);
        sec_total_txt.setText("限量" + bean.getSec_total() + "件");
        int count_down;
        switch (type) {
            case 0:
                end_layout.setVisibility(View.VISIBLE);
                // setFlags replaces the paint's whole flag set with strike-through plus
                // anti-aliasing, so any other flags the paint had are dropped.
                end_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间横线
                end_market_price.getPaint().setAntiAlias(true);
                end_market_price.setText("¥" + oriprice);
                end_price.setText(bean.getSec_price());
                end_limit_count.setText("限购" + bean.getSec_limit() + "件");

                break;
            case 1:
                starting_layout.setVisibility(View.VISIBLE);
                starting_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间横线
                starting_market_price.getPaint().setAntiAlias(true);
                starting_market_price.setText("¥" + oriprice);
                starting_price.setText(bean.getSec_price());
                starting_count.setText("限购" + bean.getSec_limit() + "件");
                // The countdown is used as an absolute value. A bean count of -90 becomes 90
                // seconds, and the timer view shows 0:1:29 on its first tick because it decrements
                // before drawing.
                count_down = bean.getCountDown();
                if (bean.getCountDown() < 0)
                    count_down = -bean.getCountDown();
                // setTimes takes the seconds as a decimal string and parses them back to an int;
                // the empty description means no prefix before the shown time.
                starting_time.setTimes(count_down + "", "");
                starting_time.beginRun();
                break;
            case 2:
                waitting_layout.setVisibility(View.VISIBLE);
                waitting_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间横线
                waitting_market_price.getPaint().setAntiAlias(true);
                waitting_market_price.setText("¥" + oriprice);
                waitting_price.setText(bean.getSec_price());
                waitting_count.setText("限购" + bean.getSec_limit() + "件");
                count_down = bean.getCountDown();
                if (bean.getCountDown() < 0)
                    count_down = -bean.getCountDown();
                waitting_time.setTimes(count_down + "", "");
                waitting_time.beginRun();
                break;

            default:
                break;
        }
    }

}

/*
 * Shows one coupon card. Every constructor inflates coupons_item into this FrameLayout, injects
 * the nine child views through ButterKnife and hides the selection image. The setters fill in the
 * amount, the note, the count, the use text and a date range. The state methods recolour the texts
 * and swap the card background to show whether the coupon can be used or is selected. Each state
 * method touches only some of the views, so the final look depends on the order of calls:
 * setCouponsCheck after setCouponsCanUse keeps the purple texts and shows the check image, and any
 * other state method hides that image again.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.velvevio.store.R;
import com.velvevio.store.util.MyTools;

public class CouponsView extends FrameLayout {

    /**
     * Kept for the colour and drawable lookups in the state methods.
     */
    private Context ctx;

    @InjectView(R.id.coupons)                   LinearLayout mCoupons;
    @InjectView(R.id.couponsStr)                TextView mCouponsStr;
    @InjectView(R.id.counptSyml)           TextView mCouponsSymbol;
    @InjectView(R.id.couponsMoney)              TextView mCouponsMoney;
    @InjectView(R.id.couponsInstruction)        TextView mCouponsInstruction;
    @InjectView(R.id.coupons_num)               TextView mCoupons_num;
    @InjectView(R.id.coupons_time)              TextView mCoupons_time;
    @InjectView(R.id.coupons_use)               TextView mCoupons_use;
    @InjectView(R.id.imageSelect)               ImageView mImageSelect;

    public CouponsView(Context context) {
        super(context);
        InitView(context);
    }

    public CouponsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    public CouponsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        InitView(context);
    }

    private void InitView(Context context)
    {
        ctx = context;
        LayoutInflater.from(ctx).inflate(R.layout.coupons_item, this, true);
        // Must come after the inflate, because the injector looks for the views among this view's
        // children and fails when one is missing.
        ButterKnife.inject(this);
        // INVISIBLE still keeps the image's space, so the card does not shift when setCouponsCheck
        // shows it.
        mImageSelect.setVisibility(View.INVISIBLE);
    }

    public void setCouponsMoney(String couponsMoney)
    {
        mCouponsMoney.setText(couponsMoney);
    }

    public void setCouponsInstruction(String couponsInstruction)
    {
        // TextUtils.isEmpty is true for both null and "". For example "abc" is shown as "[abc]",
        // while empty text hides the view with GONE so it takes no space.
        if(!TextUtils.isEmpty(couponsInstruction))
        {
            mCouponsInstruction.setVisibility(VISIBLE);
            mCouponsInstruction.setText("[" + couponsInstruction + "]");
        }
        else
        {
            mCouponsInstruction.setVisibility(View.GONE);
        }
    }

    public void setCouponsNum(String couponsNum)
    {
        mCoupons_num.setText(couponsNum);
    }

    public void setCounponsTime(long coups_time_start, long coups_time_end)
    {
        // Both times go through MyTools.getTimeFormat with the same yyyy-MM-dd pattern and are
        // joined by 至.
        mCoupons_time.setText(MyTools.getTimeFormat("yyyy-MM-dd", coups_time_start) + "至" + MyTools.getTimeFormat("yyyy-MM-dd", coups_time_end));
    }

    public void setCouponsUse(String couponsUse)
    {
        mCoupons_use.setText(couponsUse);
    }

    public void setCouponsCanUse()
    {
        // Symbol, amount and note turn purple and the label turns black, then the usable
        // background replaces whatever background came before.
        mCouponsSymbol.setTextColor(ctx.getResources().getColor(R.color.color_purple));
        mCouponsMoney.setTextColor(ctx.getResources().getColor(R.color.color_purple));
        mCouponsInstruction.setTextColor(ctx.getResources().getColor(R.color.color_purple));
        mCouponsStr.setTextColor(ctx.getResources().getColor(R.color.color_black));
        mImageSelect.setVisibility(View.INVISIBLE);
        mCoupons.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.coupons_item_canuse_shape));
    }

    /**
     * Greys all four texts but leaves the background unchanged, so a background set earlier by
     * setCouponsCanUse or setCouponsCheck stays.
     */
    public void setCouponsCanNotUse()
    {
        mCouponsSymbol.setTextColor(ctx.getResources().getColor(R.color.color_line));
        mCouponsMoney.setTextColor(ctx.getResources().getColor(R.color.color_line));
        mCouponsInstruction.setTextColor(ctx.getResources().getColor(R.color.color_line));
        mCouponsStr.setTextColor(ctx.getResources().getColor(R.color.color_line));
        mImageSelect.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as setCouponsCanNotUse except that the note colour is left as it was.
     */
    public void setCouponsCanNotCheck()
    {
        mCouponsSymbol.setTextColor(ctx.getResources().getColor(R.color.color_line));
        mCouponsMoney.setTextColor(ctx.getResources().getColor(R.color.color_line));
        mCouponsStr.setTextColor(ctx.getResources().getColor(R.color.color_line));
        mImageSelect.setVisibility(View.INVISIBLE);
    }

    /**
     * Changes only the image and the background; the text colours from an earlier state call stay.
     */
    public void setCouponsCheck()
    {
        mImageSelect.setVisibility(View.VISIBLE);
        mCoupons.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.coupons_item_check_shape));
    }
}

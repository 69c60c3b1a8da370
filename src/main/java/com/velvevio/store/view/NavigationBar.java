/*
 * Builds a bottom bar from an inflated layout and hands its Me, wish-list, cart and back-to-top
 * buttons to callers through getters, leaving click handling to them. A badge anchored on the bage
 * button shows the cart count, and a TimeTextView holds a remaining-time value that setTimeLeft
 * and getTimeLeft pass straight through. HideBackTop and Show fade the back-to-top button or the
 * whole bar over 500 ms and change visibility only when the fade ends, so the view stays VISIBLE
 * throughout a fade-out.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvevio.store.R;

/**
 * 底部导航栏
 */
public class NavigationBar extends RelativeLayout {

    private ImageButton btnMe;

    private ImageButton btnWish;

    private LinearLayout btnShoppingCart;

    private BadgeView badgeView;

    private ImageButton backTop;

    private LinearLayout action;

    private  TimeTextView  LeftWaringTime;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        InitView(context);
    }

    private void InitView(Context context) {
        // Inflating with attachToRoot true makes this bar the parent, so findViewById on this or
        // on view finds the same children.
        View view = LayoutInflater.from(context).inflate(R.layout.buttom_navation_bar, this, true);
        action = (LinearLayout) findViewById(R.id.action);
        btnMe = (ImageButton) view.findViewById(R.id.btnMe);
        btnWish = (ImageButton) view.findViewById(R.id.btnWish);
        btnShoppingCart = (LinearLayout) view.findViewById(R.id.btnShoppingCart);
        backTop = (ImageButton) view.findViewById(R.id.btnBackTop);
        // Back-to-top starts hidden; HideBackTop(false) fades it in.
        backTop.setVisibility(View.INVISIBLE);

        ImageButton bage = (ImageButton) findViewById(R.id.bage);
        // BadgeView is built around the bage button; the styling below only sets its looks, and
        // setShoppingGoodsNum decides when it is shown.
        badgeView = new BadgeView(context, bage);
        badgeView.setBackgroundResource(R.drawable.num_back);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setTextSize(10);
        badgeView.setTextColor(context.getResources().getColor(R.color.color_white));


        LeftWaringTime= (TimeTextView) findViewById(R.id.LeftWaringTime);
        // Starts the remaining-time display at zero.
        LeftWaringTime.SetTime(0L);
    }

    public ImageButton getBtnMe() {
        return btnMe;
    }

    public ImageButton getBtnWish() {
        return btnWish;
    }

    public LinearLayout getBtnShoppingCart() {
        return btnShoppingCart;
    }

    public ImageButton getBackTop() {
        return backTop;
    }

    /**
     * Hides the badge for 0 and caps the label: 5 shows "5", 150 shows "99+". Any other value,
     * negatives included, shows the badge with the number as its text.
     */
    public void setShoppingGoodsNum(int num) {

        if (num == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
            if (num > 99) {
                badgeView.setText("99+");
            } else
                badgeView.setText("" + num);
        }

    }

    /**
     * true fades the back-to-top button from opaque to transparent and then makes it INVISIBLE;
     * false fades it in and sets VISIBLE. Visibility is set only in onAnimationEnd.
     */
    public void HideBackTop(final boolean flag) {
        Animation mAnimation;
        if (flag) {
            mAnimation = new AlphaAnimation(1.0f, 0.0f);
        } else {
            mAnimation = new AlphaAnimation(0.0f, 1.0f);
        }
        mAnimation.setDuration(500);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (flag)
                    backTop.setVisibility(View.INVISIBLE);
                else {
                    backTop.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        backTop.startAnimation(mAnimation);
    }

    /**
     * Takes a View visibility constant such as View.GONE and applies it to the action container
     * only, not to the whole bar.
     */
    public void SetActionBarsetVisibility(int flag) {
        action.setVisibility(flag);
    }

    /**
     * Same fade as HideBackTop but on the whole bar, with the flag inverted: true fades in and
     * ends VISIBLE, false fades out and ends INVISIBLE, which still keeps its layout space.
     */
    public void Show(final boolean flag) {
        Animation mAnimation;
        if (!flag) {
            mAnimation = new AlphaAnimation(1.0f, 0.0f);
        } else {
            mAnimation = new AlphaAnimation(0.0f, 1.0f);
        }
        mAnimation.setDuration(500);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!flag)
                    setVisibility(View.INVISIBLE);
                else {
                    setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(mAnimation);
    }


    public void setTimeLeft(long timeleft){
         LeftWaringTime.SetTime(timeleft);
    }

    public long getTimeLeft(){
        return LeftWaringTime.getLeftTime();
    }



}

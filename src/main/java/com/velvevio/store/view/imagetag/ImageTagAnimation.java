/*
 * Renders one draggable tag over an image: a text label plus a pulsing dot shown in either a left
 * or a right frame. The label background depends on tag type and side. setLeftBg and setRightBg
 * set the type, the direction and which dot is visible; getDirection returns null until one of
 * them or setDirection runs. Touch handling reports each drag step to the MoveCallBack, normally
 * the owning TagImageView, which moves the view. A press held past the system long-press timeout
 * without moving opens a confirmation dialog, and its OK button asks getTagImageView() to remove
 * this view. The getJudge methods supply the positions and widths TagImageView uses to decide
 * whether the tag can flip sides.
 */
package com.velvevio.store.view.imagetag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.util.MLog;
import com.velvevio.store.view.dialog.DefaultDialog;
import com.velvevio.store.view.dialog.DialogSelectListener;

public class ImageTagAnimation extends RelativeLayout implements View.OnTouchListener {

    private RelativeLayout tagRly;
    private TextView tagTv;
    private ImageView imageLeft, imageRight;
    private ImageTagAnimationDirection direction;
    private FrameLayout leftFly, rightFly;
    /**
     * When false, onTouch skips all drag and long-press handling and only forwards events to
     * onTouchEvent.
     */
    private boolean isCanMove;
    /**
     * Last raw pointer position, updated on every MOVE. Each reported delta is therefore the step
     * since the previous event, not since DOWN.
     */
    private int startx = 0;
    private int starty = 0;
    private MoveCallBack callBack;
    /**
     * Pixel threshold compared with each single-event delta; a step over 4 px on either axis
     * cancels the pending delete prompt.
     */
    private int moveValue = 4;
    private Context ctx;
    /**
     * Time of the last DOWN, used by the 200 ms check on UP.
     */
    private long Millisecond;
    /**
     * Raw Type from the last setLeftBg or setRightBg call, kept so ChangeDirection can reapply the
     * same kind on the other side.
     */
    private int type = 0;
    /**
     * Must be set before a delete is confirmed, because Remove calls Remove on it; if it is null,
     * pressing OK throws.
     */
    private TagImageView tagImageView;

    public TagImageView getTagImageView() {
        return tagImageView;
    }

    public void setTagImageView(TagImageView tagImageView) {
        this.tagImageView = tagImageView;
    }

    public enum ImageTagAnimationDirection {
        LEFT, RIGHT
    }

    public ImageTagAnimation(Context context) {
        super(context);
        Init(context);
    }

    public ImageTagAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public ImageTagAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void Init(Context context) {
        this.ctx = context;
        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.image_tag_animation, this, true);
        tagTv = (TextView) findViewById(R.id.tag_text);
        tagRly = (RelativeLayout) findViewById(R.id.tag_layout);
        imageLeft = (ImageView) findViewById(R.id.imageView_left);
        imageRight = (ImageView) findViewById(R.id.imageView_right);
        leftFly = (FrameLayout) findViewById(R.id.left_fly);
        rightFly = (FrameLayout) findViewById(R.id.right_fly);
        setOnTouchListener(this);
        isCanMove = true;
    }

    /**
     * Free space to the right of this view in a parent of the given width, less half the right dot
     * frame. For example, 1080 - 700 - 40/2 = 360.
     */
    public int getJudgeTagLeft(int ViewLayoutWidth) {
        return ViewLayoutWidth - getRight() - rightFly.getWidth() / 2;
    }

    /**
     * Left edge used when a LEFT tag flips to RIGHT: the current right edge less the right dot
     * frame width. For example, 700 - 40 = 660.
     */
    public int getJudgeTagLeft() {
        return getRight() - rightFly.getWidth();
    }

    /**
     * Compared with getJudgeTagLeft(int) to see whether the tag fits on the other side. For
     * example, 300 - 40/2 = 280.
     */
    public int getJudgeTagLeftWidth() {
        return getWidth() - rightFly.getWidth() / 2;
    }

    /**
     * Left edge plus half the left dot frame; a RIGHT tag may flip only when this value is at
     * least getJudgeTagRightWidth.
     */
    public int getJudgeTagRight() {
        return getLeft() + leftFly.getWidth() / 2;
    }

    public int getJudgeTagRightWidth() {
        return getWidth() - leftFly.getWidth() / 2;
    }

    public ImageTagAnimationDirection getDirection() {
        return direction;
    }

    public void setDirection(ImageTagAnimationDirection direction) {
        this.direction = direction;
    }

    public void setTV(String TV) {
        this.tagTv.setText(TV);
    }

    public String getTV() {
        return this.tagTv.getText().toString();
    }

    // Type－－><br>
    // 0.普通<br>
    // 1.专题<br>
    // 2.直接跳转品牌<br>
    // 3.直接跳转到单品<br>
    public void setRightBg(boolean IsAnimation, int Type) {
        // Any Type outside 0 to 3 gets the plain background, but the raw value is still stored in
        // type.
        type = Type;
        switch (Type) {
            case 0:
                tagTv.setBackgroundResource(R.drawable.tag_right);
                break;
            case 1:
                tagTv.setBackgroundResource(R.drawable.tag_topic_right);
                break;
            case 2:
                tagTv.setBackgroundResource(R.drawable.tag_brand_right);
                break;
            case 3:
                tagTv.setBackgroundResource(R.drawable.tag_product_right);
                break;
            default:
                tagTv.setBackgroundResource(R.drawable.tag_right);
                break;
        }

        // A RIGHT tag shows only leftFly, so its dot sits left of the text; setLeftBg mirrors this
        // with rightFly.
        this.setDirection(ImageTagAnimationDirection.RIGHT);
        if (IsAnimation) {
            leftFly.setVisibility(View.VISIBLE);
            rightFly.setVisibility(View.GONE);
            // The hidden side's pulse is stopped before the visible dot starts its own.
            imageRight.clearAnimation();
            StartAnimation(imageLeft);
        } else {
            leftFly.setVisibility(View.VISIBLE);
            rightFly.setVisibility(View.GONE);
            // Without animation the dot image itself is hidden, while its frame stays visible and
            // keeps its space.
            imageLeft.setVisibility(View.INVISIBLE);
        }
    }

    // Type－－><br>
    // 0.普通<br>
    // 1.专题<br>
    // 2.直接跳转品牌<br>
    // 3.直接跳转到单品<br>
    public void setLeftBg(boolean IsAnimation, int Type) {
        type = Type;
        switch (Type) {
            case 0:
                tagTv.setBackgroundResource(R.drawable.tag_left);
                break;
            case 1:
                tagTv.setBackgroundResource(R.drawable.tag_topic_left);
                break;
            case 2:
                tagTv.setBackgroundResource(R.drawable.tag_brand_left);
                break;
            case 3:
                tagTv.setBackgroundResource(R.drawable.tag_product_left);
                break;
            default:
                tagTv.setBackgroundResource(R.drawable.tag_left);
                break;
        }

        this.setDirection(ImageTagAnimationDirection.LEFT);
        if (IsAnimation) {

            rightFly.setVisibility(View.VISIBLE);
            leftFly.setVisibility(View.GONE);
            imageLeft.clearAnimation();
            StartAnimation(imageRight);

        } else {
            rightFly.setVisibility(View.VISIBLE);
            leftFly.setVisibility(View.GONE);
            imageRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a pulse that fades from opaque to clear while scaling from zero to full size about
     * its centre. Each cycle lasts 1300 ms and restarts forever; the set's duration and
     * interpolator apply to both child animations.
     */
    private void StartAnimation(View view) {
        Animation alphatAnimation = new AlphaAnimation(1f, 0.0f);
        alphatAnimation.setRepeatMode(Animation.RESTART);
        alphatAnimation.setRepeatCount(Animation.INFINITE);
        Animation scaleaAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleaAnimation.setRepeatMode(Animation.RESTART);
        scaleaAnimation.setRepeatCount(Animation.INFINITE);
        AnimationSet animation = new AnimationSet(true);

        animation.addAnimation(alphatAnimation);
        animation.addAnimation(scaleaAnimation);

        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(1300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(animation);
    }

    public void setMoveCallBack(MoveCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Runnable posted on each DOWN. When it runs, it opens the delete prompt only if the view is
     * still pressed and no MOVE step has exceeded moveValue since that DOWN.
     */
    class CheckForLongPress implements Runnable {

        private View view;
        private boolean isHaveMove = false;

        @Override
        public void run() {
            if (isPressed() && view != null && !isHaveMove) {
                Remove(view);
            }
        }

        public void setIsHaveMove(boolean isHaveMove) {
            this.isHaveMove = isHaveMove;
        }

        public void setView(View view) {
            this.view = view;
        }
    }

    private CheckForLongPress mPendingCheckForLongPress;

    /**
     * Clearing isHaveMove before posting gives every gesture a fresh check. UP removes the pending
     * post, so releasing before the timeout never prompts.
     */
    private void checkForLongClick(View v) {

        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new CheckForLongPress();
        }
        mPendingCheckForLongPress.setView(v);
        mPendingCheckForLongPress.setIsHaveMove(false);
        postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isCanMove)
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used so the deltas are not skewed by this view
                    // moving under the finger during a drag.
                    startx = (int) event.getRawX();
                    starty = (int) event.getRawY();
                    Millisecond = System.currentTimeMillis();
                    checkForLongClick(v);
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger ends the long-press wait. An UP more than 200 ms after
                    // DOWN is consumed here and never reaches super.onTouchEvent. Only quick taps
                    // are treated as clicks.
                    removeCallbacks(mPendingCheckForLongPress);
                    if (System.currentTimeMillis() - Millisecond > 200)
                        return true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    int dx = x - startx;
                    int dy = y - starty;
                    // Every step is reported, even a 1 px step that stays under moveValue.
                    if (callBack != null)
                        callBack.setPosition(v, dx, dy);
                    if (Math.abs(dx) > moveValue || Math.abs(dy) > moveValue) {
                        MLog.e("移动距离", "DX" + Math.abs(dx) + "DY" + Math.abs(dy));
                        mPendingCheckForLongPress.setIsHaveMove(true);
                    }
                    startx = (int) event.getRawX();
                    starty = (int) event.getRawY();
                    break;
            }
        // All other events, including every event while isCanMove is false, go to the view's own
        // onTouchEvent, and its result is returned.
        return super.onTouchEvent(event);
    }

    /**
     * Asks the user to confirm deleting the tag; only a click on btn_ok removes deleteView from
     * the owning TagImageView.
     */
    private void Remove(final View deleteView) {

        DefaultDialog dialog = new DefaultDialog(ctx);
        dialog.setDescription("确认删除标签？");
        dialog.setBtnOk("确认");
        dialog.setBtnCancle("取消");
        dialog.setDialogListener(new DialogSelectListener() {

            @Override
            public void onChlidViewClick(View paramView) {
                switch (paramView.getId()) {
                    case R.id.btn_ok:
                        getTagImageView().Remove(deleteView);
                        break;

                }
            }
        });
        dialog.show();
    }

    public int getType() {
        return this.type;
    }

    public void setIsMove(boolean ismove) {
        isCanMove = ismove;
    }

    /**
     * Despite the parameter names, x and y are per-event deltas in pixels, not positions.
     */
    public interface MoveCallBack {
        void setPosition(View v, int x, int y);
    }
}

/*
 * Holds the tag views placed over an image, plus at most one brand dot, and tracks the tags in
 * tagViewList. Positions are stored as RelativeLayout margins and mirrored into the tag_point_x
 * and tag_point_y view tags. addTextTag places a tag and registers this view as its MoveCallBack,
 * so each drag step from the tag comes back to setPosition, which clamps and moves it.
 * ChangeDirection flips a tag to the other side when there is room. Remove and clearTagList drop
 * views from both the layout and the list.
 */
package com.velvevio.store.view.imagetag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvevio.store.R;

import java.util.ArrayList;
import java.util.List;

public class TagImageView extends RelativeLayout implements ImageTagAnimation.MoveCallBack {

    /**
     * Created on the first addTextTag call; until then getTagViewList returns null and Remove
     * throws a NullPointerException.
     */
    private List<View> tagViewList;
    private ImageView brandTag;
    private Context context;

    public TagImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public TagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TagImageView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 
     * @param tag
     *            标签
     * 
     */
    public void addTextTag(final ImageTagAnimation tag, final int x, final int y, boolean isNewAdd) {
        if (tagViewList == null) {
            tagViewList = new ArrayList<View>();
        }
        // Added before positioning, so a tag with no layout params of its own gets this layout's
        // default RelativeLayout params, which initPosition casts.
        addView(tag);

        // Only a newly added LEFT tag needs its width. It waits for one layout pass, unregisters
        // so it runs only once, and sets its left to x - width, so its right end sits at x (for
        // example, 500 - 180 = 320). Other tags use x and y directly as left and top.
        if (isNewAdd)
            if (tag.getDirection() == ImageTagAnimation.ImageTagAnimationDirection.LEFT) {
                ViewTreeObserver vto2 = tag.getViewTreeObserver();
                vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        tag.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int width = tag.getWidth();
                        initPosition(tag, x - width, y);
                    }
                });
            } else {
                initPosition(tag, x, y);
            }
        else
            initPosition(tag, x, y);
        tag.setMoveCallBack(this);
        tagViewList.add(tag);
    }

    /**
     * The first call creates and adds the dot; later calls make it visible again and move it to
     * the new x and y.
     */
    public void addBrandTag(int x, int y) {
        if (brandTag == null) {
            brandTag = new ImageView(context);
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            brandTag.setLayoutParams(mLayoutParams);
            brandTag.setImageResource(R.drawable.brand_tag_point_white_bg);
            addView(brandTag);
            initPosition(brandTag, x, y);
        } else {
            brandTag.setVisibility(View.VISIBLE);
            initPosition(brandTag, x, y);
        }
    }

    public void hideBrandTag() {
        if (brandTag != null) {
            if (brandTag.getVisibility() == View.VISIBLE) {
                brandTag.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Clamps the moved view inside this layout. Example: layout width 1000, view width 200, left
     * 750 and a step of +80 give 830; since 830 + 200 >= 1000, it is pulled back to 800. A result
     * below 0 becomes 0. The view is laid out at once so it follows the finger, and the margins
     * are updated so the next layout pass keeps it there.
     */
    @Override
    public void setPosition(View v, int x, int y) {
        int parentRight = this.getWidth();
        int parentBottom = this.getHeight();

        int l = v.getLeft() + x;
        int t = v.getTop() + y;
        if (l < 0)
            l = 0;
        else 
            if (v.getWidth() + l >= parentRight)
            l = parentRight - v.getWidth();
        if (t < 0)
            t = 0;
        else
            if (v.getHeight() + t >= parentBottom)
            t = parentBottom - v.getHeight();

        int r = l + v.getWidth();
        int b = t + v.getHeight();
        v.layout(l, t, r, b);
        LayoutParams params = (LayoutParams) v.getLayoutParams();
        params.leftMargin = l;
        params.topMargin = t;
        v.setTag(R.id.tag_point_x, l);
        v.setTag(R.id.tag_point_y, t);
        v.setLayoutParams(params);

    }

    /**
     * Builds a text report of the tag's side, the two values ChangeDirection compares, and "can"
     * or "no" from the same room check.
     */
    public String test(View v) {
        ImageTagAnimation mImageTagAnimation = (ImageTagAnimation) v;
        StringBuffer stringBuffer = new StringBuffer();
        if (mImageTagAnimation.getDirection() == ImageTagAnimation.ImageTagAnimationDirection.RIGHT) {
            int left = mImageTagAnimation.getJudgeTagRight();
            int widht = mImageTagAnimation.getJudgeTagRightWidth();
            stringBuffer.append("标签位置为右");
            stringBuffer.append("\n距离左边的位置" + left);
            stringBuffer.append("\n宽度" + widht);
            if (left - widht >= 0)
                stringBuffer.append("\ncan");
            else
                stringBuffer.append("\nno");
        } else {
            int Right = mImageTagAnimation.getJudgeTagLeft(getWidth());
            int widht = mImageTagAnimation.getJudgeTagLeftWidth();
            stringBuffer.append("标签位置为左");
            stringBuffer.append("\n 距离右边的位置" + Right);
            stringBuffer.append("\n 宽度" + widht);
            if (Right - widht >= 0)
                stringBuffer.append("\ncan");
            else
                stringBuffer.append("\nno");
        }

        return stringBuffer.toString();
    }

    // 转变其方向
    public void ChangeDirection(View v) {
        // A view that is not an ImageTagAnimation makes this cast throw, so the null check below
        // only catches null.
        ImageTagAnimation mImageTagAnimation = (ImageTagAnimation) v;
        if (mImageTagAnimation != null) {
            boolean CanChange = false;
            int left,layoutLeft;
            if (mImageTagAnimation.getDirection() == ImageTagAnimation.ImageTagAnimationDirection.RIGHT) {
                layoutLeft = mImageTagAnimation.getJudgeTagRight();
                left = mImageTagAnimation.getJudgeTagRightWidth();
            } else {
                layoutLeft = mImageTagAnimation.getJudgeTagLeft(getWidth());
                left = mImageTagAnimation.getJudgeTagLeftWidth();
            }
            // Room check. A RIGHT tag with left 400, leftFly 40 and width 300 gives 420 - 280 =
            // 140, so it flips. A negative difference leaves the tag unchanged.
            if (layoutLeft - left >= 0)
                CanChange = true;
            else
                return;
            if (CanChange) {
                if (mImageTagAnimation.getDirection() == ImageTagAnimation.ImageTagAnimationDirection.RIGHT) {
                    mImageTagAnimation.setDirection(ImageTagAnimation.ImageTagAnimationDirection.LEFT);
                    mImageTagAnimation.setLeftBg(true, mImageTagAnimation.getType());
                    // Continuing the example, the new left is 140 and the right end lands at 440.
                    layoutLeft -= left;
                } else {
                    mImageTagAnimation.setDirection(ImageTagAnimation.ImageTagAnimationDirection.RIGHT);
                    mImageTagAnimation.setRightBg(true, mImageTagAnimation.getType());
                    // getJudgeTagLeft reads the right edge from before the flip, so the new left
                    // is the old right edge minus the right dot frame width.
                    layoutLeft = mImageTagAnimation.getJudgeTagLeft();
                }
                // Width and top are unchanged. Both the immediate layout and the margins are set,
                // so a later layout pass keeps the new position.
                v.layout(layoutLeft, mImageTagAnimation.getTop(), mImageTagAnimation.getWidth() + layoutLeft,
                        mImageTagAnimation.getBottom());
                LayoutParams params = (LayoutParams) v.getLayoutParams();
                params.leftMargin = layoutLeft;
                params.topMargin = mImageTagAnimation.getTop();
                v.setTag(R.id.tag_point_x, layoutLeft);
                v.setTag(R.id.tag_point_y, mImageTagAnimation.getTop());
                v.setLayoutParams(params);
            }
        }
    }

    /**
     * Only the margins and tags change here; the view moves on the next layout pass.
     */
    public void initPosition(View v, int x, int y) {
        LayoutParams params = (LayoutParams) v.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        v.setTag(R.id.tag_point_x, x);
        v.setTag(R.id.tag_point_y, y);
        v.setLayoutParams(params);
    }

    public List<View> getTagViewList() {
        return tagViewList;
    }

    public void setTagViewList(List<View> tagViewList) {
        this.tagViewList = tagViewList;
    }

    public void clearTagList() {
        // Removes every child, the brand dot included, then empties the list without replacing it.
        removeAllViews();
        if (tagViewList != null) {
            tagViewList.clear();
        }
    }

    public void Remove(View v) {
        // Views not in the list are ignored, so the brand dot cannot be removed through this
        // method.
        if (tagViewList.contains(v)) {
            this.removeView(v);
            tagViewList.remove(v);
        }
    }
}

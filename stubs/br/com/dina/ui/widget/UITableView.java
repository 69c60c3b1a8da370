// Small replacement for the UITableView library (br.com.dina.ui) written for this app (not the real library).
package br.com.dina.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.model.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical table of rows built in code. Items are collected with addBasicItem / addViewItem and
 * turned into rows by commit(); a click on a row reports its index to the listener.
 */
public class UITableView extends LinearLayout {

    /** Reports the clicked row index. */
    public interface OnTableItemClickListener {
        void onItemClick(int index);
    }

    /** Reports the clicked row index with a group number (always 0 here). */
    public interface OnTableViewItemClickListener {
        void onItemClick(int group, int index);
    }

    private static final int LINE_COLOR = 0xffdddddd;
    private static final int DEFAULT_TEXT_COLOR = 0xff333333;

    private final List<Object> mItems = new ArrayList<Object>();
    private OnTableItemClickListener mClickListener;
    private OnTableViewItemClickListener mViewClickListener;
    private boolean mLineIsCross = false;
    private boolean mLastLineDisplay = false;
    private final float mDensity;

    public UITableView(Context context) {
        this(context, null);
    }

    public UITableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public void addBasicItem(String title) {
        mItems.add(new BasicItem(title));
    }

    public void addBasicItem(String title, String count) {
        mItems.add(new BasicItem(title, count));
    }

    /** color may be a colour value or a color resource id. */
    public void addBasicItem(int drawable, String title, int color, int endDrawable) {
        mItems.add(new BasicItem(drawable, title, color, endDrawable));
    }

    public void addViewItem(ViewItem item) {
        mItems.add(item);
    }

    public BasicItem getBasicItem(int index) {
        return (BasicItem) mItems.get(index);
    }

    /** Replaces the item at index and rebuilds the rows. */
    public void updateBasicItem(BasicItem item, int index) {
        mItems.set(index, item);
        commit();
    }

    /** true: divider lines run the full width; false: they start after a left inset. */
    public void setLineIsCross(boolean lineIsCross) {
        mLineIsCross = lineIsCross;
    }

    /** Whether a divider is drawn under the last row too. */
    public void setLastLineDisplay(boolean display) {
        mLastLineDisplay = display;
    }

    public void setOnTableItemClickListener(OnTableItemClickListener listener) {
        mClickListener = listener;
    }

    public void setOnTableItemClickListener(OnTableViewItemClickListener listener) {
        mViewClickListener = listener;
    }

    /** Builds (or rebuilds) one row per item. */
    public void commit() {
        removeAllViews();
        for (int i = 0; i < mItems.size(); i++) {
            Object item = mItems.get(i);
            View content;
            if (item instanceof ViewItem) {
                content = ((ViewItem) item).getView();
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
            } else {
                content = buildBasicRow((BasicItem) item);
            }
            // Rows here are plain frames separated by addLine dividers; the real library gives
            // each row a background for its place in the group (top, middle, bottom or single)
            // with rounded ends.
            FrameLayout row = new FrameLayout(getContext());
            row.addView(content, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            final int index = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onItemClick(index);
                    }
                    if (mViewClickListener != null) {
                        mViewClickListener.onItemClick(0, index);
                    }
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (i < mItems.size() - 1 || mLastLineDisplay) {
                addLine();
            }
        }
    }

    private View buildBasicRow(BasicItem item) {
        Context ctx = getContext();
        int pad = dp(15);
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dp(48));
        row.setPadding(pad, dp(8), pad, dp(8));

        if (item.getDrawable() != 0) {
            ImageView icon = new ImageView(ctx);
            icon.setImageResource(item.getDrawable());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = dp(10);
            row.addView(icon, lp);
        }

        int color = item.hasColor() ? resolveColor(item.getColor()) : DEFAULT_TEXT_COLOR;
        TextView title = new TextView(ctx);
        title.setText(item.getTitle());
        title.setTextColor(color);
        title.setTextSize(15);
        row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        if (item.getCount() != null) {
            TextView count = new TextView(ctx);
            count.setText(item.getCount());
            count.setTextColor(0xff999999);
            count.setTextSize(14);
            row.addView(count, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        if (item.getEndDrawable() != 0) {
            ImageView end = new ImageView(ctx);
            end.setImageResource(item.getEndDrawable());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = dp(10);
            row.addView(end, lp);
        }
        return row;
    }

    private void addLine() {
        View line = new View(getContext());
        line.setBackgroundColor(LINE_COLOR);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)));
        if (!mLineIsCross) {
            lp.leftMargin = dp(15);
        }
        addView(line, lp);
    }

    /** Callers pass either a color resource id or an already resolved colour value. */
    private int resolveColor(int value) {
        try {
            return getResources().getColor(value);
        } catch (Resources.NotFoundException e) {
            return value;
        }
    }

    private int dp(float value) {
        return (int) (value * mDensity + 0.5f);
    }
}

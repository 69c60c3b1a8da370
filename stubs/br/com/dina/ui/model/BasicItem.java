// Small replacement for the UITableView library (br.com.dina.ui) written for this app (not the real library).
package br.com.dina.ui.model;

/**
 * One UITableView row: optional left icon, title, optional right text ("count"), text colour and
 * optional right icon. Drawables are resource ids (0 = none).
 */
public class BasicItem {
    private int mDrawable;
    private String mTitle;
    private String mCount;
    private int mColor;
    private boolean mHasColor;
    private int mEndDrawable;

    public BasicItem(String title) {
        mTitle = title;
    }

    public BasicItem(String title, String count) {
        mTitle = title;
        mCount = count;
    }

    /** color is either a colour value or a color resource id; UITableView resolves it. */
    public BasicItem(int drawable, String title, int color, int endDrawable) {
        mDrawable = drawable;
        mTitle = title;
        mColor = color;
        mHasColor = true;
        mEndDrawable = endDrawable;
    }

    public int getDrawable() {
        return mDrawable;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getCount() {
        return mCount;
    }

    public void setCount(String count) {
        mCount = count;
    }

    public int getColor() {
        return mColor;
    }

    public boolean hasColor() {
        return mHasColor;
    }

    public int getEndDrawable() {
        return mEndDrawable;
    }
}

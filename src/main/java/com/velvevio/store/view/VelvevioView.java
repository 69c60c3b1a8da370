/*
 * Shows a titled section with an icon whose rows are views added by callers into an inner
 * container. Init inflates the layout, empties the container and applies XML attributes for the
 * title, the icon and hiding the icon. Adding a row reveals the separator line; counts and lookups
 * read straight from the container.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevio.store.R;

public class VelvevioView extends LinearLayout {

    private View item_line;

    private LinearLayout container;

    private ImageView CategoryIcon;

    private TextView categoryName;

    public VelvevioView(Context context) {
        super(context);

        Init(context, null);
    }

    public VelvevioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context, attrs);
    }

    public VelvevioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init(context, attrs);
    }

    private void Init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.check_out_item, this, true);
        item_line = findViewById(R.id.item_line);
        CategoryIcon = (ImageView) findViewById(R.id.CategoryIcon);
        categoryName = (TextView) findViewById(R.id.categoryName);
        container = (LinearLayout) findViewById(R.id.container);
        // Clears any children the inflated layout put in the container, so getCount starts at 0.
        container.removeAllViews();

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HaiCheckout);
            // styleable indices: 0 = icon, 1 = title, 2 = hide icon
            String title = typedArray.getString(1);
            // An absent or empty title keeps the layout's own text.
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }

            boolean nouseicon = typedArray.getBoolean(2, false);

            // When the hide flag is set, the icon attribute is not read at all.
            if (nouseicon) {
                CategoryIcon.setVisibility(View.GONE);
            } else {
                Drawable draw = typedArray.getDrawable(0);
                if (draw != null) {
                    CategoryIcon.setImageDrawable(draw);
                }
            }
        }
    }

    public void setIcon(int rid) {
        CategoryIcon.setImageResource(rid);
    }

    public void setTitle(String title) {
        categoryName.setText(title);
    }

    public void addChildView(View view) {

        container.addView(view);

        // The line is revealed by the first added row, and nothing here hides it again, even after
        // ClearView.
        if (item_line.getVisibility() != View.VISIBLE) {
            item_line.setVisibility(View.VISIBLE);
        }
    }

    public View getLastView() {
        // With no rows this asks for index -1, for which getChildAt returns null.
        return container.getChildAt(container.getChildCount() - 1);
    }

    public int getCount() {
        return container.getChildCount();
    }

    public View getChildViewAt(int index) {
        return container.getChildAt(index);
    }

    public void ClearView() {
        container.removeAllViews();
    }
}

/*
 * Hosts two tabs, the posts the user shared and the posts the user liked, switched by two text
 * views placed in the action bar's title. index records the selected tab: each click sets it,
 * onSaveInstanceState stores it, and onCreate and onRestoreInstanceState read it back. initView
 * builds the title, registers both tab fragments with a PageFragmentManager and shows tab index.
 * onRestoreInstanceState then reapplies the selected tab and its colours. The camera action button
 * opens the picture dialog.
 */
package com.velvevio.store.activity.haioocycle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.fragment.oeancycle.MyPraiseFragment;
import com.velvevio.store.fragment.oeancycle.MyShareFragment;
import com.velvevio.store.util.PageFragmentManager;
import com.velvevio.store.view.HeadView;

/**
 * 我分享的和我赞的页面
 */
public class ShareAndPraiseActivity extends BaseActivity {

    private View custom_title_view;
    private TextView title_theme_check;
    private TextView logo_theme_check;

    /**
     * Selected tab: 0 for the shared posts and 1 for the liked posts, matching the ids given to
     * addTab. It is saved under the key "index".
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedUmeng_page=false;
        // savedInstanceState is null on a first launch, so index stays 0 and the shared tab opens.
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("index");
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.share_praise_layout;
    }

    @Override
    protected void initView() {
        custom_title_view = LayoutInflater.from(this).inflate(R.layout.theme_logo_title_layout, null);
        title_theme_check = (TextView) custom_title_view.findViewById(R.id.title_theme_check);
        logo_theme_check = (TextView) custom_title_view.findViewById(R.id.logo_theme_check);
        actionBar.setTitleLayout(custom_title_view);
        actionBar.getBtnAction().setBackgroundResource(R.drawable.camera);
        actionBar.getBtnAction().setText("晒图");

        title_theme_check.setText("我分享的");
        logo_theme_check.setText("我赞的");
        // Clicking a title selects its tab. The selected title gets a white background and purple
        // text, and the other gets its corner shape with white text.
        title_theme_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 0;
                mTabManager.setCurrentTab(index);
                logo_theme_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_corner_shape));
                title_theme_check.setBackgroundColor(getResources().getColor(R.color.white));
                title_theme_check.setTextColor(getResources().getColor(R.color.color_purple));
                logo_theme_check.setTextColor(getResources().getColor(R.color.white));

            }
        });

        logo_theme_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 1;
                mTabManager.setCurrentTab(index);
                title_theme_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_corner_shape));
                logo_theme_check.setBackgroundColor(getResources().getColor(R.color.white));
                title_theme_check.setTextColor(getResources().getColor(R.color.white));
                logo_theme_check.setTextColor(getResources().getColor(R.color.color_purple));

            }
        });
        // Both fragments go into the findcontainer view, keyed 0 and 1 to match index.
        mTabManager = new PageFragmentManager(this, R.id.findcontainer);
        mTabManager.addTab(0, MyShareFragment.class, null);
        mTabManager.addTab(1, MyPraiseFragment.class, null);
        mTabManager.setCurrentTab(index);
        actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
            public void onClick() {
                showTakePictureDialog(0);
            }
        });

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // index is stored before the superclass saves its state, under the same key that onCreate
        // and onRestoreInstanceState read.
        outState.putInt("index", index);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The same colour swap as the click handlers is reapplied here, so the title matches the
        // restored tab.
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("index");
            mTabManager.setCurrentTab(index);
            if (index == 0) {
                logo_theme_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_corner_shape));
                title_theme_check.setBackgroundColor(getResources().getColor(R.color.white));
                title_theme_check.setTextColor(getResources().getColor(R.color.color_purple));
                logo_theme_check.setTextColor(getResources().getColor(R.color.white));
            } else {
                title_theme_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_corner_shape));
                logo_theme_check.setBackgroundColor(getResources().getColor(R.color.white));
                title_theme_check.setTextColor(getResources().getColor(R.color.white));
                logo_theme_check.setTextColor(getResources().getColor(R.color.color_purple));
            }
        }
    }
}

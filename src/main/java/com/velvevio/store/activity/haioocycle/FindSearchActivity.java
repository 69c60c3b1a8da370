/*
 * Runs a search screen with two result fragments under a search box placed in the action bar:
 * FindSearchFragment at index 0 and FindSearchThemeFragment at index 1. logo_theme records which
 * one is active. The action button, every edit of the text, and each switch between the two
 * selector layouts all send the current text to that fragment. Index 0 gets searchFunction(text),
 * and index 1 gets searchKeywords(text, true). The tag string extra picks the starting fragment.
 * The selector styling in initView is repeated in onClick, so the two copies must stay identical.
 */
package com.velvevio.store.activity.haioocycle;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.fragment.oeancycle.FindSearchFragment;
import com.velvevio.store.fragment.oeancycle.FindSearchThemeFragment;
import com.velvevio.store.util.PageFragmentManager;
import com.velvevio.store.view.HeadView;

/**
 * 发现的搜索页面
 */
public class FindSearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText search_content;
    private View customView;
    private LinearLayout logo_layout;
    private ImageView logo_img;
    private TextView logo_txt;
    private LinearLayout theme_layout;
    private TextView theme_tag;
    private TextView theme_txt;

    //0为商品搜索，1为话题搜索
    private int logo_theme = 0;
    /**
     * This value is replaced in initView by the tag extra before it is read.
     */
    private String tag = "0";

    @Override
    protected int getContentView() {
        isNeedUmeng_page = false;
        return R.layout.find_search_layout;
    }

    @Override
    protected void initView() {

        // The search box belongs to the inflated title layout and not to the activity layout, so
        // it is looked up through customView.
        customView = LayoutInflater.from(ctx).inflate(R.layout.find_search_title_layout, null);
        search_content = (EditText) customView.findViewById(R.id.search_content);
        actionBar.setTitleLayout(customView);
        actionBar.getBtnAction().setText("搜索");
        tag = getIntent().getStringExtra("tag");

        actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
            @Override
            public void onClick() {
                if (logo_theme == 0) {
                    ((FindSearchFragment) mTabManager.getFragment(0)).searchFunction(search_content.getText().toString());
                } else if (logo_theme == 1) {
                    ((FindSearchThemeFragment) mTabManager.getFragment(1))
                            .searchKeywords(search_content.getText().toString(), true);
                }

            }
        });

        logo_layout = (LinearLayout) findViewById(R.id.logo_layout);
        logo_img = (ImageView) findViewById(R.id.logo_img);
        logo_txt = (TextView) findViewById(R.id.logo_txt);
        theme_layout = (LinearLayout) findViewById(R.id.theme_layout);
        theme_tag = (TextView) findViewById(R.id.theme_tag);
        theme_txt = (TextView) findViewById(R.id.theme_txt);

        // 初始化Fragment 管理器
        mTabManager = new PageFragmentManager(this, R.id.find_search_fragment);
        // The index given to addTab must match the index passed to getFragment, because the casts
        // at each dispatch assume 0 is FindSearchFragment and 1 is FindSearchThemeFragment.
        mTabManager.addTab(0, FindSearchFragment.class, null);
        mTabManager.addTab(1, FindSearchThemeFragment.class, null);
        // Only the exact string "0" selects index 0. Any other value selects index 1.
        if (tag.equals("0")) {
            // The selected side gets no background, its selected image and white text. The other
            // side gets its corner shape and purple text.
            logo_layout.setBackgroundDrawable(null);
            logo_img.setImageDrawable(getResources().getDrawable(R.drawable.find_search_logo_img_selected));
            logo_txt.setTextColor(getResources().getColor(R.color.white));
            theme_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.find_search_right_corner_shape));
            theme_tag.setBackgroundDrawable(getResources().getDrawable(R.drawable.find_search_theme_img_select));
            theme_txt.setTextColor(getResources().getColor(R.color.color_purple));

            mTabManager.setCurrentTab(0);
            logo_theme = 0;

        } else {
            logo_img.setImageDrawable(getResources().getDrawable(R.drawable.find_search_logo_img_select));
            logo_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.find_search_left_corner_shape));
            logo_txt.setTextColor(getResources().getColor(R.color.color_purple));
            theme_layout.setBackgroundDrawable(null);
            theme_tag.setBackgroundDrawable(getResources().getDrawable(R.drawable.find_search_theme_img_selected));
            theme_txt.setTextColor(getResources().getColor(R.color.white));

            mTabManager.setCurrentTab(1);
            logo_theme = 1;
        }


    }

    @Override
    protected void initListener() {

        logo_layout.setOnClickListener(this);
        theme_layout.setOnClickListener(this);
        // afterTextChanged runs after every edit, including deletions, so the active fragment gets
        // a search for each keystroke, even when the text is empty.
        search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (logo_theme == 0) {
                    ((FindSearchFragment) mTabManager.getFragment(0)).searchFunction(search_content.getText().toString());
                } else if (logo_theme == 1) {
                    ((FindSearchThemeFragment) mTabManager.getFragment(1))
                            .searchKeywords(search_content.getText().toString(), true);
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Each case restyles the selector, switches the fragment and updates logo_theme before it
        // dispatches. It therefore searches in the fragment just selected.
        switch (v.getId()) {
            case R.id.logo_layout:
                logo_layout.setBackgroundDrawable(null);
                logo_img.setImageDrawable(getResources().getDrawable(R.drawable.find_search_logo_img_selected));
                logo_txt.setTextColor(getResources().getColor(R.color.white));
                theme_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.find_search_right_corner_shape));
                theme_tag.setBackgroundDrawable(getResources().getDrawable(R.drawable.find_search_theme_img_select));
                theme_txt.setTextColor(getResources().getColor(R.color.color_purple));
                mTabManager.setCurrentTab(0);
                logo_theme = 0;
                // With an empty box, switching only shows the other fragment and does not search.
                if (search_content.getText().length() > 0) {
                    if (logo_theme == 0) {
                        ((FindSearchFragment) mTabManager.getFragment(0)).searchFunction(search_content.getText().toString());
                    } else if (logo_theme == 1) {
                        ((FindSearchThemeFragment) mTabManager.getFragment(1))
                                .searchKeywords(search_content.getText().toString(), true);
                    }
                }

                break;
            case R.id.theme_layout:
                logo_img.setImageDrawable(getResources().getDrawable(R.drawable.find_search_logo_img_select));
                logo_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.find_search_left_corner_shape));
                logo_txt.setTextColor(getResources().getColor(R.color.color_purple));
                theme_layout.setBackgroundDrawable(null);
                theme_tag.setBackgroundDrawable(getResources().getDrawable(R.drawable.find_search_theme_img_selected));
                theme_txt.setTextColor(getResources().getColor(R.color.white));
                mTabManager.setCurrentTab(1);
                logo_theme = 1;
                if (search_content.getText().length() > 0) {
                    if (logo_theme == 0) {
                        ((FindSearchFragment) mTabManager.getFragment(0)).searchFunction(search_content.getText().toString());
                    } else if (logo_theme == 1) {
                        ((FindSearchThemeFragment) mTabManager.getFragment(1))
                                .searchKeywords(search_content.getText().toString(), true);
                    }
                }

                break;
            default:
                break;
        }

    }


}

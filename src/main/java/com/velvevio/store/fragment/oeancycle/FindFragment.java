/*
 * Hosts FindThemeFragment and FindLogoFragment in one container and switches between them with two
 * toggle labels placed in the action bar title. The int index is the single record of the selected
 * page. Click handlers and checkItem set the tab through mTabManager and restyle both labels to
 * match. onSaveInstanceState, onCreate and onRestoreInstanceState carry index across recreation,
 * and the action button opens a picture dialog.
 */
package com.velvevio.store.fragment.oeancycle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.util.PageFragmentManager;
import com.velvevio.store.view.HeadView;

public class FindFragment extends BaseActivity{

	private TextView title_theme_check,logo_theme_check;
	private View custom_title_view;
	/**
	 * Selected page: 0 for the theme page and 1 for the logo page, saved and restored under the
	 * key "index".
	 */
	private int index=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNeedUmeng_page=false;
		// Read before super.onCreate, so index already holds the saved page before any base-class
		// setup runs; on a fresh start it stays 0.
		if (savedInstanceState != null) {
			index = savedInstanceState.getInt("index");
		}
		super.onCreate(savedInstanceState);
	}
	@Override
	protected int getContentView() {
		
		return R.layout.find_fragment_layout;
	}
	@Override
	protected void initView() {
		custom_title_view=LayoutInflater.from(this).inflate(R.layout.theme_logo_title_layout,null);
		title_theme_check=(TextView)custom_title_view.findViewById(R.id.title_theme_check);
		logo_theme_check=(TextView)custom_title_view.findViewById(R.id.logo_theme_check);
		actionBar.setTitleLayout(custom_title_view);
		actionBar.getBtnAction().setBackgroundResource(R.drawable.camera);
		actionBar.getBtnAction().setText("晒图");
		title_theme_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selecting the first page gives the title label the white, purple-text selected
				// look and the other label the right-corner shape with white text; the second
				// handler is the mirror image.
				index=0;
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
				index=1;
				mTabManager.setCurrentTab(index);
				title_theme_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_corner_shape));
				 logo_theme_check.setBackgroundColor(getResources().getColor(R.color.white));
				 title_theme_check.setTextColor(getResources().getColor(R.color.white));
				 logo_theme_check.setTextColor(getResources().getColor(R.color.color_purple));
			}
		});
		// Built after the listeners are attached, which works because they only run on a click;
		// tab ids 0 and 1 must match the values index takes.
		mTabManager= new PageFragmentManager(this, R.id.findcontainer);
		mTabManager.addTab(0, FindThemeFragment.class, null);
		mTabManager.addTab(1, FindLogoFragment.class, null);
		mTabManager.setCurrentTab(index);
		actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
			
			@Override
			public void onClick() {
				// The dialog is opened with argument 0 whichever page is showing.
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
	        outState.putInt("index", index);
	        super.onSaveInstanceState(outState);
	    }

	   @Override
	   protected void onRestoreInstanceState(Bundle savedInstanceState) {
	        super.onRestoreInstanceState(savedInstanceState);
	        // Reapplies both the page and the label styles from the restored index, because the
	        // tab set in initView is not followed by any restyling.
	        if (savedInstanceState != null) {
	            index = savedInstanceState.getInt("index");
	            checkItem();
	        }
	    }
	   private void checkItem(){
		  
		   mTabManager.setCurrentTab(index);
		   // Any index other than 0 gets the second page's styling, matching the two handlers in
		   // initView.
		   if (index==0) {
			   logo_theme_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_corner_shape));
				 title_theme_check.setBackgroundColor(getResources().getColor(R.color.white));
				 title_theme_check.setTextColor(getResources().getColor(R.color.color_purple));
				 logo_theme_check.setTextColor(getResources().getColor(R.color.white));
		}else {
			title_theme_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_corner_shape));
			 logo_theme_check.setBackgroundColor(getResources().getColor(R.color.white));
			 title_theme_check.setTextColor(getResources().getColor(R.color.white));
			 logo_theme_check.setTextColor(getResources().getColor(R.color.color_purple));
		}
	   }

}

/*
 * Shows two tabs of the user's liked items in one container, switched by a radio group, and relays
 * an edit/save toggle from the header's action button to the current tab through the onEditAction
 * interface. onAction holds the fragment that gets these calls. It is set when an implementing
 * fragment attaches and reset on every tab change. isJudge keeps the current mode so a newly shown
 * tab is put into the same state. initData opens the first tab.
 */
package com.velvevio.store.activity.user;

import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.util.PageFragmentManager;
import com.velvevio.store.view.HeadView;

/**
 * 我的喜欢
 */
public class MyLikeActivity extends BaseActivity {
	private RadioGroup group;
	/**
	 * True while edit mode is on, when the button shows the save label instead of the edit label.
	 */
	private boolean isJudge=false;
	private onEditAction onAction;
	public interface onEditAction{
		public void onEditHappen();
		public void onSaveHappen();
	}
	@Override
	protected int getContentView() {
		isNeedUmeng_page=false;
		return R.layout.activity_my_like;
	}

	@Override
	protected void initView() {
		actionBar.setViewContent(getResources().getString(R.string.like_user),getResources().getString(R.string.user_edit));
		group=(RadioGroup)findViewById(R.id.gadio_my_like);
		mTabManager = new PageFragmentManager(MyLikeActivity.this, R.id.container);
		mTabManager.addTab(R.id.like_baby, MyLikeBabyFragment.class, null);
		mTabManager.addTab(R.id.like_brand, MyLikeBrandFragment.class, null);
	}
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		try{
			// A fragment that does not implement onEditAction throws ClassCastException here,
			// which is swallowed, so onAction keeps the previous target.
			onAction = (onEditAction) fragment;
		}catch (Exception e) {
		}
	}
	@Override
	protected void initListener() {
		actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
			@Override
			public void onClick() {
				// Each tap flips the mode, then tells the current tab to enter or leave edit mode.
				if(isJudge){
					actionBar.getBtnAction().setText(R.string.user_edit);
					isJudge=false;
					onAction.onSaveHappen();
				}else if(!isJudge){
					actionBar.getBtnAction().setText(R.string.preservation);
					isJudge=true;
					onAction.onEditHappen();
				}
			}
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.like_baby:
					mTabManager.setCurrentTab(R.id.like_baby);
					onAction = (onEditAction)mTabManager.getFragment(R.id.like_baby);
					break;
				case R.id.like_brand:
					mTabManager.setCurrentTab(R.id.like_brand);
					onAction = (onEditAction)mTabManager.getFragment(R.id.like_brand);
					break;
				}
				// Sends the current mode again so the tab just shown matches the button label.
				if(isJudge){
					onAction.onEditHappen();
				}else{
					onAction.onSaveHappen();
				}
			}
		});
	}

	@Override
	protected void initData() {
		mTabManager.setCurrentTab(R.id.like_baby);
	}

}

/*
 * Switches between Fragments registered by integer key inside one container. addTab only records
 * the class and arguments. setCurrentTab creates a Fragment the first time it is shown; after that
 * it hides the previous page and shows the requested one, so each page keeps its state. current
 * tracks the visible page across calls.
 */
package com.velvevio.store.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

/**
 * 在一个容器里按key切换Fragment: 第一次切换到时才创建, 之后隐藏和显示
 */
public class PageFragmentManager {
	private final FragmentActivity activity;
	private final int containerId;
	private final SparseArray<TabInfo> tabs = new SparseArray<TabInfo>();
	private TabInfo current;

	private static final class TabInfo {
		private final Class<?> clss;
		private final Bundle args;
		private Fragment fragment;

		TabInfo(Class<?> clss, Bundle args) {
			this.clss = clss;
			this.args = args;
		}
	}

	public PageFragmentManager(FragmentActivity activity, int containerId) {
		this.activity = activity;
		this.containerId = containerId;
	}

	public void addTab(int key, Class<?> clss, Bundle args) {
		// Registering the same key again replaces the entry and drops any Fragment already created
		// for it.
		tabs.put(key, new TabInfo(clss, args));
	}

	public void setCurrentTab(int key) {
		TabInfo tab = tabs.get(key);
		if (tab == null || tab == current) return;
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		if (current != null && current.fragment != null) ft.hide(current.fragment);
		if (tab.fragment == null) {
			tab.fragment = Fragment.instantiate(activity, tab.clss.getName(), tab.args);
			// The tag joins the container id and the key with a colon, so it is unique per key
			// within the container.
			ft.add(containerId, tab.fragment, containerId + ":" + key);
		} else {
			ft.show(tab.fragment);
		}
		current = tab;
		// commit is asynchronous, which is why getFragment may need to execute pending
		// transactions.
		ft.commit();
	}

	/** 还没有切换到过时为null; 刚切换到的Fragment先执行完它的事务, 拿到时已经可用 */
	public Fragment getFragment(int key) {
		TabInfo tab = tabs.get(key);
		if (tab == null) return null;
		if (tab.fragment != null && !tab.fragment.isAdded()) {
			activity.getSupportFragmentManager().executePendingTransactions();
		}
		return tab.fragment;
	}

	/** 已经创建的Fragment个数 */
	public int getAddedNum() {
		int num = 0;
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.valueAt(i).fragment != null) num++;
		}
		return num;
	}
}

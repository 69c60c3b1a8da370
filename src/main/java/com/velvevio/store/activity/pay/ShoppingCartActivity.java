/*
 * Hosts ShoppingCartFramgent inside an activity with the action bar hidden, so the fragment
 * supplies the whole screen.
 */
package com.velvevio.store.activity.pay;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.fragment.Home.ShoppingCartFramgent;

public class ShoppingCartActivity extends BaseActivity  {

	@Override
	protected int getContentView() {
		HideActionBar();
		return R.layout.shopping_cart_activity;
	}

	@Override
	protected void initView() {
        // commitAllowingStateLoss lets the swap happen even after state was saved, but then the
        // transaction may not survive a restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new ShoppingCartFramgent())
                .commitAllowingStateLoss();
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {

	}

}

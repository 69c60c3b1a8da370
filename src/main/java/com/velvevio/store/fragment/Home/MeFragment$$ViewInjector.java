/*
 * Binds MeFragment's two badge container layouts by resource id when ButterKnife injects the
 * fragment, and nulls both fields on reset so the fragment stops holding those views.
 */
package com.velvevio.store.fragment.Home;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.velvevio.store.R;

public class MeFragment$$ViewInjector<T extends MeFragment> implements ButterKnife.Injector<T>{
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source){
        View view;
        // Each view is looked up in source by id and then cast to RelativeLayout. The quoted field
        // name is only used to describe the view when that lookup or cast fails.
        view=(View)finder.findRequiredView(source,R.id.badgeWait,"field 'mbadgeWaitPayment'");
        target.mbadgeWaitPayment=(RelativeLayout)finder.castView(view, R.id.badgeWait,"field 'mbadgeWaitPayment'");
        view=(View)finder.findRequiredView(source,R.id.badgeWaitGet,"field 'mbadgeWaitGet'");
        target.mbadgeWaitGet=(RelativeLayout)finder.castView(view, R.id.badgeWaitGet,"field 'mbadgeWaitGet'");
    }
    @Override
    public void reset(T target){
        target.mbadgeWaitPayment=null;
        target.mbadgeWaitGet=null;
    }
}

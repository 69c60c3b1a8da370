/*
 * Binds MyShareFragment's three @InjectView fields to views found by id in the source, casting
 * each to its field's type, and nulls them in reset.
 */
package com.velvevio.store.fragment.oeancycle;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.velvevio.store.R;
import com.velvevio.store.view.VelvevioInputView;
import com.velvevio.store.view.MyLinerLayout;

public class MyShareFragment$$ViewInjector<T extends MyShareFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws, naming the quoted field, if the layout has no view with that
        // id.
        view = finder.findRequiredView(source, R.id.inputView, "field 'mInputView'");
        target.mInputView = finder.castView(view, R.id.inputView, "field 'mInputView'");
        view = finder.findRequiredView(source, R.id.onsizeChange, "field 'mSizeChange'");
        target.mSizeChange = finder.castView(view, R.id.onsizeChange, "field 'mSizeChange'");
        view = finder.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
        target.empty_layout = finder.castView(view, R.id.empty_layout, "field 'empty_layout'");
    }

    @Override
    public void reset(T target) {
        // Nulls exactly the fields bound in inject; keep the two methods in step.
        target.mInputView = null;
        target.mSizeChange = null;
        target.empty_layout = null;
    }
}

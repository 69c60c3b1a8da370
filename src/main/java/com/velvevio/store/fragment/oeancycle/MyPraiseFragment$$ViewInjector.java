/*
 * Binds MyPraiseFragment's four @InjectView fields to views found by id in the given source,
 * casting each to the field's type, and nulls them again in reset.
 */
package com.velvevio.store.fragment.oeancycle;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvevio.store.R;
import com.velvevio.store.view.VelvevioInputView;
import com.velvevio.store.view.MyLinerLayout;

public class MyPraiseFragment$$ViewInjector<T extends MyPraiseFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws, naming the quoted field, if the layout has no view with that
        // id, so all four ids must be present.
        view = finder.findRequiredView(source, R.id.inputView, "field 'mInputView'");
        target.mInputView = finder.castView(view, R.id.inputView, "field 'mInputView'");
        view = finder.findRequiredView(source, R.id.onsizeChange, "field 'mSizeChange'");
        target.mSizeChange = finder.castView(view, R.id.onsizeChange, "field 'mSizeChange'");
        view = finder.findRequiredView(source, R.id.toast_txt, "field 'toast_txt'");
        target.toast_txt = finder.castView(view, R.id.toast_txt, "field 'toast_txt'");
        view = finder.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
        target.empty_layout = finder.castView(view, R.id.empty_layout, "field 'empty_layout'");
    }

    @Override
    public void reset(T target) {
        // Nulls exactly the fields set in inject; a field added to one method must also be added
        // to the other.
        target.mInputView = null;
        target.mSizeChange = null;
        target.toast_txt = null;
        target.empty_layout = null;
    }
}

/*
 * Binds the search screen's sort and filter bar views to the activity's fields by id, and clears
 * those fields again. inject sets eleven fields and reset nulls the same eleven, so a binding
 * added to one method belongs in the other too.
 */
package com.velvevio.store.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvevio.store.R;

public class SearchProductListActivity$$ViewInjector<T extends com.velvevio.store.activity.product.SearchProductListActivity> implements ButterKnife.Injector<T> {

    /**
     * Each view is fetched with findRequiredView, so a layout missing any of these ids makes
     * injection fail with a message naming the field instead of leaving it null. castView then
     * converts the view to the field's declared type.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.sale_layout, "field 'sale_layout'");
        target.sale_layout = finder.castView(view, R.id.sale_layout, "field 'sale_layout'");
        view = finder.findRequiredView(source, R.id.new_layout, "field 'new_layout'");
        target.new_layout = finder.castView(view, R.id.new_layout, "field 'new_layout'");
        view = finder.findRequiredView(source, R.id.price_layout, "field 'price_layout'");
        target.price_layout = finder.castView(view, R.id.price_layout, "field 'price_layout'");
        view = finder.findRequiredView(source, R.id.filter_layout, "field 'filter_layout'");
        target.filter_layout = finder.castView(view, R.id.filter_layout, "field 'filter_layout'");
        view = finder.findRequiredView(source, R.id.sale_txt, "field 'sale_txt'");
        target.sale_txt = finder.castView(view, R.id.sale_txt, "field 'sale_txt'");
        view = finder.findRequiredView(source, R.id.new_txt, "field 'new_txt'");
        target.new_txt = finder.castView(view, R.id.new_txt, "field 'new_txt'");
        view = finder.findRequiredView(source, R.id.price_txt, "field 'price_txt'");
        target.price_txt = finder.castView(view, R.id.price_txt, "field 'price_txt'");
        view = finder.findRequiredView(source, R.id.price_tag_img, "field 'price_tag_img'");
        target.price_tag_img = finder.castView(view, R.id.price_tag_img, "field 'price_tag_img'");
        view = finder.findRequiredView(source, R.id.filter_txt, "field 'filter_txt'");
        target.filter_txt = finder.castView(view, R.id.filter_txt, "field 'filter_txt'");
        view = finder.findRequiredView(source, R.id.filter_tag_img, "field 'filter_tag_img'");
        target.filter_tag_img = finder.castView(view, R.id.filter_tag_img, "field 'filter_tag_img'");
        // filter_select_layout is declared as a plain View, so the found view is assigned as-is
        // with no cast.
        view = finder.findRequiredView(source, R.id.filter_select_layout, "field 'filter_select_layout'");
        target.filter_select_layout = view;
    }

    /**
     * Mirrors inject field for field, dropping every view reference the activity holds.
     */
    @Override public void reset(T target) {
        target.sale_layout = null;
        target.new_layout = null;
        target.price_layout = null;
        target.filter_layout = null;
        target.sale_txt = null;
        target.new_txt = null;
        target.price_txt = null;
        target.price_tag_img = null;
        target.filter_txt = null;
        target.filter_tag_img = null;
        target.filter_select_layout = null;
    }
}

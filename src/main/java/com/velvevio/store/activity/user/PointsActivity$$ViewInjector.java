/*
 * Binds PointsActivity's views once its layout is set. Each required view is looked up by id: the
 * two display views are cast and stored in the activity's fields, and three clickable views are
 * wired to the activity's handlers through debouncing listeners. reset clears only the two stored
 * fields, and the click listeners stay attached to their views.
 */
package com.velvevio.store.activity.user;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvevio.store.R;

public class PointsActivity$$ViewInjector<T extends PointsActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the layout lacks this id, so a
        // renamed id shows up at binding time rather than as a null later.
        view = (View) finder.findRequiredView(source, R.id.points, "field 'mPoints'");
        target.mPoints = (TextView) finder.castView(view, R.id.points, "field 'mPoints'");
        view = (View) finder.findRequiredView(source, R.id.pointsList, "field 'mPointsList'");
        target.mPointsList = (ListView) finder.castView(view, R.id.pointsList, "field 'mPointsList'");
        view = (View) finder.findRequiredView(source, R.id.PointsRecord, "method 'onPointsRecordClick'");
        // ButterKnife's debouncing listener ignores a click that arrives before the previous one
        // has been handled, so a quick double tap starts the next screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPointsRecordClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.CouponsCheck, "method 'onCouponsCheckClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCouponsCheckClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.PointsRule, "method 'onPointsRuleClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPointsRuleClick(v);
            }
        });
    }

    @Override
    public void reset(T target) {
        target.mPoints = null;
        target.mPointsList = null;
    }
}

/*
 * Fills the four view fields of CommentAdapter.ViewHolder from a row view by id, and clears them
 * again on reset. findRequiredView throws an exception naming the field when an id is absent.
 * castView casts the found view to the field's type.
 */
package com.velvevio.store.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.velvevio.store.R;

public class CommentAdapter$ViewHolder$$ViewInjector<T extends CommentAdapter.ViewHolder>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder,
                       final T target, Object source) {
        // A single local is reused for each lookup in turn.
        View view;
        view = finder.findRequiredView(source, R.id.userHeadLogo, "field 'userHeadLogo'");
        target.userHeadLogo =
                finder.castView(view, R.id.userHeadLogo, "field 'userHeadLogo'");
        view = finder.findRequiredView(source, R.id.userName, "field 'userName'");
        target.userName =
                finder.castView(view, R.id.userName, "field 'userName'");
        view = finder.findRequiredView(source, R.id.userTime, "field 'userTime'");
        target.userTime =
                finder.castView(view, R.id.userTime, "field 'userTime'");
        view = finder.findRequiredView(source, R.id.comment, "field 'comment'");
        target.comment =
                finder.castView(view, R.id.comment, "field 'comment'");
    }

    @Override
    public void reset(T target) {
        // Nulling the fields releases the holder's references to the row's views.
        target.userHeadLogo = null;
        target.userName = null;
        target.userTime = null;
        target.comment = null;
    }
}

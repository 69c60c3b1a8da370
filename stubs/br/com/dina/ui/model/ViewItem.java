// Small replacement for the UITableView library (br.com.dina.ui) written for this app (not the real library).
package br.com.dina.ui.model;

import android.view.View;

/** A UITableView row that shows the given view as is. */
public class ViewItem {
    private final View mView;

    public ViewItem(View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }
}

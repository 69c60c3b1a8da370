/*
 * Callback for a tap on a dialog's child view; the tapped view is passed back.
 */
package com.velvevio.store.view.dialog;

import android.view.View;

public interface DialogSelectListener
{
    public void onChlidViewClick(View view);
}

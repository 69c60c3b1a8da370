/*
 * Implementers report one of three pinned header states for a position and configure the header
 * view.
 */
package com.velvevio.store.view.listviewfilter;

import android.view.View;

public interface IPinnedHeader {
	int PINNED_HEADER_GONE = 0;
	int PINNED_HEADER_VISIBLE = 1;
	int PINNED_HEADER_PUSHED_UP = 2;
	int getPinnedHeaderState(int paramInt);

	void configurePinnedHeader(View paramView, int paramInt);
}

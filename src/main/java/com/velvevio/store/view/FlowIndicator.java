/*
 * Contract for a page indicator attached to a ViewFlow: it is given its ViewFlow, switch events
 * and scroll positions.
 */
package com.velvevio.store.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);
	
	public void onScrolled(int h, int v, int oldh, int oldv);

}

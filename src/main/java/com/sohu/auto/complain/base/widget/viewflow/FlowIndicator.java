package com.sohu.auto.complain.base.widget.viewflow;

/**
 * A FlowIndicator is a helper to create Views that indicate the active view in
 * a ViewFlow.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Sets the ViewFlow.
	 * 
	 * @param view
	 *            the ViewFlow for this indicator
	 */
	void setViewFlow(ViewFlow view);

	/**
	 * Called when the ViewFlow's content scrolls.
	 */
	void onScrolled(int h, int v, int oldh, int oldv);
}

/*
 * Callback pair that brackets a wheel's scrolling, one call at start and one at end.
 */
package com.valdavik.province;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

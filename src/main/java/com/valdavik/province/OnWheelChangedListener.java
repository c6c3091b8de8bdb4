/*
 * Callback for a wheel whose value moves, given both new and old values.
 */
package com.valdavik.province;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int newValue, int oldValue);
}

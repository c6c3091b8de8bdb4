/*
 * Callback for a tap on a wheel item, given that item's index.
 */
package com.valdavik.province;

public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}

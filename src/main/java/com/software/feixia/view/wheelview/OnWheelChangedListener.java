/*
 * Callback contract that WheelView calls from setCurrentItem, once per registered listener, only
 * when the index actually changes.
 */
package com.software.feixia.view.wheelview;

public interface OnWheelChangedListener {

	/** 当前条目改变 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

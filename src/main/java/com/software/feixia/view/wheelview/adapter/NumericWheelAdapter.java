/*
 * Wheel items for the consecutive integers min to max: index i shows min + i, passed through the
 * format pattern when one is given, and then the label.
 */
package com.software.feixia.view.wheelview.adapter;

import android.content.Context;

/**
 * min..max 的数字，可带格式（如 "%02d"）和单位（如 "年"）
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private final int min;
	private final int max;
	private final String format;
	private String label = "";

	public NumericWheelAdapter(Context context, int min, int max) {
		this(context, min, max, null);
	}

	public NumericWheelAdapter(Context context, int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label == null ? "" : label;
	}

	@Override
	public int getItemsCount() {
		// A range where max is below min gives zero items instead of a negative count; for
		// example, 1..12 gives 12 items.
		return Math.max(0, max - min + 1);
	}

	@Override
	public CharSequence getItemText(int index) {
		int value = min + index;
		return (format == null ? String.valueOf(value) : String.format(format, value)) + label;
	}
}

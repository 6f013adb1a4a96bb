/*
 * Data source that WheelView reads to count, measure and draw its rows.
 */
package com.software.feixia.view.wheelview.adapter;

/**
 * 滚轮的数据：条目数和每一条的文字
 */
public interface WheelViewAdapter {

	int getItemsCount();

	CharSequence getItemText(int index);
}

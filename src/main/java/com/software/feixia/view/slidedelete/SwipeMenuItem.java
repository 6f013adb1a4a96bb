/*
 * Holds one menu button's settings and builds its TextView. SwipeMenuListView reads the width to
 * size each button and to add up the total menu width.
 */
package com.software.feixia.view.slidedelete;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One button of a swipe menu.
 */
public class SwipeMenuItem {
	private Context context;
	private int background;
	private int width;
	private String title;
	/**
	 * Text size in sp, default 14; the one-argument setTextSize interprets the value as sp.
	 */
	private int titleSize = 14;
	/**
	 * A colour value, not a resource id. The default 0 is fully transparent.
	 */
	private int titleColor;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(int drawableRes) {
		background = drawableRes;
	}

	/**
	 * Width in pixels. Left at 0, the button takes no space and adds nothing to the menu width.
	 */
	public void setWidth(int px) {
		width = px;
	}

	int getWidth() {
		return width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int sp) {
		titleSize = sp;
	}

	public void setTitleColor(int color) {
		titleColor = color;
	}

	TextView createView() {
		TextView tv = new TextView(context);
		// A value of 0 leaves the TextView without a background.
		if (background != 0) {
			tv.setBackgroundResource(background);
		}
		tv.setGravity(Gravity.CENTER);
		tv.setText(title);
		tv.setTextSize(titleSize);
		tv.setTextColor(titleColor);
		return tv;
	}
}

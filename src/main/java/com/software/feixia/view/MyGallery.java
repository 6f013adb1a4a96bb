/*
 * A Gallery in which a fling moves at most one item: instead of the default fling scroll, it sends
 * a left or right d-pad key.
 */
package com.software.feixia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 轮播图：每次滑动只翻一张，只有一张图时不翻
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	/**
	 * Set by the caller; a value of 1 disables flinging.
	 */
	private int imageNum;

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageNum(int imageNum) {
		this.imageNum = imageNum;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (imageNum != 1) {
			// A positive velocityX, meaning the finger moved right, goes to the previous image.
			onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		// Returns true so the fling counts as handled even when nothing moves.
		return true;
	}
}

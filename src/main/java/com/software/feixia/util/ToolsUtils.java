/*
 * Styles order tab labels. Each gets a white background with a 2 dp line drawn along its bottom
 * edge: white, and so invisible, for an unselected tab, and the app's main colour for the selected
 * one.
 */
package com.software.feixia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.software.feixia.R;

/**
 * 订单分类标签：白底，选中的下方有主色线条
 */
public class ToolsUtils {

	public static void setAppTextButtonWhiteColor(Context context, TextView tv) {
		setUnderline(tv, Color.WHITE);
	}

	public static void setAppTextButtonMianColor(Context context, TextView tv) {
		setUnderline(tv, context.getResources().getColor(R.color.AppMainColor));
	}

	@SuppressWarnings("deprecation")
	private static void setUnderline(TextView tv, int lineColor) {
		final Paint paint = new Paint();
		paint.setColor(lineColor);
		// 2 dp converted to pixels, for example 6 px at density 3.
		final float lineHeight = 2 * tv.getResources().getDisplayMetrics().density;
		tv.setBackgroundDrawable(new ColorDrawable(Color.WHITE) {
			@Override
			public void draw(Canvas canvas) {
				// The white fill is drawn first, then the line over the bottom lineHeight pixels
				// of the bounds. Each call installs a new drawable that replaces the previous
				// background.
				super.draw(canvas);
				Rect b = getBounds();
				canvas.drawRect(b.left, b.bottom - lineHeight, b.right, b.bottom, paint);
			}
		});
	}
}

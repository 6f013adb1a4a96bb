// Working replacement for android-viewbadger's BadgeView: a small rounded TextView drawn over a
// target view. On the first show() the target is wrapped, in place, in a FrameLayout that holds the
// target and the badge at the set position and margins; show()/hide() make it VISIBLE/GONE.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	/**
	 * Here the position is a Gravity value used as the FrameLayout gravity. In android-viewbadger,
	 * positions are small int codes.
	 */
	public static final int POSITION_TOP_RIGHT = Gravity.TOP | Gravity.RIGHT;

	private final View mTarget;
	private final GradientDrawable mBackground = new GradientDrawable();
	private int mPosition = POSITION_TOP_RIGHT;
	private int mMarginH, mMarginV;

	public BadgeView(Context context, View target) {
		super(context);
		mTarget = target;
		float d = getResources().getDisplayMetrics().density;
		mBackground.setCornerRadius(8 * d);
		setBadgeBackgroundColor(Color.RED);
		setBackground(mBackground);
		setTextColor(Color.WHITE);
		setPadding((int) (5 * d), 0, (int) (5 * d), 0);
		setVisibility(GONE);
	}

	public void setBadgePosition(int position) {
		mPosition = position;
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		mMarginH = horizontal;
		mMarginV = vertical;
	}

	public void setBadgeBackgroundColor(int color) {
		mBackground.setColor(color);
	}

	public void show() {
		if (getParent() == null && mTarget.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) mTarget.getParent();
			int index = parent.indexOfChild(mTarget);
			ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
			parent.removeView(mTarget);
			FrameLayout frame = new FrameLayout(getContext());
			parent.addView(frame, index, lp);
			frame.addView(mTarget, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			frame.addView(this);
		}
		if (getParent() instanceof FrameLayout) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, mPosition);
			lp.setMargins(mMarginH, mMarginV, mMarginH, mMarginV);
			setLayoutParams(lp);
		}
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}

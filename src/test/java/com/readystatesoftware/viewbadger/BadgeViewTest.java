package com.readystatesoftware.viewbadger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BadgeViewTest {

	@Test
	public void showPutsTheBadgeOverTheTargetTopRightAndHideHidesIt() {
		Context c = RuntimeEnvironment.getApplication();
		LinearLayout parent = new LinearLayout(c);
		parent.addView(new View(c), new LinearLayout.LayoutParams(50, 50));
		ImageView target = new ImageView(c);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, 80);
		parent.addView(target, lp);
		BadgeView badge = new BadgeView(c, target);
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badge.setBadgeMargin(10, 0);
		badge.setText("3");
		assertEquals(View.GONE, badge.getVisibility());

		badge.show();
		FrameLayout frame = (FrameLayout) parent.getChildAt(1);
		assertSame(lp, frame.getLayoutParams());
		assertSame(frame, target.getParent());
		assertSame(frame, badge.getParent());
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
		parent.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		parent.layout(0, 0, 400, 400);
		assertEquals(100, target.getWidth());
		assertEquals(90, badge.getRight());
		assertEquals(0, badge.getTop());

		badge.hide();
		assertEquals(View.GONE, badge.getVisibility());
		badge.show();
		assertSame(frame, badge.getParent());
		assertEquals(2, parent.getChildCount());
	}
}

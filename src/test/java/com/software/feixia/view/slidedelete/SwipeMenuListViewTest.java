/*
 * Swipes a row of SwipeMenuListView left with synthetic touch events to open its menu. It then
 * clicks a menu item, checks the reported position and index, and checks that the row closes
 * again.
 */
package com.software.feixia.view.slidedelete;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    /**
     * Builds a single-pointer event whose down time equals its event time, dispatches it to the
     * view and recycles it.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void swipedRowMenuReportsRowAndItemThenCloses() {
        Context c = RuntimeEnvironment.getApplication();
        SwipeMenuListView list = new SwipeMenuListView(c);
        list.setMenuCreator(menu -> {
            for (String title : new String[] {"置顶", "删除"}) {
                SwipeMenuItem item = new SwipeMenuItem(c);
                // Two items of width 100 make a 200-pixel menu, which is why the opened content
                // sits at -200.
                item.setWidth(100);
                item.setTitle(title);
                menu.addMenuItem(item);
            }
        });
        int[] got = {-1, -1};
        list.setOnMenuItemClickListener((position, menu, index) -> {
            got[0] = position;
            got[1] = index;
        });
        list.setAdapter(new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        // Measuring and laying out at 480 by 800 creates the row children the test reaches into.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // Child 1 is the row for position 1; inside it, child 0 is the content and child 1 the
        // menu, hidden until swiped.
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        ViewGroup menuView = (ViewGroup) row.getChildAt(1);
        assertEquals(View.INVISIBLE, menuView.getVisibility());
        float y = row.getTop() + row.getHeight() / 2f;
        // The finger moves 250 pixels left in two moves, past the menu's width, before lifting.
        touch(list, MotionEvent.ACTION_DOWN, 400, y);
        touch(list, MotionEvent.ACTION_MOVE, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 150, y);
        touch(list, MotionEvent.ACTION_UP, 150, y);
        assertEquals(View.VISIBLE, menuView.getVisibility());
        assertEquals(-200f, row.getChildAt(0).getTranslationX(), 0.1f);

        // Clicking the second item must report position 1 and index 1, then hide the menu and
        // return the content to 0.
        menuView.getChildAt(1).performClick();
        assertArrayEquals(new int[] {1, 1}, got);
        assertEquals(View.INVISIBLE, menuView.getVisibility());
        assertEquals(0f, row.getChildAt(0).getTranslationX(), 0.1f);
    }
}

/*
 * Robolectric tests of WheelView's selection rules and of the numeric adapter's item text. wheel()
 * builds a wheel over four letters and records each changing event in changes as "old>new". The
 * tests drive wheels through setCurrentItem or through raw touch events from touch(), then check
 * both the current item and the recorded events.
 */
package com.software.feixia.view.wheelview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import com.software.feixia.view.wheelview.adapter.ArrayWheelAdapter;
import com.software.feixia.view.wheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private final List<String> changes = new ArrayList<>();

    private WheelView wheel(boolean cyclic) {
        WheelView w = new WheelView(RuntimeEnvironment.getApplication());
        w.setViewAdapter(new ArrayWheelAdapter<String>(RuntimeEnvironment.getApplication(), new String[] {"a", "b", "c", "d"}));
        w.setCyclic(cyclic);
        w.addChangingListener((wheel, o, n) -> changes.add(o + ">" + n));
        return w;
    }

    @Test
    public void currentItemAndListener() {
        WheelView w = wheel(false);
        w.setCurrentItem(2);
        w.setCurrentItem(2);
        // Index 9 is past the last item (3) of a non-cyclic wheel, so it is expected to be ignored
        // and 2 kept, with no event.
        w.setCurrentItem(9);
        assertEquals(2, w.getCurrentItem());
        w = wheel(true);
        // On a cyclic wheel, -1 is expected to wrap to the last index, 3, which gives the "0>3"
        // event.
        w.setCurrentItem(-1);
        assertEquals(3, w.getCurrentItem());
        assertEquals(List.of("0>2", "0>3"), changes);
    }

    @Test
    public void dragUpMovesToNextItemsAndStopsAtEnd() {
        WheelView w = wheel(false);
        w.setVisibleItems(5);
        w.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int item = w.getMeasuredHeight() / 5;
        touch(w, MotionEvent.ACTION_DOWN, 500);
        // Dragging up 1.6 rows is expected to move the selection two items, and each step fires
        // its own event.
        touch(w, MotionEvent.ACTION_MOVE, 500 - item * 1.6f);
        assertEquals(2, w.getCurrentItem());
        // Ten rows is more than the list holds, so the non-cyclic wheel is expected to stop on its
        // last item, 3.
        touch(w, MotionEvent.ACTION_MOVE, 500 - item * 10);
        touch(w, MotionEvent.ACTION_UP, 500 - item * 10);
        assertEquals(3, w.getCurrentItem());
        assertEquals(List.of("0>1", "1>2", "2>3"), changes);
    }

    @Test
    public void numericItemsCarryFormatAndLabel() {
        NumericWheelAdapter a = new NumericWheelAdapter(RuntimeEnvironment.getApplication(), 1, 12, "%02d");
        a.setLabel("月");
        assertEquals(12, a.getItemsCount());
        // Index 2 holds the value 3, because the range starts at 1. "%02d" formats it as "03", and
        // the label follows.
        assertEquals("03月", a.getItemText(2).toString());
    }

    private static void touch(WheelView w, int action, float y) {
        long t = SystemClock.uptimeMillis();
        w.onTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }
}

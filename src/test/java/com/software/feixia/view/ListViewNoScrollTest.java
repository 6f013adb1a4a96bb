/*
 * Measures ListViewNoScroll and a plain ListView, each with five 40-pixel rows and no dividers, to
 * show that the former reports the height of all rows while a plain list reports one.
 */
package com.software.feixia.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListViewNoScrollTest {

    /**
     * Width is exactly 300; the overridden getView builds fixed-height rows, so the resource id 0
     * given to ArrayAdapter is never inflated.
     */
    private static int measure(ListView lv, int heightSpec) {
        Context c = lv.getContext();
        lv.setDividerHeight(0);
        lv.setAdapter(new ArrayAdapter<String>(c, 0, new String[] {"a", "b", "c", "d", "e"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return row;
            }
        });
        lv.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), heightSpec);
        return lv.getMeasuredHeight();
    }

    @Test
    public void measuresAllRowsInsideAScrollView() {
        Context c = RuntimeEnvironment.getApplication();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Five rows of 40 give 200, both under UNSPECIFIED and under AT_MOST 1000.
        assertEquals(200, measure(new ListViewNoScroll(c), unspecified));
        assertEquals(200, measure(new ListViewNoScroll(c), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST)));
        // A plain ListView under UNSPECIFIED measures only one row, 40.
        assertEquals(40, measure(new ListView(c), unspecified));
    }
}

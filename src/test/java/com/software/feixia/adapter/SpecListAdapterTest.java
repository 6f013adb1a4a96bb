/*
 * Checks SpecListAdapter with two spec rows, the second marked checked. The checked row's text
 * view is selected and tinted AppMainColor. After its flag is changed in place and the recycled
 * view is rebound, it is unselected and tinted color_313131.
 */
package com.software.feixia.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.feixia.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpecListAdapterTest {

    @Test
    public void bindsNamesAndMarksTheCheckedValue() {
        Context c = RuntimeEnvironment.getApplication();
        List<JsonMap<String, Object>> data = new ArrayList<>();
        for (String name : new String[] {"500g", "1kg"}) {
            JsonMap<String, Object> m = new JsonMap<>();
            m.put("Name", name);
            // The flag is stored here as the string "true" or "false".
            m.put("IsChecked", "1kg".equals(name) ? "true" : "false");
            data.add(m);
        }
        SpecListAdapter adapter = new SpecListAdapter(c, data, R.layout.item_item_spec,
                new String[] {"Name"}, new int[] {R.id.tv_spec}, R.color.color_FFFFFF);
        FrameLayout parent = new FrameLayout(c);
        TextView first = adapter.getView(0, null, parent).findViewById(R.id.tv_spec);
        // The row is kept so it can be passed back later as the recycled convertView.
        View row = adapter.getView(1, null, parent);
        TextView second = row.findViewById(R.id.tv_spec);
        assertEquals("500g", first.getText().toString());
        assertFalse(first.isSelected());
        assertTrue(second.isSelected());
        assertEquals(c.getResources().getColor(R.color.AppMainColor), second.getCurrentTextColor());

        // This time the flag is set to Boolean false instead of a string, so the adapter is
        // expected to read both forms. Passing row back exercises the rebinding path.
        data.get(1).put("IsChecked", false);
        TextView again = adapter.getView(1, row, parent).findViewById(R.id.tv_spec);
        assertFalse(again.isSelected());
        assertEquals(c.getResources().getColor(R.color.color_313131), again.getCurrentTextColor());
    }
}

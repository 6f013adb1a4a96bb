/*
 * Checks the AymActivity behaviour the screens share: view fields bound from the layout, click and
 * item-click handlers, and the title bar set up by initActivityTitle. HelpAboutActivity is driven
 * through its own fields and callback. RightIconActivity is a minimal subclass that shows the
 * title variant with a right-hand icon.
 */
package com.software.feixia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.software.feixia.AymActivity;
import com.software.feixia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import so.shanku.utilslibrary.httputils.SingletEntity;

@RunWith(RobolectricTestRunner.class)
public class ViewInjectTest {

    @Test
    public void helpScreenGetsItsViewsClicksItemClicksAndTitle() {
        HelpAboutActivity a = Robolectric.buildActivity(HelpAboutActivity.class).setup().get();
        // assertSame shows the field holds the very view from the layout.
        assertSame(a.findViewById(R.id.listview), a.listview);

        a.findViewById(R.id.order_about).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HelpTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("订单问题", next.getStringExtra("msg1"));

        // Feeds a response straight into the screen's callback without any network. Its info holds
        // one help item with Id 42.
        a.callBackResult.resultReturn(1, 1, new SingletEntity("0", "", "[{\"Id\":\"42\",\"Title\":\"怎么退货\"}]"));
        // Clicking row 0 opens the detail screen with that item's Id as msg1.
        a.listview.performItemClick(null, 0, 0);
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(HelpDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("42", next.getStringExtra("msg1"));

        assertEquals(a.getString(R.string.title_activity_help_about),
                ((TextView) a.findViewById(R.id.top_tv_title)).getText().toString());
        // With no right-hand icon given, the function icon is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.top_iv_function).getVisibility());
        a.findViewById(R.id.top_iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * Passes false and an icon to initActivityTitle. The test below expects the back icon hidden
     * and the icon visible.
     */
    public static class RightIconActivity extends AymActivity {
        /**
         * Counts the icon's clicks. It is package-private so the test can read it.
         */
        int clicks;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_help_about);
            initActivityTitle("标题", false, R.drawable.share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicks++;
                }
            });
        }
    }

    @Test
    public void titleWithRightIconHasNoBackAndRunsTheIconsClick() {
        RightIconActivity a = Robolectric.buildActivity(RightIconActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.top_iv_back).getVisibility());
        View fun = a.findViewById(R.id.top_iv_function);
        assertEquals(View.VISIBLE, fun.getVisibility());
        fun.performClick();
        // Exactly one listener call per click.
        assertEquals(1, a.clicks);
    }
}

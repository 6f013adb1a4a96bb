/*
 * Builds MainActivity with Robolectric for each test and inspects each tab's indicator view, whose
 * child 0 holds the icon and child 1 the label. The tests check icons and label colours as the
 * current tab changes, and the cart badge as the application's cart count and the flush argument
 * change.
 */
package com.software.feixia.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.software.feixia.MainActivity;
import com.software.feixia.MyApplication;
import com.software.feixia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's five tabs, the selected tab's word and the cart badge. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final int[] words = {R.string.main_tab1, R.string.main_tab2, R.string.main_tab3, R.string.main_tab4, R.string.main_tab5};
    private final int[] icons = {R.drawable.main_tab1, R.drawable.main_tab2, R.drawable.main_tab3, R.drawable.main_tab4, R.drawable.main_tab5};

    /**
     * Finds a tab by its spec tag, "tab_1" to "tab_5" for index 0 to 4, and returns its indicator
     * view.
     */
    private ViewGroup tab(int i) {
        return (ViewGroup) shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab_" + (i + 1))).getIndicatorAsView();
    }

    private void assertSelected(int selected) {
        for (int i = 0; i < 5; i++) {
            TextView word = (TextView) tab(i).getChildAt(1);
            assertEquals(main.getString(words[i]), word.getText().toString());
            // Only the selected tab's label has the app colour; every other label is gray.
            assertEquals(main.getResources().getColor(i == selected ? R.color.AppMainColor : R.color.main_tv_botton_gray),
                    word.getCurrentTextColor());
        }
    }

    @Test
    public void fiveTabsWithIconsAndTheSelectedWordInTheMainColour() {
        for (int i = 0; i < 5; i++) {
            assertEquals(icons[i], shadowOf(((ImageView) tab(i).getChildAt(0)).getDrawable()).getCreatedFromResId());
        }
        assertSelected(0);
        main.getTabHost().setCurrentTab(3);
        assertSelected(3);
    }

    @Test
    public void cartBadgeShowsTheCartCount() {
        MyApplication app = (MyApplication) main.getApplication();
        app.setShoppingNumber(3);
        main.flushShoppingCatrProCount("yes");
        // The badge is child 1 of the group at child 0 of tab 3, next to the icon.
        BadgeView badge = (BadgeView) ((ViewGroup) tab(3).getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        app.setShoppingNumber(0);
        main.flushShoppingCatrProCount("yes");
        // A count of 0 hides the badge even with "yes".
        assertEquals(View.GONE, badge.getVisibility());
        app.setShoppingNumber(2);
        // "no" hides it even though the count is 2.
        main.flushShoppingCatrProCount("no");
        assertEquals(View.GONE, badge.getVisibility());
    }
}

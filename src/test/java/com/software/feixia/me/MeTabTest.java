/*
 * Tests the "me" tab, signed in and signed out. ENTRIES is a flat table read three slots at a
 * time, and both tests tap through it. Signed in, the tab shows the user's name, points, favorites
 * count, order badges and service phone; each entry opens its screen with the expected open_code,
 * and the online-service entry dials the phone after a confirm dialog. Signed out, the badges are
 * hidden, every entry but the last opens the login screen, and help still opens.
 */
package com.software.feixia.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import aym.util.json.JsonMap;

import com.software.feixia.R;
import com.software.feixia.activity.HelpAboutActivity;
import com.software.feixia.activity.LoginActivity;
import com.software.feixia.activity.MyCollectionActivity;
import com.software.feixia.activity.MyCouponsActivity;
import com.software.feixia.activity.MyIntegralActivity;
import com.software.feixia.activity.MyMessageListActivty;
import com.software.feixia.activity.MyOrderActivity;
import com.software.feixia.activity.MyUserActivity;
import com.software.feixia.activity.MyUserInfoActivity;
import com.software.feixia.activity.SecurityCenterActivity;
import com.software.feixia.activity.SettingActivity;
import com.software.feixia.activity.UserAllAddressListActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The "me" tab (MyUserActivity). */
public class MeTabTest extends MeTestBase {
    /** Each entry: view, screen it opens, open_code it passes (0: none). */
    private static final Object[] ENTRIES = {R.id.myuser_miv_photo, MyUserInfoActivity.class, 0, R.id.myuser_ll_collect, MyCollectionActivity.class, 0,
            R.id.myuser_ll_mypoint, MyIntegralActivity.class, 0, R.id.myuser_ll_dzf, MyOrderActivity.class, 1, R.id.myuser_ll_dfh, MyOrderActivity.class, 2,
            R.id.myuser_ll_dsh, MyOrderActivity.class, 4, R.id.myuser_rl_allorder, MyOrderActivity.class, 0,
            R.id.myuser_rl_address, UserAllAddressListActivity.class, 0, R.id.myuser_rl_coupon, MyCouponsActivity.class, 0,
            R.id.myuser_rl_safecenter, SecurityCenterActivity.class, 0, R.id.myuser_rl_setting, SettingActivity.class, 0,
            R.id.myuser_ll_msg, MyMessageListActivty.class, 0, R.id.myuser_rl_help, HelpAboutActivity.class, 0};

    /**
     * Runs main() before building the tab by itself.
     */
    private MyUserActivity open() {
        main();
        return Robolectric.buildActivity(MyUserActivity.class).setup().get();
    }

    @Test
    public void showsTheUserCountsAndBadgesAndEachEntryOpensItsScreen() throws Exception {
        signIn("13800000001");
        // A copy of order 1 under id 99; the badge counts asserted below include it with the
        // stored orders.
        JsonMap<String, Object> order = new JsonMap<>();
        order.putAll(row("orders", 1));
        order.put("Id", 99);
        server.data().table("orders").add(order);
        MyUserActivity a = open();
        awaitText(a, R.id.myuser_tv_nickname, "张小鲜");
        assertEquals("1200", text(a, R.id.myuser_tv_mypoint));
        assertEquals("2", text(a, R.id.myuser_tv_mycollectnum));
        int[] badges = {R.id.tv_order_count1, R.id.tv_order_count2, R.id.tv_order_count3};
        String[] counts = {"2", "1", "1"};
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, a.findViewById(badges[i]).getVisibility());
            assertEquals(counts[i], text(a, badges[i]));
        }
        // The service phone fills in separately from the user data, so it is awaited on its own.
        awaitText(a, R.id.myuser_tv_phone, "400-800-1234");

        // Slot i holds the view, i+1 the screen and i+2 the code. For example, the group starting
        // at index 9 is the myuser_ll_dzf entry, which must open MyOrderActivity with code 1.
        for (int i = 0; i < ENTRIES.length; i += 3) {
            tap(a, (Integer) ENTRIES[i]);
            Intent next = started((Class<?>) ENTRIES[i + 1]);
            // getIntExtra falls back to 0, so an entry with code 0 passes whether or not the extra
            // is put.
            assertEquals(ENTRIES[i + 2], next.getIntExtra("open_code", 0));
            // The points screen also receives the point total as msg1.
            if (ENTRIES[i + 1] == MyIntegralActivity.class) assertEquals("1200", next.getStringExtra("msg1"));
        }
        tap(a, R.id.myuser_rl_onlinecustomer);
        // Confirming the dialog starts an activity whose data is a tel: URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
        assertEquals("tel:400-800-1234", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void signedOutEntriesOpenTheLoginScreen() {
        MyUserActivity a = open();
        assertEquals("未登录", text(a, R.id.myuser_tv_nickname));
        assertEquals(View.GONE, a.findViewById(R.id.tv_order_count1).getVisibility());
        // Stopping three slots short leaves out the last entry, help, which is checked apart below
        // because it opens without a sign-in.
        for (int i = 0; i < ENTRIES.length - 3; i += 3) {
            tap(a, (Integer) ENTRIES[i]);
            started(LoginActivity.class);
        }
        tap(a, R.id.myuser_rl_help);
        started(HelpAboutActivity.class);
    }
}

/*
 * Tests the coupon and points lists, which load from the server in pages of ten and fetch the next
 * page when the last row is selected. Coupons are checked for their cell text, the transparent
 * color on one row and a second page that is added only once. Points are checked for the one-month
 * and three-month filters, for reloading from the first page after pause and resume, and for a
 * failed page that shows the network toast and leaves no footer. Both help icons open the help
 * detail screen, each with its own msg1.
 */
package com.software.feixia.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import aym.util.json.JsonMap;

import com.software.feixia.R;
import com.software.feixia.activity.HelpDetailActivity;
import com.software.feixia.activity.MyCouponsActivity;
import com.software.feixia.activity.MyIntegralActivity;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** My coupons and my points, paged lists; points by period. */
public class CouponsPointsTest extends MeTestBase {
    @Before
    public void signedIn() {
        signIn("13800000001");
    }

    private void awaitCount(ListView l, int n) {
        // The adapter can still be null before the first page arrives, so null is checked before
        // the count.
        idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() == n, 5000);
    }

    @Test
    public void couponsAreListedPageByPage() {
        // Eight copies of coupon 2 with ids 10 to 17 make the list run past one page, reaching 12
        // in all.
        for (int id = 10; id < 18; id++) {
            JsonMap<String, Object> c = new JsonMap<>();
            c.putAll(row("coupons", 2));
            c.put("Id", id);
            server.data().table("coupons").add(c);
        }
        MyCouponsActivity a = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
        ListView l = a.findViewById(R.id.mycoupon_list);
        awaitCount(l, 10);
        assertEquals("10元 满99元可用 2030-12-31", cell(l, 0, R.id.item_money) + " " + cell(l, 0, R.id.item_name) + " " + cell(l, 0, R.id.item_limmit2));
        assertEquals("9折", cell(l, 2, R.id.item_money));
        assertEquals(a.getResources().getColor(R.color.transparent),
                ((android.widget.TextView) l.getAdapter().getView(3, null, l).findViewById(R.id.is_use)).getCurrentTextColor());
        // Selecting row index 9, the tenth and last loaded row, starts the second page, which
        // brings the count from 10 to 12.
        l.setSelection(9);
        awaitCount(l, 12);
        assertEquals("30元", cell(l, 11, R.id.item_money));
        idleFor(500);
        // Half a second later the count is still 12, so the second page was added only once.
        assertEquals(12, l.getAdapter().getCount());
        tap(a, R.id.tv_coupon_instructions);
        assertEquals("11", started(HelpDetailActivity.class).getStringExtra("msg1"));
    }

    /** n point rows of user 1 from yesterday. */
    private void addPoints(int n) {
        for (int i = 0; i < n; i++) {
            JsonMap<String, Object> p = new JsonMap<>();
            p.putAll(row("points", 3));
            // New ids follow the table size, so they never clash as rows are added: with three
            // rows the first new id is 13 and the next 14.
            p.put("Id", server.data().table("points").size() + 10);
            // One day back keeps each added row inside the default one-month period.
            p.put("DaysAgo", 1);
            server.data().table("points").add(p);
        }
    }

    @Test
    public void pointPagesLoadAgainAfterComingBackAndAFailedPageEndsItsLoad() {
        addPoints(8);
        ActivityController<MyIntegralActivity> c = Robolectric.buildActivity(MyIntegralActivity.class, new Intent().putExtra("msg1", "1200")).setup();
        ListView l = c.get().findViewById(R.id.my_integral_list);
        awaitCount(l, 10);
        l.setSelection(9);
        idleFor(500);
        // Ten more rows are added after the second page was already asked for. The reload below
        // must start again at the first page.
        addPoints(10);
        c.pause().resume();
        // After pause and resume the list shows one page of 10 again, and the next scroll brings
        // it to 20.
        awaitCount(l, 10);
        l.setSelection(9);
        awaitCount(l, 20);
        server.stop();
        l.setSelection(19);
        awaitToast("网络连接失败，请检查网络");
        // The failed page leaves no loading footer behind.
        assertEquals(0, l.getFooterViewsCount());
    }

    @Test
    public void pointsAreListedForTheLastMonthOrThreeMonths() {
        JsonMap<String, Object> old = new JsonMap<>();
        old.putAll(row("points", 1));
        old.put("Id", 9);
        // A copy of point row 1 with id 9, moved 100 days back; the counts 2 and 3 below are what
        // each period yields with it in the table.
        old.put("DaysAgo", 100);
        server.data().table("points").add(old);
        MyIntegralActivity a = Robolectric.buildActivity(MyIntegralActivity.class, new Intent().putExtra("msg1", "1200")).setup().get();
        ListView l = a.findViewById(R.id.my_integral_list);
        assertEquals("1200", text(a, R.id.tv_integral_total));
        awaitCount(l, 2);
        // The date is taken from today minus five days, so the check holds on any run date.
        assertEquals("订单使用积分抵扣 -100 " + LocalDate.now().minusDays(5), cell(l, 0, R.id.tv_integral_number) + " " + cell(l, 0, R.id.tv_integral_time));
        assertEquals("购物获得积分 +300", cell(l, 1, R.id.tv_integral_number));
        tap(a, R.id.tv_type2);
        awaitCount(l, 3);
        assertEquals("注册赠送积分 +1000", cell(l, 2, R.id.tv_integral_number));
        tap(a, R.id.iv_question);
        assertEquals("10", started(HelpDetailActivity.class).getStringExtra("msg1"));
    }
}

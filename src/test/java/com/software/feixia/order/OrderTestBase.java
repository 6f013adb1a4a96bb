/*
 * Shared helpers for the order tests. They sign in user 13800000001, open the order list or detail
 * and wait for the server's answer, find a row by order number, click labelled buttons and confirm
 * dialogs. They also read Status straight from the server data. Each wait uses idleUntil with a
 * 5000 ms limit.
 */
package com.software.feixia.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.feixia.R;
import com.software.feixia.ShopTestBase;
import com.software.feixia.activity.MyOrderActivity;
import com.software.feixia.activity.OrderDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** "My orders" of user 13800000001 (seed orders FX20240301001 待付款 … FX20240215001 已取消). */
abstract class OrderTestBase extends ShopTestBase {
    protected MyOrderActivity openList(int openCode) {
        signIn("13800000001");
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent().putExtra(MyOrderActivity.OPEN_CODE, openCode)).setup().get();
        // Waits for either rows or the empty view, so a tab with no orders also returns.
        idleUntil(() -> rows(a) > 0 || a.findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE, 5000);
        return a;
    }

    protected OrderDetailActivity openDetail(String orderNum) {
        signIn("13800000001");
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("msg1", orderNum).putExtra("msg3", server.data().find("orders", "OrderNum", orderNum).getString("Id"))).setup().get();
        idleUntil(() -> text(a, R.id.orderdetail_tv_ordernum).equals(orderNum), 5000);
        return a;
    }

    protected static ListAdapter adapter(Activity a) {
        ListAdapter ad = ((ListView) a.findViewById(R.id.a_m_o_lmlv_myorderlist)).getAdapter();
        // The list may wrap its adapter for a header; the wrapped adapter holds the orders.
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    protected static int rows(Activity a) {
        // Before the first answer the list has no adapter, which counts as zero rows.
        return adapter(a) == null ? 0 : adapter(a).getCount();
    }

    /** The list row of the order, as the list's adapter makes it (buttons wired). */
    protected static View row(Activity a, String orderNum) {
        for (int i = 0; i < rows(a); i++) {
            if (orderNum.equals(((JsonMap<?, ?>) adapter(a).getItem(i)).get("OrderNum"))) {
                // getView with a null convertView builds a new row rather than returning the one
                // on screen.
                return adapter(a).getView(i, null, a.findViewById(R.id.a_m_o_lmlv_myorderlist));
            }
        }
        throw new AssertionError(orderNum + " not listed");
    }

    /** Clicks the visible button with this text in the view, e.g. the order row's "取消订单". */
    protected static void tap(View v, int id, String label) {
        TextView b = v.findViewById(id);
        // A hidden button compares as (hidden), so a wrong or hidden button fails before any
        // click.
        assertEquals(label, b.getVisibility() == View.VISIBLE ? b.getText().toString() : "(hidden)");
        b.performClick();
    }

    protected static void confirm(String question) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Checks the question of the latest dialog, then presses its confirm button.
        assertEquals(question, ((TextView) d.findViewById(R.id.total_text)).getText().toString());
        d.findViewById(R.id.exit_sure).performClick();
    }

    protected Intent nextStarted() {
        Intent[] i = new Intent[1];
        // The array holds the Intent because a lambda cannot assign a local. Each call takes one
        // Intent off the queue of started activities.
        idleUntil(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        return i[0];
    }

    protected int status(String orderNum) {
        // Reads under the data object's lock, since the server answers on other threads while the
        // test polls. A missing order reads as 0.
        synchronized (server.data()) {
            JsonMap<String, Object> o = server.data().find("orders", "OrderNum", orderNum);
            return o == null ? 0 : o.getInt("Status");
        }
    }

    protected static String text(View v, int id) {
        TextView t = v.findViewById(id);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }
}

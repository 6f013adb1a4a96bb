/*
 * Tests the order detail screen, opened from the list or directly with an order number and Id. It
 * checks the fields the screen shows, picture reuse in its product rows, cancel then delete, buy
 * again, and paying again by WeChat. Each detail screen waits until the order number is shown,
 * which marks the server answer as applied. The payment tests follow the chain of started Intents
 * through the pay and result screens.
 */
package com.software.feixia.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import com.software.feixia.activity.PaySuccessActivity;
import com.software.feixia.wxapi.WXPayEntryActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.software.feixia.R;
import com.software.feixia.activity.BuyAgainActivity;
import com.software.feixia.activity.MyOrderActivity;
import com.software.feixia.activity.OrderDetailActivity;


import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The order detail (OrderDetailActivity) against the shop server replacement. */
public class OrderDetailTest extends OrderTestBase {

    @Test
    public void aProductOfAListedOrderOpensTheOrderDetail() throws Exception {
        MyOrderActivity list = openList(MyOrderActivity.IS_ALL_ORDER);
        ListView products = row(list, "FX20240303001").findViewById(R.id.list_order_l);
        // Clicking a product in the row's nested list opens the detail of the whole order, passing
        // its number as msg1 and its Id as msg3.
        products.performItemClick(null, 1, 1);
        Intent i = nextStarted();
        assertEquals("FX20240303001 3", i.getStringExtra("msg1") + " " + i.getStringExtra("msg3"));
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
        idleUntil(() -> text(a, R.id.orderdetail_tv_ordernum).equals("FX20240303001"), 5000);
        // text gives an empty string for hidden views, so a hidden field shows up as a gap. The
        // amount to pay is the product price plus the -1.00 line: 104.00 + (-1.00) = 103.00.
        assertEquals("待收货 收货人：张小鲜 支付宝 已付款 104.00 -1.00 103.00", text(a, R.id.orderdetail_tv_state) + " "
                + text(a, R.id.orderdetail_tv_addressname) + " " + text(a, R.id.orderdetail_tv_payway) + " "
                + text(a, R.id.orderdetail_tv_paystate) + " " + text(a, R.id.orderdetail_tv_productprice) + " "
                + text(a, R.id.shoppingaddorder_tv_present_integral) + " " + text(a, R.id.orderdetail_tv_needpaymoney));
        assertEquals(2, ((ListView) a.findViewById(R.id.add_order_lvns)).getAdapter().getCount());
        assertEquals("查看物流|确认收货", text(a.getWindow().getDecorView(), R.id.orderdetail_tv_function1) + "|"
                + text(a.getWindow().getDecorView(), R.id.orderdetail_tv_function2));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aLineWithoutAPictureShowsThePlaceholderInAReusedRow() {
        ((List<Map<String, Object>>) server.data().find("orders", "OrderNum", "FX20240301001").get("Lines")).get(1).put("Path", "");
        OrderDetailActivity a = openDetail("FX20240301001");
        ListView lv = a.findViewById(R.id.add_order_lvns);
        ListAdapter ad = lv.getAdapter();
        // Row 0 is built fresh, given a red drawable as if its picture had loaded, and then handed
        // back as the convertView for row 1. The assertion checks that the adapter puts the
        // placeholder into the reused ImageView instead of leaving the red one.
        View row = ad.getView(0, null, lv);
        ImageView pic = row.findViewById(R.id.item_addorder_iv_pic);
        pic.setImageDrawable(new ColorDrawable(Color.RED)); // the first line's picture has come
        ad.getView(1, row, lv);
        assertEquals(R.drawable.default__product_zheng, shadowOf(pic.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anOrderCancelledInTheDetailCanThenBeDeleted() {
        OrderDetailActivity a = openDetail("FX20240301001");
        View v = a.getWindow().getDecorView();
        tap(v, R.id.orderdetail_tv_function1, "取消订单");
        confirm("确定要取消订单吗？");
        // Once the order is cancelled the state reads 已取消 and the second button turns into 删除订单.
        idleUntil(() -> text(a, R.id.orderdetail_tv_state).equals("已取消"), 5000);
        tap(v, R.id.orderdetail_tv_function2, "删除订单");
        confirm("确定要删除订单吗？");
        // Deleting closes the screen and removes the order from the server data.
        idleUntil(a::isFinishing, 5000);
        assertNull(server.data().find("orders", "OrderNum", "FX20240301001"));
    }

    @Test
    public void buyAgainInTheDetailOpensItsScreen() {
        OrderDetailActivity a = openDetail("FX20240302001");
        tap(a.getWindow().getDecorView(), R.id.orderdetail_tv_function1, "再次购买");
        Intent i = nextStarted();
        assertEquals(BuyAgainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("FX20240302001", i.getStringExtra("OrderNum"));
        assertTrue(Robolectric.buildActivity(BuyAgainActivity.class, i).setup().get().getWindow().getDecorView().isShown());
    }

    @Test
    public void payingAgainByWeChatAnswersUnpaidAndTheDetailLetsGoOfItsReceiver() {
        // PayTypeId 9 makes the pay button start WXPayEntryActivity.
        server.data().find("orders", "OrderNum", "FX20240301001").put("PayTypeId", 9);
        signIn("13800000001");
        // Kept as a controller so the screen can be taken through pause, stop and destroy at the
        // end.
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class, new Intent()
                .putExtra("msg1", "FX20240301001").putExtra("msg3", server.data().find("orders", "OrderNum", "FX20240301001").getString("Id"))).setup();
        idleUntil(() -> text(c.get(), R.id.orderdetail_tv_ordernum).equals("FX20240301001"), 5000);
        tap(c.get().getWindow().getDecorView(), R.id.orderdetail_tv_function2, "付款");
        Intent wx = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        // A second tap starts a second WXPayEntryActivity, but only the first Intent is run.
        tap(c.get().getWindow().getDecorView(), R.id.orderdetail_tv_function2, "付款");
        assertEquals(WXPayEntryActivity.class.getName(), nextStarted().getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
        assertEquals(PaySuccessActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Waits 200 ms so that a second result screen, had one been started, would be queued
        // before the check.
        idleFor(200);
        assertNull("one answer, one result screen", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The unpaid answer leaves the order at Status 1.
        assertEquals(1, status("FX20240301001"));
        c.pause().stop().destroy();
        // After destroy, no receiver for the payresult action is left registered.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("payresult")));
    }
}

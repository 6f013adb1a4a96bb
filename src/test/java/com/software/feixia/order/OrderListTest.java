/*
 * Tests the order list: paging and the status tabs, the buttons each status shows, and the cancel,
 * receive, delete, pay, logistics, buy-again and open-detail actions started from a row. Where a
 * test needs another state, it first changes the server's seed data. It then opens a tab through
 * openList and checks both the screen and the order's Status on the server.
 */
package com.software.feixia.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.R;
import com.software.feixia.activity.MyOrderActivity;
import com.software.feixia.activity.OrderDetailActivity;
import com.software.feixia.activity.PaySuccessActivity;
import com.software.feixia.activity.SeeLogisticsWebViewActivity;
import com.software.feixia.activity.ShoppingAddOrderActivity;
import com.software.feixia.server.OrderActions;
import com.software.feixia.wxapi.WXPayEntryActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The order list (MyOrderActivity) against the shop server replacement. */
public class OrderListTest extends OrderTestBase {
    /**
     * Joins the order numbers of every row the adapter holds, in list order, separated by spaces.
     */
    private static String firstOrders(MyOrderActivity a) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows(a); i++) b.append(((JsonMap<?, ?>) adapter(a).getItem(i)).get("OrderNum")).append(' ');
        return b.toString().trim();
    }

    @Test
    public void eachTabListsItsOrdersNewestFirstTenAPage() {
        // Adds eight copies of order Id 1 with Ids 100-107, numbers FX20240101000-FX20240101007
        // and older creation times. They sort after the seed orders and bring the total to 13.
        for (int i = 0; i < 8; i++) {
            JsonMap<String, Object> o = new JsonMap<>();
            o.putAll(server.data().find("orders", "Id", 1));
            o.putAll(Map.of("Id", 100 + i, "OrderNum", "FX2024010100" + i, "CreateTimeStr", "2024-01-01 10:0" + i));
            server.data().table("orders").add(o);
        }
        MyOrderActivity a = openList(MyOrderActivity.IS_ALL_ORDER);
        // The first page holds ten rows: the five seed orders, then the copies from 007 down to
        // 003.
        assertEquals(10, rows(a));
        assertTrue(firstOrders(a).startsWith("FX20240303001 FX20240302001 FX20240301001 FX20240220001 FX20240215001 FX20240101007"));
        ListView list = a.findViewById(R.id.a_m_o_lmlv_myorderlist);
        // Selecting the last loaded row, index 9, makes the list load the next page, giving 10 + 3
        // = 13 rows.
        list.setSelection(9);
        idleUntil(() -> rows(a) == 13, 5000);
        assertTrue(firstOrders(a).endsWith("FX20240101001 FX20240101000"));

        int[] tabs = {R.id.a_m_o_daizhifu, R.id.a_m_o_daifahuo, R.id.a_m_o_daishouhuo, R.id.a_m_o_finish};
        // Expected first order, status name and row count for each tab. The eight copies share
        // order Id 1's unpaid status, so the to-pay tab lists 1 + 8 = 9.
        String[] first = {"FX20240301001 待付款 9", "FX20240302001 待发货 1", "FX20240303001 待收货 1", "FX20240220001 已完成 1"};
        for (int t = 0; t < tabs.length; t++) {
            a.findViewById(tabs[t]).performClick();
            // Each tab click reloads the list, and the wait ends once rows are shown.
            idleUntil(() -> rows(a) > 0, 5000);
            JsonMap<?, ?> o = (JsonMap<?, ?>) adapter(a).getItem(0);
            assertEquals(first[t], o.get("OrderNum") + " " + o.get("OrderStatusName") + " " + rows(a));
        }
        View row = row(a, "FX20240220001");
        assertEquals("FX20240220001 已完成 共计2件 136.00", text(row, R.id.item_order_number) + " " + text(row, R.id.item_order_statue)
                + " " + text(row, R.id.item_product_number) + " " + text(row, R.id.item_show_total_money));
    }

    @Test
    public void eachStatusGivesItsButtons() {
        // A copy of order Id 3 with Status 5, so the list shows both finished states side by side.
        JsonMap<String, Object> two = new JsonMap<>();
        two.putAll(server.data().find("orders", "Id", 3));
        two.putAll(Map.of("Id", 7, "OrderNum", "FX20240304001", "Status", 5));
        server.data().table("orders").add(two);
        MyOrderActivity a = openList(MyOrderActivity.IS_ALL_ORDER);
        StringBuilder b = new StringBuilder();
        // text gives an empty string for a hidden button. So 再次购买| means the right button is
        // hidden, and |删除订单 means the left one is.
        for (String n : new String[] {"FX20240301001", "FX20240302001", "FX20240303001", "FX20240220001", "FX20240304001", "FX20240215001"}) {
            View row = row(a, n);
            b.append(text(row, R.id.item_lift_item)).append('|').append(text(row, R.id.item_right_item)).append(' ');
        }
        assertEquals("取消订单|付款 再次购买| 查看物流|确认收货 再次购买|评一个吧 再次购买|批量评论 再次购买|删除订单 ", b.toString());
    }

    @Test
    public void cancellingAnUnpaidOrderAfterConfirmingEmptiesTheToPayTab() {
        MyOrderActivity a = openList(MyOrderActivity.IS_DAI_FUK_KUAN);
        tap(row(a, "FX20240301001"), R.id.item_lift_item, "取消订单");
        confirm("确定要取消订单吗？");
        // The empty view shows once the tab has no rows left. Status 6 is what the server stores
        // for the cancelled order.
        idleUntil(() -> a.findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE, 5000);
        assertEquals(6, status("FX20240301001"));
        assertEquals("取消订单成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmingReceiptOfAShippedOrderMovesItOutOfTheToReceiveTab() {
        // Shipping the paid order puts it beside FX20240303001 in the to-receive tab.
        OrderActions.ship(server.data(), "FX20240302001");
        MyOrderActivity a = openList(MyOrderActivity.IS_DAI_SHOU_HUO);
        assertEquals(2, rows(a));
        tap(row(a, "FX20240302001"), R.id.item_right_item, "确认收货");
        confirm("是否确认收货吗？");
        // Confirming receipt sets Status 5, and the reloaded tab drops to one row.
        idleUntil(() -> status("FX20240302001") == 5 && rows(a) == 1, 5000);
        assertEquals("确认收货成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingACancelledOrderRemovesIt() {
        MyOrderActivity a = openList(MyOrderActivity.IS_ALL_ORDER);
        tap(row(a, "FX20240215001"), R.id.item_right_item, "删除订单");
        confirm("确定要删除订单吗？");
        // Five seed orders less the deleted one.
        idleUntil(() -> rows(a) == 4, 5000);
        assertNull(server.data().find("orders", "OrderNum", "FX20240215001"));
    }

    @Test
    public void payingAgainGetsTheUnpaidAnswerAndTheOrderStaysUnpaid() {
        MyOrderActivity a = openList(MyOrderActivity.IS_DAI_FUK_KUAN);
        // For this unpaid order the pay button goes straight to the result screen with type 0 and
        // the order's amount, and the server keeps the order unpaid.
        tap(row(a, "FX20240301001"), R.id.item_right_item, "付款");
        Intent i = nextStarted();
        assertEquals(PaySuccessActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("0 FX20240301001 119.7", i.getIntExtra("type", -1) + " " + i.getStringExtra("orderNumber") + " " + i.getDoubleExtra("orderMoney", 0));
        assertEquals(1, status("FX20240301001"));
    }

    @Test
    public void payingAgainByWeChatAnswersUnpaidThroughWXPayEntryActivityAndTheListLetsGoOfItsReceiver() {
        // PayTypeId 9 sends the payment through WXPayEntryActivity, whose answer starts the result
        // screen with type 0.
        server.data().find("orders", "OrderNum", "FX20240301001").put("PayTypeId", 9);
        signIn("13800000001");
        ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent().putExtra(MyOrderActivity.OPEN_CODE, MyOrderActivity.IS_DAI_FUK_KUAN)).setup();
        idleUntil(() -> rows(c.get()) > 0, 5000);
        tap(row(c.get(), "FX20240301001"), R.id.item_right_item, "付款");
        Intent wx = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
        Intent i = nextStarted();
        assertEquals(PaySuccessActivity.class.getName() + " 0", i.getComponent().getClassName() + " " + i.getIntExtra("type", -1));
        assertEquals(1, status("FX20240301001"));
        // After destroy, the list holds no receiver for payresult.
        c.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("payresult")));
    }

    @Test
    public void shippingPageShowsTheOrderState() throws Exception {
        MyOrderActivity a = openList(MyOrderActivity.IS_DAI_SHOU_HUO);
        tap(row(a, "FX20240303001"), R.id.item_lift_item, "查看物流");
        // The logistics screen loads a server URL built from the order number. The page is then
        // fetched over HTTP to check the state it reports.
        SeeLogisticsWebViewActivity w = Robolectric.buildActivity(SeeLogisticsWebViewActivity.class, nextStarted()).setup().get();
        String url = shadowOf((WebView) w.findViewById(R.id.public_webview)).getLastLoadedUrl();
        assertEquals(server.url() + "Logistics.aspx?OrderNum=FX20240303001", url);
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("状态：待收货") && page.contains("商品已发货") && !page.contains("已签收"));
    }

    @Test
    public void buyingAgainTakesTheOrderRowsToTheOrderScreen() {
        MyOrderActivity a = openList(MyOrderActivity.IS_YI_WAN_CHENG);
        tap(row(a, "FX20240220001"), R.id.item_lift_item, "再次购买");
        Intent i = nextStarted();
        // msg1 carries the order lines as a JSON list; the first is product 9, spec 901, amount 2.
        JsonMap<String, Object> line = JsonParseHelper.getList_JsonMap(i.getStringExtra("msg1")).get(0);
        assertEquals("9 901 2", line.getString("ProductId") + " " + line.getString("speStr") + " " + line.getString("Amount"));
        ShoppingAddOrderActivity o = Robolectric.buildActivity(ShoppingAddOrderActivity.class, i).setup().get();
        idleUntil(() -> text(o, R.id.shoppingaddorder_tv_price).equals("136.00"), 5000);
        assertEquals("支付宝", text(o, R.id.shoppingaddorder_tv_payway));
        // Placing the order leads to the result screen, which reads 交易未完成 for the new unpaid
        // order.
        pickTimeAndSubmit(o);
        PaySuccessActivity paid = launch(PaySuccessActivity.class).get();
        assertEquals("交易未完成", text(paid, R.id.order_statea));
        JsonMap<String, Object> placed = server.data().find("orders", "OrderNum", paid.getIntent().getStringExtra("orderNumber"));
        // The new order keeps the 136.0 total and is stored with PayTypeId 1, for the 支付宝 shown on
        // the order screen.
        assertEquals("136.0 1", placed.get("ProTotalMoney") + " " + placed.get("PayTypeId"));
    }

    @Test
    public void aRowOpensItsOrderDetail() {
        MyOrderActivity a = openList(MyOrderActivity.IS_DAI_SHOU_HUO);
        ListView list = a.findViewById(R.id.a_m_o_lmlv_myorderlist);
        // A row click opens the detail with the order number, Id 3, and the order's two lines as
        // JSON in msg2.
        list.performItemClick(row(a, "FX20240303001"), 0, 0);
        Intent i = nextStarted();
        assertEquals(OrderDetailActivity.class.getName() + " FX20240303001 3", i.getComponent().getClassName() + " "
                + i.getStringExtra("msg1") + " " + i.getStringExtra("msg3"));
        assertEquals(2, JsonParseHelper.getList_JsonMap(i.getStringExtra("msg2")).size());
    }
}

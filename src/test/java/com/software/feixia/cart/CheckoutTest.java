/*
 * Tests the order screen (ShoppingAddOrderActivity) reached through checkout from the base class.
 * Address, coupon and pay-way choices each open a screen that forResult captures and answer hands
 * back, after which pickTimeAndSubmit places the order and PaySuccessActivity shows the outcome.
 * After a submit, the newest row of the server's orders table is read back to check status, pay
 * type, total, lines and address. Both payment classes expose a paid-for-test flag that tests
 * leave unpaid by default.
 */
package com.software.feixia.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import aym.util.json.JsonMap;

import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.software.feixia.R;
import com.software.feixia.activity.ChooseCouponActivity;
import com.software.feixia.activity.PayMoneyActivity;
import com.software.feixia.activity.PaySuccessActivity;
import com.software.feixia.activity.ShoppingAddOrderActivity;
import com.software.feixia.activity.UserAllAddressListActivity;
import com.software.feixia.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** The order screen, coupons, submitting and paying against the shop server replacement. */
public class CheckoutTest extends CartScreenBase {
    /**
     * Runs after every test and clears both paid flags, so a test that sets them does not change
     * the payment outcome of later tests.
     */
    @After
    public void unpaid() {
        UsedMobileSecurePayHelper.setPaidForTest(false);
        WXAPIFactory.setPaidForTest(false);
    }

    /**
     * Joins goods price, coupon discount, freight and payable total, for example "66.40 -0.00
     * +8.00 74.40", where 66.40 − 0.00 + 8.00 = 74.40.
     */
    private static String sums(ShoppingAddOrderActivity o) {
        return text(o, R.id.shoppingaddorder_tv_price) + " " + text(o, R.id.shoppingaddorder_tv_preferential_coupons) + " "
                + text(o, R.id.shoppingaddorder_tv_present_freight) + " " + text(o, R.id.shoppingaddorder_tv_totalmoney);
    }

    /**
     * The last row of the orders table is the order appended by the latest submit; this throws if
     * no order was placed.
     */
    private JsonMap<String, Object> placed() {
        List<JsonMap<String, Object>> orders = server.data().table("orders");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void checkoutWithACouponPlacesTheOrderAndAlipayLeavesItUnpaid() {
        ShoppingAddOrderActivity o = checkout().get();
        assertEquals(2, ((ListView) o.findViewById(R.id.addorder_order_lvns)).getAdapter().getCount());
        assertEquals("收货地址：广东省 广州市 天河区 天河路385号", text(o, R.id.tv_address));
        assertEquals("66.40 -0.00 +8.00 74.40", sums(o));

        o.findViewById(R.id.shoppingaddorder_rl_selectcoupon).performClick();
        // forResult captures the coupon screen that the click started; after a coupon is tapped,
        // answer passes its result back to the order screen.
        ChooseCouponActivity c = forResult(o, ChooseCouponActivity.class);
        ListView coupons = c.findViewById(R.id.lv_my_you);
        idleUntil(() -> coupons.getAdapter() != null, 5000);
        assertEquals(1, coupons.getAdapter().getCount());
        coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
        answer(o, c);
        // The coupon takes 6.64, a tenth of 66.40, so 66.40 − 6.64 + 8.00 = 67.76; the wait covers
        // the order screen recomputing after the result arrives.
        idleUntil(() -> sums(o).equals("66.40 -6.64 +8.00 67.76"), 5000);

        pickTimeAndSubmit(o);
        // The Alipay helper is left unpaid, so the success screen shows the not-completed state
        // together with the new order's number.
        PaySuccessActivity paid = launch(PaySuccessActivity.class).get();
        JsonMap<String, Object> order = placed();
        assertEquals("交易未完成 交易号：" + order.get("OrderNum"), text(paid, R.id.order_statea) + " " + text(paid, R.id.order_number));
        // The stored order keeps Status 1, the discounted 67.76 as RealTotal and both cart lines;
        // coupon 3 is then marked used and user 1's cart is emptied.
        assertEquals(1, order.getInt("Status"));
        assertEquals(67.76, order.getDouble("RealTotal"), 0.001);
        assertEquals(2, order.getList_JsonMap("Lines").size());
        assertTrue(order.getString("ExpectDeliveryTime").endsWith(" 18:00-21:00"));
        assertTrue(server.data().find("coupons", "Id", 3).getBoolean("IsUsed"));
        assertTrue(server.data().findAll("cart", "UserId", 1).isEmpty());
    }

    @Test
    public void anotherAddressIsChosenFromTheAddressList() {
        ShoppingAddOrderActivity o = checkout().get();
        o.findViewById(R.id.rl_address_show).performClick();
        UserAllAddressListActivity list = forResult(o, UserAllAddressListActivity.class);
        ListView rows = list.findViewById(R.id.listView);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 5000);
        // Position 1 is the second of the two addresses; clicking it and answering must put that
        // address both on screen and on the placed order.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        answer(o, list);
        idleUntil(() -> text(o, R.id.tv_address).equals("收货地址：广东省 深圳市 南山区 科技园南路10号"), 5000);
        pickTimeAndSubmit(o);
        launch(PaySuccessActivity.class);
        assertEquals("广东省 深圳市 南山区 科技园南路10号", placed().getString("Address"));
    }

    @Test
    public void weChatChosenOnThePayScreenAnswersUnpaidThroughWXPayEntryActivity() {
        ActivityController<ShoppingAddOrderActivity> screen = checkout();
        ShoppingAddOrderActivity o = screen.get();
        o.findViewById(R.id.shoppingaddorder_rl_selectpayway).performClick();
        PayMoneyActivity way = forResult(o, PayMoneyActivity.class);
        way.findViewById(R.id.ll_pay_way_wechat).performClick();
        answer(o, way);
        assertEquals("微信支付", text(o, R.id.shoppingaddorder_tv_payway));

        pickTimeAndSubmit(o);
        // WXPayEntryActivity finishes as soon as it starts, and the success screen it leads to
        // still reports the payment as not completed.
        ActivityController<WXPayEntryActivity> wx = launch(WXPayEntryActivity.class);
        assertTrue(wx.get().isFinishing());
        PaySuccessActivity paid = launch(PaySuccessActivity.class).get();
        assertEquals("交易未完成", text(paid, R.id.order_statea));
        // WeChat is recorded on the order as PayTypeId 9, and the order stays at status 1.
        assertEquals(9, placed().getInt("PayTypeId"));
        assertEquals(1, placed().getInt("Status"));
        // Destroying the order screen must remove its "payresult" receiver; otherwise the
        // application would still match that intent.
        screen.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("payresult")));
    }

    @Test
    public void theWalletRowIsChosenOnThePayScreen() {
        ShoppingAddOrderActivity o = checkout().get();
        o.findViewById(R.id.shoppingaddorder_rl_selectpayway).performClick();
        PayMoneyActivity way = forResult(o, PayMoneyActivity.class);
        way.findViewById(R.id.ll_pay_way_mywallet).performClick();
        answer(o, way);
        assertEquals("余额支付", text(o, R.id.shoppingaddorder_tv_payway));
        pickTimeAndSubmit(o);
        // The wallet row is stored as PayTypeId 4; the test polls because the order row is read
        // back while the submit may still be finishing.
        idleUntil(() -> placed().getInt("PayTypeId") == 4, 5000);
    }

    @Test
    public void aPaymentMadeShowsTheFinishedResult() {
        // With the Alipay flag set, the same submit ends on the completed state; the After hook
        // clears the flag again.
        UsedMobileSecurePayHelper.setPaidForTest(true);
        pickTimeAndSubmit(checkout().get());
        assertEquals("交易完成", text(launch(PaySuccessActivity.class).get(), R.id.order_statea));
    }
}

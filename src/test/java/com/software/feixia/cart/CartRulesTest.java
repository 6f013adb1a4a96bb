/*
 * Calls the cart web service the way the app does, through GetDataUtil posting to the test server,
 * and turns each answer into a compact string for assertions. amount() updates cart row 1 and
 * returns code, message and the stored amount together. preview() asks for an order summary for
 * apples with a coupon and points and formats the header. The expected figures trace the stock,
 * coupon, points and freight rules.
 */
package com.software.feixia.cart;

import static org.junit.Assert.assertEquals;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.ShopTestBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/** The server's amount, stock, coupon, points and freight rules, asked as the app asks. */
public class CartRulesTest extends ShopTestBase {
    private SingletEntity call(String action, String key, Map<String, Object> p) {
        // A one-element array lets the lambda hand back the result, because captured locals must
        // be effectively final.
        SingletEntity[] e = new SingletEntity[1];
        new GetDataUtil((f, t, en) -> e[0] = en).doPostMap("/ShoppingCartWebService.asmx/" + action, key, p, 1);
        // Waits up to 5000 ms for the callback to deliver its entity.
        idleUntil(() -> e[0] != null, 5000);
        return e[0];
    }

    private String amount(int n) {
        SingletEntity e = call("UpdateShoppingCartAmountById", "updateAmount", new HashMap<>(Map.of("Id", 1, "Amount", n)));
        // For example "0修改成功70" is code 0, the message, and the row's Amount now 70.
        return e.getCode() + e.getMsg() + server.data().find("cart", "Id", 1).get("Amount");
    }

    /** Preview of apples (29.80 each, cart row 1) with a coupon and points, as "head" or the failure. */
    private String preview(int apples, String coupon, String points) {
        JsonMap<String, Object> line = new JsonMap<>();
        line.putAll(Map.of("Id", 1, "ProductId", 3, "Amount", apples, "speStr", "301", "UserAccount", "13800000001"));
        // Wrapped in a HashMap because Map.of is immutable and the next line adds to it.
        Map<String, Object> p = new HashMap<>(Map.of("userAccount", "13800000001", "addressId", "0", "couponItemId", coupon, "UsePoint", points));
        p.put("ShoppingCartList", new ArrayList<>(List.of(line)));
        SingletEntity e = call("AddOrderInformation", "data", p);
        // On a failure code, only the message is returned, which lets refusals be compared as
        // plain text.
        if (!"0".equals(e.getCode())) return e.getMsg();
        JsonMap<String, Object> h = JsonParseHelper.getJsonMap(e.getInfo()).getJsonMap("ShoppingCartHeaderInfo");
        return h.get("TotalPrice") + " -" + h.get("CouponDiscountMoney") + " -" + h.get("PointDiscountMoney") + " +" + h.get("FreightPrice")
                + " = " + h.get("ActualPayPrice");
    }

    @Test
    public void amountsStayBetweenOneAndStock() {
        // 71 is refused for stock and 0 is refused, leaving the amount at 2 each time. 70 is
        // accepted.
        assertEquals("1库存不足2", amount(71));
        assertEquals("1购买数量必须大于02", amount(0));
        assertEquals("0修改成功70", amount(70));
    }

    @Test
    public void couponNeedsItsLeastTotalPointsPayAtMostTheRestFreightUnder99() {
        // 2 × 29.80 = 59.6 with no coupon or points, plus 8 freight, gives 67.6.
        assertEquals("59.6 -0 -0 +8 = 67.6", preview(2, "0", "0"));
        // Coupon 1 is refused at 59.6 but accepted at 119.2 below, and coupon 4 is refused even at
        // 119.2.
        assertEquals("该优惠券不能用于本订单", preview(2, "1", "0"));
        assertEquals("该优惠券不能用于本订单", preview(4, "4", "0"));
        // 4 × 29.80 = 119.2, minus 10 for the coupon and 12 for points, with no freight, gives
        // 97.2. Asking for 99999 points still takes only 12 off here.
        assertEquals("119.2 -10 -12 +0 = 97.2", preview(4, "1", "99999"));
        // With the point balance raised, points cover everything the coupon leaves: 59.6 − 5.96 =
        // 53.64. Only the 8 freight is left to pay.
        server.data().find("users", "Id", 1).put("TotalPoint", 100000);
        assertEquals("59.6 -5.96 -53.64 +8 = 8", preview(2, "3", "99999"));
    }
}

/*
 * Tests refusals of the order service by calling it directly through the app's GetDataUtil, as the
 * screens would. It also checks that the refused orders keep their Status.
 */
package com.software.feixia.order;

import static org.junit.Assert.assertEquals;

import com.software.feixia.util.getdata.GetDataConfing;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/** What the order service refuses, as the app would ask it. */
public class OrderRulesTest extends OrderTestBase {
    /**
     * kv holds alternating keys and values, so it must have an even length. The callback fills
     * e[0], and the call waits up to 5000 ms for it before returning the code and message; in
     * these tests code 1 marks a refusal.
     */
    private String call(String action, String key, String... kv) {
        Map<String, Object> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        SingletEntity[] e = new SingletEntity[1];
        new GetDataUtil((f, t, x) -> e[0] = x).doPostMap(action, key, p, 1);
        idleUntil(() -> e[0] != null, 5000);
        return e[0].getCode() + " " + e[0].getMsg();
    }

    @Test
    public void aPaidOrderCannotBeCancelledNorAnUnshippedOneReceived() {
        assertEquals("1 订单已付款，不能取消", call(GetDataConfing.Action_CanelOrder, "data", "orderNum", "FX20240302001", "userId", "1"));
        assertEquals("1 订单尚未发货，不能确认收货", call(GetDataConfing.Action_SureShou, "OrderNum", "orderNum", "FX20240302001"));
        assertEquals("1 订单尚未发货，不能确认收货", call(GetDataConfing.Action_SureShou, "OrderNum", "orderNum", "FX20240301001"));
        assertEquals(2, status("FX20240302001"));
        assertEquals(1, status("FX20240301001"));
    }

    @Test
    public void onlyTheOwnerCancelsAndOnlyCancelledOrdersAreDeleted() {
        // FX20240305001 exists on the server and is still at Status 2 afterwards, yet the call
        // with userId 1 is answered 订单不存在.
        assertEquals("1 订单不存在", call(GetDataConfing.Action_CanelOrder, "data", "orderNum", "FX20240305001", "userId", "1"));
        assertEquals("1 只能删除已取消的订单", call(GetDataConfing.Action_DelOrder, "data", "orderId", "1", "userId", "1"));
        assertEquals(2, status("FX20240305001"));
        assertEquals(1, status("FX20240301001"));
    }
}

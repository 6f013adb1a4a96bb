package com.software.feixia.server;

/** Start-up actions of the shop server replacement: pay config, app version, region tree. */
final class StartActions {
    static void register(ShopServer s) {
        s.register("GetWebAlipayConfig", r -> Reply.ok(r.data().table("payConfig")));
        s.register("SelectAppVersionInfo", r -> Reply.ok(r.data().table("appVersion")));
        s.register("GetAddress", r -> Reply.ok(r.data().table("regions")));
    }
}

package com.software.feixia.server;

/** Shop server replacement actions: user centre, addresses, points, coupons, messages, help, contact phone. */
final class MeActions {
    static void register(ShopServer s) {
    }
}

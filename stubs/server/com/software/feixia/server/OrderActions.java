package com.software.feixia.server;

/** Shop server replacement actions: placing orders, order list and detail, cancel, receipt, payment. */
final class OrderActions {
    static void register(ShopServer s) {
    }
}

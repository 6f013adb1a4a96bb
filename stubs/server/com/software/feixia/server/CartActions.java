package com.software.feixia.server;

/** Shop server replacement actions: cart, order preview, delivery times, coupons for an order. */
final class CartActions {
    static void register(ShopServer s) {
    }
}

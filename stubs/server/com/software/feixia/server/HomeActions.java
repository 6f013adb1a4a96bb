package com.software.feixia.server;

/** Shop server replacement actions: home page: ads, product sections. */
final class HomeActions {
    static void register(ShopServer s) {
    }
}

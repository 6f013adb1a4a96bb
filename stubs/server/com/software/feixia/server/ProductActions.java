package com.software.feixia.server;

/** Shop server replacement actions: product detail, specs, comments, favourites. */
final class ProductActions {
    static void register(ShopServer s) {
    }
}

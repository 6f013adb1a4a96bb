package com.software.feixia.server;

/** Shop server replacement actions: categories, category product lists, search. */
final class CatalogActions {
    static void register(ShopServer s) {
    }
}

package com.software.feixia.server;

/** Shop server replacement actions: recipes (LadyAndDiscover). */
final class RecipeActions {
    static void register(ShopServer s) {
    }
}

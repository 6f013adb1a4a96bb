package com.software.feixia.server;

/** Shop server replacement actions: login, register, SMS codes, passwords, phone, profile. */
final class AccountActions {
    static void register(ShopServer s) {
    }
}

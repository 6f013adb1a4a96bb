package com.software.feixia.server;

import aym.util.json.JsonMap;

import java.util.Map;

/** One call to the shop server replacement: the decoded parameters and the raw form. */
public final class Request {
    private final ShopServer server;
    private final JsonMap<String, Object> params;
    private final String key;
    private final Map<String, String> form;

    Request(ShopServer server, JsonMap<String, Object> params, String key, Map<String, String> form) {
        this.server = server;
        this.params = params;
        this.key = key;
        this.form = form;
    }

    /** The decoded JSON object (AES+hex or plain), or the plain form fields; never null. */
    public JsonMap<String, Object> params() {
        return params;
    }

    /** Name of the form field that carried the JSON ("data", "userInfo"...), null when none. */
    public String key() {
        return key;
    }

    /** Raw (URL-decoded) value of a form or query field, null when absent. */
    public String form(String name) {
        return form.get(name);
    }

    public ShopServer server() {
        return server;
    }

    public ShopData data() {
        return server.data();
    }
}

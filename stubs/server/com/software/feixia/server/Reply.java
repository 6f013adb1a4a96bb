package com.software.feixia.server;

/**
 * A reply envelope {"Code":..,"Msg":..,"Info":..}. Info may be a Map (object), a List (array), a
 * String or a number/boolean; null is sent as "". See {@link ShopServer#json(Object)}.
 */
public final class Reply {
    final String code;
    final String msg;
    final Object info;
    final String type;
    final String page;

    private Reply(String code, String msg, Object info, String type, String page) {
        this.code = code;
        this.msg = msg == null ? "" : msg;
        this.info = info == null ? "" : info;
        this.type = type;
        this.page = page;
    }

    public static Reply ok(Object info) {
        return new Reply("0", "", info, null, null);
    }

    public static Reply ok(String msg, Object info) {
        return new Reply("0", msg, info, null, null);
    }

    /** Code "1" with msg: the app shows msg. */
    public static Reply fail(String msg) {
        return new Reply("1", msg, "", null, null);
    }

    public static Reply of(String code, String msg, Object info) {
        return new Reply(code, msg, info, null, null);
    }

    /** A body that is not an envelope, e.g. an HTML page ("text/html; charset=utf-8"). */
    public static Reply page(String contentType, String body) {
        return new Reply("0", "", "", contentType, body);
    }
}

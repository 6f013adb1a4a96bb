package com.software.feixia.server;

import aym.util.json.JsonMap;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * In-memory state of the shop server replacement: named tables of rows, seeded from the plain data
 * file stubs/server/shop-data.json (each top-level array is a table; see its "_about"), plus the
 * SMS codes "sent". Lock: synchronized (data); every action already runs holding it.
 */
public final class ShopData {
    public static final String FILE = "stubs/server/shop-data.json";
    private static final long CODE_MS = 10 * 60 * 1000;

    private final String url;
    private final Map<String, List<JsonMap<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeTimes = new HashMap<>();
    private final Random random = new Random();

    @SuppressWarnings("unchecked")
    ShopData(String url) {
        this.url = url;
        try {
            String text = new String(Files.readAllBytes(Paths.get(System.getProperty("shop.data", FILE))),
                    StandardCharsets.UTF_8);
            JSONObject all = new JSONObject(text);
            for (Iterator<String> it = all.keys(); it.hasNext(); ) {
                String name = it.next();
                Object v = ShopServer.toJava(all.get(name));
                if (v instanceof List && !name.startsWith("_")) tables.put(name, (List<JsonMap<String, Object>>) v);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + FILE, e);
        }
    }

    /** The rows of a table, live (created empty if missing). */
    public synchronized List<JsonMap<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose field equals value (compared as text), or null. */
    public synchronized JsonMap<String, Object> find(String table, String field, Object value) {
        for (JsonMap<String, Object> row : table(table)) {
            if (String.valueOf(row.get(field)).equals(String.valueOf(value))) return row;
        }
        return null;
    }

    /** All rows whose field equals value (compared as text), in table order. */
    public synchronized List<JsonMap<String, Object>> findAll(String table, String field, Object value) {
        List<JsonMap<String, Object>> rows = new ArrayList<>();
        for (JsonMap<String, Object> row : table(table)) {
            if (String.valueOf(row.get(field)).equals(String.valueOf(value))) rows.add(row);
        }
        return rows;
    }

    /** The first row of a one-row table (settings, payConfig, appVersion...), created if missing. */
    public synchronized JsonMap<String, Object> first(String table) {
        List<JsonMap<String, Object>> rows = table(table);
        if (rows.isEmpty()) rows.add(new JsonMap<>());
        return rows.get(0);
    }

    /** Largest "Id" (or "id") of the table plus 1. */
    public synchronized int nextId(String table) {
        int max = 0;
        for (JsonMap<String, Object> row : table(table)) {
            max = Math.max(max, row.getInt(row.containsKey("Id") ? "Id" : "id"));
        }
        return max + 1;
    }

    /** Makes and keeps a 6-digit code for the phone and writes it to the log (no SMS gateway). */
    public synchronized String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        codeTimes.put(phone, System.currentTimeMillis());
        System.out.println("[shop-server] SMS to " + phone + ": " + code);
        return code;
    }

    /** True when code is the last one sent to the phone and was sent less than 10 minutes ago. */
    public synchronized boolean checkCode(String phone, String code) {
        Long t = codeTimes.get(phone);
        return code != null && code.equals(codes.get(phone)) && System.currentTimeMillis() - t < CODE_MS;
    }

    /** The last code sent to the phone (what the user would read on the SMS), or null. */
    public synchronized String code(String phone) {
        return codes.get(phone);
    }

    /** Page index (from 1; less counts as 1) of size rows; empty when past the end or size <= 0. */
    public static <T> List<T> page(List<T> rows, int index, int size) {
        int from = Math.max(index - 1, 0) * size;
        return size <= 0 || from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size())));
    }

    /** Full URL of a data path like "img/p1.png". */
    public String img(String path) {
        return url + path;
    }
}

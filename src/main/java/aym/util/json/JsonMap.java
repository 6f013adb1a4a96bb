/*
 * Reads values from a parsed JSON object with lenient type conversion. Values may be typed objects
 * or text. Nested objects and arrays are usually kept as JSON text by JsonParseHelper and are
 * parsed again on each read through getJsonMap or getList_JsonMap. toString goes the other way and
 * serialises the map, nested text included, back to JSON through JsonParseHelper.toJson.
 */
package aym.util.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A JSON object as a map. Numbers and booleans may arrive as text, and nested arrays and objects
 * are kept as their JSON text; the getters convert on reading.
 */
public class JsonMap<K, V> extends HashMap<K, V> {
    private static final long serialVersionUID = 1L;

    public String getString(String key) {
        Object v = get(key);
        return v == null ? null : v.toString();
    }

    public String getStringNoNull(String key) {
        return getStringNoNull(key, "");
    }

    public String getStringNoNull(String key, String defaultValue) {
        String v = getString(key);
        // Both a missing key and an empty string give defaultValue.
        return v == null || v.length() == 0 ? defaultValue : v;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Object v = get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            // Text is parsed as a double and truncated: "12.7" gives 12. A null value throws
            // inside the try and also yields defaultValue.
            return (int) Double.parseDouble(v.toString().trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public double getDouble(String key) {
        Object v = get(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            // A missing key or unparseable text gives 0; there is no default parameter here.
            return Double.parseDouble(v.toString().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        Object v = get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        // Only "true" in any case or "1" count as true, so "yes" or "0" give false; a Number is
        // true when its int value is non-zero.
        return v != null && ("true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString()));
    }

    @SuppressWarnings("unchecked")
    public JsonMap<String, Object> getJsonMap(String key) {
        Object v = get(key);
        if (v instanceof JsonMap) {
            return (JsonMap<String, Object>) v;
        }
        // Text is parsed anew into a fresh map on each call, so editing the result does not change
        // this map. Null or invalid text gives an empty map.
        return JsonParseHelper.getJsonMap(v == null ? null : v.toString());
    }

    @SuppressWarnings("unchecked")
    public List<JsonMap<String, Object>> getList_JsonMap(String key) {
        Object v = get(key);
        if (v instanceof List) {
            return (List<JsonMap<String, Object>>) v;
        }
        // A missing key gives a new empty list; a stored List is returned as the same object.
        return v == null ? new ArrayList<JsonMap<String, Object>>() : JsonParseHelper.getList_JsonMap(v.toString());
    }

    /** The map as JSON text. */
    @Override
    public String toString() {
        return JsonParseHelper.toJson(this);
    }
}

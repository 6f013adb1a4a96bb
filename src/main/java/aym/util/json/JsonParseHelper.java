/*
 * Converts between JSON text and JsonMap. Parsing keeps only one level as typed values: nested
 * objects and arrays are stored as their JSON text, and JsonMap's getters parse them on demand.
 * Serialising reverses this by parsing any value text that starts with "{" or "[" back into
 * structure, so a parsed and re-serialised map keeps its nesting.
 */
package aym.util.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Parses JSON text into {@link JsonMap}s. Text that is not the JSON asked for gives an empty map or
 * an empty list, never null.
 */
public class JsonParseHelper {

    public static JsonMap<String, Object> getJsonMap(String json) {
        JsonMap<String, Object> map = new JsonMap<String, Object>();
        try {
            // Null text (through trim), text that isn't an object (for example an array), and
            // malformed text all throw here and end in the catch.
            JSONObject object = (JSONObject) new JSONTokener(json.trim()).nextValue();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object v = object.get(key);
                // JSON null becomes a null value with the key kept; nested containers become their
                // text; strings, numbers and booleans stay as org.json returned them.
                map.put(key, v == JSONObject.NULL ? null : v instanceof JSONObject || v instanceof JSONArray ? v.toString() : v);
            }
        } catch (Exception e) {
            // Drops any keys put before the failure, so the result is either complete or empty.
            map.clear();
        }
        return map;
    }

    public static ArrayList<JsonMap<String, Object>> getList_JsonMap(String json) {
        ArrayList<JsonMap<String, Object>> list = new ArrayList<JsonMap<String, Object>>();
        try {
            JSONArray array = (JSONArray) new JSONTokener(json.trim()).nextValue();
            for (int i = 0; i < array.length(); i++) {
                // Each element is re-parsed from its text, so elements that are not objects, such
                // as 5 or null, become empty maps, not errors.
                list.add(getJsonMap(array.get(i).toString()));
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    /** The array under {@code key} of the JSON object {@code json}. */
    public static List<JsonMap<String, Object>> getJsonMap_List_JsonMap(String json, String key) {
        // For the text {"rows":[{"a":1}]} and key "rows", the array is stored as text by
        // getJsonMap and then parsed into a one-element list.
        return getJsonMap(json).getList_JsonMap(key);
    }

    /** JSON text of a map whose values may be text, numbers, booleans, maps, lists or JSON text. */
    static String toJson(Map<?, ?> map) {
        try {
            return toJsonValue(map).toString();
        } catch (JSONException e) {
            // Any JSONException thrown while building gives an empty object instead of partial
            // text.
            return "{}";
        }
    }

    private static Object toJsonValue(Object v) throws JSONException {
        if (v instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                object.put(String.valueOf(e.getKey()), toJsonValue(e.getValue()));
            }
            return object;
        }
        if (v instanceof List) {
            JSONArray array = new JSONArray();
            for (Object o : (List<?>) v) {
                array.put(toJsonValue(o));
            }
            return array;
        }
        if (v instanceof JSONObject || v instanceof JSONArray) {
            return v;
        }
        if (v instanceof String) {
            String s = ((String) v).trim();
            // Text holding JSON is embedded as structure, not as a quoted string: the value
            // "[1,2]" is written as [1,2], not "[1,2]".
            if (s.startsWith("{") || s.startsWith("[")) {
                try {
                    return new JSONTokener(s).nextValue();
                } catch (JSONException e) {
                    // Text that only looks like JSON is written as an ordinary string.
                    return v;
                }
            }
        }
        // A null value is written as JSON null, so its key still appears.
        return v == null ? JSONObject.NULL : v;
    }
}

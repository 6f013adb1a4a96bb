package so.shanku.utilslibrary.httputils;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import org.json.JSONObject;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyJsonMapOrList2JsonStrUtils<K, V> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Builds a JSON object by hand, e.g. {a=1, b=x} gives {"a":1,"b":"x"}. Keys are written with
     * toString() and are not escaped; a null value gives null. Null or empty input gives "{}".
     */
    public String map2Json(Map<K, V> data) {

        String result = null;
        if (data != null && data.size() != 0) {

            StringBuilder sb = new StringBuilder("{");
            Set<K> keys = data.keySet();
            for (K k : keys) {
                //添加key
                sb.append("\"" + k.toString() + "\":");
                V v = data.get(k);
                //判断value的类型
                if (v == null || v instanceof Number) {
                    sb.append(v + ",");
                } else if (v.getClass().equals(ArrayList.class)) {
                    sb.append(listJsonMap2Json((List) v) + ",");
                } else if (v.getClass().equals(HashMap.class)) {
                    sb.append(map2Json((Map<K, V>) v) + ",");
                } else if (v.getClass().equals(JsonMap.class)) {
                    sb.append(map2Json((Map<K, V>) v) + ",");
                } else {
                    // Any other value is first tried as a JSON array of objects. A non-empty parse
                    // result is emitted as an array; otherwise the value's text is quoted as a JSON string.
                    ArrayList<JsonMap<String, Object>> temp = JsonParseHelper.getList_JsonMap(v.toString());
                    if (!temp.isEmpty()) {
                        sb.append(listJsonMap2Json((List) temp) + ",");
                    } else {
                        sb.append(JSONObject.quote(v.toString()) + ",");
                    }
                }
            }
            // Removes the trailing comma after the last entry. This is only reached for a
            // non-empty map, so a comma is always there.
            sb.deleteCharAt(sb.length() - 1);
            sb.append("}");
            result = sb.toString();
        } else {
            result = "{}";
        }
        return result;
    }

    /**
     * Joins each map's object form into an array. Null or empty input gives "[]".
     */
    public String listJsonMap2Json(List<? extends Map<K, V>> data) {

        String result = null;
        if (data != null && data.size() != 0) {
            StringBuilder sb = new StringBuilder("[");
            for (Map<K, V> item : data) {
                sb.append(map2Json(item) + ",");
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append("]");
            result = sb.toString();
        } else {
            result = "[]";
        }
        return result;
    }
}

package aym.util.json;

import java.util.List;
import java.util.Map;

import so.shanku.utilslibrary.httputils.MyJsonMapOrList2JsonStrUtils;

/**
 * Maps and lists of maps to JSON text; hands on to {@link MyJsonMapOrList2JsonStrUtils}, which
 * does the same job.
 */
public class JsonMapOrListJsonMap2JsonUtil<T> {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public String map2Json(Map<String, ?> data) {
        // Makes a new MyJsonMapOrList2JsonStrUtils for each call. The raw cast lets maps with any
        // value type through.
        return new MyJsonMapOrList2JsonStrUtils().map2Json((Map) data);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public String listJsonMap2Json(List<? extends Map<String, ?>> data) {
        return new MyJsonMapOrList2JsonStrUtils().listJsonMap2Json((List) data);
    }
}

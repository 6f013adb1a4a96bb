/*
 * Pins down how JsonMap and JsonParseHelper behave. Typed getters read numbers and booleans from
 * either JSON values or their text. Missing or null keys fall back to defaults. Nested arrays and
 * objects are kept as JSON text and parsed when asked for. Input that is not the expected JSON
 * gives empty results. Maps and lists round-trip through JsonMapOrListJsonMap2JsonUtil.
 */
package aym.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JsonMapTest {

    @Test
    public void numbersAndBooleansAreReadFromTextToo() {
        JsonMap<String, Object> m = JsonParseHelper.getJsonMap(
                "{\"Amount\":\"3\",\"Price\":\"12.50\",\"Id\":7,\"IsOnline\":\"true\",\"isDefault\":true,\"Name\":null}");
        // Quoted numbers such as "3" and "12.50" read as numbers, just as the bare 7 does.
        assertEquals(3, m.getInt("Amount"));
        assertEquals(12.5, m.getDouble("Price"), 0);
        assertEquals(7, m.getInt("Id"));
        assertTrue(m.getBoolean("IsOnline"));
        // A JSON boolean read with getString comes back as the text true.
        assertEquals("true", m.getString("isDefault"));
        // A JSON null gives null from getString but an empty string from getStringNoNull; a
        // missing key takes the supplied default.
        assertEquals(null, m.getString("Name"));
        assertEquals("", m.getStringNoNull("Name"));
        assertEquals("-", m.getStringNoNull("Missing", "-"));
        assertEquals(5, m.getInt("Missing", 5));
        // A Boolean put in directly, not parsed from text, is also read by getBoolean.
        m.put("IsSelect", Boolean.TRUE);
        assertTrue(m.getBoolean("IsSelect"));
    }

    @Test
    public void nestedArraysStayJsonTextAndReadBack() {
        JsonMap<String, Object> m = JsonParseHelper.getJsonMap(
                "{\"Detail\":[{\"ProductId\":1},{\"ProductId\":2}],\"Button\":{\"IsShowComment\":true}}");
        // An array value comes back as JSON text that getList_JsonMap can parse again, and the
        // result matches what the map's own getList_JsonMap returns.
        List<JsonMap<String, Object>> detail = JsonParseHelper.getList_JsonMap(m.getStringNoNull("Detail"));
        assertEquals(2, detail.size());
        assertEquals(2, m.getList_JsonMap("Detail").get(1).getInt("ProductId"));
        assertTrue(m.getJsonMap("Button").getBoolean("IsShowComment"));
        // A list turned into JSON text and put back into the map reads like a parsed array.
        m.put("svLst", new JsonMapOrListJsonMap2JsonUtil<Object>().listJsonMap2Json(detail));
        assertEquals(1, m.getList_JsonMap("svLst").get(0).getInt("ProductId"));
        // A missing key gives an empty list, not null.
        assertEquals(0, m.getList_JsonMap("Missing").size());
    }

    @Test
    public void toStringGivesJsonThatParsesBack() {
        List<JsonMap<String, Object>> regions = JsonParseHelper.getList_JsonMap(
                "[{\"Name\":\"广东\",\"AdressCVOList\":[{\"Name\":\"广州\",\"AdressDVOList\":[{\"Name\":\"天河\"}]}]}]");
        // Concatenating with "" uses the list's toString, which must print valid JSON that keeps
        // the nested arrays and the non-ASCII names intact.
        List<JsonMap<String, Object>> back = JsonParseHelper.getList_JsonMap(regions + "");
        assertEquals("天河", back.get(0).getList_JsonMap("AdressCVOList").get(0)
                .getList_JsonMap("AdressDVOList").get(0).getString("Name"));
    }

    @Test
    public void textThatIsNotJsonGivesEmptyResults() {
        // Text that is not JSON, null, an array where an object is expected, and a missing key all
        // give empty collections, not null and not an exception.
        ArrayList<JsonMap<String, Object>> list = JsonParseHelper.getList_JsonMap("abc");
        assertTrue(list.isEmpty());
        assertTrue(JsonParseHelper.getList_JsonMap(null).isEmpty());
        assertTrue(JsonParseHelper.getJsonMap("[1]").isEmpty());
        assertTrue(JsonParseHelper.getJsonMap_List_JsonMap("{\"Code\":0}", "Info").isEmpty());
    }

    @Test
    public void mapsGoToJsonWithListsAsArrays() {
        JsonMap<String, Object> row = new JsonMap<String, Object>();
        row.put("Id", 3);
        List<JsonMap<String, Object>> rows = new ArrayList<JsonMap<String, Object>>();
        rows.add(row);
        Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("userAccount", "13800000001");
        // A list of JsonMaps inside the params is written as a JSON array.
        params.put("ShoppingCartList", rows);
        JsonMap<String, Object> back = JsonParseHelper.getJsonMap(
                new JsonMapOrListJsonMap2JsonUtil<Object>().map2Json(params));
        assertEquals("13800000001", back.getString("userAccount"));
        assertEquals(3, back.getList_JsonMap("ShoppingCartList").get(0).getInt("Id"));
    }

    @Test
    public void nullsAndQuotedTextGoToJsonAndReadBack() {
        Map<String, Object> params = new java.util.HashMap<String, Object>();
        // Quotes, a backslash and a newline must be escaped by map2Json and restored when parsed.
        params.put("Remark", "送到\"东门\" C:\\x\n二楼");
        params.put("Name", null);
        JsonMap<String, Object> back = JsonParseHelper.getJsonMap(
                new JsonMapOrListJsonMap2JsonUtil<Object>().map2Json(params));
        assertEquals("送到\"东门\" C:\\x\n二楼", back.getString("Remark"));
        // A null value survives the round trip as a key that is present and holds null.
        assertTrue(back.containsKey("Name"));
        assertEquals(null, back.get("Name"));
    }
}

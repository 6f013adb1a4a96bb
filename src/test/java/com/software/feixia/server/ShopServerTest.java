/*
 * Sends requests through the app's two HTTP clients, GetDataUtil and GetServicesDataUtil, to the
 * shop server replacement and checks what each hands its callback. stackA and stackB store the
 * callback's results in fields and wait until those are set. JUnit makes a new instance for each
 * test, so the fields start empty every time. The last test checks that the AES and hex helpers
 * round-trip.
 */
package com.software.feixia.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.ShopTestBase;
import com.software.feixia.util.getdata.GetDataQueue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import so.shanku.utilslibrary.httputils.AESUtil;
import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;
import so.shanku.utilslibrary.httputils.StringUtil;

/** Both HTTP stacks of the app against the shop server replacement. */
public class ShopServerTest extends ShopTestBase {
    /**
     * Zero until stackA's callback runs, so the wait only ends on a nonzero flag; the tests see 1
     * when a reply came and -1 when no connection could be made.
     */
    private int flag;
    private Object tag;
    private SingletEntity entity;
    private GetServicesDataQueue queue;

    private void stackA(String action, Map<String, Object> params) {
        GetDataUtil util = new GetDataUtil((f, t, e) -> { flag = f; tag = t; entity = e; });
        // Without params doPost is used; otherwise the map is sent under the key "data". Both pass
        // tag 7, which the callback must hand back unchanged.
        if (params == null) util.doPost(action, 7); else util.doPostMap(action, "data", params, 7);
        idleUntil(() -> flag != 0, 5000);
    }

    private void stackB(String action) {
        GetDataQueue q = new GetDataQueue();
        q.setActionName(action);
        q.setParams(new HashMap<String, String>());
        q.setCallBack(e -> queue = e);
        GetServicesDataUtil.init().getData(q);
        idleUntil(() -> queue != null, 5000);
    }

    @Test
    public void stackAEncryptedParamsReachTheActionAndItsReplyIsParsed() throws Exception {
        // Echo replies with the request's key and its params as one list item, so the test sees
        // exactly what reached the server after encryption.
        server.register("Echo", r -> Reply.ok(r.key(), List.of(r.params())));
        Map<String, Object> p = new HashMap<>();
        p.put("Phone", "13800000001");
        p.put("pageIndex", 2);
        p.put("Photo", "img/u1.png");
        p.put("Params_key", "conditions");
        stackA("/UserWebService.asmx/Echo", p);
        assertEquals(1, flag);
        assertEquals(7, tag);
        assertEquals("0", entity.getCode());
        // The message holds the key the echo returned, here "data" from doPostMap.
        assertEquals("data", entity.getMsg());
        JsonMap<String, Object> echo = JsonParseHelper.getList_JsonMap(entity.getInfo()).get(0);
        assertEquals("13800000001", echo.getString("Phone"));
        assertEquals(2, echo.getInt("pageIndex"));
        // Params_key does not arrive among the params.
        assertFalse(echo.containsKey("Params_key"));
        // The relative photo path comes back prefixed with the server URL, and that URL serves a
        // PNG, whose signature starts with byte 0x89.
        assertEquals(server.url() + "img/u1.png", echo.getString("Photo"));
        HttpURLConnection c = (HttpURLConnection) new URL(echo.getString("Photo")).openConnection();
        assertEquals("image/png", c.getContentType());
        assertEquals(0x89, c.getInputStream().read());
    }

    @Test
    public void stackARefusalMsgReachesTheCallback() {
        stackA("/UserWebService.asmx/NoSuchAction", null);
        // Flag 1 only means a reply came back; the refusal is carried in code "1" and its message.
        assertEquals(1, flag);
        assertEquals("1", entity.getCode());
        assertEquals("未知的接口", entity.getMsg());
    }

    @Test
    public void stackAWithServerDownGivesFlagMinus1() {
        server.stop();
        stackA("/UserWebService.asmx/GetContactphone", null);
        assertEquals(-1, flag);
    }

    @Test
    public void stackBReadsTheEnvelope() {
        stackB("/ShoppingCartWebService.asmx/GetWebAlipayConfig");
        assertTrue(queue.isOk());
        List<JsonMap<String, Object>> info = JsonParseHelper.getJsonMap_List_JsonMap(queue.getInfo(), "Info");
        assertEquals("2088000000000001", info.get(0).getString("PartnerID"));
        assertEquals(10, info.get(0).getInt("PageSize"));
    }

    @Test
    public void stackBWithServerDownIsNotOk() {
        server.stop();
        stackB("/UserWebService.asmx/SelectAppVersionInfo");
        assertFalse(queue.isOk());
    }

    @Test
    public void aesAndHexRoundTrip() throws Exception {
        // One byte 41 for "A" and three bytes E4 B8 AD for the Chinese character show uppercase
        // hex of the UTF-8 bytes.
        assertEquals("41E4B8AD", StringUtil.str2HexStr("A中"));
        String json = "{\"Phone\":\"13800000001\",\"Name\":\"张小鲜\"}";
        // Encrypting, hex-encoding, then hexStr2Str2 and decrypt must return the JSON unchanged,
        // the Chinese name included.
        String hex = StringUtil.str2HexStr(AESUtil.encrypt(json));
        assertTrue(hex.matches("[0-9A-F]+"));
        assertEquals(json, AESUtil.decrypt(StringUtil.hexStr2Str2(hex)));
    }
}

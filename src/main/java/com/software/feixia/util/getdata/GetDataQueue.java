/*
 * Configures the library queue GetServicesDataQueue to POST to GetDataConfing.ip. getInfo unwraps
 * XML-wrapped replies into their inner text. setParamsNoJson either submits the caller's values as
 * plain form fields or packs them into one encrypted field. setParams only delegates to the
 * parent.
 */
package com.software.feixia.util.getdata;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import so.shanku.utilslibrary.httputils.AESUtil;
import so.shanku.utilslibrary.httputils.StringUtil;

public class GetDataQueue extends GetServicesDataQueue {

    public static final String Params_key = "Params_key";

    public GetDataQueue() {
        super.setIp(GetDataConfing.ip);
        super.setGet(false);
    }

    public GetDataQueue(int what, Object tag, String action, Map<String, String> params, GetServicesDataUtil.IGetServicesDataCallBack iCallBack) {
        super(what, tag, false, GetDataConfing.ip, action, params, iCallBack);
    }

    @Override
    public String getInfo() {
        String results = super.getInfo();

        if (results != null && results.startsWith("<?xml")) {
            // Unwraps the reply; for example, <?xml ...?><string ...>{"Code":1}</string> first
            // becomes <string ...>{"Code":1}</string>, then {"Code":1}</string>, and finally
            // dropping the 9 characters of "</string>" leaves {"Code":1}.
            results = results.substring(results.indexOf(">") + 1).trim();
            if (results.startsWith("<string")) {
                results = results.substring(results.indexOf(">") + 1).trim();
                if (results.endsWith("</string>")) {
                    results = results.substring(0, results.length() - 9);
                }
            }
        }

        return results;
    }


    /**
     * @param paramData Params_key 的值为空或"null"时直接提交其余参数；否则其余参数转成JSON加密后以该值为参数名提交
     */
    public void setParamsNoJson(Map<String, Object> paramData) {

        // Only "" or the literal text "null" selects the plain path. A missing entry yields null
        // and takes the encrypted path.
        String _key = (String) paramData.get(Params_key);

        //--构造参数数据
        Map<String, String> paramsData = new HashMap<String, String>();

        // On the plain path the Params_key entry is copied along with the rest, and each value
        // must be a String or the cast throws.
        if ("".equals(_key) || "null".equals(_key)) {

            Set<String> sps = paramData.keySet();
            for (String string : sps) {
                paramsData.put(string, (String) paramData.get(string));
            }
        } else {

            Map<String, Object> jsonParams = new HashMap<String, Object>();
            jsonParams.putAll(paramData);
            jsonParams.remove(Params_key);
            JsonMapOrListJsonMap2JsonUtil<Object> map2json = new JsonMapOrListJsonMap2JsonUtil<Object>();
            //--数据
            String jsonData = map2json.map2Json(jsonParams);

            try {
                // The JSON is AES-encrypted, then hex-encoded. If either step throws, paramsData
                // stays empty and the parent receives no parameters.
                String _value = AESUtil.encrypt(jsonData);
                _value = StringUtil.str2HexStr(_value);
                paramsData.put(_key, _value);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.setParams(paramsData);
    }

    @Override
    public void setParams(Map<String, String> params) {

        super.setParams(params);

    }

}

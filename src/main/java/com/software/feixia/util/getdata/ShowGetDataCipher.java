/*
 * Checks the Code field of a server JSON reply and decrypts its Info field, which arrives as hex
 * text that is converted to a string and then AES-decrypted by the utility library.
 */
package com.software.feixia.util.getdata;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import so.shanku.utilslibrary.httputils.AESUtil;
import so.shanku.utilslibrary.httputils.StringUtil;

/**
 * 功能：得到服务器数据加密后的解密的信息,失败时的提示解析
 */
public class ShowGetDataCipher {
	/*
	 * 功能:判断是否正确请求
	 */
	public static boolean isNotDataCipher(Context c,String data) {
		JsonMap<String, Object> dataJsonMap = JsonParseHelper
				.getJsonMap(data);
		// A missing Code reads as 0, so only an explicit 1 counts as success.
		int errorOrOk = dataJsonMap.getInt("Code", 0);
		// 1表示请求成功
		return 1 != errorOrOk;
	}
	/*
	 * 功能:解密从获取到的信息
	 */
	public static String DataDecryptCipher(Context c,String data){
		JsonMap<String, Object> dataJsonMap = JsonParseHelper
				.getJsonMap(data);
		String strInfoCipher = dataJsonMap.getStringNoNull("Info");
		
		String strTemp = StringUtil.hexStr2Str2(strInfoCipher);
		String strInfoData="";
		try {
			// If decryption throws, "" is returned.
			strInfoData = AESUtil.decrypt(strTemp);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strInfoData;
	}
	
}

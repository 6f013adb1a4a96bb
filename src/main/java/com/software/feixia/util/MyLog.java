/*
 * Writes messages to the Android log at error level under a caller-given tag, so they show even
 * when lower levels are filtered out. One method logs a string as is. The other two first turn a
 * map into JSON text with a new JsonMapOrListJsonMap2JsonUtil on each call.
 */
package com.software.feixia.util;

import android.util.Log;

import aym.util.json.JsonMapOrListJsonMap2JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 内容摘要：日志工具类,打印jsonmap,map对象
 */
public class MyLog {
	/**
	 * flagMessage:log标志messageContent log内容
	 */
	private String flagMessage = null;
	private String messageContent = null;
	private Map<String, Object> params = new HashMap<String, Object>();
	
	public MyLog() {
		super();
	}

	public static void logMessage(String flagMessage, String messageContent) {
		Log.e(flagMessage, messageContent);
	}

	/**
	 * logParamsMessage:将map对象打印出来
	 * 
	 * @param flagMessage
	 *            Log标识
	 * @param params
	 *            Map对象
	 */
	public static void logParamsMessage(String flagMessage, Map<String, Object> params) {
		Log.e(flagMessage, new JsonMapOrListJsonMap2JsonUtil().map2Json(params));
	}
	/**
	 * logParamsHashMapMessage:将HashMap对象打印出来
	 * 
	 * @param flagMessage
	 *            Log标识
	 * @param params
	 *            HashMap对象
	 */
	public static void logParamsHashMapMessage(String flagMessage, HashMap<String, Object> params) {
		// Same output as logParamsMessage, typed for HashMap; since a HashMap is a Map, either
		// method accepts it.
		Log.e(flagMessage, new JsonMapOrListJsonMap2JsonUtil().map2Json(params));
	}
	
	

}

/*
 * A Serializable holder pairing a list of JsonMap rows with one JsonMap; both fields start null.
 */
package com.software.feixia.util;

import aym.util.json.JsonMap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 内容摘要：Json解析需要可序列化对象示例
 */
public class MyArrayList implements Serializable {
    public ArrayList<JsonMap<String,Object>> data ;
    public JsonMap<String,Object> jsonMapData ;
}

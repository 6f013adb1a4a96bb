/*
 * Names the response JSON fields Code, Msg and Info, plus capitalised and lower-case forms of the
 * id and name keys.
 */
package com.software.feixia.util.getdata;

/**
 * <P>描述：返回码  、返回值使用常量
 */
public class JsonKeys {

    public final static String Key_Code = "Code";
    public static final String Key_Msg = "Msg";
    public static final String Key_Info = "Info";

    public static final String Key_ObjId = "Id";
    public static final String Key_ObjName = "Name";

    public static final String Key_Objid = "id";
    public static final String Key_Objname = "name";
}

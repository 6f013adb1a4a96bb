/*
 * Defines nine constant key names, msg1 through msg9, for values passed with Intents; sender and
 * receiver must use the same constant for a value to be found.
 */
package com.software.feixia.util;

/**
 * 
 * Description:intent 参数key定义
 */
public class ExtraKeys
{
	  public final static String Key_Msg1 = "msg1";
	  public final static String Key_Msg2 = "msg2";
	  public final static String Key_Msg3 = "msg3";
	  public final static String Key_Msg4 = "msg4";
	  public final static String Key_Msg5 = "msg5";
	  public final static String Key_Msg6 = "msg6";
	  public final static String Key_Msg7 = "msg7";
	  public final static String Key_Msg8 = "msg8";
	  public final static String Key_Msg9 = "msg9";
      
}

// Stand-in for Umeng Share: its log switch.
package com.umeng.socialize.utils;

public class Log {
	public static boolean LOG;
}

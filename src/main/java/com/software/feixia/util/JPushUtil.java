/*
 * One static test in which trim drops surrounding whitespace before the length check, so "  "
 * counts as empty.
 */
package com.software.feixia.util;

public class JPushUtil {

	/** null、空串或只有空白 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}

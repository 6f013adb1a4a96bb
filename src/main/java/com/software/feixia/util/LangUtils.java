/*
 * Holds one static double that any caller can read or reassign.
 */
package com.software.feixia.util;

public class LangUtils
{
	 public static double imageHeightRatio=0.9523809523809523;
	
}

package com.software.feixia.util;

public class LangUtils
{
	 /**
	  * This is a public mutable static, so any class may reassign it at runtime.
	  */
	 public static double i=0.9523809523809523;
	
}

/*
 * Static helpers for price text and form input. Price formatting and the phone check delegate to
 * MyUtils, while the password and number checks use regular expressions that must match the whole
 * string.
 */
package com.software.feixia.util;

import android.graphics.Paint;
import android.widget.TextView;

import com.software.feixia.util.getdata.MyUtils;

/**
 * 价格格式、删除线和输入校验
 */
public class StringUtil {

	public static String WECHAT_APP_ID = Confing.WECHAT_APP_ID;

	/** 价格保留两位小数，无法解析时为"" */
	public static String StringTodouble2(String price) {
		return MyUtils.formatPrice(price);
	}

	/** 原价划线 */
	public static void setStrikeTrue(TextView tv) {
		// OR-ing keeps the paint's existing flags while adding strike-through and anti-aliasing.
		tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}

	/** 大陆11位手机号 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MyUtils.isChinaPhoneLegal(mobile);
	}

	/** 密码：6-16位字母或数字 */
	public static boolean isPwdNo(String pwd) {
		return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
	}

	/** 非负整数 */
	public static boolean isNum(String str) {
		// At most nine digits, so any accepted value fits in an int.
		return str != null && str.matches("[0-9]{1,9}");
	}
}

// Stand-in for the vendored Alipay demo's key holder: set by the app from the server's pay config.
package com.alipay.android.msp.demo;

public class Keys {
	public static String DEFAULT_PARTNER = "";
	public static String DEFAULT_SELLER = "";
	public static String PRIVATE = "";
	public static String PUBLIC = "";
	public static String URL = "";
	public static String WeiXinPaySignKey = "";
	public static String WeiXinPartnerId = "";
	public static String WeiXinPartnerKey = "";
	public static String WeiXinNotifyUrl = "";
}

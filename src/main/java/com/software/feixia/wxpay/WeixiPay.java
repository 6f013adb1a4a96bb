/*
 * Fills a WeChat PayReq for a server-issued prepay id with the app and partner ids, a random
 * nonce, a timestamp in seconds, and the MD5 signature over those fields plus the signing key.
 */
package com.software.feixia.wxpay;

import com.alipay.android.msp.demo.Keys;
import com.software.feixia.util.StringUtil;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.security.MessageDigest;
import java.util.Random;

/**
 * 微信 App 支付请求：按参数名排序拼接 key=value&...&key=签名密钥，MD5 大写
 */
public class WeixiPay {

	public static PayReq genPayReq(PayReq req, String prepayId) {
		req.appId = StringUtil.WECHAT_APP_ID;
		req.partnerId = Keys.WeiXinPartnerId;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		// A random int in hex followed by nanoTime in hex, so two calls rarely give the same
		// nonce.
		req.nonceStr = Integer.toHexString(new Random().nextInt()) + Long.toHexString(System.nanoTime());
		// Unix time in whole seconds, not milliseconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// Field names are joined in alphabetical order, as the signing rule requires; changing any
		// of these req fields after this call makes the signature stale.
		req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + Keys.WeiXinPaySignKey);
		return req;
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				// Each byte is masked to 0..255 and written as two uppercase hex digits, giving 32
				// characters in all.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

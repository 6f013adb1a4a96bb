// Billing stand-in for the old WeChat SDK: there is no WeChat here, so a payment is never made.
// sendReq keeps the request (lastPayReq() for tests) and answers, as WeChat does, by starting the
// app's wxapi.WXPayEntryActivity with int extra "result": -1 (UNPAID), or 0 only when a test's own
// call setPaidForTest(true) says the payment was made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	static boolean paid;
	static PayReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context);
	}

	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	public static PayReq lastPayReq() {
		return lastReq;
	}
}

class WXApi implements IWXAPI {
	// may not be attached yet: the app creates its IWXAPI in field initialisers
	final Context context;

	WXApi(Context context) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean sendReq(PayReq req) {
		WXAPIFactory.lastReq = req;
		Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
		answer.putExtra("result", WXAPIFactory.paid ? 0 : -1);
		context.startActivity(answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}
}

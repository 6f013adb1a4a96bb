// Billing stand-in for the Alipay pay helper: there is no Alipay here, so play() answers UNPAID on
// the main thread, unless a test's own call setPaidForTest(true) says the payment was made.
package com.alipay.android.msp.demo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UsedMobileSecurePayHelper {

	public interface IPayCallBack {
		void payed(boolean isOK, String result);
	}

	private static boolean paid;

	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	public UsedMobileSecurePayHelper(Activity activity) {
	}

	public void play(String orderNum, String subject, double money, final IPayCallBack callBack) {
		final boolean ok = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.payed(ok, ok ? "resultStatus={9000};memo={支付成功}"
						: "resultStatus={6001};memo={此处没有支付宝，未支付}");
			}
		});
	}
}

package com.software.feixia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** WeChat answers a payment here; the answer goes on to the waiting screens as "payresult". */
public class WXPayEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent("payresult");
		// Passes -1 when the launching intent carries no "result" extra.
		intent.putExtra("result", getIntent().getIntExtra("result", -1));
		sendBroadcast(intent);
		// Closes at once without showing any layout of its own.
		finish();
	}
}

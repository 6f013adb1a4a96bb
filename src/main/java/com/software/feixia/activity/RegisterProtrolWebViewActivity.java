/*
 * Opens the registration agreement page by filling in PublicWebViewActivity's URL and title
 * extras.
 */
package com.software.feixia.activity;

import android.os.Bundle;

import com.software.feixia.util.getdata.GetDataConfing;

/**
 * 注册协议: the registration agreement page.
 */
public class RegisterProtrolWebViewActivity extends PublicWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras must be written before super.onCreate, which reads them to load the page and
		// set the title.
		getIntent().putExtra("msg1", GetDataConfing.ip + "RegisterProtocol.aspx");
		getIntent().putExtra("msg2", "注册协议");
		super.onCreate(savedInstanceState);
	}
}

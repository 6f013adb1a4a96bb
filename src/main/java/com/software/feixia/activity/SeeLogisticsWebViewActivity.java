/*
 * Opens the shipping page of one order in PublicWebViewActivity, building the URL from the
 * caller's "OrderNum" extra.
 */
package com.software.feixia.activity;

import android.os.Bundle;

import com.software.feixia.util.getdata.GetDataConfing;

/**
 * 查看物流: the shipping page of the order "OrderNum".
 */
public class SeeLogisticsWebViewActivity extends PublicWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A missing OrderNum extra is concatenated as the text "null". Both extras must be set
		// before super.onCreate reads them.
		getIntent().putExtra("msg1",
				GetDataConfing.ip + "Logistics.aspx?OrderNum=" + getIntent().getStringExtra("OrderNum"));
		getIntent().putExtra("msg2", "查看物流");
		super.onCreate(savedInstanceState);
	}
}

/*
 * Shows the shop information layout under a fixed title and with a back option, without loading
 * any data of its own.
 */
package com.software.feixia.activity;

import android.os.Bundle;

import com.software.feixia.AymActivity;
import com.software.feixia.R;

/**
 * 店铺信息: shows only its layout.
 */
public class ShopInfoActivity extends AymActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info);
		initActivityTitle("店铺信息", true);
	}
}

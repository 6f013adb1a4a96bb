/*
 * Shows the top-up layout under a fixed title, with no data loading or input handling of its own.
 */
package com.software.feixia.activity;

import android.os.Bundle;

import com.software.feixia.AymActivity;
import com.software.feixia.R;

/**
 * 充值: shows only its layout.
 */
public class TopUpActivity extends AymActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_up);
		initActivityTitle("充值", true);
	}
}

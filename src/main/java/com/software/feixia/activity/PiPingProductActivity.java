/*
 * Only inflates its layout; as a plain Activity it gets none of AymActivity's title setup.
 */
package com.software.feixia.activity;

import android.app.Activity;
import android.os.Bundle;

import com.software.feixia.R;

public class PiPingProductActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pi_ping_product);
	}
}

/*
 * Shows the buy-again screen by inflating its layout; it loads no data and handles no input.
 */
package com.software.feixia.activity;

import android.app.Activity;
import android.os.Bundle;

import com.software.feixia.R;

/***
 * 
 * 再次购买界面
 * 
 */

public class BuyAgainActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_again);	
		
	
	}

}

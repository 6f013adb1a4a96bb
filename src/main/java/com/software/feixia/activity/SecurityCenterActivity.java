/*
 * Shows the user's bound phone number and links to the phone-binding and password-change screens.
 * Taps on the two rows reach GoBindingTel and GoUpdatePwd through the click names in ViewInject,
 * which must match those method names.
 */
package com.software.feixia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.util.getdata.LoginUtil;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 安全中心
 */
public class SecurityCenterActivity extends AymActivity {

	@ViewInject(id = R.id.user_infodetail_tv_bindingtel)
	private TextView tvBindingTel;
	@ViewInject(click = "GoBindingTel", id = R.id.user_infodetail_rl_bandingtel)
	private RelativeLayout rlBindingTel;
	@ViewInject(click = "GoUpdatePwd", id = R.id.user_infodetail_rl_updatepwd)
	private RelativeLayout rlUpdatePwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_center);
		initActivityTitle(R.string.title_activity_security_center, true);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read in onResume rather than onCreate, so the number is current again when the user
		// returns from the phone-update screen.
		tvBindingTel.setText(LoginUtil.getUserPhone(SecurityCenterActivity.this));
	}

	public void GoBindingTel(View v){
		Intent intent = new Intent(SecurityCenterActivity.this, UpdatePhoneActivity.class);
		startActivity(intent);
	}
	
	public void GoUpdatePwd(View v){
		Intent intent = new Intent(SecurityCenterActivity.this, UpdatePwdActivity.class);
		startActivity(intent);
	}

}

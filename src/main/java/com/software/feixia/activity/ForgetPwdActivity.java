/*
 * Resets a forgotten password by phone. One button asks the server to text a verification code,
 * and the other sends the phone, new password and code to the update endpoint. Both buttons route
 * through ItemClick, which validates input before any request, and both replies arrive in
 * callBackResult, told apart by request code. A confirmed code send starts a handler-driven
 * countdown that keeps the code button disabled for 60 seconds, and onDestroy clears any pending
 * tick.
 */
package com.software.feixia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.util.StringUtil;
import com.software.feixia.util.getdata.GetDataConfing;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/**
 * 忘记密码界面
 ***/
public class ForgetPwdActivity extends AymActivity {

	@ViewInject(click = "ItemClick", id = R.id.reset_password)
	private TextView reset_password;
	@ViewInject(click = "ItemClick", id = R.id.loginbycode_btn_getcode)
	private Button loginbycode_btn_getcode;

	@ViewInject(id = R.id.et_input_phone)
	private EditText et_input_phone;
	@ViewInject(id = R.id.et_input_pwd)
	private EditText et_input_pwd;

	@ViewInject(id = R.id.et_check_code)
	private EditText et_check_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		initActivityTitle(getResources().getString(R.string.title_activity_forget_pwd), true);
	}

	/**
	 * Dispatches on the tapped view's id. Each failed check shows a string-resource toast and
	 * breaks out of the switch, so no request is sent until every check passes.
	 */
	public void ItemClick(View view) {
		switch (view.getId()) {
		case R.id.loginbycode_btn_getcode:
			if (TextUtils.isEmpty(et_input_phone.getText().toString().trim())) {
				toast.showToast(getResources().getString(R.string.login_tv_phone_notnull));
				break;
			}
			if (!StringUtil.isMobileNO(et_input_phone.getText().toString().trim())) {
				toast.showToast(getResources().getString(R.string.login_tv_phone_match));
				break;
			}

			getCode(et_input_phone.getText().toString().trim());
			break;

		case R.id.reset_password:
			// Reset checks run in this order: phone present, phone format, code present, password
			// present, then password format via StringUtil.isPwdNo.
			if (TextUtils.isEmpty(et_input_phone.getText().toString().trim())) {
				toast.showToast(getResources().getString(R.string.login_tv_phone_notnull));
				break;
			}
			if (!StringUtil.isMobileNO(et_input_phone.getText().toString().trim())) {
				toast.showToast(getResources().getString(R.string.login_tv_phone_match));
				break;
			}
			if (TextUtils.isEmpty(et_check_code.getText().toString().trim())) {
				toast.showToast(getResources().getString(R.string.register_tv_code_notnull));
				break;
			}
			if (TextUtils.isEmpty(et_input_pwd.getText().toString().trim())) {
				toast.showToast(getResources().getString(R.string.register_tv_pwd_notnull));
				break;
			}

			if (!TextUtils.isEmpty(et_input_pwd.getText().toString().trim())
					&& !StringUtil.isPwdNo(et_input_pwd.getText().toString().trim())) {
				toast.showToast(getResources().getString(R.string.regiter_marth_pwd));
				break;
			}

			checkUpdatePwd(et_input_phone.getText().toString().trim(),
					et_input_pwd.getText().toString().trim(), et_check_code.getText().toString().trim());

			break;
		default:
			break;
		}

	}

	private final int what_getcode = 1;

	/**
	 * Posts the phone to the SMS endpoint. On success the callback shows a toast and starts the
	 * countdown.
	 */
	private void getCode(String phone) {
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("userName", "");

		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap("/UserWebService.asmx/SendMessages", "userInfo",
				map, what_getcode);
	}

	private final int what_updatePwd = 2;

	/**
	 * Sends the phone, the new password and the received code. A success reply shows the server
	 * message and closes the screen.
	 */
	private void checkUpdatePwd(String phone, String pwd, String code) {
		loadingToast.show();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("password", pwd);
		map.put("code", code);

		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		getDataUtil.doPostMap(GetDataConfing.Action_UpdatePassword, "data",
				map, what_updatePwd);
	}

	/**
	 * 请求回调 公用
	 * 
	 */
	public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

		@Override
		public void resultReturn(int resultTag, Object obj, SingletEntity single) {
			loadingToast.dismiss();
			if (resultTag == 1) {
				int what = (Integer) obj;
				String code = single.getCode();
				String msg = single.getMsg();
				// Code "0" means success for both requests. Otherwise the server message is shown
				// and the screen stays open.
				if ("0".equals(code)) {
					if (what == what_updatePwd) {
						toast.showToast(msg);
						finish();
					} else if (what == what_getcode) {
						Toast.makeText(ForgetPwdActivity.this, "验证码已发送",
								Toast.LENGTH_SHORT).show();
						// Starts the 60-second resend countdown only after the server confirms the
						// code was sent; the button is disabled at once and a running countdown is
						// replaced, so only one chain ticks.
						loginbycode_btn_getcode.setClickable(false);
						handler.removeMessages(10);
						handler.sendEmptyMessageDelayed(10, 1000);
					}
				} else {
					toast.showToast(msg);
				}
			} else if (resultTag == -1) {
				toast.showToast(getString(R.string.neterror));
			}
		}
	};
	/**
	 * Seconds left on the resend countdown; reset to 60 when the countdown reaches zero.
	 */
	int miao = 60;
	Handler handler = new Handler() {
		// Each tick decrements miao. While miao is above zero, the tick shows the remaining
		// seconds and schedules the next tick one second later. Starting at 60, the first tick
		// shows 59, and the 60th tick drops miao to 0. That tick restores the button text,
		// re-enables the button and resets the counter, so the button comes back about 60 seconds
		// after the send.
		public void handleMessage(Message msg) {
			miao--;
			if (miao > 0) {
				loginbycode_btn_getcode
						.setText(miao + getString(R.string.wait_again_send));
				loginbycode_btn_getcode.setClickable(false);
				sendEmptyMessageDelayed(10, 1000);
			} else {
				loginbycode_btn_getcode
						.setText(getString(R.string.setpaypwd_step1_btn_getcode));
				loginbycode_btn_getcode.setClickable(true);
				miao = 60;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops any pending tick so the handler does not update the button after the activity is
		// destroyed.
		handler.removeMessages(10);
		super.onDestroy();
	}

}

/*
 * Runs a two-step password change tied to the phone number stored for the logged-in user. Step one
 * requests an SMS code with SendMessage and verifies it with ModifyPasswordCheck; on success the
 * step-two panel appears. Step two validates the new password locally and submits it with
 * ModifyPassword, then saves it and closes the screen. All requests share callBackResult and are
 * told apart by the integer tag. A successful code request starts the same 60-second handler
 * countdown on the code button.
 */
package com.software.feixia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.util.StringUtil;
import com.software.feixia.util.getdata.DataUtil;
import com.software.feixia.util.getdata.LoginUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/**
 * 修改密码的Activity
 */
public class UpdatePwdActivity extends AymActivity {
	
	@ViewInject(id=R.id.updatepwd_ll_step1)
	private LinearLayout llStep1;
	@ViewInject(id=R.id.updatepwd_ll_step2)
	private LinearLayout llStep2;
	@ViewInject(id=R.id.updatepwd_tv_step1)
	private TextView tvStep1;
	@ViewInject(id=R.id.updatepwd_tv_step2)
	private TextView tvStep2;
	@ViewInject(id=R.id.updatepwd_tv_phone_value)
	private TextView tvPhoneValue;
	@ViewInject(id=R.id.updatepwd_et_code)
	private EditText etCode;
	@ViewInject(id=R.id.updatepwd_et_newpwd)
	private EditText etNewPwd;
	@ViewInject(id=R.id.updatepwd_et_newpwd_confirm)
	private EditText etNewPwdConfirm;
	@ViewInject(id=R.id.updatepwd_btn_next,click="nextStep")
	private TextView btnNext;
	@ViewInject(id=R.id.updatepwd_btn_submit,click="goSubmit")
	private TextView btnSubmit;
	@ViewInject(id=R.id.updatepwd_btn_getcode,click="getCode")
	private Button btnGetCode;
	/**
	 * Loaded once in onCreate and shown in tvPhoneValue; later requests read the number back from
	 * that TextView.
	 */
	private String userPhone;
	
	/**
	 * Request tags passed to doPostMap and compared in callBackResult to pick the branch.
	 */
	private final int what_TakeCode  = 1;
	private final int what_VerifyCode = 2;
	private final int what_submitPassword = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepwd);
		initActivityTitle(R.string.activity_updatepwd_title, true);
		userPhone = LoginUtil.getUserPhone(this);
		tvPhoneValue.setText(userPhone);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	
	/** 获取验证码 */
	public void getCode(View v){
		String phoneNumber = tvPhoneValue.getText().toString().trim();		
		getCode(phoneNumber);
		// Shown as soon as the request is queued, before any response is known.
		toast.showToast(R.string.activity_updatepwd_btn_getcode);
	}
	
	/** 下一步 */
	public void nextStep(View v){
		String phoneNumber = tvPhoneValue.getText().toString().trim();
		String code = etCode.getText().toString().trim();
		// Only the code is checked; the phone number comes from the stored value, not user input.
		if(TextUtils.isEmpty(code)){
			toast.showToast(R.string.register_tv_code_notnull);
		}else{
			toNextStep(phoneNumber,code);
		}
	}
	
	
	/**
	 * Checks run in order: not empty, equal to the confirmation, matching StringUtil.isPwdNo, then
	 * length 6 to 15 inclusive. A five-character password that passes the pattern check still gets
	 * pwd_length_error.
	 */
	public void goSubmit(View v){
		String newPwd = etNewPwd.getText().toString().trim();
		String newPwdConfirm = etNewPwdConfirm.getText().toString().trim();
		if(TextUtils.isEmpty(newPwd)){
			toast.showToast(R.string.new_pwd_empty);
		}else{
			if(!newPwd.equals(newPwdConfirm)){
				toast.showToast(R.string.two_pwds_no_match);
			}else{
				if(!TextUtils.isEmpty(newPwd)){
					if(!StringUtil.isPwdNo(newPwd)){
						toast.showToast(getResources().getString(R.string.regiter_marth_pwd));
					}else if(newPwd.length()<6 || newPwd.length()>15){
						toast.showToast(R.string.pwd_length_error);
					}else{
						setNewPwd(newPwd);
					}
				}
			}
		}
	}
	
	/** 修改密码 */
	private void setNewPwd(String pwd){
		loadingToast.show();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("Phone", tvPhoneValue.getText().toString().trim());
		map.put("Password", pwd);
		// The same value goes in both password fields because the confirmation was already
		// compared locally.
		map.put("Passwords", pwd);
		map.put("userName", LoginUtil.getUserName(this));
		GetDataUtil gdu=new GetDataUtil(callBackResult);
		gdu.doPostMap("/UserWebService.asmx/ModifyPassword", "userInfo", map, what_submitPassword);
	}
	
	/** 获取验证码 */
	private void getCode(String phoneNumber) {
		loadingToast.show();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("Phone", phoneNumber);
		map.put("userName", LoginUtil.getUserName(this));
		// smsKey marks the code as being for a password change.
		map.put("smsKey", "Password");
		GetDataUtil gdu=new GetDataUtil(callBackResult);
		gdu.doPostMap("/UserWebService.asmx/SendMessage", "userInfo", map, what_TakeCode);
	}
	
	/** 下一步 */
	private void toNextStep(String phoneNumber, String code) {
		loadingToast.show();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("Phone", phoneNumber);
		map.put("Code", code);
		map.put("userName", LoginUtil.getUserName(this));
		GetDataUtil gdu=new GetDataUtil(callBackResult);
		// A verified code only reveals step two; the code itself is not sent again with
		// ModifyPassword.
		gdu.doPostMap("/UserWebService.asmx/ModifyPasswordCheck", "data", map, what_VerifyCode);
	}
	
	private final static int CODE_GET_CODE = 1;
	private final static int CODE_TO_NEXT_STEP = 2;
	private final static int CODE_UPDATE_PHONE_NUMBER = 3;
	 public GetDataUtil.ICallBackResult callBackResult=new GetDataUtil.ICallBackResult()
	 {
		@Override
		public void resultReturn(int flag, Object tag, SingletEntity entity)
		{
			// Dismissed first so the loading indicator closes on every outcome.
			loadingToast.dismiss();
			if(flag==1){
				Integer what=(Integer) tag;
				String code=entity.getCode();
				String msg=entity.getMsg();
				// Only a code of "0" counts as success; otherwise the server's message is shown.
				if("0".equals(code)){
						if(what.intValue()==what_submitPassword){
							Toast.makeText(UpdatePwdActivity.this, R.string.password_modify_success, Toast.LENGTH_SHORT).show();
							// The saved login password is updated from the field so later logins
							// use the new value.
							DataUtil.setSaveLoginPassword(UpdatePwdActivity.this, etNewPwd.getText().toString().trim());
							UpdatePwdActivity.this.finish();
						}else if(what.intValue()==what_TakeCode){
							toast.showToast(R.string.code_send);
							btnGetCode.setClickable(false);
							// Clearing pending ticks first keeps a second request from doubling
							// the countdown speed.
							handler.removeMessages(10);
							handler.sendEmptyMessageDelayed(10, 1000);
						}else if(what.intValue()==what_VerifyCode){
							toast.showToast(R.string.code_success);
							// Step two opens only here, after the server accepts the code.
							tvStep1.setTextColor(getResources().getColor(R.color.TextColorGray1));
							tvStep2.setTextColor(getResources().getColor(R.color.AppMainColor));
							llStep1.setVisibility(View.GONE);
							llStep2.setVisibility(View.VISIBLE);
						}
				}else{
					toast.showToast(msg);
				}
			}else if(flag==-1){
				toast.showToast(getString(R.string.neterror));
			}
		}
		};
		
	/** 验证码倒计时秒数 */
	int miao =60;
	/** 验证码倒计时 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// Trace: the first tick moves 60 to 59; after 60 one-second ticks miao reaches 0, the
			// button is re-enabled and the count resets to 60.
			miao--;
			if (miao > 0) {
				btnGetCode.setText(miao+getString(R.string.wait_again_send));
				btnGetCode.setClickable(false);
				sendEmptyMessageDelayed(10, 1000);
			} else {
				btnGetCode.setText(getString(R.string.setpaypwd_step1_btn_getcode));
				btnGetCode.setClickable(true);
				miao=60;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Removing pending ticks stops the handler from updating the button after the activity is
		// destroyed.
		handler.removeMessages(10);
		super.onDestroy();
	}
}

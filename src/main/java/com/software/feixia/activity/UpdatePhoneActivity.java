/*
 * Runs a two-step phone number change: step one re-checks the user's credentials with CheckLogin
 * and accepts them only if the returned UserName equals the locally stored one; step two sends an
 * SMS code to the new number with SendMessagePhone and submits it with ModifyPhone. All three
 * requests share callBackResult and are told apart by the integer tag passed to doPostMap. A
 * successful code request starts the handler countdown that locks the code button. A successful
 * change stores the new number through LoginUtil and DataUtil, then closes the screen.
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

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.AymActivity;
import com.software.feixia.R;
import com.software.feixia.util.StringUtil;
import com.software.feixia.util.getdata.DataUtil;
import com.software.feixia.util.getdata.LoginUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

/**
 * 修改手机的Activity
 */
public class UpdatePhoneActivity extends AymActivity {
	/**
	 * The click attribute binds the view to the public method of that name, which receives the
	 * tapped view.
	 */
	@ViewInject(id=R.id.updatephone_ll_step1)
	private LinearLayout llStep1;
	@ViewInject(id=R.id.updatephone_ll_step2)
	private LinearLayout llStep2;
	@ViewInject(id=R.id.updatephone_tv_step1)
	private TextView tvStep1;
	@ViewInject(id=R.id.updatephone_tv_step2)
	private TextView tvStep2;
	@ViewInject(id=R.id.updatephone_et_usename)
	private EditText etUsername;
	@ViewInject(id=R.id.updatephone_et_password)
	private EditText etPassWord;
	@ViewInject(id=R.id.updatephone_et_phone_value)
	private EditText etPhoneValue;
	@ViewInject(id=R.id.updatephone_et_code)
	private EditText etCode;
	@ViewInject(id=R.id.updatephone_btn_to_next,click="nextStep")
	private TextView btnNext;
	@ViewInject(id=R.id.updatephone_btn_subment,click="goSubmit")
	private TextView btnSubmit;
	@ViewInject(id=R.id.updatephone_btn_getcode,click="getCode")
	private Button btnGetCode;
	
	
	/**
	 * Request tags returned to callBackResult; they must stay distinct from each other and from
	 * CODE_TO_NEXT_CHECK (3).
	 */
	private final int what_getcode  = 1;
	private final int what_checklogin = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatephone);
		initActivityTitle(R.string.activity_updatephone_title, true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/** 获取验证码 */
	public void getCode(View v){
		String phoneNumber = etPhoneValue.getText().toString().trim();
		// Only the new-number field is checked here; the credential fields from step one are not
		// involved.
		if(TextUtils.isEmpty(phoneNumber)){
			toast.showToast(R.string.phone_is_empty);
		}else{
			if(!StringUtil.isMobileNO(etPhoneValue.getText().toString().trim())){
				toast.showToast(getResources().getString(R.string.login_tv_phone_match));
			}else{
				getCode(phoneNumber);
			}
		}
	}
	
	/** 下一步 */
	public void nextStep(View v){
		String phoneNumber = etUsername.getText().toString().trim();
		String pwd = etPassWord.getText().toString().trim();
		// Empty username or password stops before any request is made.
		if(TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(pwd)){
			toast.showToast(R.string.user_pwd_empty);
		}else{
			loginService(phoneNumber,pwd);
		}
	}
	
	/** 登录校验，推送ID为空时重新注册推送 */
	private void loginService(String phone,String pwd){
		loadingToast.show();

		Map<String, Object> map=new HashMap<String, Object>();
		map.put("Phone", phone);
		map.put("Password", pwd);
		// When the push registration id is empty, push is re-initialised and the flag stored
		// before the id is read again for the "tag" field.
		if(TextUtils.isEmpty(getJPushRegId())){
			reInitJPush();
			LoginUtil.setUserJPush(this, "true");
		}
		String tag=getJPushRegId();
		map.put("tag", tag);
		
		GetDataUtil gdu=new GetDataUtil(callBackResult);
		gdu.doPostMap("/UserWebService.asmx/CheckLogin", "data", map, what_checklogin);
	}
	
	/** 确认提交 */
	public void goSubmit(View v){
		String phoneNumber = etPhoneValue.getText().toString().trim();
		if(TextUtils.isEmpty(phoneNumber)){
			toast.showToast("新的手机号不能为空");
		}else{
			if(!StringUtil.isMobileNO(etPhoneValue.getText().toString().trim())){
				toast.showToast(getResources().getString(R.string.login_tv_phone_match));
			}else{
				String code = etCode.getText().toString().trim();
				if(TextUtils.isEmpty(code)){
					toast.showToast("验证码不能为空！");
				}else{
					toUpdate(phoneNumber,code);
				}
			}
		}
	}
	
	/** 获取验证码 */
	private void getCode(String phoneNumber) {
		loadingToast.show();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("phone", phoneNumber);
		// No user name is sent with this request, only the new phone number.
		map.put("userName", "");
		GetDataUtil gdu=new GetDataUtil(callBackResult);
		gdu.doPostMap("/UserWebService.asmx/SendMessagePhone", "userInfo", map, what_getcode);
	}
	
	/** 提交修改手机号 */
	private void toUpdate(String phoneNumber, String code) {
		loadingToast.show();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("Phone", phoneNumber);
		map.put("Code", code);
		// The stored login name ties the change to the current account, not the step-one input.
		map.put("userName", LoginUtil.getUserName(this));
		GetDataUtil gdu=new GetDataUtil(callBackResult);
		gdu.doPostMap("/UserWebService.asmx/ModifyPhone", "userInfo", map, CODE_TO_NEXT_CHECK);
	}
	
	/**
	 * Tag for the ModifyPhone request.
	 */
	private final static int CODE_TO_NEXT_CHECK = 3;
	 public GetDataUtil.ICallBackResult callBackResult=new GetDataUtil.ICallBackResult()
	 {
		@Override
		public void resultReturn(int flag, Object tag, SingletEntity entity)
		{
			// Dismissed first so the loading indicator closes on every outcome, including network
			// errors.
			loadingToast.dismiss();
			// Flag 1 means a response arrived and -1 a network failure; any other flag does
			// nothing.
			if(flag==1){
				Integer what=(Integer) tag;
				String code=entity.getCode();
				String msg=entity.getMsg();
				// Only a code of "0" is treated as success; any other code shows the server's
				// message instead.
				if("0".equals(code)){
					if(what.intValue()==what_checklogin){//判断登录是否正确
						List<JsonMap<String, Object>> jmList = JsonParseHelper.getList_JsonMap(entity.getInfo());
						// An empty list means the credentials matched no account.
						if(jmList.size()==0){
							toast.showToast("登录失败！请检查用户名或密码。");
						}else{
							JsonMap<String, Object> jm = jmList.get(0);
							if(jm.size()>0){
								// Logging in as a different account is rejected, so step two only
								// opens for the user already signed in.
								if(!LoginUtil.getUserName(UpdatePhoneActivity.this).equals(jm.getString("UserName"))){
									toast.showToast("登录的用户和现在的用户不一致！");
								}else{
									tvStep1.setTextColor(getResources().getColor(R.color.TextColorGray1));
									tvStep2.setTextColor(getResources().getColor(R.color.AppMainColor));
									llStep1.setVisibility(View.GONE);
									llStep2.setVisibility(View.VISIBLE);
									toast.showToast("登录成功！");
								}
							}
						}
					}else if(what.intValue()==what_getcode){//发送验证码
						// Success is judged only by the info text containing "ok"; otherwise
						// nothing is shown.
						boolean rst = entity.getInfo().contains("ok");
						if(rst){
							Toast.makeText(UpdatePhoneActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
							btnGetCode.setClickable(false);
							// Clearing pending ticks first keeps repeated successes from running
							// two countdowns at once.
							handler.removeMessages(10);
							handler.sendEmptyMessageDelayed(10, 1000);
						}
					}else if(what.intValue()==CODE_TO_NEXT_CHECK){//手机号修改成功
						toast.showToast(getResources().getString(R.string.updataphone_tv_ok));
						// The number is re-read from the field at response time, so edits made
						// while the request was pending are what get stored.
						LoginUtil.setUserPhone(UpdatePhoneActivity.this, etPhoneValue.getText().toString().trim());
						DataUtil.setSaveLoginPhone(UpdatePhoneActivity.this, etPhoneValue.getText().toString().trim());
						UpdatePhoneActivity.this.finish();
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
			// Trace: the first tick moves 60 to 59 and shows 59; after 60 ticks, about a minute,
			// miao reaches 0 and the button is re-enabled.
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
		// gone.
		handler.removeMessages(10);
		super.onDestroy();
	}
	
}

/*
 * Signs the user in with a phone number and password. ItemClick checks the two fields and calls
 * checkLogin, which posts them together with the push registration id. The shared callBackResult
 * then routes each reply by the integer tag given to doPostMap: on success it saves the returned
 * profile and the typed credentials and opens MainActivity on tab index 4. The on-screen back
 * arrow and the hardware back key follow the same exit rule, set by the flag extra read in
 * onCreate. A text watcher on the password field keeps the clear-password icon in step with the
 * field's content.
 */
package com.software.feixia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.MainActivity;
import com.software.feixia.MyActivity;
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
 * 登录界面
 */
public class LoginActivity extends MyActivity implements TextWatcher{
	/** 返回按钮 **/
	@ViewInject(click = "LoginBack", id = R.id.login_iv_back)
	private ImageView btn_back;
	/** 点击登录 按钮 **/
	@ViewInject(click = "ItemClick", id = R.id.tv_next_stop)
	private TextView tv_next_stop;
	/**
	 * Icon that empties the password field; onTextChanged shows it only while the field holds
	 * non-blank text.
	 */
	@ViewInject(click = "ItemClick", id = R.id.login_iv_cleanpwd)
	private ImageView login_iv_cleanpwd;

	/**
	 * Opens RegisterActivity through ItemClick.
	 */
	@ViewInject(click = "ItemClick", id = R.id.tv_to_regester)
	private TextView tv_to_regester;
	/**
	 * Opens ForgetPwdActivity through ItemClick.
	 */
	@ViewInject(click = "ItemClick", id = R.id.login_tv_forgetpwd)
	private TextView login_tv_forgetpwd;
	
	/**
	 * Phone input; its trimmed text must pass StringUtil.isMobileNO before a login request is
	 * sent.
	 */
	@ViewInject(id = R.id.et_input_phone)
	private EditText et_input_phone;
	@ViewInject(id = R.id.et_password)
	private EditText et_password;
	
	//用来记录从那个页面跳过来的    不同的页面调转到这个页面 需要携带对应的字符
	private String flag= "";
	
	/**
	 * Request tags passed to doPostMap and handed back as the callback's tag, so one callback can
	 * tell the message-count reply (10) from the login reply (1).
	 */
	private final int what_getCount=10;
	private final int what_checklogin=1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// May be null when the caller sets no "msg1" extra; both back handlers test it with
		// TextUtils.isEmpty before comparing.
		flag = getIntent().getStringExtra("msg1");
		// The activity itself is the watcher, so onTextChanged runs on every edit of the password.
		et_password.addTextChangedListener(this);
	}

	// 返回
	public void LoginBack(View v) {
		 // Only the "ReturnHomeIndex" caller is sent back to MainActivity with tab 0 selected; any
		 // other value, or no value, just closes this screen.
		 if(!TextUtils.isEmpty(flag)){
			 if(flag.equals("ReturnHomeIndex")){
				    Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					// The tab is switched on the main screen held by the application object, so it
					// takes effect on top of the MainActivity just started.
					getMyApplication().getMain().getTabHost().setCurrentTab(0);
					finish();
			 }else{
				 finish();
			 }
		 }else{
			 finish();
		 }
	}
	
	/**
	 * 物理按键 返回键
	 */
	@Override
	public void onBackPressed() {
		 // Same rule as LoginBack, so the hardware key and the on-screen arrow leave the screen
		 // the same way.
		 if(!TextUtils.isEmpty(flag)){
			 if(flag.equals("ReturnHomeIndex")){
				    Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					getMyApplication().getMain().getTabHost().setCurrentTab(0);
					finish();
			 }else{
				 finish();
			 }
		 }else{
			 finish();
		 }
	}

	// item点击事件
	public void ItemClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next_stop: // 点击登录
			// Checks run in order (empty phone, then phone format, then empty password), and only
			// the first failure is toasted.
			if(TextUtils.isEmpty(et_input_phone.getText().toString().trim())){
				toast.showToast(getResources().getString(R.string.login_tv_phone_notnull));
				return;
			} else if (!StringUtil.isMobileNO(et_input_phone.getText().toString().trim())) {
				toast.showToast(getResources().getString(R.string.login_tv_phone_match));
				return;
			}
			if(TextUtils.isEmpty(et_password.getText().toString().trim())){
				toast.showToast(getResources().getString(R.string.login_tv_pwd_notnull));
				return;
			}
			// Sends the trimmed values; a password made only of spaces was already rejected above.
			checkLogin(et_input_phone.getText().toString().trim(),et_password.getText().toString().trim());
			break;
		case R.id.tv_to_regester: // 点击注册
			Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.login_tv_forgetpwd: // 点击忘记密码
			Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.login_iv_cleanpwd: // 密码输入后的清空按钮
			// Clearing the text fires onTextChanged, which hides this icon again.
			et_password.setText("");
			break;

		default:
			break;
		}
	}

	
	 public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {
	        @Override
	        public void resultReturn(int httpWhat, Object tag, SingletEntity singletEntity) {
	        	// The loading toast is dismissed before any branch, so it closes on success,
	        	// server error and network error alike.
	        	loadingToast.dismiss();
	        	// httpWhat 1 means a reply arrived and -1 a network failure; any other value is
	        	// ignored.
	        	if(httpWhat==1){
	        		int what = (Integer) tag;
	        		String code = singletEntity.getCode();
					String message = singletEntity.getMsg();
					// The server signals success with code "0"; any other code shows the server's
					// message and stops, whatever the request tag.
					if(!"0".equals(code)){
						toast.showToast(message);
						return;
					} else
					// 掉登录接口
					if (what == what_checklogin) {
						// The info payload is read as a list, and only its first entry is used as
						// the logged-in user.
						List<JsonMap<String, Object>> list = JsonParseHelper.getList_JsonMap(singletEntity.getInfo());
						if(list.size()==0){
							toast.showToast("登录失败！请检查用户名或密码。");
							return;
						}
						JsonMap<String, Object> jsonMap_this = list.get(0);
						// An entry with no fields saves nothing and does not navigate, yet no
						// message is shown.
						if(jsonMap_this.size()>0){
							LoginUtil.setUserId(LoginActivity.this,jsonMap_this.getString("Id"));
							LoginUtil.setUserName(LoginActivity.this,jsonMap_this.getString("UserName"));
							LoginUtil.setUserPhone(LoginActivity.this,jsonMap_this.getString("Phone"));
							LoginUtil.setUserPhoto(LoginActivity.this,jsonMap_this.getString("Photo"));
							LoginUtil.setUserBirthday(LoginActivity.this,jsonMap_this.getString("StrBirthday"));
							
							// The phone and password are read again from the fields at reply time,
							// not taken from the values that were sent.
							DataUtil.setSaveLoginPhone(LoginActivity.this,et_input_phone.getText().toString().trim());
							DataUtil.setSaveLoginPassword(LoginActivity.this,et_password.getText().toString().trim());
							
							toast.showToast("登录成功！");
						    // 保存状态后  跳转到主界面并切换到第五个标签页
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							startActivity(intent);
							// Selecting tab index 4 after starting MainActivity puts the user on
							// that tab instead of the home tab.
							getMyApplication().getMain().getTabHost().setCurrentTab(4);
						}
						
						
					} else if (what == what_getCount) {
						// 消息个数
						if(!"0".equals(code)){
							toast.showToast(message);
							return;
						}
						List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(singletEntity.getInfo());
						if(data.size()<=0){
							return ;
						}
						
						// Missing counts default to 0, so the badges are cleared instead of the
						// call failing.
						int ShoppingCartCount = data.get(0).getInt("ShoppingCartCount", 0);
						int MessageCount = data.get(0).getInt("MessageCount", 0);
						getMyApplication().setShoppingNumber(ShoppingCartCount);
						getMyApplication().setMessageNumber(MessageCount);
						// The counts are stored on the application object first, so the refresh
						// call below draws the new numbers.
						getMyApplication().getMain().flushShoppingCatrProCount("yes");
					}
						
	        		
					
	        	}else if (httpWhat == -1) {
					toast.showToast(getString(R.string.neterror));
				}
	        	
	        }
	    };
		
	
	/**
	 * 登录
	 */
	private void checkLogin(String phone,String pwd) {
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Phone", phone);
		map.put("Password", pwd);
		// With no push registration id, the push service is restarted and the user's push setting
		// is saved as "true" before the id is read again for the request.
		if(TextUtils.isEmpty(getJPushRegId())){
			reInitJPush();
			LoginUtil.setUserJPush(this, "true");
		}
		String tag = getJPushRegId();
		map.put("tag", tag);
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		// The reply comes back to callBackResult with what_checklogin as its tag.
		getDataUtil.doPostMap("/UserWebService.asmx/CheckLogin", "data", map, what_checklogin);
	}
	
	
	// 获取 购物车和消息个数
	private void GetMessageCount() {
		loadingToast.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserInfoId", LoginUtil.getUserId(this));
		GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
		// The reply comes back to callBackResult with what_getCount as its tag, to the branch that
		// updates the cart and message counts.
		getDataUtil.doPostMap("/UserWebService.asmx/GetMessageCount", "data", map, what_getCount);
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(!TextUtils.isEmpty(et_password.getText().toString().trim())){
				login_iv_cleanpwd.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE, so the icon keeps its space and the layout does not
				// move while typing.
				login_iv_cleanpwd.setVisibility(View.INVISIBLE);
			}
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		
	}

}

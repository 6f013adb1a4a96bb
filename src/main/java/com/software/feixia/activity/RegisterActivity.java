/*
 * Collects a phone number, an SMS code, a password and an optional referrer phone, checks them
 * locally, and posts them to the user web service to register an account. Two requests share one
 * callback: sending the code (tag what_getcode) and registering (tag what_checkRegister). The
 * callback tells them apart by the integer tag. When the server confirms a code was sent, a
 * Handler countdown disables the code button for 60 seconds. A successful registration stores the
 * returned user fields through LoginUtil, resets the cart count and opens MainActivity on tab
 * index 4. Registration is refused while the agreement toggle is off.
 */
package com.software.feixia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.AymActivity;
import com.software.feixia.MainActivity;
import com.software.feixia.R;
import com.software.feixia.util.StringUtil;
import com.software.feixia.util.getdata.LoginUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.utilslibrary.httputils.GetDataUtil;
import so.shanku.utilslibrary.httputils.SingletEntity;

public class RegisterActivity extends AymActivity {

    @ViewInject(click = "RegisterItemClick", id = R.id.go_regester)
    public TextView go_regester;
    @ViewInject(click = "RegisterItemClick", id = R.id.loginbycode_btn_getcode)
    public Button loginbycode_btn_getcode;
    @ViewInject(click = "RegisterItemClick", id = R.id.tv_register_read)
    public TextView tv_register_read;
    @ViewInject(id = R.id.et_input_phone)
    public EditText et_input_phone;
    @ViewInject(id = R.id.et_check_code)
    public EditText et_check_code;
    @ViewInject(id = R.id.et_input_pwd)
    public EditText et_input_pwd;
    @ViewInject(id = R.id.please_input_code)
    public EditText please_input_code;
    @ViewInject(click = "setDefault", id = R.id.iv_register_agreement)
    private ImageView iv_register_agreement;
    @ViewInject(click = "setDefault", id = R.id.tv_register_agreement)
    private TextView register_tv_yes;

    /**
     * onoff starts true, so the agreement counts as accepted until it is tapped. isRead mirrors
     * onoff: "1" means accepted and "2" means not accepted.
     */
    private Boolean onoff = true;
    private String isRead = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initActivityTitle(getResources().getString(R.string.title_activity_register), true);
    }

    public void setDefault(View view) {
        // The checkbox image and its label both call this, so tapping either one toggles the
        // state. For example, the first tap makes onoff false, shows registerno and sets isRead to
        // "2".
        onoff = !onoff;
        OnOff();
    }

    public void OnOff() {
        if (onoff) {
            iv_register_agreement.setImageResource(R.mipmap.registerok);
            isRead = "1";
        } else {
            iv_register_agreement.setImageResource(R.mipmap.registerno);
            isRead = "2";
        }
    }

    /**
     * miao counts the remaining seconds. handleMessage decrements it before displaying it, so the
     * first tick shows 59, not 60.
     */
    int miao = 60;
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each message with what 10 is one tick. For example, miao goes from 60 to 59, the
            // button shows the wait text and another tick is posted 1000 ms later. When miao
            // reaches 0, the button text and clickability are restored and miao is reset to 60 for
            // the next send.
            miao--;
            if (miao > 0) {
                // 点了获取验证码之后，在六十秒内，给按钮加上倒计时文字
                loginbycode_btn_getcode.setText(miao
                        + getString(R.string.wait_again_send));
                loginbycode_btn_getcode.setClickable(false);
                // The chain keeps itself running by posting its own next tick. The
                // removeMessages(10) call in the callback is what keeps a second chain from
                // starting alongside it.
                sendEmptyMessageDelayed(10, 1000);
            } else {
                loginbycode_btn_getcode
                        .setText(getString(R.string.setpaypwd_step1_btn_getcode));
                loginbycode_btn_getcode.setClickable(true);
                miao = 60;
            }
        }

    };

    /**
     * Dispatches clicks by view id for the three views bound with click = "RegisterItemClick".
     */
    public void RegisterItemClick(View view) {
        int clickId = view.getId();
        switch (clickId) {
            // 获取验证码
            case R.id.loginbycode_btn_getcode:
                getCodeMethod();
                break;

            case R.id.tv_register_read:
                // 注册协议
                Intent intent_go = new Intent(RegisterActivity.this,
                        RegisterProtrolWebViewActivity.class);
                startActivity(intent_go);
                break;
            case R.id.go_regester:
                // The checks run in a fixed order and stop at the first failure, showing one
                // toast. The order is: phone empty, phone format, code empty, password empty,
                // password shorter than 6, password pattern, agreement, then referrer format.
                if (TextUtils.isEmpty(et_input_phone.getText().toString().trim())) {
                    toast.showToast(getResources().getString(
                            R.string.login_tv_phone_notnull));
                    return;
                }

                if (!StringUtil.isMobileNO(et_input_phone.getText().toString()
                        .trim())) {
                    toast.showToast(getResources().getString(
                            R.string.login_tv_phone_match));
                    return;
                }
                if (TextUtils.isEmpty(et_check_code.getText().toString().trim())) {
                    toast.showToast(getResources().getString(
                            R.string.register_tv_code_notnull));
                    return;
                }

                if (TextUtils.isEmpty(et_input_pwd.getText().toString().trim())) {
                    toast.showToast(getResources().getString(
                            R.string.register_tv_pwd_notnull));
                    return;
                }
                if (!TextUtils.isEmpty(et_input_pwd.getText().toString()
                        .trim())) {
                    // The length is measured on the trimmed text, so "  abc12 " counts as 5
                    // characters and is rejected.
                    if (et_input_pwd.getText().toString().trim().length() < 6) {
                        toast.showToast(getResources().getString(
                                R.string.regiter_marth_length));
                        return;
                    }
                }
                if (!TextUtils.isEmpty(et_input_pwd.getText().toString()
                        .trim())) {
                    if (!StringUtil.isPwdNo(et_input_pwd.getText().toString()
                            .trim())) {
                        toast.showToast(getResources().getString(
                                R.string.regiter_marth_pwd));
                        return;
                    }
                }
                if (isRead.equals("2")) {
                    toast.showToast(getResources().getString(
                            R.string.title_activity_register_protrol));
                    return;
                }
                // The referrer field is optional. Only a non-empty value has to pass the same
                // isMobileNO check as the main phone.
                if (!TextUtils.isEmpty(please_input_code.getText().toString().trim())) {
                    if (!StringUtil.isMobileNO(please_input_code.getText().toString().trim())) {
                        toast.showToast(getResources().getString(R.string.login_tv_phone_match2));
                        return;
                    }
                }

                // Trimmed values are passed here. The referrer is read again from its field inside
                // checkRegister.
                checkRegister(et_input_phone.getText().toString().trim(), et_input_pwd.getText().toString().trim(), et_check_code.getText().toString().trim());

                break;
        }
    }

    /**
     * 点击获取验证码
     */
    public void getCodeMethod() {
        // Uses the same phone checks as registration, so no code request is sent for an empty or
        // malformed number.
        if (TextUtils.isEmpty(et_input_phone.getText().toString().trim())) {
            toast.showToast(getResources().getString(
                    R.string.login_tv_phone_notnull));
            return;
        }
        if (!StringUtil.isMobileNO(et_input_phone.getText().toString().trim())) {
            toast.showToast(getResources().getString(
                    R.string.login_tv_phone_match));
            return;
        }
        getCode(et_input_phone.getText().toString().trim());

    }

    /**
     * These request tags are passed to doPostMap and come back as the tag argument of
     * callBackResult.
     */
    private final int what_getcode = 1;
    private final int what_checkRegister = 2;

    private void getCode(String phone) {
        loadingToast.show();
        Map<String, Object> map = new HashMap<String, Object>();
        // The same phone value fills both the Phone and UserAccount fields.
        map.put("Phone", phone);
        map.put("UserAccount", phone);
        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        // The parameters are posted under the name "userInfo", while registration uses "data".
        getDataUtil.doPostMap("/UserWebService.asmx/SendRegisterCode", "userInfo", map, what_getcode);
    }

    public GetDataUtil.ICallBackResult callBackResult = new GetDataUtil.ICallBackResult() {

        @Override
        public void resultReturn(int flag, Object tag, SingletEntity entity) {
            // The loading indicator is dismissed before the flag is checked, so it closes on
            // success, on a server error and on a network failure alike.
            loadingToast.dismiss();
            // A flag of 1 means a response arrived, and -1 shows the network error toast. Any
            // other flag only dismisses the loading indicator.
            if (flag == 1) {

                Integer what = (Integer) tag;
                String code = entity.getCode();
                String msg = entity.getMsg();
                // A server code of "0" means success. Any other code shows the server's msg text.
                if ("0".equals(code)) {
                    if (what == what_checkRegister) {
                        List<JsonMap<String, Object>> data = JsonParseHelper.getList_JsonMap(entity.getInfo());
                        // If the info list is empty, the user stays on this page and no message is
                        // shown.
                        if (data.size() > 0) {
                            JsonMap<String, Object> info = data.get(0);
                            LoginUtil.setUserId(RegisterActivity.this, info.getString("Id"));
                            LoginUtil.setUserName(RegisterActivity.this, info.getString("UserName"));
                            LoginUtil.setUserPhone(RegisterActivity.this, info.getString("Phone"));
                            LoginUtil.setUserPhoto(RegisterActivity.this, info.getString("Photo"));
                            LoginUtil.setUserBirthday(RegisterActivity.this, info.getString("StrBirthday"));
                            toast.showToast("注册成功！");
                            // Resets the cart count for the new user and refreshes the main
                            // screen's cart badge before switching to tab 4.
                            getMyApplication().setShoppingNumber(0);
                            getMyApplication().getMain().flushShoppingCatrProCount("yes");
                            Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                            startActivity(intent);
                            // The tab switch acts on the main instance returned by
                            // getMyApplication().getMain(). This activity is not finished here.
                            getMyApplication().getMain().getTabHost().setCurrentTab(4);

                        }

                    } else if (what == what_getcode) {
                        toast.showToast(R.string.code_send);
                        // The countdown starts only after the server confirms the code was sent,
                        // so a failed send leaves the button clickable; a running countdown is
                        // replaced, so only one chain ticks.
                        loginbycode_btn_getcode.setClickable(false);
                        handler.removeMessages(10);
                        handler.sendEmptyMessageDelayed(10, 1000);
                    }
                } else {
                    toast.showToast(msg);
                }
            } else if (flag == -1) {
                toast.showToast(getString(R.string.neterror));
            }
        }
    };

    private void checkRegister(String phone, String pwd, String code) {
        loadingToast.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("UserPhone", phone);
        map.put("Password", pwd);
        map.put("Code", code);
        // An empty referrer is sent as an empty string rather than left out of the map.
        if (TextUtils.isEmpty(please_input_code.getText().toString().trim())) {
            map.put("ReferrerPhone", "");
        } else {
            map.put("ReferrerPhone", please_input_code.getText().toString().trim());
        }
        // If there is no push registration id yet, push is re-initialised and the flag is set
        // through LoginUtil. The id is then read again and sent as tag, whatever its value.
        if (TextUtils.isEmpty(getJPushRegId())) {
            reInitJPush();
            LoginUtil.setUserJPush(this, "true");
        }
        String tag = getJPushRegId();
        map.put("tag", tag);// 推送需要

        GetDataUtil getDataUtil = new GetDataUtil(callBackResult);
        // The result arrives in callBackResult with the tag what_checkRegister.
        getDataUtil.doPostMap("/UserWebService.asmx/CheckRegister", "data", map, what_checkRegister);
    }
}

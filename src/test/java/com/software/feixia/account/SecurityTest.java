/*
 * Covers the security center's two flows for the signed-in seeded user. The first changes the
 * password after SMS verification. The second rebinds the phone after re-entering credentials and
 * verifying a code sent to the new number. Each flow opens its screen by tapping a security-center
 * row and taking the next started activity. Each counts as done when that screen finishes, and is
 * then checked against the server's users table and the locally saved login.
 */
package com.software.feixia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.software.feixia.R;
import com.software.feixia.activity.SecurityCenterActivity;
import com.software.feixia.activity.UpdatePhoneActivity;
import com.software.feixia.activity.UpdatePwdActivity;
import com.software.feixia.util.getdata.DataUtil;
import com.software.feixia.util.getdata.LoginUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SecurityTest extends AccountTestBase {
    private static final String PHONE = "13800000001";

    @Test
    public void passwordIsChangedAfterTheSmsCodeIsChecked() {
        signIn(PHONE);
        SecurityCenterActivity s = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
        tap(s, R.id.user_infodetail_rl_updatepwd);
        UpdatePwdActivity a = next(UpdatePwdActivity.class);
        // No phone is typed here, yet the code is read back for PHONE, so the request relies on
        // the user signed in above.
        tap(a, R.id.updatepwd_btn_getcode);
        awaitToast("验证码已发送");
        // Picks a code that surely differs from the server's real code.
        type(a, R.id.updatepwd_et_code, sms(PHONE).equals("000000") ? "111111" : "000000");
        tap(a, R.id.updatepwd_btn_next);
        awaitToast("验证码错误或已过期");
        type(a, R.id.updatepwd_et_code, sms(PHONE));
        tap(a, R.id.updatepwd_btn_next);
        awaitToast("验证成功");
        // Step two appears only after the correct code.
        assertEquals(View.VISIBLE, a.findViewById(R.id.updatepwd_ll_step2).getVisibility());
        type(a, R.id.updatepwd_et_newpwd, "pass789");
        type(a, R.id.updatepwd_et_newpwd_confirm, "pass789");
        tap(a, R.id.updatepwd_btn_submit);
        // The screen finishing is the success signal, polled for up to 5000 ms.
        idleUntil(a::isFinishing, 5000);
        assertEquals("pass789", server.data().find("users", "Phone", PHONE).getString("Password"));
        // The saved login password follows the change, not only the server row.
        assertEquals("pass789", DataUtil.getSaveLoginPassword(a));
    }

    @Test
    public void phoneIsChangedAfterSigningInAgainAndTheNewNumbersCode() {
        signIn(PHONE);
        // The controller is kept so the center can be paused and resumed later to refresh its
        // fields.
        ActivityController<SecurityCenterActivity> sc = Robolectric.buildActivity(SecurityCenterActivity.class).setup();
        SecurityCenterActivity s = sc.get();
        tap(s, R.id.user_infodetail_rl_bandingtel);
        UpdatePhoneActivity a = next(UpdatePhoneActivity.class);
        type(a, R.id.updatephone_et_usename, PHONE);
        type(a, R.id.updatephone_et_password, "123456");
        // The credentials are re-entered first, and this screen shows the same success toast as
        // the login screen.
        tap(a, R.id.updatephone_btn_to_next);
        awaitToast("登录成功！");
        assertEquals(View.VISIBLE, a.findViewById(R.id.updatephone_ll_step2).getVisibility());
        // 13800000002 is expected to be bound already to another user, so its code request is
        // refused.
        type(a, R.id.updatephone_et_phone_value, "13800000002");
        tap(a, R.id.updatephone_btn_getcode);
        awaitToast("该手机号已被绑定");
        type(a, R.id.updatephone_et_phone_value, "13911112222");
        tap(a, R.id.updatephone_btn_getcode);
        awaitToast("验证码已发送");
        type(a, R.id.updatephone_et_code, sms("13911112222"));
        tap(a, R.id.updatephone_btn_subment);
        idleUntil(a::isFinishing, 5000);
        // The lookup is by UserName because Phone has just changed. UserName still holds the old
        // number.
        assertEquals("13911112222", server.data().find("users", "UserName", PHONE).getString("Phone"));
        assertEquals("13911112222", DataUtil.getSaveLoginPhone(a));
        // Resuming the center is expected to reread the bound phone into its label.
        sc.pause().resume();
        assertEquals("13911112222", text(s, R.id.user_infodetail_tv_bindingtel));
        assertTrue(LoginUtil.isLogin(s));
    }
}

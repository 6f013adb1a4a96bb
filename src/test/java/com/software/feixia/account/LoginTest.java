/*
 * Exercises sign-in, leaving the login screen, and password reset through the login and
 * forget-password screens, driving each screen by view id and waiting for its toast. signIn builds
 * a fresh LoginActivity for each attempt. Three of the four tests first call main(), so a
 * MainActivity exists whose selected tab can be checked after sign-in. The reset test changes the
 * seeded account's password on the server, then signs in again to show that only the new password
 * is accepted.
 */
package com.software.feixia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.software.feixia.MainActivity;
import com.software.feixia.R;
import com.software.feixia.activity.ForgetPwdActivity;
import com.software.feixia.activity.LoginActivity;
import com.software.feixia.util.getdata.DataUtil;
import com.software.feixia.util.getdata.LoginUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AccountTestBase {
    private static final String PHONE = "13800000001";

    /**
     * Each call builds a new LoginActivity, so earlier screens stay as they were. The screen is
     * returned so callers can read the preferences it wrote.
     */
    private LoginActivity signIn(String phone, String pwd) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_input_phone, phone);
        type(a, R.id.et_password, pwd);
        tap(a, R.id.tv_next_stop);
        return a;
    }

    @Test
    public void signInStoresTheUserAndOpensTheMeTab() {
        MainActivity main = main();
        LoginActivity a = signIn(PHONE, "123456");
        // The assertions below run only after the success toast, when the stored user fields are
        // expected to be filled.
        awaitToast("登录成功！");
        assertEquals("1", LoginUtil.getUserId(a));
        assertEquals(PHONE, LoginUtil.getUserName(a));
        assertEquals(PHONE, LoginUtil.getUserPhone(a));
        // The photo is expected as a path resolved against the test server's base URL.
        assertEquals(server.url() + "img/u1.png", LoginUtil.getUserPhoto(a));
        assertEquals("1990-01-01", LoginUtil.getUserBirthday(a));
        // DataUtil keeps the typed login phone and password apart from the LoginUtil user fields.
        assertEquals(PHONE, DataUtil.getSaveLoginPhone(a));
        assertEquals("123456", DataUtil.getSaveLoginPassword(a));
        assertEquals(4, main.getTabHost().getCurrentTab());
    }

    @Test
    public void wrongPasswordEmptyFieldOrMalformedPhoneGetsTheScreensMessage() {
        main();
        // This first screen is kept so the end of the test can check that no failed attempt stored
        // a user id.
        LoginActivity a = signIn(PHONE, "654321");
        awaitToast("手机号或密码错误");
        // In order: an empty phone, a seven-digit phone, then an empty password, each with its own
        // message.
        signIn("", "123456");
        awaitToast("手机号不能为空");
        signIn("1380000", "123456");
        awaitToast("请输入正确的手机号");
        signIn(PHONE, "");
        awaitToast("密码不能为空");
        // isEmpty() would throw on null, so the user id is expected to be an empty string, not
        // null, when nobody is signed in.
        assertTrue(LoginUtil.getUserId(a).isEmpty());
    }

    @Test
    public void backLeavesTheScreenWhicheverScreenOpenedIt() {
        // The same intent, carrying msg1 = "ProductInfo", is used for both launches, so both ways
        // of going back are checked from that caller.
        Intent i = new Intent().putExtra("msg1", "ProductInfo");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        tap(a, R.id.login_iv_back);
        assertTrue(a.isFinishing());
        a = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() {
        main();
        ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(f, R.id.et_input_phone, PHONE);
        tap(f, R.id.loginbycode_btn_getcode);
        awaitToast("验证码已发送");
        type(f, R.id.et_input_pwd, "newpw1");
        // Picks a code that surely differs from the one the server holds: 111111 if the real code
        // is 000000, otherwise 000000.
        type(f, R.id.et_check_code, sms(PHONE).equals("000000") ? "111111" : "000000");
        tap(f, R.id.reset_password);
        awaitToast("验证码错误或已过期");
        // The real code is read back from the server's store.
        type(f, R.id.et_check_code, sms(PHONE));
        tap(f, R.id.reset_password);
        // The screen finishing is the only success signal, polled for up to 5000 ms.
        idleUntil(f::isFinishing, 5000);

        // The old password must now be refused.
        signIn(PHONE, "123456");
        awaitToast("手机号或密码错误");
        signIn(PHONE, "newpw1");
        awaitToast("登录成功！");
    }
}

/*
 * Exercises registration: opening the agreement page, requesting an SMS code, the agreement
 * checkbox gate, and refusals for a phone that is already taken and for a wrong code. The first
 * test also fetches the agreement URL over real HTTP. It then checks that the new user row on the
 * server matches the user id stored on the device and that MainActivity switched tabs. The second
 * test shows that failures leave no server row and no local user.
 */
package com.software.feixia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import aym.util.json.JsonMap;

import com.software.feixia.MainActivity;
import com.software.feixia.R;
import com.software.feixia.activity.RegisterActivity;
import com.software.feixia.activity.RegisterProtrolWebViewActivity;
import com.software.feixia.util.getdata.LoginUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends AccountTestBase {
    /**
     * The second test asserts this number has no user row after its refused attempt.
     */
    private static final String PHONE = "13900000009";

    @Test
    public void registerWithCodePasswordAndAgreementSignsTheNewUserIn() throws Exception {
        MainActivity main = main();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Tapping the read link starts the agreement web screen, and next() builds that started
        // activity.
        tap(a, R.id.tv_register_read);
        WebView page = next(RegisterProtrolWebViewActivity.class).findViewById(R.id.public_webview);
        // The shadow records the last URL the WebView was asked to load, without rendering it.
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(server.url() + "RegisterProtocol.aspx", url);
        // A real request to the test server, which must answer with HTML containing the expected
        // heading text.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(c.getContentType().startsWith("text/html"));
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("注册协议"));

        type(a, R.id.et_input_phone, PHONE);
        tap(a, R.id.loginbycode_btn_getcode);
        awaitToast("验证码已发送");
        type(a, R.id.et_check_code, sms(PHONE));
        type(a, R.id.et_input_pwd, "abc123");
        // The agreement toggle starts checked. This tap unchecks it so registration is refused,
        // and the second tap checks it again.
        tap(a, R.id.iv_register_agreement);
        tap(a, R.id.go_regester);
        awaitToast("请先阅读并同意注册协议");
        tap(a, R.id.iv_register_agreement);
        tap(a, R.id.go_regester);
        awaitToast("注册成功！");

        // Looks up the row whose Phone matches. The password is expected exactly as typed.
        JsonMap<String, Object> u = server.data().find("users", "Phone", PHONE);
        assertEquals("abc123", u.getString("Password"));
        assertEquals(u.getString("Id"), LoginUtil.getUserId(a));
        assertEquals(PHONE, LoginUtil.getUserName(a));
        assertEquals(4, main.getTabHost().getCurrentTab());
    }

    @Test
    public void aRegisteredPhoneOrAWrongCodeIsRefused() {
        main();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // This number is refused as already registered when a code is requested.
        type(a, R.id.et_input_phone, "13800000001");
        tap(a, R.id.loginbycode_btn_getcode);
        awaitToast("该手机号已注册");
        // The screen sent no code, so one is issued directly on the server. That way the register
        // call itself can be shown to refuse the taken phone.
        server.data().sendCode("13800000001");
        type(a, R.id.et_check_code, sms("13800000001"));
        type(a, R.id.et_input_pwd, "abc123");
        tap(a, R.id.go_regester);
        awaitToast("该手机号已注册");

        type(a, R.id.et_input_phone, PHONE);
        tap(a, R.id.loginbycode_btn_getcode);
        awaitToast("验证码已发送");
        // Uses the same trick to pick a code that surely differs from the real one.
        type(a, R.id.et_check_code, sms(PHONE).equals("000000") ? "111111" : "000000");
        tap(a, R.id.go_regester);
        awaitToast("验证码错误或已过期");
        // A refused attempt must leave no server row and no signed-in user on the device.
        assertNull(server.data().find("users", "Phone", PHONE));
        assertEquals("", LoginUtil.getUserId(a));
    }
}

/*
 * Tests the profile screen and the signature screen, checking each change against user row 1 on
 * the server. The @Before step signs in, opens the profile, waits for the name and keeps that row.
 * awaitSaved polls a field of the row, and assertKept compares name, sex and birthday together, so
 * a change to one field must leave the other two as they were. Native graphics mode lets the
 * cropped photo keep real pixels through upload and download.
 */
package com.software.feixia.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.feixia.R;
import com.software.feixia.activity.MyUserInfoActivity;
import com.software.feixia.activity.UserSignActivity;
import com.software.feixia.view.wheelview.WheelView;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The profile screen (MyUserInfoActivity, UserSignActivity); each change kept by the server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends MeTestBase {
    private MyUserInfoActivity a;
    /**
     * The server's row for user 1, read again on every poll by awaitSaved.
     */
    private JsonMap<String, Object> user;

    @Before
    public void open() {
        signIn("13800000001");
        main();
        a = Robolectric.buildActivity(MyUserInfoActivity.class).setup().get();
        awaitText(a, R.id.tv_username, "张小鲜");
        user = row("users", 1);
    }

    private void awaitSaved(String field, String value) {
        idleUntil(() -> value.equals(user.getString(field)), 5000);
    }

    private static View popup() {
        // Pickers and option lists open as the application's most recent popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void assertKept(String name, String sex, String birthday) {
        assertEquals(name + " " + sex + " " + birthday, user.get("RealName") + " " + user.get("StrSex") + " " + user.get("StrBirthday"));
    }

    /**
     * Enters the name in the rename dialog, confirms, then waits until the server holds it and the
     * screen shows it.
     */
    private void rename(MyUserInfoActivity u, String name) {
        tap(u, R.id.user_infodetail_rl_nicheng);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_set_username)).setText(name);
        d.findViewById(R.id.exit_sure).performClick();
        awaitSaved("RealName", name);
        awaitText(u, R.id.tv_username, name);
    }

    @Test
    public void nicknameAndSexAreKeptAndTheBirthdayStays() {
        rename(a, "小鲜鲜");
        tap(a, R.id.user_infodetail_rl_sex);
        ((ViewGroup) popup().findViewById(R.id.layout_popup_add)).getChildAt(1).findViewById(R.id.btn_popup_option).performClick();
        awaitSaved("StrSex", "女");
        awaitText(a, R.id.tv_username_sex, "女");
        assertKept("小鲜鲜", "女", "1990-01-01");
    }

    @Test
    public void birthdayIsPickedOnTheWheels() {
        tap(a, R.id.user_infodetail_rl_birth);
        View p = popup();
        ((WheelView) p.findViewById(R.id.year)).setCurrentItem(1995 - 1950);
        ((WheelView) p.findViewById(R.id.month)).setCurrentItem(5);
        ((WheelView) p.findViewById(R.id.day)).setCurrentItem(14);
        p.findViewById(R.id.selectarea_ppw_tv_sure).performClick();
        awaitSaved("StrBirthday", "1995-06-15");
        assertEquals("1995-06-15", text(a, R.id.user_infodetail_tv_birth));
        assertKept("张小鲜", "男", "1995-06-15");
    }

    @Test
    public void signatureIsKept() {
        tap(a, R.id.user_infodetail_rl_user_qin);
        UserSignActivity s = next(UserSignActivity.class);
        assertEquals("爱吃水果的吃货", text(s, R.id.say_et_content));
        ((TextView) s.findViewById(R.id.say_et_content)).setText("  ");
        tap(s, R.id.subimt_sign);
        awaitToast("签名不能为空");
        ((TextView) s.findViewById(R.id.say_et_content)).setText("今天吃车厘子");
        tap(s, R.id.subimt_sign);
        awaitSaved("UserSignature", "今天吃车厘子");
        // After a successful save the signature screen finishes itself.
        idleUntil(s::isFinishing, 5000);
        assertKept("张小鲜", "男", "1990-01-01");
    }

    @Test
    public void withoutASignatureTheNicknameChangeSavesNone() {
        // With the signature cleared on the server, a fresh profile screen shows the placeholder
        // text. Renaming must leave the stored signature empty rather than save that placeholder.
        user.put("UserSignature", "");
        MyUserInfoActivity b = Robolectric.buildActivity(MyUserInfoActivity.class).setup().get();
        awaitText(b, R.id.tv_userinfo_qianming, "这个人很懒，什么都没写");
        rename(b, "小鲜鲜");
        assertEquals("", user.get("UserSignature"));
    }

    @Test
    public void photoFromTheAlbumIsUploadedAndKept() {
        tap(a, R.id.user_infodetail_rl_photo);
        ((ViewGroup) popup().findViewById(R.id.layout_popup_add)).getChildAt(0).findViewById(R.id.btn_popup_option).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The picked image's URI is passed on as the data of the crop request.
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("content://media/external/images/media/7", crop.intent.getDataString());
        // A crop result that has only an "output" extra leaves the stored photo as it was.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("output", "file:///crop.png"));
        idleFor(200);
        assertEquals("img/u1.png", user.get("Photo"));
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // A 150×150 red bitmap in the "data" extra is uploaded, and the stored photo path changes.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        idleUntil(() -> !"img/u1.png".equals(user.get("Photo")), 5000);
        byte[] png;
        // The new path is fetched from the server's base URL, decoded, and checked for the same
        // size and a red center pixel.
        try (java.io.InputStream in = new java.net.URL(server.url() + user.get("Photo")).openStream()) {
            png = in.readAllBytes();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(150, b.getWidth());
        assertEquals(Color.RED, b.getPixel(75, 75));
        assertTrue(user.getString("Photo").startsWith("img/head/1-"));
    }
}

/*
 * Tests the settings screen for a signed-in user: the push toggle, cache size and clearing, the
 * version label, and sign-out. open() writes a 3000-byte file into the cache directory through a
 * throwaway Activity before SettingActivity is built. The screen therefore starts with a non-zero
 * cache size to show.
 */
package com.software.feixia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.software.feixia.R;
import com.software.feixia.activity.SettingActivity;
import com.software.feixia.util.getdata.LoginUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingTest extends AccountTestBase {
    private SettingActivity a;

    @Before
    public void open() throws Exception {
        signIn("13800000001");
        // A plain Activity gives access to the app's cache directory before the settings screen
        // exists.
        Activity c = Robolectric.buildActivity(Activity.class).create().get();
        Files.write(new File(c.getCacheDir(), "img.cache").toPath(), new byte[3000]);
        main();
        a = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Clicks a button in the newest dialog. performClick returns true only when a click listener
     * ran, so a button with no handler fails the assert.
     */
    private void confirm(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.findViewById(id).performClick());
    }

    /**
     * Reads the stopped flag from the "jpush" preferences, which counts as false when the flag was
     * never written.
     */
    private boolean pushStopped() {
        return a.getSharedPreferences("jpush", Context.MODE_PRIVATE).getBoolean("stopped", false);
    }

    @Test
    public void pushIsSwitchedOffAndOn() {
        // Push starts enabled. Each tap flips both the user's push string and the stopped flag.
        assertEquals("true", LoginUtil.getUserJPush(a));
        tap(a, R.id.settting_iv_msgoff);
        assertEquals("false", LoginUtil.getUserJPush(a));
        assertTrue(pushStopped());
        tap(a, R.id.settting_iv_msgoff);
        assertEquals("true", LoginUtil.getUserJPush(a));
        assertFalse(pushStopped());
    }

    @Test
    public void cacheIsClearedAndTheVersionShown() {
        assertEquals("1.0", text(a, R.id.setting_tv_vision));
        // A non-zero size is expected from the file written in open().
        assertNotEquals("（0M)", text(a, R.id.setting_tv_content));
        tap(a, R.id.setting_rl_clean);
        confirm(R.id.public_dialog_tv_sure);
        assertEquals("（0M)", text(a, R.id.setting_tv_content));
        // Clearing must empty the directory itself, not only reset the label.
        assertEquals(0, a.getCacheDir().list().length);
        tap(a, R.id.setting_rl_clean);
        TextView ask = ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_tv_content);
        // A second clean prompt reports zero bytes. The text is also passed as the assert message
        // so a failure shows it.
        assertTrue(ask.getText().toString(), ask.getText().toString().contains("（0.0Byte）"));
    }

    @Test
    public void signOutForgetsTheUser() {
        // A GongYun id is set first so sign-out can be shown to clear it as well.
        LoginUtil.setGongYunUserId(a, "g1");
        tap(a, R.id.setting_tv_exit);
        confirm(R.id.exit_sure);
        assertFalse(LoginUtil.isLogin(a));
        assertEquals("", LoginUtil.getUserPhone(a));
        assertEquals("", LoginUtil.getGongYunUserId(a));
        assertTrue(a.isFinishing());
    }
}

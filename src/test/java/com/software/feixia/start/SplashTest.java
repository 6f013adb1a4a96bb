/*
 * Starts InitActivity against the shop server replacement and checks when, and how often, it opens
 * MainActivity. That happens after the wait when the version matches, after the update download
 * when the server's version is newer, and after a failed version check. It never happens when back
 * is pressed during the wait. The tests also check that the server's pay configuration reaches
 * Keys and what the address picker reports by default.
 */
package com.software.feixia.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.android.msp.demo.Keys;
import com.software.feixia.InitActivity;
import com.software.feixia.MainActivity;
import com.software.feixia.R;
import com.software.feixia.ShopTestBase;
import com.software.feixia.server.Reply;
import com.software.feixia.util.Confing;
import com.software.feixia.util.DownloadWcsApkService;
import com.software.feixia.view.SelectAddressPopWindow;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The splash (InitActivity) against the shop server replacement. */
public class SplashTest extends ShopTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * getNextStartedActivity consumes the intent, so the second call, after 1.5 s of idling,
     * catches a second start of MainActivity.
     */
    private void assertMainStartedOnce() {
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        idleFor(1500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sameVersionOpensMainAfterTheWait() {
        long t0 = System.currentTimeMillis();
        InitActivity splash = Robolectric.buildActivity(InitActivity.class).setup().get();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 15000);
        // Checks on the wall clock that at least 3000 ms passed before MainActivity was started.
        assertTrue(System.currentTimeMillis() - t0 >= 3000);
        assertTrue(splash.isFinishing());
        assertMainStartedOnce();
        assertEquals(server.data().first("payConfig").getString("PartnerID"), Keys.DEFAULT_PARTNER);
        String[] picked = new String[2];
        SelectAddressPopWindow w = new SelectAddressPopWindow(splash, (names, ids) -> { picked[0] = names; picked[1] = ids; });
        // Confirming the picker without choosing reports the preset names joined with no separator
        // and their ids joined by colons.
        w.getContentView().findViewById(R.id.ppw_selectarea_tv_sure).performClick();
        assertEquals("广东省广州市天河区 1:101:10101", picked[0] + " " + picked[1]);
    }

    @Test
    public void newerVersionUpdateFetchesTheServersFileAndOpensMainOnce() throws Exception {
        // A server version of "2.0" makes the splash show an update dialog with the server's
        // description.
        server.data().first("appVersion").put("VersionNo", "2.0");
        Robolectric.buildActivity(InitActivity.class).setup();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(server.data().first("appVersion").getString("Description"),
                ((TextView) d.findViewById(R.id.dialog_tv_upversion_msg)).getText().toString());
        DownloadWcsApkService service = Robolectric.buildService(DownloadWcsApkService.class).create().get();
        // The service is bound by hand so the app's bindService receives this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadWcsApkService.class), service.onBind(null));
        d.findViewById(R.id.updateversion_tv_check).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(server.url() + "files/feixia.apk", started.getStringExtra("downurl"));
        // The start intent must carry the server's file URL; onStartCommand is then called
        // directly on the bound instance.
        service.onStartCommand(started, 0, 1);
        File apk = new File(Confing.productPath, "feixia.apk");
        // The download counts as done once the file reaches 16384 bytes, and its first 16 bytes
        // are then compared as text.
        idleUntil(() -> apk.length() == 16384, 5000);
        assertEquals("PK feixia update", new String(Files.readAllBytes(apk.toPath()), 0, 16));
        assertMainStartedOnce();
    }

    @Test
    public void aVersionCheckErrorStillOpensMain() {
        // The version action now fails, yet MainActivity must still start exactly once.
        server.register("SelectAppVersionInfo", r -> Reply.fail("维护中"));
        Robolectric.buildActivity(InitActivity.class).setup();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 8000);
        assertMainStartedOnce();
    }

    @Test
    public void backDuringTheWaitOpensNoMain() {
        ActivityController<InitActivity> c = Robolectric.buildActivity(InitActivity.class).setup();
        idleFor(1000);
        c.get().onBackPressed();
        c.pause().stop().destroy();
        // Four more seconds outlast the 3 s wait after back and destroy, and no MainActivity may
        // be started.
        idleFor(4000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

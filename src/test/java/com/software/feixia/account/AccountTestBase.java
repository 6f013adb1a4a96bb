package com.software.feixia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.software.feixia.MainActivity;
import com.software.feixia.ShopTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives the account screens: typing, taps, toasts, the next started screen, SMS codes kept by the server. */
abstract class AccountTestBase extends ShopTestBase {
    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a view; toasts shown before are forgotten. */
    static void tap(Activity a, int id) {
        ShadowToast.reset();
        assertTrue(a.findViewById(id).performClick());
    }

    void awaitToast(String t) {
        idleUntil(() -> t.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    String sms(String phone) {
        return server.data().code(phone);
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static <T extends Activity> T next(Class<T> c) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }
}

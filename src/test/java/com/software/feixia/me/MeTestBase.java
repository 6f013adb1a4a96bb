package com.software.feixia.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.feixia.MainActivity;
import com.software.feixia.ShopTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives the "me" screens: taps, text, toasts, the next started screen, server rows. */
abstract class MeTestBase extends ShopTestBase {
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tap(Activity a, int id) {
        ShadowToast.reset();
        assertTrue(a.findViewById(id).performClick());
    }

    void awaitToast(String t) {
        idleUntil(() -> t.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    void awaitText(Activity a, int id, String t) {
        idleUntil(() -> t.equals(text(a, id)), 5000);
    }

    /** The text of view id in row i of a list, as its adapter draws it. */
    static String cell(ListView l, int i, int id) {
        return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
    }

    JsonMap<String, Object> row(String table, Object id) {
        return server.data().find(table, table.equals("addresses") ? "id" : "Id", id);
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The next started screen of class c (others started before it are skipped), built and shown. */
    static <T extends Activity> T next(Class<T> c) {
        return Robolectric.buildActivity(c, started(c)).setup().get();
    }

    static Intent started(Class<?> c) {
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && !c.getName().equals(i.getComponent().getClassName()));
        assertEquals(c.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }
}

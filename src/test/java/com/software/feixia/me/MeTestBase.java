package com.software.feixia.me;


import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.feixia.ShopTestBase;


/** Drives the "me" screens: taps, text, toasts, the next started screen, server rows. */
abstract class MeTestBase extends ShopTestBase {
    /**
     * Fails if the text does not appear within 5 seconds.
     */
    void awaitText(Activity a, int id, String t) {
        idleUntil(() -> t.equals(text(a, id)), 5000);
    }

    /** The text of view id in row i of a list, as its adapter draws it. */
    static String cell(ListView l, int i, int id) {
        // A null convertView makes the adapter build a fresh row, so rows not yet laid out can
        // still be read.
        return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
    }

    JsonMap<String, Object> row(String table, Object id) {
        // Addresses are keyed by lower-case "id", every other table by "Id". A missing row gives
        // null.
        return server.data().find(table, table.equals("addresses") ? "id" : "Id", id);
    }
}

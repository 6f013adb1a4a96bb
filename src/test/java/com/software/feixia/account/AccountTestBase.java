package com.software.feixia.account;


import android.app.Activity;
import android.widget.TextView;

import com.software.feixia.ShopTestBase;


/** Drives the account screens: typing, taps, toasts, the next started screen, SMS codes kept by the server. */
abstract class AccountTestBase extends ShopTestBase {
    /**
     * Sets the text directly, with no key events; the view must be a TextView.
     */
    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * The code the server holds for this phone.
     */
    String sms(String phone) {
        return server.data().code(phone);
    }
}

/*
 * Base for the cart screen tests. openCart signs in the seeded user, creates MainActivity and the
 * cart screen, and waits until the list shows as many row views as the server holds cart rows for
 * user 1. checkout taps the pay-all button, launches the order screen and idles 300 ms so its data
 * can arrive. forResult and answer carry out a startActivityForResult round trip by hand between
 * activities built on their own.
 */
package com.software.feixia.cart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.software.feixia.MainActivity;
import com.software.feixia.R;
import com.software.feixia.ShopTestBase;
import com.software.feixia.activity.ShoppingActivity;
import com.software.feixia.activity.ShoppingAddOrderActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens the cart tab (user 13800000001: apples 29.80 × 2 and rape 6.80 × 1) and the order screen. */
abstract class CartScreenBase extends ShopTestBase {
    protected ShoppingActivity openCart() {
        signIn("13800000001");
        Robolectric.buildActivity(MainActivity.class).setup();
        ShoppingActivity cart = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.shopping_cat_list);
        // With the two seeded rows, the list must show two child views within 5000 ms.
        idleUntil(() -> list.getChildCount() == server.data().findAll("cart", "UserId", 1).size(), 5000);
        return cart;
    }

    protected ActivityController<ShoppingAddOrderActivity> checkout() {
        openCart().findViewById(R.id.to_pay_all_money).performClick();
        // The order screen is built on its own after the tap, through launch.
        ActivityController<ShoppingAddOrderActivity> order = launch(ShoppingAddOrderActivity.class);
        idleFor(300);
        return order;
    }

    /** Builds the screen the caller last started for a result. */
    protected static <T extends Activity> T forResult(Activity caller, Class<T> c) {
        // Builds the callee from the very intent the caller sent, so its extras arrive intact.
        return Robolectric.buildActivity(c, shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Hands the callee's result back to its caller. */
    protected static void answer(Activity caller, Activity callee) {
        // Delivers the callee's result code and data to the caller, matched by the callee's
        // starting intent.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}

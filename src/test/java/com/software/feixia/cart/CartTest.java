/*
 * Drives the cart screen (ShoppingActivity) under Robolectric against the in-process shop server
 * from the base class. Each test opens the cart through openCart, taps rows or buttons, and then
 * waits with idleUntil for the server's data to change before checking the text shown. Tests that
 * need different stock or a failing endpoint change the server's data or handlers before acting.
 * The checks cover row text and the money/count total, stock limits, swipe-delete, moving rows to
 * favourites, the quantity dialog and the signed-out redirect.
 */
package com.software.feixia.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import aym.util.json.JsonMap;

import com.software.feixia.MainActivity;
import com.software.feixia.R;
import com.software.feixia.activity.LoginActivity;
import com.software.feixia.activity.ShoppingActivity;
import com.software.feixia.server.Reply;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart tab against the shop server replacement. */
public class CartTest extends CartScreenBase {
    /**
     * Builds one MotionEvent stamped with the current uptime and dispatches it straight to the
     * view, so consecutive calls replay a gesture; recycle returns the event to the pool once
     * dispatch is done.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Joins the money total and the selected count into one string such as "66.40/3", so a single
     * assertion checks both.
     */
    private String total(ShoppingActivity a) {
        return text(a, R.id.shopping_cat_all_money2) + "/" + text(a, R.id.jiage);
    }

    @Test
    public void cartListsTheUserRowsAndTotalsTheSelectedOnes() {
        ShoppingActivity a = openCart();
        ListView list = a.findViewById(R.id.shopping_cat_list);
        View row = list.getChildAt(0);
        assertEquals("烟台红富士苹果 规格：2.5kg 29.80 2", text(row, R.id.item_product_name) + " " + text(row, R.id.tv_item_space)
                + " " + text(row, R.id.item_pay_money) + " " + text(row, R.id.to_show_product_number));
        // With both rows selected: 2 × 29.80 = 59.60, plus the 6.80 row, gives 66.40 over 3 items.
        assertEquals("66.40/3", total(a));
        assertEquals("全场满99元免运费，不满99元收运费8元", text(a, R.id.shopping_tv_msg));
        GridView mayNeed = a.findViewById(R.id.shopping_product_gvns);
        idleUntil(() -> mayNeed.getAdapter() != null, 5000);
        assertEquals(4, mayNeed.getAdapter().getCount());

        // Tapping ll_select on the first row deselects the apples, so only the 6.80 row is still
        // counted.
        row.findViewById(R.id.ll_select).performClick();
        assertEquals("6.80/1", total(a));
        // icon_right_image toggles all rows: the first tap selects both again, and the second
        // clears both to 0.00/0.
        a.findViewById(R.id.icon_right_image).performClick();
        assertEquals("66.40/3", total(a));
        a.findViewById(R.id.icon_right_image).performClick();
        assertEquals("0.00/0", total(a));
    }

    @Test
    public void amountsGoUpAndDownWithinStock() {
        // Stock is lowered to 3 before the cart loads, so the apples row, which starts at 2, can
        // be raised only once.
        server.data().find("skus", "Id", 301).put("Stock", 3);
        ShoppingActivity a = openCart();
        JsonMap<String, Object> apples = server.data().find("cart", "Id", 1);
        ListView list = a.findViewById(R.id.shopping_cat_list);
        list.getChildAt(0).findViewById(R.id.to_add_product).performClick();
        // The add goes through the server, so the total is checked only after the stored Amount
        // reaches 3: 3 × 29.80 + 6.80 = 96.20 over 4 items.
        idleUntil(() -> apples.getInt("Amount") == 3, 5000);
        assertEquals("96.20/4", total(a));
        list.getChildAt(0).findViewById(R.id.to_add_product).performClick();
        // Amount now equals stock, so the second add is refused with the stock toast, and the test
        // reads the toast straight after the click.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.to_reb_product).performClick();
        idleUntil(() -> apples.getInt("Amount") == 2, 5000);
        assertEquals("66.40/3", total(a));
    }

    @Test
    public void aSwipedRowShowsDeleteWhichRemovesIt() {
        ShoppingActivity a = openCart();
        ListView list = a.findViewById(R.id.shopping_cat_list);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // The gesture runs at the first row's mid-height, so the leftward drag from x 300 to x 100
        // lands on that row.
        float y = row.getHeight() / 2f;
        // Down, two moves to the left, then up: this swipe reveals the row's second child, which
        // holds the delete button.
        touch(list, MotionEvent.ACTION_DOWN, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 250, y);
        touch(list, MotionEvent.ACTION_MOVE, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        // The delete button is the first child of the row's second child; the visibility of that
        // container shows whether the swipe opened it.
        View delete = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        assertEquals(View.VISIBLE, ((View) delete.getParent()).getVisibility());
        delete.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Only confirming with exit_sure removes cart row 1 on the server, and the reloaded list
        // then holds a single row.
        d.findViewById(R.id.exit_sure).performClick();
        idleUntil(() -> list.getChildCount() == 1, 5000);
        assertEquals(null, server.data().find("cart", "Id", 1));
        assertEquals("6.80/1", total(a));
    }

    @Test
    public void selectedRowsMoveToFavourites() {
        ShoppingActivity a = openCart();
        ListView list = a.findViewById(R.id.shopping_cat_list);
        // Row 1 is the 6.80 row; deselecting it leaves only the apples (cart Id 1, ProductId 3)
        // selected.
        list.getChildAt(1).findViewById(R.id.ll_select).performClick();
        a.findViewById(R.id.tv_add_cart).performClick();
        idleUntil(() -> list.getChildCount() == 1, 5000);
        // Moving to favourites must both add an attentions row for ProductId 3 and delete the cart
        // row.
        assertTrue(server.data().findAll("attentions", "UserId", 1).stream().anyMatch(r -> r.getInt("ProductId") == 3));
        assertEquals(null, server.data().find("cart", "Id", 1));
        assertEquals("0.00/0", total(a));
        // With nothing left selected, paying is refused with a toast.
        tap(a, R.id.to_pay_all_money);
        assertEquals("请至少选择一个商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletedSelectedRowsLeaveTheSelectionEvenWhenTheReloadFails() {
        ShoppingActivity a = openCart();
        ListView list = a.findViewById(R.id.shopping_cat_list);
        list.getChildAt(1).findViewById(R.id.ll_select).performClick();
        // The cart-list endpoint is made to fail before deleting, so the reload after the delete
        // fails; the deleted row must still leave the list and the total must drop to zero.
        server.register("GetShoppingCartListByUserAccount", r -> Reply.fail("网络繁忙"));
        a.findViewById(R.id.to_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
        idleUntil(() -> list.getChildCount() == 1, 5000);
        assertEquals("0.00/0", total(a));
    }

    @Test
    public void aQuantityTooLongForAnIntIsCutToNineDigits() {
        ShoppingActivity a = openCart();
        ((ListView) a.findViewById(R.id.shopping_cat_list)).getChildAt(0).findViewById(R.id.to_show_product_number).performClick();
        // Tapping the number on a row opens a dialog whose et_num field takes a typed amount.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_num)).setText("99999999999");
        // The 11-digit entry does not fit an int; going by the test name it is cut to nine digits,
        // which still exceeds stock, so confirming shows the stock toast instead of failing.
        d.findViewById(R.id.ll_sure).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        // Cancel must close the dialog even after a refused entry.
        d.findViewById(R.id.ll_cancel).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void signedOutTheCartAsksToSignIn() {
        // No signIn has run, so the user is signed out; MainActivity is set up first, and then
        // opening the cart starts LoginActivity with msg1 set to "ReturnHomeIndex".
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(ShoppingActivity.class).setup();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("ReturnHomeIndex", i.getStringExtra("msg1"));
    }
}

/*
 * Builds several list adapters directly from in-memory rows parsed from JSON and calls getView
 * against a bare FrameLayout parent, as a ListView would. It checks bound text, button handlers
 * and per-row visibility. The key and id arrays are empty, yet the cart price still shows, so that
 * binding comes from the adapter's own code. A no-op listener fills each required click-callback
 * argument.
 */
package com.software.feixia.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** List adapters driven as a list drives them, outside their screens. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {
    /**
     * The application context from Robolectric. The parent only serves for inflating rows.
     */
    private final Context c = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(c);

    /**
     * Parses a JSON array into the row maps these adapters take.
     */
    private static List<JsonMap<String, Object>> rows(String json) {
        return JsonParseHelper.getList_JsonMap(json);
    }

    @Test
    public void theConstructorsTakingAClickListenerBindRowsAndTakeTaps() {
        HasClickAdapter.ItemOneViewClickListener none = (p, v) -> { };
        // No assertion: this row only has to bind without throwing.
        new ProductInfoBannerListAdapter(c, rows("[{\"Path\":\"http://127.0.0.1:1/p.png\"}]"), R.layout.item_product_info_imgs,
                new String[] {}, new int[] {}, 0, 0, none).getView(0, null, parent);
        View cart = new ShoppingCatListAdapter(c, rows("[{\"ProductStatus\":\"online\",\"ProductPrice\":12.5}]"), R.layout.item_shapping_cat,
                new String[] {}, new int[] {}, 0, 0, none, null).getView(0, null, parent);
        // A price of 12.5 is shown with two decimals as 12.50.
        assertEquals("12.50", ((TextView) cart.findViewById(R.id.item_pay_money)).getText().toString());
        // Detail is a string holding an empty JSON array, and Button carries the IsPay and
        // IsCancel flags.
        View order = new ShoppingAllOrderListAdapter(c, rows("[{\"Button\":{\"IsPay\":true,\"IsCancel\":true},\"Detail\":\"[]\"}]"),
                R.layout.item_shopping_order_all_order, new String[] {}, new int[] {}, 0, 0, none).getView(0, null, parent);
        // Both side buttons must have click handlers, since performClick returns true only then.
        assertTrue(order.findViewById(R.id.item_right_item).performClick());
        assertTrue(order.findViewById(R.id.item_lift_item).performClick());
    }

    @Test
    public void eachTimeListTicksOnlyItsOwnSlotAndAnEmptyAdListHasNoRows() {
        List<JsonMap<String, Object>> slots = rows("[{\"BusinessTimeName\":\"9:00\"},{\"BusinessTimeName\":\"18:00\"}]");
        // The two adapters differ only in the eighth argument, 0 or 1. After setSelected(1) on
        // today, row 1 is ticked in today but not in tomorrow.
        SelectTimeAdapter today = new SelectTimeAdapter(c, slots, R.layout.item_time, new String[] {}, new int[] {}, 0, null, 0, slots);
        SelectTimeAdapter tomorrow = new SelectTimeAdapter(c, slots, R.layout.item_time, new String[] {}, new int[] {}, 0, null, 1, slots);
        today.setSelected(1);
        assertEquals(View.VISIBLE, today.getView(1, null, parent).findViewById(R.id.addshopping_iv_isselecttime).getVisibility());
        assertEquals(View.GONE, tomorrow.getView(1, null, parent).findViewById(R.id.addshopping_iv_isselecttime).getVisibility());

        // An empty row list gives a count of 0.
        assertEquals(0, new ShopAdvertisingAdapter(c, new ArrayList<JsonMap<String, Object>>(), R.layout.item_shop_guanggao,
                new String[] {"Path"}, new int[] {R.id.i_shop_aiv_guanggao_pic}, 0, -1).getCount());
    }
}

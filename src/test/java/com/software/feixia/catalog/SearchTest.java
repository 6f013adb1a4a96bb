/*
 * Tests SearchActivity and SearchListActivity: a typed or tapped word starts the results screen,
 * and pull-up pages its grid. Search words are kept as one string in the "search" shared
 * preferences, which the tests read directly; the typed-word tests expect the newest word first
 * and at most ten words kept. Expected results are the names from the server's products table that
 * contain the word, in table order. MainActivity is set up before each test, as the screens rely
 * on it.
 */
package com.software.feixia.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import aym.util.json.JsonMap;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.software.feixia.MainActivity;
import com.software.feixia.R;
import com.software.feixia.ShopTestBase;
import com.software.feixia.activity.ProductInfoActivity;
import com.software.feixia.activity.SearchActivity;
import com.software.feixia.activity.SearchListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search and its results against the shop server replacement. */
public class SearchTest extends ShopTestBase {
    /**
     * The same preferences file the search screens write, read here to check what they stored.
     */
    private SharedPreferences history;

    @Before
    public void open() {
        Robolectric.buildActivity(MainActivity.class).setup();
        history = RuntimeEnvironment.getApplication().getSharedPreferences("search", Context.MODE_PRIVATE);
    }

    /**
     * Focuses the field, sets the word and fires IME_ACTION_SEARCH, as the keyboard's search key
     * would.
     */
    private static void type(Activity a, String word) {
        EditText e = a.findViewById(R.id.search_product);
        shadowOf(a).setCurrentFocus(e);
        e.setText(word);
        e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * A null key means the adapter holds plain strings, as in the history list; otherwise each
     * item's JsonMap field is read. A null adapter gives an empty list so idleUntil can poll.
     */
    private static List<String> items(AdapterView<?> v, String key) {
        List<String> l = new ArrayList<>();
        for (int i = 0; v.getAdapter() != null && i < v.getAdapter().getCount(); i++) {
            Object o = v.getItemAtPosition(i);
            l.add(key == null ? (String) o : ((JsonMap<?, ?>) o).get(key).toString());
        }
        return l;
    }

    private List<String> matching(String word) {
        return server.data().table("products").stream().map(p -> p.getString("ProductName")).filter(n -> n.contains(word)).toList();
    }

    /**
     * Checks that the search screen started the results screen, then builds that screen from the
     * same intent so the word reaches it.
     */
    private SearchListActivity results(Activity search) {
        Intent i = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(SearchListActivity.class, i).setup().get();
    }

    @Test
    public void aTypedWordIsKeptAndListsItsResultsPageByPage() {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(s, "果");
        assertEquals("果", history.getString("search", ""));
        SearchListActivity l = results(s);
        PullToRefreshGridView ptr = l.findViewById(R.id.search_result);
        GridView g = ptr.getRefreshableView();
        List<String> all = matching("果");
        // The first page is the first ten matches, one pull-up adds the rest, and a second pull-up
        // shows ll_no_more_data without changing the items.
        idleUntil(() -> items(g, "SalesName").equals(all.subList(0, 10)), 5000);
        pullUp(ptr);
        idleUntil(() -> items(g, "SalesName").equals(all), 5000);
        pullUp(ptr);
        idleUntil(() -> l.findViewById(R.id.ll_no_more_data).getVisibility() == View.VISIBLE, 5000);
        assertEquals(all, items(g, "SalesName"));
    }

    @Test
    public void aTappedWordListsItsResultsWhichOpenTheirPage() {
        // A stored string of two '#'-prefixed words shows as two history rows in the same order.
        history.edit().putString("search", "#苹果#车厘子").commit();
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView h = s.findViewById(R.id.lv_history_search);
        assertEquals(List.of("苹果", "车厘子"), items(h, null));
        // Position 1 is the second word, whose search matches a single product; tapping that
        // product opens its page with msg1 "1".
        h.performItemClick(null, 1, 1);
        SearchListActivity l = results(s);
        GridView g = ((PullToRefreshGridView) l.findViewById(R.id.search_result)).getRefreshableView();
        idleUntil(() -> items(g, "SalesName").equals(List.of("智利车厘子")), 5000);
        g.performItemClick(null, 0, 0);
        Intent i = shadowOf(l).getNextStartedActivity();
        assertEquals(ProductInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("msg1"));
    }

    @Test
    public void anOffSaleCellReusedFromAnOnSaleOneTakesNoCartTap() {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(s, "新");
        SearchListActivity l = results(s);
        GridView g = ((PullToRefreshGridView) l.findViewById(R.id.search_result)).getRefreshableView();
        idleUntil(() -> items(g, "SalesName").contains("新鲜胡萝卜"), 5000);
        int off = items(g, "SalesName").indexOf("新鲜胡萝卜");
        // First builds a cell for an on-sale position, then binds the off-sale item into that same
        // view as convertView, so the test covers a recycled cell.
        View cell = g.getAdapter().getView(off == 0 ? 1 : 0, null, g);
        View cart = g.getAdapter().getView(off, cell, g).findViewById(R.id.homepage_gridview_iv_cart);
        // The reused cell's cart icon must take no tap, be non-clickable and start no activity.
        assertFalse(cart.performClick());
        assertFalse(cart.isClickable());
        assertNull(shadowOf(l).getNextStartedActivity());
    }

    @Test
    public void anEmptyWordIsRefused() {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A blank word is refused with a toast: no results screen starts and the history stays
        // empty.
        type(s, "  ");
        assertEquals("搜索的内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());
        assertEquals("", history.getString("search", ""));
    }

    @Test
    public void historyKeepsTheLastTenWordsNewestFirstOnBothScreens() {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        StringBuilder kept = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            type(s, "w" + i);
            // The expected string is built by prepending "#" and each new word, so it reads newest
            // first: "#w10#w9…#w1".
            kept.insert(0, "#w" + i);
        }
        assertEquals(kept.toString(), history.getString("search", ""));
        // Typing w3 again leaves the stored string unchanged, so a repeated word is neither added
        // twice nor moved to the front.
        type(s, "w3");
        assertEquals(kept.toString(), history.getString("search", ""));

        // The results screen's own search box feeds the same history; w11 becomes the newest word
        // and w1, the oldest, drops out so ten remain.
        type(results(s), "w11");
        List<String> shown = items(Robolectric.buildActivity(SearchActivity.class).setup().get()
                .findViewById(R.id.lv_history_search), null);
        assertEquals(List.of("w11", "w10", "w9", "w8", "w7", "w6", "w5", "w4", "w3", "w2"), shown);
    }
}

/*
 * Exercises the categories tab (ProductActivity): an expandable category tree beside a paged
 * pull-to-refresh product list, both loaded from the shop server replacement. Before each test
 * MainActivity is set up first, then the tab, and the first page of 10 products must arrive.
 * Expected names come from the server's products table filtered by category id, so they follow the
 * seed data's order. Paging is driven by selecting the last row and reporting an idle scroll state
 * to the pull-to-refresh view.
 */
package com.software.feixia.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import aym.util.json.JsonMap;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.software.feixia.MainActivity;
import com.software.feixia.MyApplication;
import com.software.feixia.R;
import com.software.feixia.ShopTestBase;
import com.software.feixia.activity.LoginActivity;
import com.software.feixia.activity.ProductActivity;
import com.software.feixia.activity.ProductInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The categories tab against the shop server replacement. */
public class CategoryTest extends ShopTestBase {
    /**
     * Set in open and shared by every test; products is the ListView inside the ptr wrapper, and
     * its header rows come before the items.
     */
    private ActivityController<ProductActivity> c;
    private ProductActivity a;
    private PullToRefreshListView ptr;
    private ListView products;

    @Before
    public void open() {
        Robolectric.buildActivity(MainActivity.class).setup();
        c = Robolectric.buildActivity(ProductActivity.class).setup();
        a = c.get();
        ptr = a.findViewById(R.id.p_lmlv_product);
        products = ptr.getRefreshableView();
        // A page holds 10 products, and category 11 has more than that, which the paging test
        // relies on.
        idleUntil(() -> names().size() == 10, 5000);
    }

    private List<String> names() {
        List<String> l = new ArrayList<>();
        ListAdapter ad = products.getAdapter();
        // Counting starts after the header views so positions match data items; a null adapter
        // yields an empty list, which lets idleUntil poll before any data arrives.
        for (int i = products.getHeaderViewsCount(); ad != null && i < ad.getCount(); i++) {
            l.add(((JsonMap<?, ?>) ad.getItem(i)).get("ProductName").toString());
        }
        return l;
    }

    /** Names of the products in these categories, in the shop's order. */
    private List<String> inCategories(String... ids) {
        // The stream keeps table order, and ids are compared as strings against each product's
        // CategoryId.
        return server.data().table("products").stream().filter(p -> List.of(ids).contains(p.getString("CategoryId")))
                .map(p -> p.getString("ProductName")).toList();
    }

    private void scrollToEnd() {
        // Selects the last row, lets 100 ms pass for layout, then calls ptr's scroll-state
        // callback directly with SCROLL_STATE_IDLE to ask for the next page.
        products.setSelection(products.getCount() - 1);
        idleFor(100);
        ptr.onScrollStateChanged(products, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void theTreeShowsSubcategoriesAndChoosingOneListsItsProducts() {
        ExpandableListView tree = a.findViewById(R.id.s_lmlv_category_product);
        ExpandableListAdapter t = tree.getExpandableListAdapter();
        assertEquals(4, t.getGroupCount());
        assertEquals("新鲜水果", ((JsonMap<?, ?>) t.getGroup(0)).get("name"));
        assertEquals(3, t.getChildrenCount(0));
        assertEquals("国产水果", ((JsonMap<?, ?>) t.getChild(0, 1)).get("name"));
        assertTrue(tree.isGroupExpanded(0));
        // Group 0 starts expanded, and the list shows only the first ten products of its
        // subcategory 11.
        assertEquals(inCategories("11").subList(0, 10), names());

        // Flat tree positions with group 0 open are 0 for group 0, 1–3 for its children, 4 for
        // group 1 and 5 for group 2; position 2 picks subcategory 12, and position 5 opens group
        // 2, listing 31 and 32 together and collapsing group 0.
        tree.performItemClick(null, 2, 0);
        idleUntil(() -> names().equals(inCategories("12")), 5000);
        tree.performItemClick(null, 5, 0);
        idleUntil(() -> names().equals(inCategories("31", "32")), 5000);
        assertTrue(tree.isGroupExpanded(2));
        assertFalse(tree.isGroupExpanded(0));
    }

    @Test
    public void productsPageOnAtTheEndOfTheListUntilNoneAreLeft() {
        scrollToEnd();
        // The first scroll to the end appends the rest of category 11.
        idleUntil(() -> names().size() > 10, 5000);
        assertEquals(inCategories("11"), names());
        scrollToEnd();
        // The second scroll finds nothing left and shows the no-more toast; after a reset, a third
        // scroll must neither toast again nor change the list.
        idleUntil(() -> "没有更多商品了".equals(ShadowToast.getTextOfLatestToast()), 5000);
        ShadowToast.reset();
        scrollToEnd();
        idleFor(300);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(inCategories("11"), names());
    }

    @Test
    public void aCategoryChosenElsewhereReplacesTheShownList() {
        // The category is set while the tab is paused, with setBottom(false); on resume the tab
        // replaces the list with the products of category 31, as the wait checks.
        c.pause();
        MyApplication app = (MyApplication) a.getApplication();
        app.setBottom(false);
        app.setCategoryId("3");
        c.resume();
        products.scrollListBy(300);
        idleUntil(() -> names().equals(inCategories("31")), 5000);
    }

    @Test
    public void aProductOpensItsPageAndItsCartButtonAddsIt() {
        int first = products.getHeaderViewsCount();
        // The first item after the headers opens ProductInfoActivity with msg1 "1", that product's
        // id.
        products.performItemClick(null, first, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("msg1"));

        // getView builds a fresh row so its cart button can be tapped; signed out, the tap only
        // starts LoginActivity.
        products.getAdapter().getView(first, null, products).findViewById(R.id.iv_add).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        signIn("13800000001");
        products.getAdapter().getView(first, null, products).findViewById(R.id.iv_add).performClick();
        // Once signed in, the same tap creates a cart row for product 1, shows the success toast
        // and sets the application's shopping number to 1.
        idleUntil(() -> server.data().findAll("cart", "UserId", 1).stream().anyMatch(c -> c.getInt("ProductId") == 1), 5000);
        idleUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(1, ((MyApplication) a.getApplication()).getShoppingNumber());
    }
}

/*
 * Tests the favourites screen: listing a user's favourites in a grid, opening one, adding one to
 * the cart, paging on pull-up, recovering from a failed first load, and the empty view. Each test
 * signs in a seed user and waits for the grid's adapter before checking it.
 */
package com.software.feixia.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import aym.util.json.JsonMap;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.software.feixia.MainActivity;
import com.software.feixia.R;
import com.software.feixia.ShopTestBase;
import com.software.feixia.activity.MyCollectionActivity;
import com.software.feixia.activity.ProductInfoActivity;
import com.software.feixia.server.ShopServer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The favourites screen against the shop server replacement. */
public class MyCollectionActivityTest extends ShopTestBase {

    @Test
    public void listsTheFavouritesOpensOneAndAddsOneToTheCart() {
        signIn("13800000001");
        // MainActivity is set up before the favourites screen, as it is before the product screen.
        Robolectric.buildActivity(MainActivity.class).setup();
        MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        GridView g = ((PullToRefreshGridView) a.findViewById(R.id.search_result)).getRefreshableView();
        idleUntil(() -> g.getAdapter() != null, 5000);
        ListAdapter ad = g.getAdapter();
        // User 1 has two favourites: 内蒙古羔羊排 first, then product 2.
        assertEquals(2, ad.getCount());
        assertEquals("内蒙古羔羊排", ((JsonMap<?, ?>) ad.getItem(0)).get("ProductName"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_have_search).getVisibility());
        // The started product screen gets msg1 2, though the id passed is 0.
        g.performItemClick(null, 1, 0);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("2", i.getStringExtra("msg1"));
        // The cart icon of the first row adds spec 901 to user 1's cart.
        ad.getView(0, null, g).findViewById(R.id.homepage_gridview_iv_cart).performClick();
        idleUntil(() -> server.data().find("cart", "SkuId", 901) != null, 5000);
        assertEquals(1, server.data().find("cart", "SkuId", 901).getInt("UserId"));
    }

    @Test
    public void pullingUpLoadsTheNextPageOfFavourites() {
        // Nine more favourites for user 1 make eleven, so the first page holds ten and the next
        // page the remaining one.
        for (int id : new int[] {1, 3, 4, 5, 6, 7, 10, 11, 12}) {
            JsonMap<String, Object> f = new JsonMap<>();
            f.putAll(Map.of("Id", 100 + id, "UserId", 1, "ProductId", id));
            server.data().table("attentions").add(f);
        }
        signIn("13800000001");
        MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        PullToRefreshGridView ptr = a.findViewById(R.id.search_result);
        GridView g = ptr.getRefreshableView();
        idleUntil(() -> g.getAdapter() != null && g.getAdapter().getCount() == 10, 5000);
        pullUp(ptr);
        idleUntil(() -> g.getAdapter().getCount() == 11, 5000);
        // The last item is product 2, a seed favourite.
        assertEquals("2", ((JsonMap<?, ?>) g.getAdapter().getItem(10)).get("ProductId").toString());
    }

    @Test
    public void afterAFirstLoadFailedOnTheNetworkAPullLoadsTheFirstPage() {
        signIn("13800000001");
        // Stopping the server makes the first load fail with the network toast.
        server.stop();
        MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        awaitToast("网络连接失败，请检查网络");
        // The server starts again on the port from the shop.port property, and the test's server
        // field now points at the new one.
        server = ShopServer.start(Integer.getInteger("shop.port"));
        PullToRefreshGridView ptr = a.findViewById(R.id.search_result);
        // With no page loaded yet, pulling up loads the first page: the two seed favourites.
        pullUp(ptr);
        idleUntil(() -> ptr.getRefreshableView().getAdapter() != null && ptr.getRefreshableView().getAdapter().getCount() == 2, 5000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_have_search).getVisibility());
    }

    @Test
    public void withoutFavouritesTheEmptyViewShows() {
        // User 13800000002 has no favourites.
        signIn("13800000002");
        MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        idleUntil(() -> a.findViewById(R.id.ll_no_search).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, a.findViewById(R.id.ll_have_search).getVisibility());
    }
}

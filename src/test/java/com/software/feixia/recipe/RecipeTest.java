/*
 * Drives the recipe list, a recipe's detail screen and its product rows through Robolectric, and
 * checks what they show against the shop server's own data. Each test opens main() first, then
 * builds TimeActivity or TimeDetailActivity and waits with idleUntil until a list has an adapter.
 * It reads the rows back as JsonMap values through items() and checks clicks through the next
 * started intent via started(). Cart writes are checked in the server's "cart" table.
 */
package com.software.feixia.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.widget.AdapterView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.feixia.MainActivity;
import com.software.feixia.R;
import com.software.feixia.ShopTestBase;
import com.software.feixia.activity.LoginActivity;
import com.software.feixia.activity.ProductInfoActivity;
import com.software.feixia.activity.TimeActivity;
import com.software.feixia.activity.TimeDetailActivity;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The recipes tab and a recipe's detail against the shop server replacement. */
public class RecipeTest extends ShopTestBase {
    @Before
    public void openMain() {
        main();
    }

    /**
     * Collects the value under key from each adapter item that is a JsonMap, in position order,
     * and skips items of any other type; a JsonMap lacking the key makes toString throw.
     */
    private static List<String> items(AdapterView<?> v, String key) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < v.getCount(); i++) {
            if (v.getItemAtPosition(i) instanceof JsonMap<?, ?> m) l.add(m.get(key).toString());
        }
        return l;
    }

    /**
     * Takes and consumes the next intent the activity started, keeps the class name after its last
     * dot and appends the extra, so an intent without the extra gives e.g. "LoginActivity null";
     * it throws if nothing was started.
     */
    private static String started(Activity a, String extra) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra(extra);
    }

    /**
     * Passes the recipe id in "msg1", the same extra the list click sends, and returns once the
     * product list has an adapter.
     */
    private TimeDetailActivity detail(String id) {
        TimeDetailActivity d = Robolectric.buildActivity(TimeDetailActivity.class,
                new Intent().putExtra("msg1", id)).setup().get();
        idleUntil(() -> ((AdapterView<?>) d.findViewById(R.id.timedetail_lvns_food)).getAdapter() != null, 5000);
        return d;
    }

    @Test
    public void theListPagesOnAsItScrolls() {
        List<String> all = server.data().table("recipes").stream().map(r -> r.getString("Title")).toList();
        TimeActivity t = Robolectric.buildActivity(TimeActivity.class).setup().get();
        AdapterView<?> lv = t.findViewById(R.id.shoplist_lmlv_myshop);
        idleUntil(() -> lv.getAdapter() != null, 5000);
        idleFor(300);
        assertEquals(all.subList(0, 10), items(lv, "Title"));
        // Before scrolling only the first 10 titles show; selecting the last row asks for more,
        // and the wait ends once the shown titles equal the whole table in order.
        lv.setSelection(lv.getCount() - 1);
        idleUntil(() -> items(lv, "Title").equals(all), 5000);
        // One more scroll after everything is loaded must add nothing, so a duplicate or extra
        // page fails the last check.
        lv.setSelection(lv.getCount() - 1);
        idleFor(300);
        assertEquals(all, items(lv, "Title"));
    }

    @Test
    public void anEntryOpensItsDetailWithItsStepsAndProducts() {
        TimeActivity t = Robolectric.buildActivity(TimeActivity.class).setup().get();
        AdapterView<?> lv = t.findViewById(R.id.shoplist_lmlv_myshop);
        idleUntil(() -> lv.getAdapter() != null, 5000);
        lv.performItemClick(null, 0, 0);
        assertEquals("TimeDetailActivity 1", started(t, "msg1"));

        TimeDetailActivity d = detail("1");
        assertEquals("缤纷水果沙拉", ((TextView) d.findViewById(R.id.timedetail_tv_name)).getText().toString());
        assertEquals(List.of("第一步", "第二步", "第三步"), items(d.findViewById(R.id.timedetail_lvns_step), "StepTitle"));
        assertEquals(List.of("智利车厘子", "新西兰佳沛奇异果", "烟台红富士苹果"),
                items(d.findViewById(R.id.timedetail_lvns_food), "ProductName"));
        assertEquals(1289, server.data().find("recipes", "Id", 1).getInt("ReadCount"));
    }

    @Test
    public void aProductOpensItsPageAndItsCartButtonAddsItOnceSignedIn() {
        TimeDetailActivity d = detail("1");
        AdapterView<?> food = d.findViewById(R.id.timedetail_lvns_food);
        food.performItemClick(null, 1, 1);
        assertEquals(ProductInfoActivity.class.getSimpleName() + " 2", started(d, "msg1"));

        // Row 0 is built straight from the adapter and its cart icon clicked; with no one signed
        // in this opens login and sends no msg1 extra.
        food.getAdapter().getView(0, null, food).findViewById(R.id.item_timefood_iv_cart).performClick();
        assertEquals(LoginActivity.class.getSimpleName() + " null", started(d, "msg1"));
        signIn("13800000001");
        food.getAdapter().getView(0, null, food).findViewById(R.id.item_timefood_iv_cart).performClick();
        // After sign-in the same click must add product 1 to user 1's cart rows on the server; the
        // success toast is awaited separately.
        idleUntil(() -> server.data().findAll("cart", "UserId", 1).stream().anyMatch(c -> c.getInt("ProductId") == 1), 5000);
        idleUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void backTwiceOnTheTabLeavesTheApp() {
        TimeActivity t = Robolectric.buildActivity(TimeActivity.class).setup().get();
        t.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(t.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));
        SecurityManager sm = System.getSecurityManager();
        // The second back press calls System.exit(0); this manager turns that into a
        // SecurityException so the test JVM keeps running, while the empty checkPermission lets
        // every other check pass, including restoring the old manager.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertEquals("exit 0", assertThrows(SecurityException.class, t::onBackPressed).getMessage());
        } finally {
            System.setSecurityManager(sm);
        }
        // The kill is recorded although exit threw, so the process is killed before exit is
        // called.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}

/*
 * Tests the home tab (HomePageActivity): banner, category buttons, flash-sale strip with its
 * countdown, product sections, pull-to-refresh, the version check, add-to-cart with MainActivity's
 * cart badge, and signing out rejected accounts. open builds MainActivity first, then creates the
 * home page, cancels its banner timer before it starts, and waits for the section list to load.
 * Private fields (the two timers and the badge) are read by reflection. Each opened page is
 * recorded so the After hook can cancel its flash-sale timer.
 */
package com.software.feixia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.readystatesoftware.viewbadger.BadgeView;
import com.software.feixia.MainActivity;
import com.software.feixia.MyApplication;
import com.software.feixia.R;
import com.software.feixia.ShopTestBase;
import com.software.feixia.activity.HomePageActivity;
import com.software.feixia.activity.LoginActivity;
import com.software.feixia.activity.ProductInfoActivity;
import com.software.feixia.activity.PublicWebViewActivity;
import com.software.feixia.activity.SearchActivity;
import com.software.feixia.util.getdata.LoginUtil;

import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab (HomePageActivity) against the shop server replacement. */
public class HomePageActivityTest extends ShopTestBase {
    private MainActivity main;
    private HomePageActivity home;
    /**
     * Every page built by open, including the second one in a test that opens twice, so stopTimers
     * reaches each of them.
     */
    private final List<HomePageActivity> opened = new ArrayList<>();

    /**
     * MainActivity first: the home tab reaches it through MyApplication.getMain(). The banner's
     * auto-advance timer is stopped: under the paused looper the Gallery's scroll never ends.
     */
    private ActivityController<HomePageActivity> open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only create runs at first, so the banner timer field is already set and can be cancelled
        // before start begins the advancing.
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class).create();
        home = c.get();
        opened.add(home);
        timer(home, "timer").cancel();
        c.start().postCreate(null).resume().visible();
        idleUntil(() -> sections().getAdapter() != null, 5000);
        return c;
    }

    private static Timer timer(HomePageActivity h, String name) {
        try {
            // Reads a private Timer field by name; any reflective failure is rethrown as an
            // AssertionError so the test fails rather than passing silently.
            Field f = HomePageActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return (Timer) f.get(h);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The page stops its timers only when destroyed; left running they would tick into later tests. */
    @After
    public void stopTimers() {
        for (HomePageActivity h : opened) timer(h, "seckillTimer").cancel();
    }

    private ListView sections() {
        return home.findViewById(R.id.homepage_largerproduct_listview);
    }

    private GridView section(int i) {
        // Each call builds a fresh row view for section i and returns the product grid inside it.
        return sections().getAdapter().getView(i, null, sections()).findViewById(R.id.homepage_product_gvns);
    }

    private GridView grid(int id) {
        return home.findViewById(id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    private static View item(GridView g, int i) {
        // Builds an unattached item view, enough to read its text or tap its children.
        return g.getAdapter().getView(i, null, g);
    }

    /** The cart badge of MainActivity's cart tab ("" when hidden). */
    private String badge() {
        try {
            // bv is private in MainActivity; a hidden badge reads as "", which lets idleUntil wait
            // for a specific count.
            Field f = MainActivity.class.getDeclaredField("bv");
            f.setAccessible(true);
            BadgeView bv = (BadgeView) f.get(main);
            return bv.getVisibility() == View.VISIBLE ? bv.getText().toString() : "";
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private JsonMap<String, Object> cartRow(int productId) {
        // A linear scan of user 1's cart rows; it returns null when that user has no row for the
        // product.
        for (JsonMap<String, Object> row : server.data().findAll("cart", "UserId", 1)) {
            if (row.getInt("ProductId") == productId) return row;
        }
        return null;
    }

    private void addToCart(int section, int i) {
        item(section(section), i).findViewById(R.id.homepage_gridview_iv_cart).performClick();
    }

    @Test
    public void destroyingThePageStopsItsTimers() throws Exception {
        open().pause().stop().destroy();
        assertTrue(timerStopped(home, "seckillTimer"));
    }

    @Test
    public void showsBannerButtonsSectionsAndFlashSale() {
        open();
        // Four indicator dots match the four banners.
        assertEquals(4, ((LinearLayout) home.findViewById(R.id.i_ll_guanggao_zhishiqi)).getChildCount());
        assertEquals(4, grid(R.id.gv_index_class).getAdapter().getCount());
        assertEquals("蔬菜", text(item(grid(R.id.gv_index_class), 1), R.id.item_index_class_tv));
        GridView sale = grid(R.id.homepage_heng_gvns);
        assertEquals(5, sale.getAdapter().getCount());
        assertEquals("今日秒杀", text(R.id.id_one_footer));
        assertEquals("智利车厘子", text(item(sale, 2), R.id.item_product_tv_productname));
        assertEquals(View.VISIBLE, item(sale, 2).findViewById(R.id.iv_logo).getVisibility());
        assertEquals(3, sections().getAdapter().getCount());
        GridView last = section(2);
        assertEquals(4, last.getAdapter().getCount());
        assertEquals("鲜活基围虾", text(item(last, 0), R.id.homepage_gridview_tv_productname));
        // The fourth item of the last section shows its ll_no_product view.
        assertEquals(View.VISIBLE, item(last, 3).findViewById(R.id.ll_no_product).getVisibility());
    }

    @Test
    public void countdownShowsTheTimeLeftTicksAndAnEndedSaleIsHidden() {
        // The sale ends 2 h 30 min 20 s from now: (2 × 60 + 30) × 60 + 20 = 9020 seconds.
        long end = System.currentTimeMillis() + ((2 * 60 + 30) * 60 + 20) * 1000L;
        JsonMap<String, Object> first = server.data().findAll("ads", "Code", "GetLimitTimeSeckill").get(0);
        first.put("EventEnd", end);
        open();
        // The end label is the end time formatted as month, day, hour and minute followed by the
        // fixed suffix.
        assertEquals(new SimpleDateFormat("MM月dd日 HH:mm结束").format(new Date(end)), text(R.id.miao_end_time));
        idleUntil(() -> shown() > 0, 3000);
        String second = text(R.id.second);
        int shown = shown();
        long left = (end - System.currentTimeMillis()) / 1000;
        // The shown countdown may be 1 second below or 2 seconds above the seconds actually left,
        // which allows for time passing between the two readings.
        assertTrue(shown + " shown, " + left + " left", shown >= left - 1 && shown <= left + 2);
        // The seconds field must change on its own, which shows the countdown ticks.
        idleUntil(() -> !second.equals(text(R.id.second)), 3000);

        // After the end is moved into the past, a refresh must hide the whole flash-sale block.
        first.put("EventEnd", System.currentTimeMillis() - 1000);
        pull();
        idleUntil(() -> home.findViewById(R.id.homepage_ll_skillproduct).getVisibility() == View.GONE, 5000);
    }

    private int shown() {
        // Converts the three fields to seconds; for example 02:30:20 gives 2 × 3600 + 30 × 60 + 20
        // = 9020.
        return Integer.parseInt(text(R.id.hour)) * 3600 + Integer.parseInt(text(R.id.minute)) * 60 + Integer.parseInt(text(R.id.second));
    }

    private void pull() {
        View v = home.findViewById(R.id.pull_refresh_scrollview_homeindex);
        long t = SystemClock.uptimeMillis();
        // Down at y 10, moves to 300 and 600, then up at 600: a 590-pixel downward drag at x 100
        // that starts the scroll view's pull-to-refresh.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }

    @Test
    public void pullRefreshesThePage() {
        open();
        // Plate 4 is removed and ad 4 renamed; after the refresh there are 2 sections instead of
        // 3, and the first button shows the new title.
        server.data().table("plates").removeIf(p -> p.getInt("Id") == 4);
        server.data().find("ads", "Id", 4).put("Title", "时令水果");
        pull();
        idleUntil(() -> sections().getAdapter().getCount() == 2, 5000);
        assertEquals("时令水果", text(item(grid(R.id.gv_index_class), 0), R.id.item_index_class_tv));
    }

    @Test
    public void bannerAndButtonOpenWhatTheirUrlTypeSays() throws Exception {
        open();
        Gallery g = home.findViewById(R.id.i_g_guanggao);
        // Banner 1 opens product 1; banner 2 opens the web view with its title in msg2 and its URL
        // in msg1, and the page at that URL is fetched to check its content.
        g.performItemClick(null, 1, 0);
        assertEquals("1", started(ProductInfoActivity.class).getStringExtra("msg1"));
        g.performItemClick(null, 2, 0);
        Intent web = started(PublicWebViewActivity.class);
        assertEquals("新人专享", web.getStringExtra("msg2"));
        assertTrue(new String(new URL(web.getStringExtra("msg1")).openStream().readAllBytes(), "UTF-8").contains("新用户注册即送"));
        // Category button 1 switches MainActivity to tab 1 and stores category "2" in the
        // application for the categories tab to pick up.
        grid(R.id.gv_index_class).performItemClick(null, 1, 0);
        assertEquals(1, main.getTabHost().getCurrentTab());
        assertEquals("2", ((MyApplication) RuntimeEnvironment.getApplication()).getCategoryId());
    }

    @Test
    public void productAndFlashSaleItemOpenProductInfo() {
        open();
        section(0).performItemClick(null, 1, 0);
        assertEquals("2", started(ProductInfoActivity.class).getStringExtra("msg1"));
        grid(R.id.homepage_heng_gvns).performItemClick(null, 3, 0);
        assertEquals("9", started(ProductInfoActivity.class).getStringExtra("msg1"));
    }

    @Test
    public void searchBoxOpensSearch() {
        open();
        home.findViewById(R.id.homepage_ll_search).performClick();
        started(SearchActivity.class);
    }

    /** The update dialog's text, null while none shows. */
    private static String updateOffered() {
        // Null when no dialog has shown yet or when the latest dialog lacks the version text view.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.dialog_tv_upversion_msg);
        return t == null ? null : t.getText().toString();
    }

    @Test
    public void versionIconOffersTheUpdateOnlyWhenTheServersVersionIsNewer() {
        open();
        home.findViewById(R.id.homepage_iv_checkversion).performClick();
        // With the server's seeded version no dialog appears within a second; after VersionNo is
        // set to "2.0", the dialog shows the server's Description.
        idleFor(1000);
        assertNull(updateOffered());
        server.data().first("appVersion").put("VersionNo", "2.0");
        home.findViewById(R.id.homepage_iv_checkversion).performClick();
        idleUntil(() -> updateOffered() != null, 5000);
        assertEquals(server.data().first("appVersion").getString("Description"), updateOffered());
    }

    @Test
    public void cartButtonSignedOutOpensLogin() {
        open();
        addToCart(0, 0);
        started(LoginActivity.class);
        // Signed out, the cart tap only opens login, and the cart table keeps its 2 rows.
        assertEquals(2, server.data().table("cart").size());
    }

    @Test
    public void cartButtonAddsAndTheBadgeFollowsTheCounts() {
        signIn("13800000001");
        open();
        // The badge shows the sum of user 1's amounts (2 + 1 = 3); adding product 1 with SKU 101
        // and amount 1 raises it to 4.
        idleUntil(() -> "3".equals(badge()), 5000);
        assertEquals("2", text(R.id.tv_msg_count));
        addToCart(0, 0);
        idleUntil(() -> "4".equals(badge()), 5000);
        assertEquals(1, cartRow(1).getInt("Amount"));
        assertEquals(101, cartRow(1).getInt("SkuId"));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingAgainRaisesTheRowAndNotBeyondStock() {
        signIn("13800000001");
        open();
        // Item 2 of section 0 is product 3, already in the cart with amount 2, so adding it raises
        // that row to 3 instead of creating a new row.
        addToCart(0, 2);
        idleUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(3, cartRow(3).getInt("Amount"));
        assertEquals(2, server.data().table("cart").size());
        // With stock at 3 and the amount already 3, the next add is refused with the stock toast
        // and the amount stays 3.
        server.data().find("skus", "Id", 301).put("Stock", 3);
        addToCart(0, 2);
        idleUntil(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(3, cartRow(3).getInt("Amount"));
    }

    @Test
    public void aDisabledAccountOrAChangedPasswordSignsOut() {
        // The first account is expected to be signed out once the page loads; the second signs in,
        // then its stored password changes, and reopening the page must sign it out as well.
        signIn("13800000003");
        open();
        idleUntil(() -> !LoginUtil.isLogin(home), 5000);
        signIn("13800000001");
        server.data().find("users", "Id", 1).put("Password", "654321");
        open();
        idleUntil(() -> !LoginUtil.isLogin(home), 5000);
    }
}

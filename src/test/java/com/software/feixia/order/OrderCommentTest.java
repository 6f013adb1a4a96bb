/*
 * Tests commenting on a completed order's products: the row's comment button opens the comment
 * screen, its text fields are filled and submitted, and the comment is then looked for on the
 * user's own comments screen and on the product page. Every screen is built from the Intent that
 * the previous tap started, taken with nextStarted, so the steps must run in the order the app
 * starts them.
 */
package com.software.feixia.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import aym.util.json.JsonMap;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.software.feixia.MainActivity;
import com.software.feixia.R;
import com.software.feixia.activity.LookMyPingActivity;
import com.software.feixia.activity.MyOrderActivity;
import com.software.feixia.activity.PiPingProductActivity;
import com.software.feixia.activity.PingProductActivity;
import com.software.feixia.activity.ProductInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Commenting on a received order's products, and where the comments show. */
public class OrderCommentTest extends OrderTestBase {
    /**
     * Builds the given comment screen from the next started Intent, so it has to follow the tap
     * that opened it. texts[i] goes into the i-th row of the product list, and a text beyond the
     * last row makes getChildAt return null and fails the test.
     */
    private void comment(Class<? extends PingProductActivity> screen, String... texts) {
        PingProductActivity p = Robolectric.buildActivity(screen, nextStarted()).setup().get();
        ViewGroup items = p.findViewById(R.id.ping_product_ll_list);
        for (int i = 0; i < texts.length; i++) ((EditText) items.getChildAt(i).findViewById(R.id.item_ping_product_et)).setText(texts[i]);
        p.findViewById(R.id.ping_product_btn_submit).performClick();
        // Submitting finishes the screen once the server has answered, and only then is the
        // success toast read.
        idleUntil(p::isFinishing, 5000);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommentShowsInMyCommentsAndOnTheProductPage() {
        MyOrderActivity a = openList(MyOrderActivity.IS_YI_WAN_CHENG);
        tap(row(a, "FX20240220001"), R.id.item_right_item, "评一个吧");
        comment(PingProductActivity.class, "羊排很嫩，下次还买");

        // The list is opened again so the row is rebuilt from the server, where the same button
        // now reads 查看评论.
        tap(row(openList(MyOrderActivity.IS_YI_WAN_CHENG), "FX20240220001"), R.id.item_right_item, "查看评论");
        Intent i = nextStarted();
        assertEquals("9", i.getStringExtra("Pid"));
        LookMyPingActivity look = Robolectric.buildActivity(LookMyPingActivity.class, i).setup().get();
        ListView lv = ((PullToRefreshListView) look.findViewById(R.id.list_view)).getRefreshableView();
        idleUntil(() -> lv.getAdapter() != null, 5000);
        // The pull-to-refresh list can wrap its adapter for a header, so it is unwrapped to reach
        // the data rows.
        ListAdapter ad = lv.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        JsonMap<?, ?> mine = (JsonMap<?, ?>) ad.getItem(0);
        assertEquals("1 张小鲜: 羊排很嫩，下次还买", ad.getCount() + " " + mine.get("StrRealName") + ": " + mine.get("CommentInfo"));

        Robolectric.buildActivity(MainActivity.class).setup();
        ProductInfoActivity p = Robolectric.buildActivity(ProductInfoActivity.class, new Intent().putExtra("msg1", "9")).setup().get();
        idleUntil(() -> text(p, R.id.productinfo_tv_comment_msg).equals("2人评论"), 5000);
        JsonMap<?, ?> top = (JsonMap<?, ?>) ((ListView) p.findViewById(R.id.productinfo_lvns_comment)).getAdapter().getItem(0);
        assertEquals("羊排很嫩，下次还买", top.get("CommentInfo"));
    }

    @Test
    public void aBatchCommentOpensItsScreenWithTheOrder() {
        // With Status 5 the row offers 批量评论.
        server.data().find("orders", "OrderNum", "FX20240303001").put("Status", 5);
        tap(row(openList(MyOrderActivity.IS_YI_WAN_CHENG), "FX20240303001"), R.id.item_right_item, "批量评论");
        Intent i = nextStarted();
        assertEquals(PiPingProductActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("FX20240303001", i.getStringExtra("OrderNum"));
        Robolectric.buildActivity(PiPingProductActivity.class, i).setup();
    }
}

/*
 * Tests the product detail screen: what it shows, spec choice with stock limits, cart, favourite,
 * buy now, share, the shop and comment links, and that leaving stops the banner timer. open sets
 * up MainActivity, builds the product screen for an Id and waits until its web view has loaded a
 * URL. The small helpers then read the screen, the latest popup, the bottom bar or the server's
 * cart. The spec tests click inside the spec popup, so they rely on it being the latest popup
 * shown.
 */
package com.software.feixia.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.software.feixia.MainActivity;
import com.software.feixia.R;
import com.software.feixia.ShopTestBase;
import com.software.feixia.activity.LoginActivity;
import com.software.feixia.activity.PaySuccessActivity;
import com.software.feixia.activity.ProductEvaluateActivity;
import com.software.feixia.activity.ProductInfoActivity;
import com.software.feixia.activity.ShopInfoActivity;
import com.software.feixia.activity.ShoppingAddOrderActivity;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.view.MyGallery;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import so.shanku.utilslibrary.httputils.GetDataUtil;

/** The product detail screen against the shop server replacement. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductInfoActivityTest extends ShopTestBase {
    /**
     * The screen built by the last open call, read by the helpers below.
     */
    private ProductInfoActivity a;

    private void open(String id) {
        Robolectric.buildActivity(MainActivity.class).setup();
        a = Robolectric.buildActivity(ProductInfoActivity.class, new Intent().putExtra("msg1", id)).setup().get();
        idleUntil(() -> shadowOf((WebView) a.findViewById(R.id.productinfo_webview)).getLastLoadedUrl() != null, 5000);
    }

    @Test
    public void leavingTheProductStopsItsBannerTimer() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<ProductInfoActivity> c = Robolectric.buildActivity(ProductInfoActivity.class, new Intent().putExtra("msg1", "1")).setup();
        c.pause().stop().destroy();
        // timerStopped, from the shared base, checks the screen's timerTop field after destroy.
        assertTrue(timerStopped(c.get(), "timerTop"));
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Finds a view in the content of the most recently shown popup window, such as the spec
     * chooser or the share menu.
     */
    private View pop(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private String popText(int id) {
        return ((TextView) pop(id)).getText().toString();
    }

    /**
     * Children of the bottom bar by index; these tests use 0 for the shop and 4 for buy now.
     */
    private View bottom(int i) {
        return ((ViewGroup) a.findViewById(R.id.productinfo_ll_bottom)).getChildAt(i);
    }

    private Intent next() {
        // Unlike nextStarted, this does not wait and returns null when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private JsonMap<String, Object> cartRow(int skuId) {
        return server.data().find("cart", "SkuId", skuId);
    }

    @Test
    public void detailShowsPicturesNamePriceSpecsCommentsAndItsPage() throws Exception {
        // The order is set to Status 5 before a comment on its product 1 is posted through
        // GetDataUtil. The wait for three comments on product 1 ends once that comment is stored.
        server.data().find("orders", "OrderNum", "FX20240301001").put("Status", 5);
        new GetDataUtil((f, t, e) -> { }).doPostMap(GetDataConfing.Action_AddProductComment, "data", new HashMap<>(Map.of(
                "orderNum", "FX20240301001", "proId", "1", "CommentInfo", "下单买的，很甜", "userName", "13800000001")), 1);
        idleUntil(() -> server.data().findAll("comments", "ProductId", 1).size() == 3, 5000);
        open("1");
        idleUntil(() -> text(R.id.productinfo_tv_comment_msg).equals("3人评论"), 5000);
        assertEquals("智利车厘子", text(R.id.productinfo_tv_name));
        assertEquals("89.90", text(R.id.productinfo_tv_price_now));
        assertEquals("¥109.00", text(R.id.market_price));
        assertEquals("已选规格:500g", text(R.id.tv_choese_spec));
        JsonMap<?, ?> top = (JsonMap<?, ?>) ((ListView) a.findViewById(R.id.productinfo_lvns_comment)).getAdapter().getItem(0);
        // The newest comment is listed first.
        assertEquals("张小鲜: 下单买的，很甜", top.get("StrRealName") + ": " + top.get("CommentInfo"));
        MyGallery g = a.findViewById(R.id.productinfo_gallery_guanggao);
        assertEquals(2, g.getAdapter().getCount());
        // The banner moves on by itself to the second picture within 4000 ms.
        idleUntil(() -> g.getSelectedItemPosition() == 1, 4000);
        String url = shadowOf((WebView) a.findViewById(R.id.productinfo_webview)).getLastLoadedUrl();
        assertEquals(server.url() + "ProductDetail.aspx?proId=1", url);
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("果大肉厚"));
    }

    @Test
    public void choosingASpecChangesPriceAndStockAndTheAmountStaysWithinIt() {
        // Spec 102 gets a stock of 2 so the amount limit can be reached.
        server.data().find("skus", "Id", 102).put("Stock", 2);
        signIn("13800000001");
        open("1");
        a.findViewById(R.id.chose_spec).performClick();
        assertEquals("库存:30", popText(R.id.dialog_new_have));
        ListView specs = (ListView) pop(R.id.dialog_lv_guige);
        ((GridView) specs.getAdapter().getView(0, null, specs).findViewById(R.id.item_conten)).performItemClick(null, 1, 0);
        idleUntil(() -> popText(R.id.dialog_new_have).equals("库存:2"), 5000);
        assertEquals("169.00", popText(R.id.item_product_need_money));
        assertEquals("已选规格:1kg", text(R.id.tv_choese_spec));
        View plus = pop(R.id.to_add_product), minus = pop(R.id.to_reb_product);
        // Starting from 1, the first plus gives 2. The second plus is refused with the stock
        // toast, as 2 is all spec 102 has.
        plus.performClick();
        plus.performClick();
        assertEquals("2", popText(R.id.to_show_product_number));
        assertEquals("抱歉库存不足了！", ShadowToast.getTextOfLatestToast());
        // Two minus clicks stop at 1, not 0.
        minus.performClick();
        minus.performClick();
        assertEquals("1", popText(R.id.to_show_product_number));
        plus.performClick();
        // One more plus gives 2, and confirming adds spec 102 to the cart with that amount.
        pop(R.id.exit_sure).performClick();
        idleUntil(() -> cartRow(102) != null, 5000);
        assertEquals(2, cartRow(102).getInt("Amount"));
    }

    @Test
    public void aSpecGoneFromTheShopShowsTheServersMessageAndAnOfflineProductCannotBeBought() {
        open("1");
        // Spec 102 is removed after the screen is open, so choosing it gets the server's answer.
        // The popup keeps the 500g stock of 30.
        server.data().table("skus").remove(server.data().find("skus", "Id", 102));
        a.findViewById(R.id.chose_spec).performClick();
        ListView specs = (ListView) pop(R.id.dialog_lv_guige);
        ((GridView) specs.getAdapter().getView(0, null, specs).findViewById(R.id.item_conten)).performItemClick(null, 1, 0);
        idleUntil(() -> "该规格暂无商品".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("库存:30", popText(R.id.dialog_new_have));

        signIn("13800000001");
        open("8");
        assertEquals("已下架", text(R.id.add_shopping_cat));
        // The latest popup is kept so the check below can show that neither click opens a new one
        // for the offline product 8.
        Object spec = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        a.findViewById(R.id.add_shopping_cat).performClick();
        a.findViewById(R.id.chose_spec).performClick();
        assertEquals(spec, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // Waits 300 ms so any cart request would have reached the server; no cart row for 801
        // appears.
        idleFor(300);
        assertNull(cartRow(801));
    }

    @Test
    public void signedOutCartAndFavouriteGoToLoginAndBuyNowGetsTheServersRefusal() {
        open("1");
        // Signed out, the cart and favourite buttons open the login screen, while buy now still
        // opens the order screen.
        a.findViewById(R.id.add_shopping_cat).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_collect).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        bottom(4).performClick();
        Intent i = next();
        assertEquals(ShoppingAddOrderActivity.class.getName(), i.getComponent().getClassName());
        // The earlier 请先登录 toast is cleared so the wait below only ends on the order screen's own
        // toast.
        ShadowToast.reset();
        Robolectric.buildActivity(ShoppingAddOrderActivity.class, i).setup();
        idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void signedInBuyNowOrdersTheChosenSpecAndAmountWithTheDefaultPayWay() {
        signIn("13800000001");
        open("1");
        a.findViewById(R.id.chose_spec).performClick();
        ListView specs = (ListView) pop(R.id.dialog_lv_guige);
        ((GridView) specs.getAdapter().getView(0, null, specs).findViewById(R.id.item_conten)).performItemClick(null, 1, 0);
        // Waits for the 1kg price before adding one more, for an amount of 2.
        idleUntil(() -> popText(R.id.item_product_need_money).equals("169.00"), 5000);
        pop(R.id.to_add_product).performClick();
        bottom(4).performClick();
        ShoppingAddOrderActivity o = Robolectric.buildActivity(ShoppingAddOrderActivity.class, next()).setup().get();
        // 2 x 169.00 = 338.00 on the order screen.
        idleUntil(() -> text(o, R.id.shoppingaddorder_tv_price).equals("338.00"), 5000);
        assertEquals("2 支付宝", text(o, R.id.shoppingaddorder_tv_productnum) + " " + text(o, R.id.shoppingaddorder_tv_payway));
        pickTimeAndSubmit(o);
        PaySuccessActivity paid = launch(PaySuccessActivity.class).get();
        assertEquals("交易未完成", text(paid, R.id.order_statea));
        Map<?, ?> line = (Map<?, ?>) ((List<?>) server.data().find("orders", "OrderNum", paid.getIntent().getStringExtra("orderNumber")).get("Lines")).get(0);
        // The placed order's first line carries the chosen spec and amount.
        assertEquals("102 2", line.get("SkuId") + " " + line.get("Amount"));
    }

    @Test
    public void signedInAddsTheDefaultSpecToTheCartAndShowsTheCount() {
        signIn("13800000001");
        open("1");
        a.findViewById(R.id.add_shopping_cat).performClick();
        // Without choosing a spec, the cart button adds the default spec 101 once; the cart badge
        // then reads 4.
        idleUntil(() -> cartRow(101) != null && text(R.id.shopping_cart_number).equals("4"), 5000);
        assertEquals(1, cartRow(101).getInt("Amount"));
        assertEquals(1, cartRow(101).getInt("UserId"));
    }

    @Test
    public void favouriteAndUnfavourite() {
        signIn("13800000001");
        open("1");
        assertEquals("收藏", text(R.id.tv_is_collect));
        a.findViewById(R.id.rl_collect).performClick();
        idleUntil(() -> text(R.id.tv_is_collect).equals("已收藏"), 5000);
        // Favouriting adds one attention row for product 1, and unfavouriting removes it.
        assertEquals(1, server.data().findAll("attentions", "ProductId", 1).size());
        a.findViewById(R.id.rl_collect).performClick();
        idleUntil(() -> text(R.id.tv_is_collect).equals("收藏"), 5000);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.data().findAll("attentions", "ProductId", 1).size());
    }

    @Test
    public void eachSharePlatformReachesTheShareStandInWhichHasNoPlatformApp() {
        open("1");
        for (int id : new int[] {R.id.share_wechat_friend, R.id.share_wechat_circle, R.id.share_weibo}) {
            // Cleared for each platform so that each wait needs a new 分享失败 toast.
            ShadowToast.reset();
            a.findViewById(R.id.top_iv_function).performClick();
            pop(id).performClick();
            idleUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()), 2000);
        }
    }

    @Test
    public void shopAndCommentsLinksOpenTheirScreens() {
        open("1");
        // The seed data gives product 1 two comments.
        idleUntil(() -> text(R.id.productinfo_tv_comment_msg).equals("2人评论"), 5000);
        a.findViewById(R.id.rl_leak_pinglun).performClick();
        Intent i = next();
        assertEquals(ProductEvaluateActivity.class.getName(), i.getComponent().getClassName());
        Robolectric.buildActivity(ProductEvaluateActivity.class, i).setup();
        // Bottom child 0 opens the shop screen, whose title is 店铺信息.
        bottom(0).performClick();
        i = next();
        assertEquals(ShopInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("店铺信息", ((TextView) Robolectric.buildActivity(ShopInfoActivity.class, i).setup().get()
                .findViewById(R.id.top_tv_title)).getText().toString());
    }
}

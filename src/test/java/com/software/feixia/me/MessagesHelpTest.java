/*
 * Tests the message list and the help pages against the server. Messages come newest first in
 * pages of ten, and a pull-up on the surrounding scroll view fetches the next page. Opening a
 * message shows its detail and marks it read on the server. A page that fails on the network is
 * fetched again by the next pull. Help shows the hot questions, a topic's question list, an answer
 * page and the service phone, which it dials after a confirm dialog.
 */
package com.software.feixia.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import aym.util.json.JsonMap;

import com.software.feixia.MyApplication;
import com.software.feixia.R;
import com.software.feixia.activity.HelpAboutActivity;
import com.software.feixia.activity.HelpDetailActivity;
import com.software.feixia.activity.HelpTwoActivity;
import com.software.feixia.activity.MessageDetailActivity;
import com.software.feixia.activity.MyMessageListActivty;
import com.software.feixia.server.ShopServer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My messages (newest first, opened and read) and the help pages with the service phone. */
public class MessagesHelpTest extends MeTestBase {
    private void awaitCount(ListView l, int n) {
        // The adapter may be null until the first page arrives.
        idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() == n, 5000);
    }

    @Test
    public void messagesAreListedNewestFirstAndOpened() {
        signIn("13800000001");
        main();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        MyMessageListActivty a = Robolectric.buildActivity(MyMessageListActivty.class).setup().get();
        ListView l = a.findViewById(R.id.message_lmlv_mydata);
        awaitCount(l, 3);
        assertEquals("车厘子限时特价 2024-03-04 10:00", cell(l, 0, R.id.message_tv_title) + " " + cell(l, 0, R.id.message_tv_time));
        assertEquals("欢迎加入飞虾生鲜", cell(l, 2, R.id.message_tv_title));
        // The application's message number must settle at 2 before the first message is opened.
        idleUntil(() -> app.getMessageNumber() == 2, 5000);
        // The click is made with no row view, position 0.
        l.performItemClick(null, 0, 0);
        MessageDetailActivity d = next(MessageDetailActivity.class);
        awaitText(d, R.id.message_tv_title, "智利车厘子限时特价，每人限购5件，先到先得。");
        assertEquals("2024-03-04 10:00", text(d, R.id.message_tv_time));
        // Row 0 was message 3, which the server now holds as read.
        assertTrue(row("messages", 3).getBoolean("IsRead"));
    }

    /** Eight older messages for user 1, eleven in all. */
    private void addMessages() {
        for (int i = 0; i < 8; i++) {
            JsonMap<String, Object> m = new JsonMap<>();
            m.putAll(row("messages", 1));
            // Ids 10 to 17 dated 2023-12-01 to 2023-12-08, all older than the stored messages, so
            // they sort last. With eleven in all, the second page holds only the oldest one.
            m.putAll(Map.of("Id", 10 + i, "CreateTimeStr", "2023-12-0" + (i + 1) + " 09:00"));
            server.data().table("messages").add(m);
        }
    }

    @Test
    public void pullingUpLoadsTheNextPageOfMessages() {
        addMessages();
        signIn("13800000001");
        main();
        MyMessageListActivty a = Robolectric.buildActivity(MyMessageListActivty.class).setup().get();
        ListView l = a.findViewById(R.id.message_lmlv_mydata);
        awaitCount(l, 10);
        pullUp(a.findViewById(R.id.message_sv_mydata));
        awaitCount(l, 11);
        assertEquals("2023-12-01 09:00", cell(l, 10, R.id.message_tv_time));
    }

    @Test
    public void aPageThatFailedOnTheNetworkIsLoadedByTheNextPull() {
        signIn("13800000001");
        main();
        server.stop();
        MyMessageListActivty a = Robolectric.buildActivity(MyMessageListActivty.class).setup().get();
        // The server was stopped before the screen was built, so its first page fails and shows
        // the network toast.
        awaitToast("网络连接失败，请检查网络");
        // A new server on the port in system property shop.port, which then gets the eight
        // messages added to it.
        server = ShopServer.start(Integer.getInteger("shop.port"));
        addMessages();
        ListView l = a.findViewById(R.id.message_lmlv_mydata);
        pullUp(a.findViewById(R.id.message_sv_mydata));
        // The pull loads the page that failed, so the list shows the first 10 rather than skipping
        // ahead.
        awaitCount(l, 10);
        server.stop();
        // Clearing earlier toasts makes the wait below match only the new failure.
        ShadowToast.reset();
        pullUp(a.findViewById(R.id.message_sv_mydata));
        awaitToast("网络连接失败，请检查网络");
        server = ShopServer.start(Integer.getInteger("shop.port"));
        addMessages();
        pullUp(a.findViewById(R.id.message_sv_mydata));
        // The second page failed once, and this pull still loads it, bringing the list to 11.
        awaitCount(l, 11);
    }

    @Test
    public void helpListsQuestionsOpensAnswersAndShowsTheServicePhone() {
        HelpAboutActivity a = Robolectric.buildActivity(HelpAboutActivity.class).setup().get();
        ListView hot = a.findViewById(R.id.listview);
        // The help screen lists two hot questions.
        awaitCount(hot, 2);
        assertEquals("订单可以取消吗？", cell(hot, 1, R.id.item_help_tv_title));
        awaitText(a, R.id.number_liang, "400-800-1234");
        tap(a, R.id.ll_call_phone);
        // Confirming the dialog dials the service phone shown on the help screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
        assertEquals("tel:400-800-1234", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // This topic opens the second-level list, whose row 1 leads to an answer page with its
        // question, answer text and the service phone.
        tap(a, R.id.zhanghao_about);
        HelpTwoActivity two = next(HelpTwoActivity.class);
        ListView l = two.findViewById(R.id.list_view);
        awaitCount(l, 2);
        assertEquals("如何更换绑定手机？", cell(l, 1, R.id.item_help_tv_title));
        awaitText(two, R.id.helper_tv_phone, "400-800-1234");
        l.performItemClick(null, 1, 1);
        HelpDetailActivity d = next(HelpDetailActivity.class);
        awaitText(d, R.id.requset_tv, "如何更换绑定手机？");
        assertEquals("进入“设置”-“账户安全”-“修改手机号”，按提示验证后更换。", text(d, R.id.tv_helper_detils));
        awaitText(d, R.id.helper_tv_phone, "400-800-1234");
    }
}

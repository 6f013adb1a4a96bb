package com.software.feixia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.software.feixia.MainActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import android.widget.TextView;
import com.software.feixia.activity.ShoppingAddOrderActivity;
import org.robolectric.android.controller.ActivityController;
import android.content.Intent;
import android.os.Looper;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.software.feixia.server.ShopServer;
import com.software.feixia.util.getdata.DataUtil;
import com.software.feixia.util.getdata.GetDataConfing;
import com.software.feixia.util.getdata.LoginUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of Robolectric tests that run the app against the shop server replacement: a fresh server
 * (data from the seed file) for each test. Robolectric keeps one class loader for all tests of an
 * SDK, so GetDataConfing.ip is read once: every test's server listens on the same port, chosen once
 * per JVM (system properties "shop.port" and "shop.api").
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected ShopServer server;

    @BeforeClass
    public static void pointAppAtShop() throws IOException {
        // Chosen once per JVM and kept, because GetDataConfing.ip keeps the first URL for every
        // later test.
        if (System.getProperty("shop.port") == null) {
            // Binds port 0 on loopback only to learn a free port, then releases it for the server.
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                System.setProperty("shop.port", String.valueOf(s.getLocalPort()));
            }
        }
        // Set again for every class so it matches shop.port even if another test set shop.api
        // differently.
        System.setProperty("shop.api", "http://127.0.0.1:" + System.getProperty("shop.port") + "/shop/");
    }

    @Before
    public void startShop() {
        // Every test reuses the same port, so the previous server must be stopped in stopShop
        // before this one binds.
        server = ShopServer.start(Integer.getInteger("shop.port"));
        assertEquals("GetDataConfing.ip was read before shop.api was set", server.url(), GetDataConfing.ip);
    }

    @After
    public void stopShop() {
        server.stop();
    }

    /** Runs the main looper (and its clock, in step with real time) until cond holds; fails after ms. */
    protected void idleUntil(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met within " + ms + " ms");
            step();
        }
    }

    /** Runs the main looper (and its clock) for ms of real time. */
    protected void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) step();
    }

    private static void step() {
        // Runs due messages, then sleeps so background threads such as HTTP requests can progress.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Advances the looper clock by the same 20 ms so delayed messages come due in step with
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Signs a user of the server's data in as LoginActivity does after CheckLogin: the reply's
     * fields through LoginUtil, the typed phone and password through DataUtil. Returns the record.
     */
    protected JsonMap<String, Object> signIn(String userName) {
        // The user record is read from the server's data, not through the app.
        JsonMap<String, Object> u = JsonParseHelper.getJsonMap(server.json(server.data().find("users", "UserName", userName)));
        // Any activity serves as the Context for the preference helpers.
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        LoginUtil.setUserId(a, u.getString("Id"));
        LoginUtil.setUserName(a, u.getString("UserName"));
        LoginUtil.setUserPhone(a, u.getString("Phone"));
        LoginUtil.setUserPhoto(a, u.getString("Photo"));
        LoginUtil.setUserBirthday(a, u.getString("StrBirthday"));
        DataUtil.setSaveLoginPhone(a, u.getString("Phone"));
        DataUtil.setSaveLoginPassword(a, u.getString("Password"));
        return u;
    }

    /** Whether the Timer in field name of o is cancelled: a cancelled Timer takes no more tasks. */
    protected static boolean timerStopped(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // Scheduling is the probe. A cancelled Timer throws IllegalStateException, while a live
        // one just receives a task that does nothing.
        try {
            ((Timer) f.get(o)).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            return false;
        } catch (IllegalStateException cancelled) {
            return true;
        }
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a view; toasts shown before are forgotten. */
    protected static void tap(Activity a, int id) {
        // Reset first, so awaitToast waits for a toast caused by this tap.
        ShadowToast.reset();
        // performClick returns false when the view has no click listener.
        assertTrue(a.findViewById(id).performClick());
    }

    protected void awaitToast(String t) {
        // Waits up to 5 s for the latest toast to have exactly this text.
        idleUntil(() -> t.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    protected static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The next started screen of class c (others started before it are skipped), built and shown. */
    protected static <T extends Activity> T next(Class<T> c) {
        // started(c) consumes any earlier intents and fails if no intent of class c was started.
        return Robolectric.buildActivity(c, started(c)).setup().get();
    }

    /** Skips started activities until one of class c, then builds and shows it. */
    protected <T extends Activity> ActivityController<T> launch(Class<T> c) {
        // An array, so the lambda can store the intent it finds.
        Intent[] i = new Intent[1];
        idleUntil(() -> {
            Intent n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents for other classes are taken off the queue and dropped.
            if (n != null && n.getComponent() != null && n.getComponent().getClassName().equals(c.getName())) i[0] = n;
            return i[0] != null;
        }, 5000);
        return Robolectric.buildActivity(c, i[0]).setup();
    }

    /** Scrolls a pull-to-refresh view's content to its end and drags up past it, as a finger does. */
    protected void pullUp(PullToRefreshBase<?> ptr) {
        View v = ptr.getRefreshableView();
        // Moves the content to its end first, so the drag below pulls up from the end.
        if (v instanceof AdapterView) ((AdapterView<?>) v).setSelection(((AdapterView<?>) v).getCount() - 1);
        else v.scrollTo(0, Integer.MAX_VALUE);
        // Lets the scroll settle before the drag.
        idleFor(100);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Four events 10 ms apart: down at y 400, moves to 250 and then 100, up at 100. This
            // is a 300 px upward drag.
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, 400 - Math.min(i, 2) * 150, 0));
        }
    }

    /** On the order screen: picks today 18:00-21:00 as the delivery time and submits. */
    protected void pickTimeAndSubmit(ShoppingAddOrderActivity o) {
        o.findViewById(R.id.shoppingaddorder_rl_selectsendtime).performClick();
        // The time slots are in the list of the latest popup window.
        ListView slots = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.p_lmlv_type2);
        idleUntil(() -> slots.getAdapter() != null, 5000);
        // Row 1 of the slot list is taken to be today 18:00-21:00, and the assert below checks
        // that.
        slots.getAdapter().getView(1, null, slots).findViewById(R.id.itemtime_rl_select).performClick();
        assertEquals("今天   18:00-21:00", text(o, R.id.shoppingaddorder_tv_time));
        o.findViewById(R.id.shoppingaddorder_btn_commit).performClick();
    }

    protected static Intent started(Class<?> c) {
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && !c.getName().equals(i.getComponent().getClassName()));
        assertEquals(c.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }
}

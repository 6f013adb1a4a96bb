/*
 * Boots the app end to end for screenshots. It waits for the launcher screen to start another
 * activity, then opens that activity and, for MainActivity, the content of its current tab, saving
 * each as a PNG. show builds an activity through setup and then idles the looper fifty times. shot
 * lays out the decor view at the configured screen size and draws it into a bitmap. The clock
 * thread starts before any idling, so messages posted with a delay come due as real time passes.
 */
package com.software.feixia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.software.feixia.server.ShopServer;
import com.software.feixia.util.getdata.GetDataConfing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn -q test -Dtest=Launch): the shop server replacement on a free loopback
 * port, the app pointed at it (shop.api), the manifest's launcher activity run under Robolectric
 * until it starts the next screen, MainActivity, and its current tab as its own activity (the
 * TabHost shadow starts no tab content). The main looper's clock follows real time (a clock thread
 * moves it) while this thread idles the looper. Each screen is written to target/screens/ as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Launch {
    private final File dir = new File("target/screens");
    private int n;

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick any free port; its URL has to be in shop.api before
        // GetDataConfing is first read.
        ShopServer server = ShopServer.start(0);
        System.setProperty("shop.api", server.url());
        Thread clock = new Thread(() -> {
            while (!Thread.interrupted()) {
                pause(10);
                // Sets the clock 10 ms past uptime after every 10 ms of sleep, so the looper's
                // time keeps pace with real time.
                SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 10);
            }
        });
        // As a daemon thread it cannot keep the JVM alive; the finally block also interrupts it.
        clock.setDaemon(true);
        clock.start();
        try {
            // GetDataConfing.ip is read only once, so comparing it with the server URL shows
            // whether the app picked up this server.
            if (!server.url().equals(GetDataConfing.ip)) throw new IllegalStateException("shop.api set too late");
            dir.mkdirs();
            Application app = RuntimeEnvironment.getApplication();
            // The first screen is whichever activity the manifest marks as launcher, not a class
            // named here.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = show(launch);
            shot(splash);
            Intent next = null;
            // Polls for up to 20 seconds, idling the looper between checks, until the launcher
            // activity starts another one.
            for (long end = System.currentTimeMillis() + 20000; next == null; ) {
                if (System.currentTimeMillis() > end) throw new IllegalStateException("the splash started nothing in 20 s");
                idle();
                next = shadowOf(app).getNextStartedActivity();
            }
            Activity main = show(next);
            if (main instanceof MainActivity) {
                TabHost host = ((MainActivity) main).getTabHost();
                TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
                // the TabHost shadow holds the tab indicators outside the layout; TabHost puts them in its TabWidget
                while (host.getChildCount() > 0) {
                    View v = host.getChildAt(0);
                    host.removeView(v);
                    // Zero width with weight 1 gives every indicator an equal share of the
                    // widget's width.
                    v.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                    tabs.addView(v);
                }
                // Selects the current tab on the widget once the indicators are inside it, so the
                // right indicator is drawn as selected.
                tabs.setCurrentTab(host.getCurrentTab());
                shot(main);
                // Builds and screenshots the current tab's content from the intent held in its
                // spec.
                shot(show(shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent()));
            } else {
                shot(main);
            }
        } finally {
            clock.interrupt();
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private Activity show(Intent i) throws Exception {
        // Loads the class named in the intent's component and builds it with that intent, so its
        // extras reach the activity.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        // Fifty idles of about 20 ms each give startup work roughly a second to finish.
        for (int k = 0; k < 50; k++) idle();
        return a;
    }

    private static void idle() {
        pause(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Sleep clears the interrupt flag; setting it again lets the clock thread's loop see
            // it and end.
            Thread.currentThread().interrupt();
        }
    }

    private void shot(Activity a) throws Exception {
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        View v = a.getWindow().getDecorView();
        // Measures and lays out at the exact display size in pixels; 360x640 dp at xxhdpi (density
        // 3) gives 1080x1920.
        v.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, dm.widthPixels, dm.heightPixels);
        // Runs the pre-draw listeners first, as would happen before a real frame.
        v.getViewTreeObserver().dispatchOnPreDraw();
        Bitmap b = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The counter prefix keeps the files in shot order: 1-, then the activity's simple class
        // name, then .png.
        File f = new File(dir, ++n + "-" + a.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launch] " + f);
    }
}

/*
 * Forwards debug, error and warning messages to Android's logcat only while the static switch is
 * on. The switch is off until isShowLog(true) is called. A null msg is logged as the text "null".
 */
package aym.util.log;

/**
 * Logcat wrapper that can be switched off as a whole.
 */
public class Log {
    private static boolean showLog = false;

    public static void isShowLog(boolean show) {
        showLog = show;
    }

    public static boolean isShowLog() {
        return showLog;
    }

    public static void d(String tag, String msg) {
        if (showLog) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (showLog) android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (showLog) android.util.Log.w(tag, String.valueOf(msg));
    }
}

/*
 * Process-wide crash logger. One eager instance records the handler that was the default at init
 * time and, for each uncaught exception, writes the package name, thread name and stack trace
 * through the app Log. It then passes the exception to that earlier handler.
 */
package com.software.feixia;

import android.content.Context;

import aym.util.log.Log;

/**
 * Global crash handler: logs an uncaught exception, then hands it on to the handler that was the
 * default before init.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = MyCrashHandler.class.getSimpleName();
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final MyCrashHandler instance = new MyCrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private MyCrashHandler() {
    }

    public static MyCrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Skips itself so that calling init again after this object is the default does not make
        // it forward to itself in an endless loop.
        if (handler != this) {
            defaultHandler = handler;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Written only while aym.util.log.Log is switched on; a null context just drops the
        // package prefix.
        Log.e(TAG, (context == null ? "" : context.getPackageName()) + " crashed in thread "
                + thread.getName() + "\n" + android.util.Log.getStackTraceString(ex));
        // With no earlier handler, the exception stops here after logging.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}

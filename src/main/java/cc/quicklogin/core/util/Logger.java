/*
 * Writes to Android's log under one tag. info and warn always write; debug writes only after
 * setDebug(true). The flag is volatile so that a change made on one thread is seen on the others.
 */
package cc.quicklogin.core.util;

import android.util.Log;

/**
 * SDK 日志，debug 级别只在 enableDebug 之后输出
 */
public class Logger {

    private static final String TAG = "QuickLogin";
    private static volatile boolean debug = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}

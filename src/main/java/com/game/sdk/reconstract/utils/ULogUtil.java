package com.game.sdk.reconstract.utils;

import android.util.Log;

/**
 * Log wrapper: messages below the set level are dropped (levels of android.util.Log).
 */
public class ULogUtil {
    private static int logLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void d(String tag, String msg) {
        // Uses the android.util.Log levels, from VERBOSE (lowest) to ERROR. For example, setting
        // ERROR keeps only e().
        if (logLevel <= Log.DEBUG) {
            // String.valueOf passes a null message on as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}

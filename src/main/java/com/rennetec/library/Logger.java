/*
 * Wraps android.util.Log with one method per level (verbose, debug, info, warn, error). Each
 * writes only while ProximityConfig.loggingEnabled is true, and none of them uses its context
 * parameter.
 */
package com.rennetec.library;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log: writes to the Android log while logging is enabled in the settings.
 */
public class Logger {

    /**
     * Writes at verbose level.
     */
    public static void log(Context context, String tag, String message) {
        if (ProximityConfig.loggingEnabled) Log.v(tag, message);
    }

    public static void debug(Context context, String tag, String message) {
        if (ProximityConfig.loggingEnabled) Log.d(tag, message);
    }

    public static void info(Context context, String tag, String message) {
        if (ProximityConfig.loggingEnabled) Log.i(tag, message);
    }

    public static void warn(Context context, String tag, String message) {
        if (ProximityConfig.loggingEnabled) Log.w(tag, message);
    }

    public static void error(Context context, String tag, String message) {
        if (ProximityConfig.loggingEnabled) Log.e(tag, message);
    }
}

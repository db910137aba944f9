package com.cyderix.cyderix.util.tracking;

import android.content.Context;
import android.os.SystemClock;

import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.util.Logger;

/**
 * Tracks the app's foreground stretches: started when the application becomes active and stopped
 * when it enters the background, when the length of the stretch is logged.
 */
public class ActivityTracker {

    private static Context appContext;
    private static long startedAt;

    public static void start(Context context) {
        appContext = context.getApplicationContext();
        startedAt = SystemClock.elapsedRealtime();
    }

    public static void stop() {
        if (appContext == null) {
            return;
        }
        Logger.log(LogLevel.INFO, ActivityTracker.class, "App active for %d s", (SystemClock.elapsedRealtime() - startedAt) / 1000);
        appContext = null;
    }
}

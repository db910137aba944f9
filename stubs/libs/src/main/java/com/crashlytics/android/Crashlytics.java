// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void log(String msg) {
    }

    /** Like the real one, also writes the message to logcat. */
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
    }

    public static void setString(String key, String value) {
    }

    public static void setUserIdentifier(String identifier) {
    }
}

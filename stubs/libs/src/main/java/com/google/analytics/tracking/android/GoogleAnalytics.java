// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android, libGoogleAnalyticsServices), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker getTracker(String trackingId) {
        return new Tracker();
    }
}

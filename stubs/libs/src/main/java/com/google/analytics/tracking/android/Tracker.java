// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android, libGoogleAnalyticsServices), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

    public void set(String key, String value) {
    }

    public void send(Map<String, String> params) {
    }
}

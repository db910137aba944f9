// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android, libGoogleAnalyticsServices), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.google.analytics.tracking.android;

public class Fields {

    public static final String SESSION_CONTROL = "&sc";
    public static final String SCREEN_NAME = "&cd";

    public static String customDimension(int index) {
        return "&cd" + index;
    }
}

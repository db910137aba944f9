// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android, libGoogleAnalyticsServices), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.google.analytics.tracking.android;

public class GAServiceManager {

    private static GAServiceManager instance;

    private GAServiceManager() {
    }

    public static GAServiceManager getInstance() {
        if (instance == null) {
            instance = new GAServiceManager();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
    }

    public void dispatchLocalHits() {
    }
}

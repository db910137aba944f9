// Stand-in for the TUNE attribution SDK (com.tune), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.tune;

import android.content.Context;

public class Tune {

    private static Tune instance;

    private Tune() {
    }

    public static synchronized Tune init(Context context, String advertiserId, String conversionKey) {
        if (instance == null) {
            instance = new Tune();
        }
        return instance;
    }

    public void setListener(TuneListener listener) {
    }

    public void setUserId(String userId) {
    }

    public void setGoogleAdvertisingId(String adId, boolean isLATEnabled) {
    }

    public void setAndroidId(String androidId) {
    }

    public void measureSessionInternal() {
    }

    public void measureEvent(String eventName) {
    }

    public void measureEvent(TuneEvent event) {
    }
}

// Stand-in for the Amazon Publisher Services ad SDK (com.amazon.device.ads, DTB), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {

    private static AdRegistration instance;

    private AdRegistration() {
    }

    public static AdRegistration getInstance(String appKey, Context context) {
        if (instance == null) {
            instance = new AdRegistration();
        }
        return instance;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }

    public static void enableTesting(boolean enable) {
    }

    public static void enableLogging(boolean enable) {
    }
}

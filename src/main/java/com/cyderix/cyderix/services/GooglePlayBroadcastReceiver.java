package com.cyderix.cyderix.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.ads.conversiontracking.InstallReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.tune.TuneTracker;
import com.cyderix.cyderix.CyderixPreferences;

/**
 * Fans the install referrer broadcast out to several tracking receivers.
 */
public class GooglePlayBroadcastReceiver extends BroadcastReceiver {

    /**
     * This flag is static, so it lasts for the whole process and is never reset.
     */
    private static boolean received = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Only the first broadcast received in this process is handled; later ones are ignored.
        if (received) {
            return;
        }
        received = true;

        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            CyderixPreferences.getInstance().setGoogleReferrer(referrer);
        }

        // Tune is called directly. A failure here escapes before Kochava and the later receivers
        // run.
        new TuneTracker().onReceive(context, intent);

        try {
            // Kochava is loaded by reflection so that this receiver still works when that class is
            // absent.
            Class<?> kochavaClass = Class.forName("com.kochava.android.tracker.ReferralCapture");
            BroadcastReceiver kochavaReceiver = (BroadcastReceiver) kochavaClass.newInstance();
            kochavaReceiver.onReceive(context, intent);
        }
        catch (Exception e) {
            // Ignore any failure loading or invoking the Kochava receiver.
        }

        // Forward to the conversion tracking install receiver
        new InstallReceiver().onReceive(context, intent);
        // Forward to Google Analytics campaign tracking
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}

// Stand-in for play-services-analytics' CampaignTrackingReceiver (served only in the 8.4.0 monolith), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

// Stand-in for Google AdWords conversion tracking (com.google.ads.conversiontracking), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

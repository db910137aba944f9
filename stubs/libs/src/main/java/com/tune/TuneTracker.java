// Stand-in for the TUNE attribution SDK (com.tune), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.tune;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TuneTracker extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

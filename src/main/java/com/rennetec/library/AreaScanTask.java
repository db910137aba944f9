/*
 * Runs one area scan on whatever thread executes it. The constructor stores the context, location,
 * full-scan flag, listener and region, and run() passes all of them to trackAreaScan. Run logs the
 * start first when ProximityConfig logging is on.
 */
package com.rennetec.library;

import android.content.Context;
import android.location.Location;
import android.util.Log;

public class AreaScanTask implements Runnable {
    private Location location;
    private boolean fullScan;
    private EventSource listener;
    private Region callback;
    private Context context;

    AreaScanTask(Context context, Location location, boolean fullScan, EventSource listener, Region callback) {
        this.listener = listener;
        this.callback = callback;
        this.fullScan = fullScan;
        this.location = location;
        this.context = context;
    }

    @Override
    public void run() {
        if (ProximityConfig.loggingEnabled) {
            Log.i("ProximitySDK", "Area Scan - starting.");
        }

        // A new ApiRequest is built from the stored context on each run, so tasks share no request
        // object.
        new ApiRequest(this.context).trackAreaScan(this.location, this.fullScan, this.listener, this.callback);
    }
}

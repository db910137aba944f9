/*
 * Has two paths. The track methods pass each transition straight to ApiRequest.trackTransition on
 * the caller's thread, while the two area-scan methods start a new AreaScanTask thread per call.
 * run() is a separate loop that drains the AppConfig tracking queue. The interval and batch size
 * start from ProximityConfig, and the setters change them under the object's monitor, which the
 * loop also takes, so a change applies from the next cycle.
 */
package com.rennetec.library;

import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import org.json.JSONArray;

/**
 * Records region transitions as tracking records and, on its own thread, posts the queued records
 * to the server in batches of at most limit records, once every refresh interval.
 */
public class TrackingRunner implements Runnable {
    private Context context;
    /**
     * Read once when the runner is built; setRefreshInterval or applyConfig replaces it later.
     */
    private long refreshInterval = ProximityConfig.getInstance().getFlushIntervalMillis();
    private long limit = ProximityConfig.getInstance().getBatchSize();

    public TrackingRunner(Context context) {
        this.context = context;
    }

    public synchronized void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public synchronized void setLimit(long limit) {
        this.limit = limit;
    }

    /**
     * Sets both values under one lock, so the loop never reads a new interval together with an old
     * limit.
     */
    public synchronized void applyConfig(ProximitySettings settings) {
        this.refreshInterval = settings.getFlushIntervalMillis();
        this.limit = settings.getBatchSize();
    }

    public void trackBeacon(Context context, Beacon beacon, EventSource eventSource) {
        // The At variants take a location from the caller; these look up the current one through
        // LocationProvider first.
        trackBeaconAt(context, lastLocation(context), beacon, eventSource);
    }

    public void trackBeaconAt(Context context, Location location, Beacon beacon, EventSource eventSource) {
        new ApiRequest(context).trackTransition(location, isForeground(), eventSource, beacon);
    }

    public void trackWifi(Context context, WifiNetwork network, EventSource eventSource) {
        trackWifiAt(context, lastLocation(context), network, eventSource);
    }

    public void trackWifiAt(Context context, Location location, WifiNetwork network, EventSource eventSource) {
        new ApiRequest(context).trackTransition(location, isForeground(), eventSource, network);
    }

    public void trackFenceEvent(Context context, Fence fence, EventSource eventSource) {
        trackFenceEventAt(context, lastLocation(context), fence, eventSource);
    }

    public void trackFenceEventAt(Context context, Location location, Fence fence, EventSource eventSource) {
        new ApiRequest(context).trackTransition(location, isForeground(), eventSource, fence);
    }

    public void trackGeofenceExit(Context context, Location location, Fence fence, EventSource eventSource) {
        // Behaves the same as trackFenceEventAt.
        trackFenceEventAt(context, location, fence, eventSource);
    }

    /**
     * Sends the beacons and access points scanned during the fence visit, on a thread of its own.
     */
    public void trackGeofenceAreaScan(Location location, Fence fence, EventSource eventSource) {
        // Uses the runner's own context field, not a caller context.
        new Thread(new AreaScanTask(context, location, isForeground(), eventSource, fence)).start();
    }

    public void trackWifiLocation(Location location, WifiNetwork network, EventSource eventSource) {
        new Thread(new AreaScanTask(context, location, isForeground(), eventSource, network)).start();
    }

    private Location lastLocation(Context context) {
        return new LocationProvider(context).getLocation();
    }

    private boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Only IMPORTANCE_FOREGROUND counts; any other importance, visible states included,
        // reports false.
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    @Override
    public void run() {
        try {
            // The interrupt flag is checked only between cycles; an interrupt during the sleep
            // ends the loop through the catch instead.
            while (!Thread.currentThread().isInterrupted()) {
                long interval;
                int batchLimit;
                // Both values are copied inside the lock so one cycle uses a consistent pair; a
                // limit of 0 or below becomes 1.
                synchronized (this) {
                    interval = refreshInterval;
                    batchLimit = (int) Math.max(1, limit);
                }
                // Sleeps at least one second; for example, an interval of 200 ms or of 0 still
                // waits 1000 ms.
                Thread.sleep(Math.max(1000L, interval));

                AppConfig queue = AppConfig.getInstance(context);
                JSONArray batch = queue.takeTrackingRecords(batchLimit);
                // An empty batch makes no network call.
                if (batch.length() > 0 && !new ApiRequest(context).postTrackingRecords(batch)) {
                    // Not posted: the records go back to the front of the queue for the next run.
                    queue.restoreTrackingRecords(batch);
                }
            }
        } catch (InterruptedException e) {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "TrackingRunner has been interrupted.");
        }
    }
}

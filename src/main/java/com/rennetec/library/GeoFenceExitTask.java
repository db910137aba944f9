/*
 * Runs a deferred exit from one fence as a TimerTask. The location is captured when the task is
 * built, not when it runs. run cancels this fence's exit timer, then delays or dispatches the exit
 * action and reports the exit to tracking. It then either reports an area scan or clears the
 * visit's scan caches. If the fence asks for it, run also triggers a fence refresh and a wifi
 * scan. It writes the fence back through FenceList and stops location and beacon work when no
 * fence remains in range.
 */
package com.rennetec.library;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import java.util.ArrayList;
import java.util.TimerTask;

class GeoFenceExitTask extends TimerTask {
    private Context context;
    private Fence fence;
    private OfferEvent action;
    private Location location;

    public GeoFenceExitTask(Context context, Fence fence, OfferEvent action) {
        this.fence = fence;
        this.action = action;
        this.context = context;
        // Taken at construction, so every event from this task carries the position from
        // scheduling time.
        this.location = getCurrentLocation();
    }

    protected Location getCurrentLocation() {
        LocationProvider locationProvider = new LocationProvider(context);
        return locationProvider.getLocation();
    }

    @Override
    public void run() {

        ProximityConfig config = ProximityConfig.getInstance();
        // Clears the pending exit timer for this fence id before anything else runs.
        config.cancelExitTimer(this.fence.getId());

        if (ProximityConfig.loggingEnabled)
            Logger.info(context, "ProximitySDK", "GeoFenceExitTask: Exiting fence " + this.fence.getId());

        if (this.action != null) {
            // Delayed actions are queued in DelayedEventList and others are dispatched at once;
            // both paths use transition code 3.
            if (this.action.isDelayedAction()) {
                DelayedAction event = new DelayedAction(System.currentTimeMillis(), this.action, location,
                        3, this.fence);
                DelayedEventList eventList = DelayedEventList.getInstance(context);
                eventList.addEvent(context, event);
            } else {
                EventDispatcher dispatcher = EventDispatcher.getInstance(context);
                dispatcher.dispatch(this.location, 3, this.fence, this.action);
            }

            long ts = System.currentTimeMillis();
            // Marking the action shown and offering it back to the fence happen on both the
            // delayed and the immediate path.
            this.action.markShown(this.context, ts);

            this.fence.tryReplaceEvent(EventType.EXIT_EVENT, this.action);
        }

        ProximityService pservice = ProximityService.getInstance();
        pservice.trackingRunner.trackGeofenceExit(this.context, this.location, this.fence, EventSource.swGeoFenceExit);
        // A blescan fence with transition state 1 keeps its visit's beacon and AP caches and
        // reports an area scan; any other fence has those caches cleared.
        if(fence.getBlescan() && fence.getTransitionState() == 1) {
            if (ProximityConfig.loggingEnabled) {
                ArrayList<Beacon> bids = BeaconScanCache.getInstance().getBeaconList(this.fence.getVisitID());
                ArrayList<String> ap_bids = ApScanCache.getInstance().getApList(this.fence.getVisitID());
                Log.i("ProximitySDK", "GeoFenceExitTask: Area Scan: Scanned Beacons for visit " + this.fence.getVisitID() + ": " + bids.toString());
                Log.i("ProximitySDK", "GeoFenceExitTask: Area Scan: Scanned APs for visit " + this.fence.getVisitID() + ": " + ap_bids.toString());
            }
            pservice.trackingRunner.trackGeofenceAreaScan(this.location, this.fence, EventSource.swGeoFenceExit);
        } else {
            ApScanCache.getInstance().clearVisit(this.fence.getVisitID());
            BeaconScanCache.getInstance().clearVisit(this.fence.getVisitID());
        }

        if (fence.isRefreshOnExit()) {
            if (ProximityConfig.loggingEnabled) {
                Logger.info(context, "ProximitySDK", "GeoFenceExitTask: Exited fence caused the fences to be updated: " + this.fence.getId()
                        + " " + this.fence.getName());
                Logger.info(context, "ProximitySDK", "GeoFenceExitTask: Exited fence scheduled wifi scan. " + this.fence.getId()
                        + " " + this.fence.getName());
            }
            GeofenceServerRunner refreshRunner = new GeofenceServerRunner(this.context);
            // Posts the refresh runnable to the handler; that runnable then runs the fetch on its
            // own executor thread.
            ProximityService.geoFenceUpdateHandler.post(refreshRunner.updateRunnable);
            ProximityService.getInstance().startWifiScan();
        }

        // if google play already said we left the fence, go ahead and update the tracked status.
        if (fence.getTrackedState() == 2) {
            if (ProximityConfig.loggingEnabled)
                Logger.info(context, "ProximitySDK", "GeoFenceExitTask: Google already says we're out of fence " + this.fence.getId() + " so setting to exited.");
            // A tracked state of 2 moves the fence to state 3.
            this.fence.setState(3);
        }

        FenceList fenceList = FenceList.getInstance(this.context);
        // Replaces the stored fence with the same id, keeping the stored state, and does nothing
        // if the id is not in the list.
        fenceList.updateFence(this.fence);

        // Checked after the write-back, so the answer reflects this fence's new entry.
        if (!fenceList.hasFenceInRange()) {
            if (ProximityConfig.loggingEnabled)
                Logger.info(context, "ProximitySDK", "GeoFenceExitTask: Done with ranging fences.  Stopping location updates");
            pservice.scheduleLocationRemoval();
            ProximityService.beaconHandler.removeCallbacks(pservice.beaconRefreshRunnable);
        }

        // Runs last so the scan state is computed from the updated list.
        pservice.updateScanState();
    }
}

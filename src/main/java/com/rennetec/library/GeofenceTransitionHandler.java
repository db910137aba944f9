/*
 * Turns geofence transition broadcasts into fence state changes, offer events and tracking calls.
 * handleTransitionIntent checks the intent and looks the fence up in FenceList. It routes enter,
 * exit and dwell to handleEnter, scheduleExit and handleDwell or leaves them to range handling,
 * then stores the transition and saves the fence. Fence state is a shared integer: these methods
 * set 1 on enter, 2 while an exit timer is pending, 3 on an exit after ranging out and 4 on dwell.
 * Exit timers live in ProximityConfig under the fence id, so a later enter or dwell can cancel
 * them.
 */
package com.rennetec.library;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.location.Geofence;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

public class GeofenceTransitionHandler {
    Context context;
    ProximityConfig settings;
    /**
     * Comes from createClock, which subclasses can override to change the time source; each use
     * below refreshes it before reading getTime.
     */
    private Clock clock = createClock();

    protected GeofenceTransitionHandler(Context ctx, ProximityConfig pc) {
        context = ctx;
        settings = pc;
    }

    /**
     * True only for fences with a valid range while GPS is enabled. Such fences leave exit and
     * dwell to range handling instead of the geofence transition.
     */
    private boolean isRangeEligible(Fence fence) {
        return fence.isRangeValid() && settings.getGpsEnabled();
    }

    protected Clock createClock() {
        return new Clock();
    }

    protected void handleEnter(int fenceId, Fence fence) {
        // An enter while an exit timer is pending cancels the exit and puts the fence back in
        // state 1, with no enter event, no new visit id and no tracking call.
        if (settings.getExitTimer(fenceId) != null) {
            settings.cancelExitTimer(fenceId);
            fence.setState(1);
            if(ProximityConfig.loggingEnabled)
                Logger.debug(context, "ProximitySDK", "geofence-transition: Canceled exit and ignored enter for fence " + fenceId);
        } else if (fence.getState() == 1 || fence.getState() == 2) {
            // States 1 and 2 count as already inside, so repeated enters are only logged.
            if (ProximityConfig.loggingEnabled)
                Logger.debug(context, "ProximitySDK", "geofence-transition: Fence " + fenceId + " is already entered with state " + fence.getState());
        } else {
            // A fence that needs an update is refreshed instead of triggering its enter event
            clock.refresh();
            // State 0 or an expired TTL starts fence discovery on a new thread instead of an enter
            // event. The state, visit id and tracking steps below still run.
            if (fence.getState() == 0 || fence.isTtlExpired(clock.getTime())) {
                if (ProximityConfig.loggingEnabled)
                    Logger.debug(context, "ProximitySDK", "geofence-transition: Entered fence " + fenceId + " but needs update...");

                TriggerFenceDiscoveryTask discoveryTask = new TriggerFenceDiscoveryTask(context, fence);
                new Thread(discoveryTask).start();
            } else {
                if (ProximityConfig.loggingEnabled)
                    Logger.debug(context, "ProximitySDK", "geofence-transition: Entered fence " + fenceId);
                OfferEvent offerEvent = fence.selectEvents(context, EventType.ENTER_EVENT);
                if (offerEvent != null) {
                    // Delayed actions are queued in DelayedEventList with type 1; other events are
                    // dispatched at once with type 1.
                    if (offerEvent.isDelayedAction()) {
                        DelayedAction enter = new DelayedAction(clock.getTime(), offerEvent, null, 1, fence);
                        DelayedEventList.getInstance(context).addEvent(context, enter);
                    }
                    else
                        EventDispatcher.getInstance(context).dispatch(1, fence, offerEvent);

                    clock.refresh();
                    offerEvent.markShown(context, clock.getTime());
                    fence.tryReplaceEvent(EventType.ENTER_EVENT, offerEvent);
                }
            }

            // Both branches end here with state 1, a new visit id and a last-update time, which
            // checkInsideFences uses to time the dwell.
            fence.setState(1);
            fence.generateVisitId();
            fence.setLastUpdateTime(clock.getTime());

            ProximityService.getInstance().trackingRunner.trackFenceEvent(context, fence, EventSource.swGeoFenceEnter);
            ProximityService.getInstance().updateScanState();
        }
    }

    protected void handleTransitionIntent(Intent intent) {
        if (!intent.getAction().equals("geofence-transition"))
            return;

        Bundle b = intent.getExtras();
        if (b == null)
            return;

        int transition = b.getInt("transition", 0);
        String fenceIDString = b.getString("id");
        if(fenceIDString == null)
            return;

        // Integer.valueOf throws NumberFormatException for a non-numeric id. Negative ids and ids
        // unknown to FenceList end handling without saving anything.
        int fenceId = Integer.valueOf(fenceIDString);
        if(fenceId < 0)
            return;

        Fence fence = FenceList.getInstance(context).getById(fenceId);
        if(fence == null)
            return;

        switch (transition) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                // With GPS disabled the geofence enter is accepted as is. Otherwise the last
                // location must lie inside the fence, and an outside enter for a fence not in
                // state 1 or 2 is marked for ranging instead.
                if (!settings.getGpsEnabled() || fence.isInside(context, getLastLocation())) {
                    if (ProximityConfig.loggingEnabled)
                        Logger.debug(context, "ProximitySDK", "handleGeofenceTranstionIntent: Received GEOFENCE_TRANSITION_ENTER from google for " + fenceId + " handling enter.");
                    handleEnter(fenceId, fence);
                } else if (fence.getState() == 1 || fence.getState() == 2) {
                    if (ProximityConfig.loggingEnabled)
                        Logger.debug(context, "ProximitySDK", "handleGeofenceTranstionIntent: Received GEOFENCE_TRANSITION_ENTER from google for " + fenceId + " but already entered with state " + fence.getState() + ".");
                } else {
                    if (ProximityConfig.loggingEnabled)
                        Logger.debug(context, "ProximitySDK", "handleGeofenceTranstionIntent: Received GEOFENCE_TRANSITION_ENTER from google for " + fenceId + " ranging in.");
                    fence.markRangeIn();
                }
                // Runs after every enter branch: while any fence is in range, a location update is
                // scheduled and a beacon refresh is posted.
                if(FenceList.getInstance(context).hasFenceInRange()) {
                    if (ProximityConfig.loggingEnabled)
                        Logger.debug(context, "ProximitySDK", "handleGeofenceTranstionIntent: Moved inside fence " + fenceId + " and we're inside of a rangable fence. Triggering location updates");
                    ProximityService.getInstance().scheduleLocationUpdate();
                    ProximityService.beaconHandler.post(ProximityService.getInstance().beaconRefreshRunnable);
                }
                break;

            case Geofence.GEOFENCE_TRANSITION_EXIT:
                // A pending exit timer or range eligibility keeps this exit from scheduling
                // another timer. Only fences in state 4 or 5 move straight to state 3; the rest
                // wait for the range exit.
                if (settings.getExitTimer(fenceId) != null || isRangeEligible(fence)) {
                    if (fence.getState() == 4 || fence.getState() == 5) {
                        if (ProximityConfig.loggingEnabled)
                            Logger.debug(context, "ProximitySDK", "handleGeofenceTranstionIntent: Received GEOFENCE_TRANSITION_EXIT from google for " + fenceId + " and we are ranged out so exiting.");
                        fence.setState(3);
                    } else {
                        if (ProximityConfig.loggingEnabled)
                            Logger.debug(context, "ProximitySDK", "handleGeofenceTranstionIntent: Received GEOFENCE_TRANSITION_EXIT from google for " + fenceId + " deferring to range exit.");
                    }
                } else {
                    if (ProximityConfig.loggingEnabled)
                        Logger.debug(context, "ProximitySDK", "handleGeofenceTranstionIntent: Received GEOFENCE_TRANSITION_EXIT from google for " + fenceId + " scheduling exit.");
                    scheduleExit(fenceId, fence);
                    fence.setState(2);
                }
                break;

            case Geofence.GEOFENCE_TRANSITION_DWELL:
                // Range-eligible fences skip this dwell; checkInsideFences times their dwell
                // instead.
                if (!isRangeEligible(fence)) {
                    if (ProximityConfig.loggingEnabled)
                        Logger.debug(context, "ProximitySDK", "handleGeofenceTranstionIntent: Received GEOFENCE_TRANSITION_DWELL from google for " + fenceId + " handling dwell.");
                    handleDwell(fenceId, fence);
                } else {
                    if (ProximityConfig.loggingEnabled)
                        Logger.debug(context, "ProximitySDK", "handleGeofenceTranstionIntent: Received GEOFENCE_TRANSITION_DWELL from google for " + fenceId + " deferring to range dwell.");
                }
                break;
        }

        // Reached for every transition code, including unrecognised ones, so the raw code is
        // always stored and the fence saved.
        fence.setTrackedState(transition);
        FenceList.getInstance(context).updateFence(fence);
    }

    protected void checkInsideFences() {
        // Checks only state-1 fences with a valid range, and only while GPS is enabled.
        if(!settings.getGpsEnabled())
            return;

        Clock c = createClock();
        c.refresh();

        JSONArray enteredList = FenceList.getInstance(context).getActiveFenceIdsJson();
        for (int i = 0; enteredList != null && i < enteredList.length(); i++) {
            try {
                int fenceID = enteredList.getInt(i);
                Fence fence = FenceList.getInstance(context).getById(fenceID);

                if (fence != null && fence.getState() == 1 && fence.isRangeValid()) {
                    c = createClock();
                    c.refresh();
                    // Dwell time is multiplied by 1000 and added to the last update. With a last
                    // update of 1,000,000 and a dwell time of 300, the dwell fires on the first
                    // sweep at or after 1,300,000.
                    if (c.getTime() >= (fence.getLastUpdateTime() + (fence.getDwellTime() * 1000))) {
                        if (ProximityConfig.loggingEnabled)
                            Logger.debug(context, "ProximitySDK", "checkInsideFences: Dwelled in fence " + fence.getId());
                        handleDwell(fence.getId(), fence);
                    }
                }
            } catch (JSONException e) {
                // A bad entry is logged and the sweep goes on with the next id.
                Logger.error(context, "ProximitySDK","checkInsideFences: failed to get value from enteredList: "+e.getMessage());
            }
        }
    }

    protected void handleDwell(int fenceId, Fence fence) {
        // Any pending exit timer is cancelled, even when the state check below then ignores the
        // dwell.
        if (settings.getExitTimer(fenceId) != null) {
            settings.cancelExitTimer(fenceId);
            if(ProximityConfig.loggingEnabled)
                Logger.debug(context, "ProximitySDK", "geofence-transition: Canceled exit for fence " + fenceId);
        }

        // Only states below 2 dwell. Moving to state 4 stops later sweeps from dwelling again,
        // since checkInsideFences only looks at state 1.
        if (fence.getState() < 2) {
            if(ProximityConfig.loggingEnabled)
                Logger.debug(context, "ProximitySDK", "geofence-transition: Dwelled in fence " + fenceId);

            OfferEvent offerEvent = fence.selectEvents(context, EventType.DWELL_EVENT);
            if (offerEvent != null) {
                if (offerEvent.isDelayedAction()) {
                    clock.refresh();
                    DelayedAction dwell = new DelayedAction(clock.getTime(), offerEvent, null, 2, fence);
                    DelayedEventList.getInstance(context).addEvent(context, dwell);
                } else
                    EventDispatcher.getInstance(context).dispatch(2, fence, offerEvent);

                clock.refresh();
                offerEvent.markShown(context, clock.getTime());
                fence.tryReplaceEvent(EventType.DWELL_EVENT, offerEvent);
            }
            ProximityService.getInstance().trackingRunner.trackFenceEvent(context, fence, EventSource.swGeoFenceDwell);

            fence.setState(4);
            return;
        }

        if(ProximityConfig.loggingEnabled)
            Logger.debug(context, "ProximitySDK", "geofence-transition: Ignoring dwell in fence " + fenceId + " because the state is " + fence.getState());
    }

    protected void closeVisits() {
        // Tracks an exit at the last known location for each active fence without changing its
        // state. A missing service or tracking runner ends the whole sweep, not just that fence.
        JSONArray enteredList = FenceList.getInstance(context).getActiveFenceIdsJson();
        for (int i = 0; enteredList != null && i < enteredList.length(); i++) {
            try {
                int fenceID = enteredList.getInt(i);
                Fence fence = FenceList.getInstance(context).getById(fenceID);
                if(fence != null) {
                    if (ProximityConfig.loggingEnabled)
                        Logger.debug(context, "ProximitySDK", "closeVisits: Closing visit for fence: " + fence.getId() + " visit: " + fence.getVisitID());
                    ProximityService service = ProximityService.getInstance();
                    if (service == null) {
                        Logger.error(context, "ProximitySDK", "closeVisits: proximity service is null");
                        return;
                    }

                    TrackingRunner runner = service.trackingRunner;
                    if (runner == null) {
                        Logger.error(context, "ProximitySDK", "closeVisits: swTrackingRunner is null");
                        return;
                    }

                    runner.trackFenceEventAt(context, getLastLocation(), fence, EventSource.swGeoFenceExit);
                }
            } catch (JSONException e) {
                Logger.error(context, "ProximitySDK","closeVisits: failed to get value from enteredList: "+e.getMessage());
            }
        }
    }

    protected void scheduleExit(int fenceId, Fence fence) {
        // Fence id 0 exits at once; other fences wait the configured default delay.
        long delay = fenceId == 0 ? 0 : settings.getDefaultDelay();
        if(ProximityConfig.loggingEnabled)
            Logger.debug(context, "ProximitySDK", "geofence-transition: Exiting fence " + fenceId + " in " + delay + "ms.");

        // The exit event is chosen when the timer is scheduled, not when it fires.
        OfferEvent offerEvent = fence.selectEvents(context, EventType.EXIT_EVENT);
        Timer timer = new Timer();
        // Storing the timer under the fence id lets handleEnter and handleDwell find and cancel
        // it. The Timer runs the task on its own thread.
        settings.setExitTimer(fenceId, timer);
        timer.schedule(new GeoFenceExitTask(context, fence, offerEvent), delay);
    }

    protected Location getLastLocation() {
        LocationProvider lp = new LocationProvider(context);
        return lp.getLocation();
    }
}

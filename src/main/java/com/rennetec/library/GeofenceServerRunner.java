/*
 * Fetches the fence list from the server, compares it with FenceList, syncs the Play services
 * geofence registrations and reschedules itself. In run, ApiRequest.getGeofences supplies the new
 * fences. prepareGeofenceUpdate then fills a list of ids to remove and a list of Geofences to add.
 * Each list goes to Play services asynchronously, but only when googleApiClient is connected and
 * the list is not empty. FenceList contents are then replaced, and scheduleNextUpdate posts
 * updateRunnable on geoFenceUpdateHandler. On a null fetch the stored fences stay and the retry
 * uses UpdateScheduler's delay.
 */
package com.rennetec.library;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GeofenceServerRunner implements Runnable {

    //OnUpdateRunnable is a runnable we pass to the handler to have this class update itself.
    public Runnable updateRunnable = new OnUpdateRunnable();
    private Context context;

    /**
     * Each post builds a new single-thread executor that runs this runner once; shutdown lets the
     * queued task finish and then ends the thread.
     */
    private class OnUpdateRunnable implements Runnable {
        @Override
        public void run() {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute((Runnable) GeofenceServerRunner.this);
            executor.shutdown();
        }
    }

    public GeofenceServerRunner(Context context){
        this.context = context;
    }

    //Handles replacing the existing fences with the updated ones in prepareGeofenceUpdate
    private void collectChangedFences(FenceList fenceList, ArrayList<Fence> newFences, ArrayList<Geofence> fencesToAdd) {
        int l = newFences.size();
        for (int i = 0; i < l; i++) {
            Fence updatedFence = newFences.get(i);
            Fence savedFence = fenceList.getById(updatedFence.getId());
            if (savedFence != null) {
                if (updatedFence.getRadius() > 0) { // skip invalid radius fences
                    fencesToAdd.add(updatedFence.toGeofence());
                    savedFence.setLatitude(updatedFence.getLatitude());
                    savedFence.setLongitude(updatedFence.getLongitude());
                    savedFence.setRadius(updatedFence.getRadius());
                    savedFence.setName(updatedFence.getName());
                    savedFence.setTransitionState(updatedFence.getTransitionState());
                    savedFence.setBlescan(updatedFence.getBlescan());
                    savedFence.setExitStrategy(updatedFence.getExitStrategy());
                    // newFences is changed in place, so the caller's list now holds the stored
                    // object.
                    newFences.set(i, savedFence);
                } else if (ProximityConfig.loggingEnabled) {
                    Logger.info(context, "ProximitySDK", "GeofenceServerRunner: Fence id " + updatedFence.getId()
                            + " has invalid radius - skipping, leaving existing.");
                }
            } else {
                if (updatedFence.getRadius() > 0) { // skip invalid radius fences
                    fencesToAdd.add(updatedFence.toGeofence());
                } else if (ProximityConfig.loggingEnabled) {
                    Logger.info(context, "ProximitySDK", "GeofenceServerRunner: Fence id " + updatedFence.getId()
                            + " has invalid radius - skipping.");
                }
            }
        }
    }

    private PendingIntent createPendingIntent() {
        Intent intent = new Intent(this.context, ReceiveTransitionsIntentService.class);
        // Add and remove-all use the same service intent and request code 0, so they refer to the
        // same PendingIntent.
        return PendingIntent.getService(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    //Handles finding which existing fences do not show in the updated fences in prepareGeofenceUpdate
    private void collectRemovedFenceIds(FenceList fenceList, ArrayList<Fence> newFences, ArrayList<String> fencesIdsToBeRemoved) {
        int l = newFences.size();
        ArrayList<Fence> currentFences = fenceList.getAllFences();
        for (int i = currentFences.size() - 1; i >= 0; i--) {
            Fence existingFence = currentFences.get(i);
            for (int j = 0; j < l; j++) {
                Fence updatedFence = newFences.get(j);
                if (updatedFence.getId() == existingFence.getId()) {
                    //If the fence already exists, we've already updated it, so
                    //we just need to remove it from the list and move on.
                    currentFences.remove(i);
                    break;
                }
            }
        }
        for(Fence fence : currentFences) {
            // Locale.US keeps the id as plain ASCII digits on any device locale.
            fencesIdsToBeRemoved.add(String.format(Locale.US, "%d", fence.getId()));
        }
    }

    private GeofencingRequest buildGeofencingRequest(ArrayList<Geofence> fencesToAdd) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.addGeofences(fencesToAdd);
        return builder.build();
    }

    /**
     * Removes every geofence registered with this PendingIntent. Failures and a missing location
     * permission are only logged.
     */
    protected void removeAllGeofences() {

        try {
            LocationServices.GeofencingApi.removeGeofences(
                    ProximityService.getInstance().googleApiClient,
                    createPendingIntent()
            ).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    if (!status.isSuccess()) {
                        String errorMessage = GeofenceErrors.getMessage(status.getStatusCode());
                        if (ProximityConfig.loggingEnabled)
                            Log.i("ProximitySDK", errorMessage);
                    }
                }
            });
        } catch(SecurityException e) {
            if (ProximityConfig.loggingEnabled)
                Logger.error(context, "ProximitySDK", "removeAllFencesFromGooglePlay: GeofenceServerRunner: SecurityException: " + e.getMessage());

        }

    }

    /**
     * Records the absolute next time in UpdateScheduler and posts the runnable after the same
     * delay. For example, interval 60000 at time T records T + 60000.
     */
    protected void scheduleNextUpdate(long interval) {
        if (ProximityConfig.loggingEnabled && ProximityConfig.logLevel >= 2)
            Logger.info(context, "ProximitySDK", "GeofenceServerRunner: scheduleNextUpdate: " + interval);
        UpdateScheduler scheduler = UpdateScheduler.getInstance(context);
        scheduler.setNextUpdateTime(System.currentTimeMillis() + interval);
        ProximityService.geoFenceUpdateHandler.postDelayed(updateRunnable, interval);
    }

    /**
     * Both helpers fill the caller's lists, and collectChangedFences also rewrites entries of
     * newFences. The removed ids depend only on ids, so the order does not change them.
     */
    protected void prepareGeofenceUpdate(FenceList fenceList, ArrayList<Fence> newFences, ArrayList<String> fencesIdsToBeRemoved, ArrayList<Geofence> fencesToAdd) {
        collectChangedFences(fenceList, newFences, fencesToAdd);
        collectRemovedFenceIds(fenceList, newFences, fencesIdsToBeRemoved);
    }

    protected void addGeofences(ArrayList<Geofence> fencesToAdd) {
        //Adding the fences to Google play.
        try {
            // The call is asynchronous and the callback only logs failures. The SecurityException
            // is raised when location permission is not granted.
            LocationServices.GeofencingApi.addGeofences(ProximityService.getInstance().googleApiClient, buildGeofencingRequest(fencesToAdd), createPendingIntent()).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    if(!status.isSuccess()) {
                        String errorMessage = GeofenceErrors.getMessage(status.getStatusCode());
                        if(ProximityConfig.loggingEnabled)
                            Logger.info(context, "ProximitySDK","GeofenceServerRunner: addFencesToGooglePlay " + errorMessage);
                    }
                }
            });
        } catch(SecurityException e) {
            if (ProximityConfig.loggingEnabled)
                Logger.info(context, "ProximitySDK", "GeofenceServerRunner: addFencesToGooglePlay: SecrurityException: " + e.getMessage());
        }

    }

    protected void removeGeofences(ArrayList<String> fencesIdsToBeRemoved) {
        try {
            // Removes registrations by request id, using the decimal id strings built in
            // collectRemovedFenceIds.
            LocationServices.GeofencingApi.removeGeofences(ProximityService.getInstance().googleApiClient, fencesIdsToBeRemoved).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    if (!status.isSuccess()) {
                        String errorMessage = GeofenceErrors.getMessage(status.getStatusCode());
                        if (ProximityConfig.loggingEnabled)
                            Logger.info(context, "ProximitySDK", errorMessage);
                    }
                }
            });
        } catch(SecurityException e) {
            if (ProximityConfig.loggingEnabled)
                Logger.error(context, "ProximitySDK", "GeofenceServerRunner: removeFencesFromGooglePlay: SecrurityException: " + e.getMessage());
        }
    }

    @Override
    public void run() {
        if (ProximityConfig.loggingEnabled)
            Logger.info(context, "ProximitySDK", "GeofenceServerRunner - starting.");
        ProximityConfig config = ProximityConfig.getInstance();
        UpdateScheduler scheduler = UpdateScheduler.getInstance(context);
        //Call to the api for geofences list.
        ApiRequest api = new ApiRequest(context);
        ArrayList<Fence> fenceList = api.getGeofences();
        // Applied on every run, whether or not the fetch succeeded.
        ProximityService.getInstance().trackingRunner.setRefreshInterval(config.getFlushIntervalMillis());
        //If we have new data
        if(fenceList != null) {
            if (ProximityConfig.loggingEnabled)
                Logger.info(context, "ProximitySDK", "GeofenceServerRunner - got " + fenceList.size() + " fences.");

            final ArrayList<String> fencesIdsToBeRemoved = new ArrayList<>();
            final ArrayList<Geofence> fencesToAdd = new ArrayList<>();

            prepareGeofenceUpdate(FenceList.getInstance(context), fenceList, fencesIdsToBeRemoved, fencesToAdd);
            // Removals are sent before additions. When the client is not connected, neither list
            // is sent, but FenceList is still replaced below.
            if(ProximityService.getInstance().googleApiClient != null && ProximityService.getInstance().googleApiClient.isConnected() && fencesIdsToBeRemoved.size() > 0) {
                if(ProximityConfig.loggingEnabled) {
                    Logger.info(context, "ProximitySDK", "GeofenceServerRunner - removing " + fencesIdsToBeRemoved.size() + " fences.");
                    Logger.info(context, "ProximitySDK", "GeofenceServerRunner - removing " + fencesIdsToBeRemoved.toString());
                }
                removeGeofences(fencesIdsToBeRemoved);
            }

            if(ProximityService.getInstance().googleApiClient != null && ProximityService.getInstance().googleApiClient.isConnected() && fencesToAdd.size() > 0) {
                if(ProximityConfig.loggingEnabled) {
                    Logger.info(context, "ProximitySDK", "GeofenceServerRunner - adding " + fencesToAdd.size() + " fences.");
                    Logger.info(context, "ProximitySDK", "GeofenceServerRunner - adding " + fencesToAdd.toString());
                }
                addGeofences(fencesToAdd);
            }
            FenceList.getInstance(context).setItems(fenceList);

            // Dropping any pending post first keeps at most one scheduled update from this
            // runnable.
            ProximityService.geoFenceUpdateHandler.removeCallbacks(updateRunnable);
            long interval = ProximityConfig.getInstance().getRefreshIntervalMillis();
            if (ProximityConfig.loggingEnabled)
                Logger.debug(context, "ProximitySDK", "GeofenceServerRunner - rescheduling geofence update in " + interval);
            scheduleNextUpdate(interval);
            // Pending work is cleared only after a successful fetch.
            scheduler.clearPending();
        } else {
            if(ProximityConfig.loggingEnabled)
                Logger.info(context, "ProximitySDK", "GeofenceServerRunner - got null fences list.");
            ProximityService.geoFenceUpdateHandler.removeCallbacks(updateRunnable);
            // A failed fetch keeps the current fences and waits for the scheduler's delay instead
            // of the refresh interval.
            long interval = scheduler.getNextUpdateDelay();
            if (ProximityConfig.loggingEnabled)
                Logger.debug(context, "ProximitySDK", "GeofenceServerRunner - rescheduling geofence update in " + interval);
            scheduleNextUpdate(interval);
        }
    }
}

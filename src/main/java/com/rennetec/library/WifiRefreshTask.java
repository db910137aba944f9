/*
 * Reloads the WiFi network list from the server on a repeating schedule. run fetches the list
 * through ApiRequest and reapplies ProximityConfig to the tracking runner. It then carries each
 * known network's tracking state over to the fresh copy with the same id and saves the merged list
 * in WifiNetworkStore. Finally it schedules the next run. scheduleNextRun posts refreshRunnable on
 * ProximityService.wifiHandler, which starts run on a new thread, and records the due time in
 * UpdateScheduler.
 */
package com.rennetec.library;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class WifiRefreshTask implements Runnable {
    
    // Refresh Tasks
    protected Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            (new Thread(WifiRefreshTask.this)).start();
        }
    };

    private Context context;

    public WifiRefreshTask(Context context) {
        this.context = context;
    }
    
    protected void scheduleNextRun(long delay) {
        if (ProximityConfig.loggingEnabled && (ProximityConfig.logLevel >= 2)) {
            Logger.log(context, "ProximitySDK", "WifiServerRunner: scheduleNextUpdate: " + delay);
        }

        ProximityService.wifiHandler.removeCallbacks(refreshRunnable);
        ProximityService.wifiHandler.postDelayed(refreshRunnable, delay);
        UpdateScheduler.getInstance(context).setNextWifiUpdate((System.currentTimeMillis() + delay));
    }
    
    @Override
    public void run() {
        if (ProximityConfig.loggingEnabled) {
            Log.i("ProximitySDK", "triggerWifiDataLoad - starting.");
        }

        ArrayList<WifiNetwork> ResponseList;
        
        ProximityConfig regionConfig = ProximityConfig.getInstance();
        ApiRequest serviceApi = new ApiRequest(this.context);

        // A null result marks a failed fetch, and the stored list is then left as it was.
        ResponseList = serviceApi.getWifiNetworks();

        ProximityService.getInstance().trackingRunner.applyConfig(regionConfig);

        long nextRefresh;

        if (ResponseList != null) {
            // returning null allows us to skip the entire resync block below
            for (int i = 0, size = ResponseList.size(); i < size; i++) {
                WifiNetwork curWifiNetwork = ResponseList.get(i);
                WifiNetwork oldWifiNetwork = WifiNetworkStore.getShared(context).findById(curWifiNetwork.getId());

                if (oldWifiNetwork != null) {
                    // Device-side state survives the refresh: the server copy takes over the old
                    // counts, times, retry count, visit id and stay duration.
                    curWifiNetwork.setStateCount(oldWifiNetwork.getStateCount());
                    curWifiNetwork.setStateTime(oldWifiNetwork.getStateTime());
                    curWifiNetwork.setExitTime(oldWifiNetwork.getExitTime());
                    curWifiNetwork.setLastSeenTime(oldWifiNetwork.getLastSeenTime());
                    curWifiNetwork.setDwellTime(oldWifiNetwork.getDwellTime());
                    curWifiNetwork.setRetryCount(oldWifiNetwork.getRetryCount());
                    curWifiNetwork.setVisitId(oldWifiNetwork.getVisitID());

                    int stay = oldWifiNetwork.getStayDuration();
                    curWifiNetwork.setStayDuration(stay);

                    ResponseList.set(i, curWifiNetwork);
                }
            }

            WifiNetworkStore.getShared(context).setItems(ResponseList);

            // After a successful fetch the next run waits the configured refresh interval. After a
            // failed fetch it uses the scheduler's retry interval instead.
            nextRefresh = regionConfig.getRefreshIntervalMillis();
        } else {
            nextRefresh = UpdateScheduler.getInstance(context).getRetryInterval();
        }

        this.scheduleNextRun(nextRefresh);
    }
}

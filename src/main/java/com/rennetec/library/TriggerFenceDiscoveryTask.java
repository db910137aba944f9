/*
 * Asks the server, through ApiRequest.geofenceDiscovery, for details of one fence and, if it gets
 * a fence back, handles an enter for it. It sets the enter time and picks an enter action, then
 * delays or dispatches that action with transition code 1. It marks the action shown, writes the
 * fence back to FenceList and refreshes the scan state. A null response only sets the tracking
 * refresh interval.
 */
package com.rennetec.library;

import android.content.Context;

public class TriggerFenceDiscoveryTask implements Runnable {
    private Context context;
    private Fence fence;

    TriggerFenceDiscoveryTask(Context context, Fence fence) {
        this.context = context;
        this.fence = fence;
    }

    @Override
    public void run() {
        if (ProximityConfig.loggingEnabled) Logger.info(context, "ProximitySDK", "mTriggerFenceDiscovery - starting.");
        ProximityConfig config = ProximityConfig.getInstance();
        ApiRequest api = new ApiRequest(context);
        Fence discovered_fence = api.geofenceDiscovery(fence);
        // Applied before the result is checked, so it happens even when discovery returns null.
        ProximityService.getInstance().trackingRunner.setRefreshInterval(config.getFlushIntervalMillis());

        if(discovered_fence != null) {
            long ts = System.currentTimeMillis();
            discovered_fence.setLastEnterTime(ts);
            OfferEvent action = discovered_fence.selectEvents(context, EventType.ENTER_EVENT);
            if (action != null) {
                // State 1 is set only when an action was selected.
                discovered_fence.setState(1);
                if (action.isDelayedAction()) {
                    // No location is attached here, unlike the exit task.
                    DelayedAction event = new DelayedAction(ts, action, null,
                            1, discovered_fence);
                    DelayedEventList.getInstance(context).addEvent(context, event);
                } else {
                    EventDispatcher dispatcher = EventDispatcher.getInstance(context);
                    dispatcher.dispatch(1, discovered_fence, action);
                }
                action.markShown(context, ts);
                discovered_fence.tryReplaceEvent(EventType.ENTER_EVENT, action);
            }
            FenceList fenceList = FenceList.getInstance(context);
            // updateFence copies the stored fence's state onto discovered_fence before swapping it
            // in, and does nothing if that id is not already in the list.
            fenceList.updateFence(discovered_fence);
            ProximityService.getInstance().updateScanState();
        }
    }
}

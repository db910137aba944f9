/*
 * Holds the single list of Fence objects on top of ListStore, under the key "sw_gfal", and answers
 * questions about fences by their integer state codes. States 1 and 2 count as active and 4 and 5
 * as exited, and range checks accept all four, while 0 and 3 are never counted. getInstance
 * restores the saved list only when ProximityService.gmsAvailable is set. updateFence swaps in a
 * new fence object while keeping the stored fence's state, then persists.
 */
package com.rennetec.library;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;

public class FenceList extends ListStore<Fence> {

    protected static FenceList instance = null;

    private FenceList(Context context) {
        super(context, "sw_gfal");
    }

    /**
     * The saved list is read only on the first call and only when Play services are available;
     * otherwise the instance keeps whatever the ListStore constructor set up.
     */
    public static FenceList getInstance(Context context) {
        if (instance == null) {
            instance = new FenceList(context);
            if (ProximityService.gmsAvailable) {
                try {
                    KeyValueStore store = new KeyValueStore(context);
                    Object loadObj = store.get("sw_gfal");
                    String message = "Fence List is the wrong type... ";
                    if (loadObj instanceof ArrayList<?>) {
                        instance.setItems((ArrayList<Fence>) loadObj);
                        message = "Fence List has " + instance.size() + " fences...";
                    }
                    Log.i("ProximitySDK", message);
                } catch (Exception e) {
                    Log.i("ProximitySDK", "Fence List is new " + e.getMessage());
                }
            }
        }
        return instance;
    }

    /**
     * Returns 2 if a blescan fence in state 1, 2, 4 or 5 has transition state 1. It returns 1 if
     * such a blescan fence exists but none has transition state 1, and 0 otherwise. Fences without
     * blescan are ignored.
     */
    public int getState() {
        int state;
        synchronized (this) {
            boolean insideAnyFence = false;
            boolean insideAnyBleScanFence = false;
            for(Fence fence : items) {
                int fence_state = fence.getState();
                if( fence.getBlescan() ) {
                    // By operator precedence this reads as (state > 0 && state < 3) || state == 4
                    // || state == 5, which accepts states 1, 2, 4 and 5.
                    if (fence_state > 0 &&
                            fence_state < 3 || fence_state == 4 || fence_state == 5) {
                        if(fence.getTransitionState() == 1) {
                            insideAnyBleScanFence = true;
                            // Stopping here is enough because 2 is the highest result this method
                            // can give.
                            break;
                        }
                        insideAnyFence = true;
                    }
                }
            }
            if( insideAnyBleScanFence ) {
                state = 2;
            } else if( insideAnyFence ) {
                state = 1;
            } else {
                state = 0;
            }
        }
        return state;
    }

    /**
     * A new list of the fences, so callers can change it without touching the store.
     */
    public synchronized ArrayList<Fence> getAllFences() {
        return new ArrayList<Fence>(items);
    }

    /**
     * Returns the live stored object, not a copy, so changes to it alter the list in memory
     * without persisting.
     */
    public Fence getById(int fence_id) {
        synchronized (this) {
            for (Fence fence : items) {
                if (fence_id == fence.getId()) {
                    return fence;
                }
            }
            return null;
        }
    }

    public boolean updateFence(Fence f) {
        synchronized(this) {
            for (int i = 0, l = items.size(); i < l; i++) {
                Fence cf = items.get(i);
                if (f.getId() == cf.getId()) {
                    // The incoming fence takes the stored fence's state before replacing it. For
                    // example, if the stored state is 2 and the incoming one is 0, the list keeps
                    // state 2.
                    f.setState(cf.getState());
                    items.set(i, f);
                    persist();
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Collects the ids of fences in state 1 or 2 as strings, under the monitor.
     */
    public JSONArray getActiveFenceIdsJson() {
        JSONArray fenceArray = new JSONArray();
        synchronized(this) {
            for (Fence f : items) {
                int state = f.getState();
                if((state > 0 && state < 3)) {
                    fenceArray.put(String.valueOf(f.getId()));
                }
            }
        }
        return fenceArray;
    }

    /**
     * Collects the visit ids of fences in state 1 or 2.
     */
    public ArrayList<String> getActiveVisitIds() {
        ArrayList<String> uids = new ArrayList<>();
        for (Fence f : items) {
            int state = f.getState();
            if( state > 0 && state < 3 ) {
                uids.add(f.getVisitID());
            }
        }
        return uids;
    }

    /**
     * Collects the ids of fences in state 4 or 5.
     */
    public ArrayList<Integer> getExitedFenceIds() {
        ArrayList<Integer> fenceIds = new ArrayList<>();
        for (Fence f : items) {
            int state = f.getState();
            if( state == 4 || state == 5 ) {
                fenceIds.add(f.getId());
            }
        }
        return fenceIds;
    }

    /**
     * True when a fence in state 1, 2, 4 or 5 has a radius strictly below the configured range
     * limit.
     */
    public boolean hasFenceInRange() {
        synchronized(this) {
            for (Fence f : items) {
                int state = f.getState();
                if ((state == 4 || state == 5 || state == 1 || state == 2)
                        && f.getRadius() < ProximityConfig.getInstance().getRangeLimit() ) {
                    return true;
                }
            }
            return false;
        }
    }
}

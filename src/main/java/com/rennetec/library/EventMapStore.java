/*
 * Keeps one shared event map in memory, loaded from the "sw_evmap" key of KeyValueStore the first
 * time getInstance runs. setEventMap replaces the map and writes it back, and findActions turns
 * one keyword's entries into MappedAction objects. Callers get the instance from getInstance and
 * call the other methods on it.
 */
package com.rennetec.library;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's event map: for each keyword, the mapped actions it runs. Persisted under
 * "sw_evmap" as JSON text.
 */
public class EventMapStore {
    private static EventMapStore instance;
    /**
     * Starts empty, so findActions returns an empty list until a map is loaded or set.
     */
    private JSONObject eventMap = new JSONObject();

    private EventMapStore() {
    }

    public static synchronized EventMapStore getInstance(Context context) {
        // The instance is assigned before the load, so a failed load still returns an empty map,
        // and loading is not tried again in this process.
        if (instance == null) {
            instance = new EventMapStore();
            try {
                Object stored = new KeyValueStore(context).read("sw_evmap");
                // A missing key reads as null and fails this check; a string that is not valid
                // JSON throws, so the map stays empty.
                if (stored instanceof String) {
                    instance.eventMap = new JSONObject((String) stored);
                }
            } catch (Exception e) {
                Log.i("ProximitySDK", "Event map is not set.");
            }
        }
        return instance;
    }

    public synchronized void setEventMap(Context context, JSONObject eventMap) {
        // Memory is updated before the write, so lookups use the new map even if persisting fails.
        this.eventMap = eventMap;
        try {
            new KeyValueStore(context).write("sw_evmap", eventMap.toString());
        } catch (Exception e) {
            Log.i("ProximitySDK", "Can't persist the event map: " + e.getMessage());
        }
    }

    /**
     * The actions mapped to the keyword; empty when it has none.
     */
    public synchronized ArrayList<MappedAction> findActions(Context context, String keyword) {
        ArrayList<MappedAction> actions = new ArrayList<MappedAction>();
        JSONArray mapped = eventMap.optJSONArray(keyword);
        // A missing or non-array keyword gives null here and ends the loop at once; entries that
        // are not objects are skipped.
        for (int i = 0; mapped != null && i < mapped.length(); i++) {
            JSONObject action = mapped.optJSONObject(i);
            if (action != null) {
                actions.add(new MappedAction(context, action));
            }
        }
        return actions;
    }
}

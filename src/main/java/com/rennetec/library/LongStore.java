package com.rennetec.library;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Store a long for each unique id here
 * Useful for holding time stamps, for example, last send offer time
 */
public class LongStore {

    /**
     * Maps an id to a long and is persisted under "sw_lomp"; every write saves the whole map.
     */
    private HashMap<Integer, Long> values;
    private Context context;

    public LongStore(Context context) {

        this.context = context;

        try {

            KeyValueStore keyValueStore = new KeyValueStore(context);

            // Read last offers mapping from the store
            Object m = keyValueStore.read("sw_lomp");

            // Anything that is not a HashMap, null included, falls back to an empty map.
            if (m instanceof HashMap) {
                values = (HashMap<Integer, Long>) m;
            }
            else {
                Log.i("ProximitySDK", "Last offer map is wrong type... ");
                values = new HashMap<Integer, Long>();
            }

        } catch (Exception e) {
            Log.i("ProximitySDK", "Last offer map has not been set. ");
            values = new HashMap<Integer, Long>();
        }

    }

    synchronized public long getValue(Integer id) {

        // Ids that are missing read as 0.
        long value = 0;

        if (values.get(id) != null) {
            value = values.get(id).longValue();
        }

        return value;
    }

    synchronized public void setValue(Integer id, long value) {

        // The in-memory value is updated even if persisting it fails below.
        values.put(id, new Long(value));

        try {
            // Persist last offer map
            KeyValueStore keyValueStore = new KeyValueStore(context);
            keyValueStore.write("sw_lomp", values);
        } catch (Exception e) {
            Log.i("ProximitySDK", "Can't write last offer map " + e.getMessage());
        }

    }
}

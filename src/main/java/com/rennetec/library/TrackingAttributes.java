/*
 * Keeps one process-wide map of string tracking attributes, persisted in KeyValueStore under
 * SWTRACKINGATTRIB_KEY. The map is read from the store lazily on first access and then kept in
 * memory; every mutating call changes it and writes the whole map back. Read or write failures are
 * logged and the map falls back to empty or keeps its in-memory state.
 */
package com.rennetec.library;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TrackingAttributes implements Serializable {

    public static final String SWTRACKINGATTRIB_KEY = "sw_trkattrib";

    private HashMap<String, String> attributes;
    private Context context;
    protected static TrackingAttributes instance;


    private TrackingAttributes(Context context) {
        this.context = context;
    }

    /**
     * Reads the store only while the field is still null; after the first load the in-memory map
     * is returned, so later changes to the store made elsewhere are not seen.
     */
    private HashMap<String, String> loadAttributes() {
        if (attributes == null) {
            try {
                // First time we need to read from the store
                KeyValueStore keyValueStore = new KeyValueStore(context);
                // A store never written reads as null: the attributes start empty, as on a failed read.
                attributes = (HashMap<String, String>)keyValueStore.read(SWTRACKINGATTRIB_KEY);
                if (attributes == null) attributes = new HashMap<String, String>();
            }
            catch(Exception e) {
                // Just make an empty map
                Log.i("ProximitySDK", "Defaulting tracking attributes");
                attributes = new HashMap<String, String>();
            }
        }
        return attributes;
    }

    /**
     * Writes the entire map in one go; a failure is only logged, so memory and store can differ
     * until the next successful write.
     */
    private void saveAttributes() {
        try {
            // Persist attributes
            KeyValueStore keyValueStore = new KeyValueStore(context);
            keyValueStore.write(SWTRACKINGATTRIB_KEY, attributes);
        } catch (Exception e) {
            Log.i("ProximitySDK","No tracking attributes were written: " + e.getMessage());
        }
    }

    public static TrackingAttributes getInstance(Context context) {
        if (instance == null) {
            // The application context of the first caller is the one kept and used for every later
            // store read and write.
            instance = new TrackingAttributes(context.getApplicationContext());
        }
        return instance;
    }

    public void clear() {
        attributes = loadAttributes();
        attributes.clear();
        saveAttributes();
    }

    public String getAttributeValue(String name) {
        attributes = loadAttributes();
        // Returns null for a name that was never set.
        return attributes.get(name);
    }

    /**
     * Returns the live map, not a copy: changes made through it alter this state but reach the
     * store only with the next mutating call here.
     */
    public HashMap<String, String> getAttributes() {
        attributes = loadAttributes();
        return attributes;
    }

    public void removeAttributeValue(String name) {
        attributes = loadAttributes();
        attributes.remove(name);
        saveAttributes();
    }

    public void setAttributeValue(String name, String value) {
        attributes = loadAttributes();
        attributes.put(name, value);
        saveAttributes();
    }

    public void setAttributes(HashMap<String, String> attribs) {
        attributes = loadAttributes();
        // Merges rather than replaces: incoming keys overwrite existing ones, other keys are kept,
        // and one write follows all the puts. A null map throws NullPointerException.
        for (Map.Entry<String, String> entry : attribs.entrySet()) {
            attributes.put(entry.getKey(),entry.getValue());
        }
        saveAttributes();
    }
}

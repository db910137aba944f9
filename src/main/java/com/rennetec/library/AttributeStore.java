/*
 * Keeps one process-wide map of string attributes, stored under the key "sw_attdb" through
 * KeyValueStore. getInstance creates the single instance on its first call. loadAttributes reads
 * the map on first access and then keeps it in memory. Each mutator changes that cached map and
 * then writes the whole map back. A failed read falls back to an empty map. A failed write is only
 * logged, and the in-memory change stays in place.
 */
package com.rennetec.library;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AttributeStore implements Serializable {
    private Context context;
    /**
     * Set once by getInstance. Later calls ignore their context argument and reuse the one given
     * first.
     */
    protected static AttributeStore instance;
    /**
     * Null until the first loadAttributes call. After that it is the single cached copy that every
     * accessor reads and mutates.
     */
    private HashMap<String, String> attributes;
    
    private AttributeStore(Context context) {
        this.context = context;
    }

    private HashMap<String, String> loadAttributes() {
        if (attributes == null) {
            try {
                // A store never written reads as null: the attributes start empty, as on a failed read.
                attributes = (HashMap<String, String>) new KeyValueStore(context).read("sw_attdb");
                if (attributes == null) attributes = new HashMap<>();
            } catch (Exception e) {
                Log.i("ProximitySDK", "Defaulting attributes");
                attributes = new HashMap<>();
            }
        }

        return attributes;
    }

    private void saveAttributes() {
        try {
            new KeyValueStore(this.context).write("sw_attdb", this.attributes);
        } catch (Exception e) {
            Log.i("ProximitySDK", "No attributes were written: " + e.getMessage());
        }
    }

    public static AttributeStore getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new AttributeStore(applicationContext);
        }

        return instance;
    }

    public void clear() {
        this.loadAttributes().clear();
        this.saveAttributes();
    }

    public String getAttributeValue(String key) {
        return this.loadAttributes().get(key);
    }

    /**
     * Returns the cached map itself. Changes the caller makes are seen by this store but are not
     * saved until another mutator calls saveAttributes.
     */
    public HashMap<String, String> getAttributes() {
        return this.loadAttributes();
    }

    public void removeAttributeValue(String key) {
        this.loadAttributes().remove(key);
        this.saveAttributes();
    }

    public void setAttributeValue(String key, String value) {
        this.loadAttributes().put(key, value);
        this.saveAttributes();
    }

    /**
     * Merges rather than replaces: incoming entries overwrite matching keys, and other stored keys
     * stay. One write follows the whole merge.
     */
    public void setAttributes(HashMap<String, String> attributes) {
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            this.loadAttributes().put(entry.getKey(), entry.getValue());
        }
        this.saveAttributes();
    }
}

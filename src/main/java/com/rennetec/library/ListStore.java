package com.rennetec.library;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

/**
 * A list of SDK items kept in memory and persisted as a whole under one KeyValueStore key.
 */
public class ListStore<T> {
    protected Context context;
    protected String key;
    protected ArrayList<T> items = new ArrayList<T>();

    protected ListStore(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    public synchronized void setItems(ArrayList<T> items) {
        this.items = items;
    }

    public synchronized int size() {
        return items.size();
    }

    /**
     * Empties the list and persists the empty list.
     */
    public synchronized void clear() {
        items = new ArrayList<T>();
        persist();
    }

    /**
     * Persists one more value of the store under its own key.
     */
    protected void storeValue(String key, String value) {
        try {
            new KeyValueStore(context).write(key, value);
        } catch (Exception e) {
            Log.i("ProximitySDK", "Can't persist " + key + ": " + e.getMessage());
        }
    }

    protected synchronized void persist() {
        try {
            new KeyValueStore(context).write(key, items);
        } catch (Exception e) {
            Log.i("ProximitySDK", "Can't persist " + key + ": " + e.getMessage());
        }
    }
}

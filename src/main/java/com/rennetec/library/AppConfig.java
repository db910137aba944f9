package com.rennetec.library;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The queue of tracking records waiting to be posted; TrackingRunner takes them off in batches.
 * Persisted under "sw_trk" as JSON text, so queued records survive a restart.
 */
public class AppConfig {
    private static AppConfig instance;
    private Context context;
    private ArrayList<JSONObject> records = new ArrayList<JSONObject>();

    private AppConfig(Context context) {
        this.context = context;
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            try {
                Object stored = new KeyValueStore(context).read("sw_trk");
                if (stored instanceof String) {
                    JSONArray array = new JSONArray((String) stored);
                    for (int i = 0; i < array.length(); i++) {
                        instance.records.add(array.getJSONObject(i));
                    }
                }
            } catch (Exception e) {
                Log.i("ProximitySDK", "Tracking queue is new.");
            }
        }
        return instance;
    }

    public synchronized void addTrackingRecord(JSONObject record) {
        records.add(record);
        persist();
    }

    /**
     * Removes and returns up to limit records, oldest first.
     */
    synchronized JSONArray takeTrackingRecords(int limit) {
        JSONArray batch = new JSONArray();
        while (!records.isEmpty() && batch.length() < limit) {
            batch.put(records.remove(0));
        }
        persist();
        return batch;
    }

    /**
     * Puts back a batch that could not be posted, ahead of newer records.
     */
    synchronized void restoreTrackingRecords(JSONArray batch) {
        for (int i = batch.length() - 1; i >= 0; i--) {
            JSONObject record = batch.optJSONObject(i);
            if (record != null) {
                records.add(0, record);
            }
        }
        persist();
    }

    private void persist() {
        try {
            new KeyValueStore(context).write("sw_trk", new JSONArray(records).toString());
        } catch (Exception e) {
            Log.i("ProximitySDK", "Can't persist the tracking queue: " + e.getMessage());
        }
    }
}

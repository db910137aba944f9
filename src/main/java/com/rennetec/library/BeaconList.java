/*
 * Keeps the beacons seen as one process-wide list, with its storage from ListStore under
 * "sw_bcal", and calls persist after each add and each update that found a match. The first
 * getInstance reloads what was stored. Lookups match a beacon either by uuid (ignoring case),
 * major and minor, or by id. getIds and getActiveBeaconIdsJson report the beacons in states 1 and
 * 2 as JSON arrays of numbers and of strings.
 */
package com.rennetec.library;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Process-wide list of the beacons seen, persisted under "sw_bcal".
 */
public class BeaconList extends ListStore<Beacon> {

    protected static BeaconList instance = null;

    private BeaconList(Context context) {
        super(context, "sw_bcal");
    }

    public static BeaconList getInstance(Context context) {
        // Only the first call loads from storage; later calls return the same list whatever
        // context they pass.
        if (instance == null) {
            instance = new BeaconList(context);
            try {
                Object loadObj = new KeyValueStore(context).read("sw_bcal");
                String message = "Beacon List is the wrong type... ";
                // Stored data of another type leaves the list as the constructor made it, and a
                // read failure is only logged.
                if (loadObj instanceof ArrayList<?>) {
                    instance.setItems((ArrayList<Beacon>) loadObj);
                    message = "Beacon List has " + instance.size() + " beacons...";
                }
                Log.i("ProximitySDK", message);
            } catch (Exception e) {
                Log.i("ProximitySDK", "Beacon List is new " + e.getMessage());
            }
        }
        return instance;
    }

    public synchronized ArrayList<Beacon> getBeacons() {
        // A copy, so changes a caller makes don't reach the stored list, and later adds don't
        // disturb the caller's iteration.
        return new ArrayList<Beacon>(items);
    }

    public synchronized void add(Beacon beacon) {
        items.add(beacon);
        persist();
    }

    /**
     * Replaces the stored beacon with the same uuid, major and minor.
     */
    public synchronized boolean update(Beacon beacon) {
        // Only the first match is replaced. When nothing matches, nothing is added and false is
        // returned, so new beacons have to go through add.
        for (int i = 0, l = items.size(); i < l; i++) {
            if (isSame(items.get(i), beacon.getUuid(), beacon.getMajor(), beacon.getMinor())) {
                items.set(i, beacon);
                persist();
                return true;
            }
        }
        return false;
    }

    public synchronized Beacon findBeacon(String uuid, int major, int minor) {
        for (Beacon beacon : items) {
            if (isSame(beacon, uuid, major, minor)) {
                return beacon;
            }
        }
        return null;
    }

    public synchronized Beacon getById(int id) {
        for (Beacon beacon : items) {
            if (beacon.getId() == id) {
                return beacon;
            }
        }
        return null;
    }

    /**
     * Ids of the beacons entered or dwelled in (states 1 and 2).
     */
    public synchronized JSONArray getIds() {
        JSONArray ids = new JSONArray();
        for (Beacon beacon : items) {
            int state = beacon.getState();
            // For example, states 1 and 2 are counted, while 0 and 3 (exit) are not.
            if (state > 0 && state < 3) {
                ids.put(beacon.getId());
            }
        }
        return ids;
    }

    public JSONArray getActiveBeaconIdsJson() {
        JSONArray ids = new JSONArray();
        JSONArray active = getIds();
        for (int i = 0; i < active.length(); i++) {
            // Each id is turned into its text, so [4, 17] becomes ["4", "17"].
            ids.put(String.valueOf(active.opt(i)));
        }
        return ids;
    }

    private boolean isSame(Beacon beacon, String uuid, int major, int minor) {
        // A stored beacon with no uuid never matches, and a null uuid argument matches nothing,
        // since equalsIgnoreCase(null) is false.
        return beacon.getMajor() == major && beacon.getMinor() == minor
                && beacon.getUuid() != null && beacon.getUuid().equalsIgnoreCase(uuid);
    }
}

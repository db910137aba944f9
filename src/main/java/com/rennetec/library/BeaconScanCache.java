/*
 * Caches beacon sightings per visit code, grouped under a uuid:major:minor key, keeping for each
 * beacon at most the configured number of sightings and favouring the strongest RSSI. getInstance
 * lazily builds a shared instance that setInstance can replace. addBeacon stores copies into the
 * nested maps, getBeaconList flattens one visit into a new list, and clearVisit empties a visit.
 * All three lock on the cache object, so they never interleave.
 */
package com.rennetec.library;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Controls access to the beacon scan cache for the beacon scan
 */
public class BeaconScanCache {
    /**
     * Lazily created singleton, created under the class lock; setInstance can replace it.
     */
    private static BeaconScanCache instance;

    private HashMap<String, HashMap<String, ArrayList<Beacon>>> visitBeacons;

    protected BeaconScanCache() {
        Log.i("ProximitySDK", "Area Scan: SWBeaconScanCache() new cache");
        visitBeacons = new HashMap<>();
    }

    public static synchronized BeaconScanCache getInstance() {
        if (instance == null) {
            instance = new BeaconScanCache();
        }
        return instance;
    }

    public static void setInstance(BeaconScanCache newInstance) {
        instance = newInstance;
    }

    /**
     * Runs under addBeacon's lock. Example with a limit of 3 and stored RSSIs -70, -85, -60: a new
     * -80 replaces the -85 at index 1, while a new -85 or -90 is dropped, since only a strictly
     * stronger value replaces the weakest.
     */
    private void addBeaconToScanList(ArrayList<Beacon> beaconsList, Beacon beacon) {
        // Prevent changes to beacon from outside this code
        try {
            beacon = (Beacon) beacon.clone();
            if (beaconsList.size() < ProximityConfig.getInstance().getMaxBeaconSightings()) {
                beaconsList.add(beacon);
            } else {
                // List is full: replace the weakest sighting if this one is stronger
                int lowestRSSI = Integer.MAX_VALUE;
                int index = 0;
                int indexOfLowestRSSI = 0;
                Iterator<Beacon> iterator = beaconsList.iterator();
                while (iterator.hasNext()) {
                    Beacon currentBeacon = iterator.next();
                    int currentRSSI = currentBeacon.getRssi();
                    // Strict comparison picks the first of several equally weak sightings.
                    if (currentRSSI < lowestRSSI){
                        lowestRSSI = currentRSSI;
                        indexOfLowestRSSI = index;
                    }
                    index = index + 1;
                }
                if (beacon.getRssi() > lowestRSSI) {
                    beaconsList.set(indexOfLowestRSSI, beacon);
                }
            }
        } catch (CloneNotSupportedException e) {
            // A sighting that cannot be copied is dropped, leaving the list unchanged.
            Log.i("ProximitySDK", "Area Scan: addBeaconToScanList failed to copy beacon " + e.getLocalizedMessage());
        }

    }

    public ArrayList<Beacon> getBeaconList(String visitCode) {
        synchronized (this) {
            Log.i("ProximitySDK", "Area Scan: getBeaconList " + visitCode);
            ArrayList<Beacon> beaconsReturnList = new ArrayList<Beacon>();

            HashMap<String, ArrayList<Beacon>> beaconHash = visitBeacons.get(visitCode);

            // An unknown visit code gives an empty list, not null; order follows HashMap iteration
            // and is unspecified.
            if (beaconHash != null) {
                for (Map.Entry<String, ArrayList<Beacon>> entry : beaconHash.entrySet()) {
                    for (Beacon b : entry.getValue()) {
                        Log.i("ProximitySDK", "Area Scan: getBeaconList " + visitCode + " returning beacon " + b.getUuid() + ":" + b.getMajor() + ":" + b.getMinor());
                        beaconsReturnList.add(b);
                    }
                }
            } else {
                Log.i("ProximitySDK", "Area Scan: getBeaconList " + visitCode + " beaconHash is null.");
            }

            return beaconsReturnList;
        }
    }

    public synchronized void addBeacon(String visitCode, Beacon beacon) {
        HashMap<String, ArrayList<Beacon>> beaconHash = visitBeacons.get(visitCode);
        // Maps created here stay local until the two puts at the end, which is why those puts run
        // on every call, not only on creation.
        if (beaconHash == null) {
            beaconHash = new HashMap<>();
        }

        // Sightings with equal uuid, major and minor share one list and compete for its slots.
        String beaconHashKey = beacon.getUuid() + ":" + beacon.getMajor() + ":" + beacon.getMinor();

        ArrayList<Beacon> beaconsList = beaconHash.get(beaconHashKey);
        if (beaconsList == null)
            beaconsList = new ArrayList<>();

        // Store the sighting in the beacon's list of strongest sightings
        addBeaconToScanList(beaconsList, beacon);

        Log.i("ProximitySDK", "Area Scan: adding beacon " + beaconHashKey + " to visit " + visitCode);
        beaconHash.put(beaconHashKey, beaconsList);
        visitBeacons.put(visitCode, beaconHash);
    }

    public synchronized void clearVisit(String visitCode) {
        // Empties the visit's inner map but keeps the visit code as a key, so getBeaconList then
        // returns an empty list and a later addBeacon reuses the emptied map.
        HashMap<String, ArrayList<Beacon>> beaconHash = visitBeacons.get(visitCode);
        if (beaconHash != null) {
            beaconHash.clear();
        }
    }
}

package com.rennetec.library;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Controls access to the Wi-Fi access point scan cache for the area scan: per visit code, the
 * latest scan result of each access point (by BSSID).
 */
public class ApScanCache {
    private static ApScanCache instance;

    private HashMap<String, HashMap<String, WifiScanResult>> visitAps;

    protected ApScanCache() {
        Log.i("ProximitySDK", "Area Scan: ApScanCache() new cache");
        visitAps = new HashMap<>();
    }

    public static ApScanCache getInstance() {
        if (instance == null) {
            instance = new ApScanCache();
        }
        return instance;
    }

    public static void setInstance(ApScanCache newInstance) {
        instance = newInstance;
    }

    public synchronized void addWifiScan(String visitCode, WifiScanResult wifiScanResult) {
        HashMap<String, WifiScanResult> apHash = visitAps.get(visitCode);
        if (apHash == null) {
            apHash = new HashMap<>();
        }
        // A newer sighting of the same access point replaces the older one.
        apHash.put(wifiScanResult.getAddress(), wifiScanResult);
        Log.i("ProximitySDK", "Area Scan: adding ap " + wifiScanResult.getAddress() + " to visit " + visitCode);
        visitAps.put(visitCode, apHash);
    }

    /**
     * A new list, so callers can change it without touching the cache.
     */
    public synchronized ArrayList<WifiScanResult> getWifiList(String visitCode) {
        ArrayList<WifiScanResult> list = new ArrayList<>();
        HashMap<String, WifiScanResult> apHash = visitAps.get(visitCode);
        if (apHash != null) {
            list.addAll(apHash.values());
        }
        return list;
    }

    /**
     * The BSSIDs seen during the visit.
     */
    public synchronized ArrayList<String> getApList(String visitCode) {
        ArrayList<String> list = new ArrayList<>();
        HashMap<String, WifiScanResult> apHash = visitAps.get(visitCode);
        if (apHash != null) {
            list.addAll(apHash.keySet());
        }
        return list;
    }

    public synchronized void clearVisit(String visitCode) {
        HashMap<String, WifiScanResult> apHash = visitAps.get(visitCode);
        if (apHash != null) {
            apHash.clear();
        }
    }
}

/*
 * Holds the shared list of WifiNetwork entries, built on the key "sw_wnal", together with the
 * connected SSID and BSSID under their own keys. getShared creates the single instance on first
 * call and reloads all three values from KeyValueStore; later calls return it unchanged. The query
 * and update methods lock on the instance while walking items. getWifiState and getEligibleIdsJson
 * treat a network whose state count is 1 or 2 as a candidate. The SSID and BSSID setters write
 * each change straight through storeValue.
 */
package com.rennetec.library;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;

public class WifiNetworkStore extends ListStore<WifiNetwork> {
    /**
     * Set once by getShared. The context of the first call is the one kept.
     */
    protected static WifiNetworkStore instance;
    private String ssid;
    private String bssid;
    
    private WifiNetworkStore(Context context, String key) {
        super(context, key);
    }

    /**
     * Built on first call, under the class lock. Each persisted value is read on its own, so a missing
     * or wrong-typed one leaves only that field unset.
     */
    public static synchronized WifiNetworkStore getShared(Context context) {
        if (instance == null) {
            instance = new WifiNetworkStore(context, "sw_wnal");

            // Lets Read the List of WIFIs
            try {
                // Reads the raw stored object. Only an ArrayList is accepted, and its elements are
                // cast unchecked to WifiNetwork.
                Object oList = new KeyValueStore(context).read("sw_wnal");

                if (oList instanceof ArrayList) {
                    ArrayList<WifiNetwork> list = (ArrayList<WifiNetwork>)oList;
                    instance.setItems(list);
                    Log.i("ProximitySDK", "Wifi List has " + instance.size() + " networks...");
                } else {
                    Log.i("ProximitySDK", "Wifi List is the wrong type... ");
                }
            } catch (Exception ex) {
                Log.i("ProximitySDK", "Wifi List is not set.");
            }

            // Lets Read the connected Network
            try {
                Object oList = new KeyValueStore(context).read("sw_wncssid");

                if (oList instanceof String) {
                    String connectedSSID = (String)oList;

                    // setSsid also writes the value back under the same key it was just read from.
                    instance.setSsid(connectedSSID);

                    Log.i("ProximitySDK", "Wifi is currently connected to SSID " + instance.getSsid()
                    );
                } else {
                    Log.i("ProximitySDK", "Wifi current ssid is the wrong type... ");
                }
            } catch (Exception ex) {
                Log.i("ProximitySDK", "Wifi current ssid is not set.");
            }

            // Lets Read the connected Network
            try {
                Object oList = new KeyValueStore(context).read("sw_wncbssid");

                if (oList instanceof String) {
                    String connectedBSSID = (String)oList;
                    instance.setBssid(connectedBSSID);

                    Log.i("ProximitySDK", "Wifi is currently connected to BSSID " + instance.bssid);
                } else {
                    Log.i("ProximitySDK", "Wifi current bssid is the wrong type... ");
                }
            } catch (Exception ex) {
                Log.i("ProximitySDK", "Wifi current bssid is not set.");
            }
        }

        return instance;
    }

    /**
     * Returns 2 when any network reports connection state 1, else 1 when any enabled network has a
     * state count of 1 or 2, else 0. The connection state counts even for disabled networks. A
     * null item list gives 0, and the whole pass runs under the instance lock.
     */
    public int getWifiState() {
        int returnValue = 0;
        boolean nearby_networks_found = false;
        boolean currently_within_network = false;

        synchronized (this) {
            if (this.items != null) {
                for (WifiNetwork wifiNetwork : this.items) {
                    int currentRegionState = wifiNetwork.getStateCount();
                
                    if (wifiNetwork.isEnabled()) {
                        if ((currentRegionState >= 1) &&
                            (currentRegionState < 3)) {
                            nearby_networks_found = true;
                        }
                    }
                
                    if (wifiNetwork.getConnectionState() == 1) {
                        currently_within_network = true;
                    }
                }
            }

            if (currently_within_network == true) {
                returnValue = 2;
            } else {
                if (nearby_networks_found == true) {
                    returnValue = 1;
                }
            }
        }

        return returnValue;
    }

    /**
     * Returns the live list. The lock covers only the read, so a caller iterating the list does so
     * without it.
     */
    public synchronized ArrayList<WifiNetwork> getNetworks() {
        return items;
    }

    /**
     * Linear search that returns the first entry with a matching id, or null when none matches.
     */
    public WifiNetwork findById(int wifiNetworkId) {
        synchronized (this) {
            for (WifiNetwork wifiNetwork : this.items) {
                if (wifiNetworkId == wifiNetwork.getId()) {
                    return wifiNetwork;
                }
            }
        }

        return null;
    }

    /**
     * Compares ssid against each network's name with equals, and the first match wins. ssid must
     * not be null, since equals is called on it.
     */
    public WifiNetwork findBySsid(String ssid) {
        synchronized (this) {
            for (WifiNetwork wifiNetwork : this.items) {
                if (ssid.equals(wifiNetwork.getName())) {
                    return wifiNetwork;
                }
            }
        }

        return null;
    }

    /**
     * Replaces the entry with the same id in place, keeping list order, and persists at once.
     * Returns false and writes nothing when no id matches.
     */
    public boolean updateNetwork(WifiNetwork network) {
        boolean updated = false;

        synchronized (this) {
            int size = this.items.size();

            for (int i = 0; i < size; i++) {
                WifiNetwork curNetwork = this.items.get(i);
                if (network.getId() == curNetwork.getId()) {
                    this.items.set(i, network);
                    this.persist();
                    updated = true;
                    break;
                }
            }
        }

        return updated;
    }
    
    /**
     * Ids are returned as strings, in list order, for networks whose state count is 1 or 2. This
     * is the same test getWifiState uses, but without the enabled check.
     */
    public JSONArray getEligibleIdsJson() {
        JSONArray array = new JSONArray();

        synchronized (this) {
            if (this.items != null) {
                for (WifiNetwork curWifiNetwork : this.items) {
                    int state = curWifiNetwork.getStateCount();
                    if ((state >= 1) && (state < 3)) {
                        array.put(String.valueOf(curWifiNetwork.getId()));
                    }
                }
            }
        }
        return array;
    }

    /**
     * Updates the field and its stored copy together under the instance lock.
     */
    public synchronized void setBssid(String bssid) {
        this.bssid = bssid;
        this.storeValue("sw_wncbssid", this.bssid);
    }

    public synchronized String getSsid() {
        return this.ssid;
    }

    public synchronized void setSsid(String ssid) {
        this.ssid = ssid;
        this.storeValue("sw_wncssid", this.ssid);
    }
}

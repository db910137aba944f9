/*
 * Reports device state as short strings: network type, charging state, battery percentage and a
 * version code taken from the configured release tag. Battery values come from the sticky
 * ACTION_BATTERY_CHANGED broadcast, read by registering a null receiver so nothing stays
 * registered. Network state comes from the injected ConnectivityManager. The string getters log
 * their results when logging is enabled.
 */
package com.rennetec.library;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.util.Log;

import java.util.Locale;

public class DeviceStatus {
    private final Context context;
    private final ConnectivityManager connectivityManager;

    public DeviceStatus(Context context, ConnectivityManager connectivityManager) {
        this.context = context;
        this.connectivityManager = connectivityManager;
    }

    /**
     * Returns level as a percentage of scale, so level 45 on scale 50 gives 90.0. Without a sticky
     * battery intent it computes 0 / 1 and returns 0.
     */
    private float getBatteryLevel() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : 0;
        int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : 1;

        return (level / (float)scale) * 100.0f;
    }

    public String getNetworkState() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        // Only connected or connecting mobile and Wi-Fi networks give 1 and 2. Other network types
        // fall out of the switch to 0, as does having no active network.
        if (isConnected)
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    if (ProximityConfig.loggingEnabled)
                        Log.i("ProximitySDK", "DeviceConnectedToNetwork = 1");
                    return "1";
                case ConnectivityManager.TYPE_WIFI:
                    if (ProximityConfig.loggingEnabled)
                        Log.i("ProximitySDK", "DeviceConnectedToNetwork = 2");
                    return "2";
            }
        if (ProximityConfig.loggingEnabled)
            Log.i("ProximitySDK", "DeviceConnectedToNetwork = 0");
        return "0";
    }

    /**
     * True when the battery level is below the given percentage.
     */
    public boolean isBatteryBelow(long percentage) {
       // Compares the unrounded level, so 19.6 counts as below 20 although getBatteryLevelString
       // would report 20.
       return getBatteryLevel() < percentage;
    }

    public String getChargingState() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        int status = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1) : 0;
        // A full battery counts as charging. A missing sticky intent gives status 0, which matches
        // neither constant, so the result is 0.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        if (ProximityConfig.loggingEnabled)
            Log.i("ProximitySDK", "DeviceChargingState = " + (isCharging ? "1" : "0"));
        return isCharging ? "1" : "0";
    }

    public String getBatteryLevelString() {
        float batteryLevel = getBatteryLevel();
        // Math.round of a float returns an int, which %d needs; Locale.US keeps ASCII digits.
        String result = String.format(Locale.US, "%d", Math.round(batteryLevel));
        if (ProximityConfig.loggingEnabled)
            Log.i("ProximitySDK", "DeviceBatteryLevel = " + result);

        return result;
    }

    public String getVersionString() {
        String result;
        // Only a tag with exactly two underscore-separated parts is parsed; any other tag gets the
        // fixed fallback below. If the first part starts with r or R, the result is the second
        // part up to its first dot, so r_4.2 gives 4. Otherwise the first part is returned whole.
        String[] longVersionName = ProximityConfig.getInstance().getReleaseTag().split("_");
        if (longVersionName.length == 2) {
            String label = longVersionName[0].substring(0, 1).toUpperCase(Locale.US);
            if (label.equals("R")) {
                result = longVersionName[1].split("\\.")[0];
                if (ProximityConfig.loggingEnabled)
                    Log.i("ProximitySDK", "getVersionString = " + result);
                return result;
            } else {
                result = longVersionName[0];
                if (ProximityConfig.loggingEnabled)
                    Log.i("ProximitySDK", "getVersionString = " + result);
                return result;
            }
        }

        result = "16001";
        if (ProximityConfig.loggingEnabled)
            Log.i("ProximitySDK", "getVersionString = " + result);
        return result;
    }
}

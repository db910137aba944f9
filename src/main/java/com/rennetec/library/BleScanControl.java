package com.rennetec.library;

import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import java.util.ArrayList;

/**
 * Runs the BLE scan cycle: posts the scan start and stop runnables of ProximityService while the
 * control is enabled, and holds the beacon uuids the server lists (only those are looked up).
 */
public class BleScanControl {
    private static BleScanControl instance;
    private static boolean enabled = false;
    private static ArrayList<String> names = new ArrayList<String>();

    private Context context;
    private Runnable startScan;
    private Runnable stopScan;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = false;

    public BleScanControl(Context context, Runnable startScan, Runnable stopScan) {
        this.context = context;
        this.startScan = startScan;
        this.stopScan = stopScan;
        instance = this;
    }

    /**
     * The control made last; one without scan runnables until ProximityService makes its own.
     */
    public static synchronized BleScanControl getInstance() {
        if (instance == null) {
            instance = new BleScanControl(null, null, null);
        }
        return instance;
    }

    /**
     * Whether scanning is wanted: there are active regions and the device may scan.
     */
    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public synchronized void enable() {
        running = true;
    }

    public synchronized void disable() {
        running = false;
        if (startScan != null) handler.removeCallbacks(startScan);
        if (stopScan != null) handler.removeCallbacks(stopScan);
    }

    public synchronized void scheduleScanStart(long delay) {
        if (!running || startScan == null)
            return;
        handler.removeCallbacks(startScan);
        handler.postDelayed(startScan, delay);
    }

    public synchronized void scheduleScanStop(long delay) {
        if (stopScan == null)
            return;
        handler.removeCallbacks(stopScan);
        handler.postDelayed(stopScan, delay);
    }

    public void setNames(ArrayList<String> uuids) {
        ArrayList<String> list = new ArrayList<String>();
        if (uuids != null) {
            for (String uuid : uuids) {
                list.add(normalize(uuid));
            }
        }
        names = list;
    }

    public boolean isUuidListed(Beacon beacon) {
        return beacon.getUuid() != null && names.contains(normalize(beacon.getUuid()));
    }

    /**
     * One iBeacon filter (Apple company id 0x004C, type 0x02 0x15, then the uuid) for each listed
     * uuid, and one for Eddystone frames (service 0xFEAA).
     */
    public ArrayList<ScanFilter> getScanFilters() {
        ArrayList<ScanFilter> filters = new ArrayList<ScanFilter>();
        for (String uuid : names) {
            if (uuid.length() != 32)
                continue;
            byte[] data = new byte[18];
            byte[] mask = new byte[18];
            data[0] = 0x02;
            data[1] = 0x15;
            for (int i = 0; i < 16; i++) {
                data[2 + i] = (byte) Integer.parseInt(uuid.substring(2 * i, 2 * i + 2), 16);
            }
            for (int i = 0; i < mask.length; i++) {
                mask[i] = (byte) 0xFF;
            }
            filters.add(new ScanFilter.Builder().setManufacturerData(0x004C, data, mask).build());
        }
        filters.add(new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString("0000FEAA-0000-1000-8000-00805F9B34FB")).build());
        return filters;
    }

    private static String normalize(String uuid) {
        return uuid.replace("-", "").toLowerCase(java.util.Locale.US);
    }
}

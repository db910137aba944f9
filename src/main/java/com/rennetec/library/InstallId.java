/*
 * Gives each install a UUID string, cached in a static field. On first use it is loaded from
 * "sw_uuid" in KeyValueStore, or generated and saved there if absent. The lock makes loading or
 * creating happen once, even across threads.
 */
package com.rennetec.library;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class InstallId {
    private static final Object lock = new Object();
    static String installId;

    private static String loadInstallId(Context context) {
        String install_device_id = null;
        try {
            KeyValueStore store = new KeyValueStore(context);
            // A stored value that is not a String throws ClassCastException, which is caught, so
            // null is returned and a new id gets created.
            install_device_id = (String) store.get("sw_uuid");
        } catch (Exception e) {
            if (ProximityConfig.loggingEnabled)
                Log.e("ProximitySDK", "getlUUID failed. " + e.getMessage());
        }

        return install_device_id;
    }

    private static String createAndSaveInstallId(Context context) {
        try {
            UUID uuid = UUID.randomUUID();
            String installId = uuid.toString();
            KeyValueStore store = new KeyValueStore(context);
            store.put("sw_uuid", installId);
            return installId;
        } catch (Exception e) {
            if (ProximityConfig.loggingEnabled)
                Log.e("ProximitySDK", "createAndSaveInstallDeviceId failed. " + e.getMessage());
        }
        // The failure value is not null, so getInstallId caches it and does not try again during
        // this process.
        return "";
    }

    public static String getInstallId(Context context) {
        synchronized(lock) {
            if (installId != null) {
                return installId;
            }
            installId = loadInstallId(context);
            if (installId == null) {
                installId = createAndSaveInstallId(context);
            }
        }

        return installId;
    }
}

/*
 * Turns configuration maps into setter calls on the ProximityConfig singleton. update maps the
 * app's known keys to setters and skips null values and unknown keys; setIds just forwards to it.
 * setConfig applies the server's override rows. It keeps the last value of each key, so a repeated
 * value is ignored, and records the keys whose value changed on this call. hasServiceChange reads
 * that record, so its answer only makes sense after setConfig has run on the same rows;
 * hasDormantChange looks at the rows alone.
 */
package com.rennetec.library;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Applies configuration to ProximityConfig and tells which parts of it changed: the app's settings
 * (update, setIds) and the server's client overrides (setConfig), whose location settings need new
 * location requests and whose "dormant" flag stops monitoring.
 */
public class ChangeDetector {
    private static ChangeDetector instance;

    /**
     * The location keys hasServiceChange looks for; these same six are the only keys setConfig
     * passes on to ProximityConfig.
     */
    private static final String[] SERVICE_KEYS = {"location_interval", "location_fastest_interval",
            "location_priority", "power_save_interval", "power_save_fastest_interval", "power_save_priority"};

    /** Override values applied so far, by key. */
    private HashMap<String, String> overrides = new HashMap<String, String>();
    /** Keys whose value the last setConfig changed. */
    private HashSet<String> changedKeys = new HashSet<String>();

    /**
     * Made lazily, one per process. The override history lives in this object, so a new process
     * starts with none and treats every first value as a change.
     */
    public static synchronized ChangeDetector getInstance() {
        if (instance == null) {
            instance = new ChangeDetector();
        }
        return instance;
    }

    /**
     * Applies the app's settings (API_KEY, API_SECRET, APPLICATION_ID, CLIENT_ID, USER_ID,
     * DEBUG_LOG, DEBUG_LEVEL); other keys are left alone.
     */
    public synchronized void update(HashMap<String, String> config) {
        ProximityConfig proxConfig = ProximityConfig.getInstance();
        for (Map.Entry<String, String> entry : config.entrySet()) {
            String value = entry.getValue();
            // A null value is skipped, so passing null cannot clear a setting already applied.
            if (value == null)
                continue;
            switch (entry.getKey()) {
                case "API_KEY":
                    proxConfig.setApiKey(value);
                    break;
                case "API_SECRET":
                    proxConfig.setApiSecret(value);
                    break;
                case "APPLICATION_ID":
                    proxConfig.setAppId(value);
                    break;
                case "CLIENT_ID":
                    proxConfig.setClientId(value);
                    break;
                case "USER_ID":
                    proxConfig.setUserId(value);
                    break;
                case "DEBUG_LOG":
                    // Boolean.parseBoolean gives true only for "true" in any letter case; other
                    // text such as "1" or "yes" turns logging off.
                    proxConfig.setLoggingEnabled(Boolean.parseBoolean(value));
                    break;
                case "DEBUG_LEVEL":
                    try {
                        // A non-numeric level is logged and skipped, and the current level stays.
                        proxConfig.setLogLevel(Long.parseLong(value));
                    } catch (NumberFormatException e) {
                        Logger.error(null, "ProximitySDK", "ChangeDetector: bad DEBUG_LEVEL " + value);
                    }
                    break;
            }
        }
    }

    public void setIds(HashMap<String, String> ids) {
        update(ids);
    }

    /**
     * Applies the client overrides and remembers which keys changed value.
     */
    public synchronized void setConfig(ArrayList<HashMap<String, String>> rows) {
        // Cleared first, so changedKeys holds only what this call changed.
        changedKeys.clear();
        ProximityConfig proxConfig = ProximityConfig.getInstance();
        for (HashMap<String, String> row : rows) {
            for (Map.Entry<String, String> entry : row.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // An unchanged value is neither applied again nor marked changed; for example,
                // location_interval "60000" sent twice counts as a change only the first time.
                if (value == null || value.equals(overrides.get(key)))
                    continue;
                // The value is recorded and marked changed before it is parsed, so an unparseable
                // number still counts as changed and is not applied again if the same text is sent
                // later.
                overrides.put(key, value);
                changedKeys.add(key);
                try {
                    // Keys other than the six location settings, such as "dormant", are only
                    // remembered and marked changed.
                    switch (key) {
                        case "location_interval":
                            proxConfig.setLocationIntervalMillis(Long.parseLong(value));
                            break;
                        case "location_fastest_interval":
                            proxConfig.setLocationFastestIntervalMillis(Long.parseLong(value));
                            break;
                        case "location_priority":
                            proxConfig.setLocationPriority(value);
                            break;
                        case "power_save_interval":
                            proxConfig.setPowerSaveIntervalMillis(Long.parseLong(value));
                            break;
                        case "power_save_fastest_interval":
                            proxConfig.setPowerSaveFastestIntervalMillis(Long.parseLong(value));
                            break;
                        case "power_save_priority":
                            proxConfig.setPowerSavePriority(value);
                            break;
                    }
                } catch (NumberFormatException e) {
                    Logger.error(null, "ProximitySDK", "ChangeDetector: bad override " + key + " = " + value);
                }
            }
        }
    }

    /**
     * The rows hold a location setting that the last setConfig changed.
     */
    public synchronized boolean hasServiceChange(ArrayList<HashMap<String, String>> rows) {
        for (HashMap<String, String> row : rows) {
            // A key counts only when it is present in these rows and the last setConfig changed
            // it.
            for (String key : SERVICE_KEYS) {
                if (row.containsKey(key) && changedKeys.contains(key))
                    return true;
            }
        }
        return false;
    }

    /**
     * The rows put the device to sleep ("dormant" is "1" or "true").
     */
    public boolean hasDormantChange(ArrayList<HashMap<String, String>> rows) {
        for (HashMap<String, String> row : rows) {
            String dormant = row.get("dormant");
            // Only the value is checked, not whether it changed, so rows with dormant "1" give
            // true on every call.
            if ("1".equals(dormant) || "true".equalsIgnoreCase(dormant))
                return true;
        }
        return false;
    }
}

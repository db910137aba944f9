/*
 * Saves and reads SDK configuration in two private SharedPreferences files. The app's settings are
 * kept as one preference per key in "sw_config"; fetch and readIds read them back as string maps
 * and return null instead of an empty map. The server's override rows are kept together as the
 * text of one JSON array under "rows" in "sw_overrides", written by save and rebuilt into maps by
 * load. Writes use apply, so they go to disk in the background.
 */
package com.rennetec.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores the SDK configuration: the app's settings (API_KEY, API_SECRET, APPLICATION_ID,
 * CLIENT_ID, USER_ID, DEBUG_LOG, DEBUG_LEVEL, ...) in the "sw_config" preferences, and the
 * server's client overrides as JSON text in the "sw_overrides" preferences.
 */
public class ConfigFetcher {
    private static final String PREFS = "sw_config";
    private static final String OVERRIDES = "sw_overrides";
    private static final String[] ID_KEYS = {"APPLICATION_ID", "CLIENT_ID", "USER_ID"};

    public static void saveConfig(Context context, HashMap<String, String> config) {
        // Keys in config are added or replaced; keys not in it stay, so only clearConfig drops
        // them.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : config.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public static HashMap<String, String> loadConfig(Context context) {
        HashMap<String, String> config = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll().entrySet()) {
            // Preferences that are not strings, which saveConfig never writes, are skipped.
            if (entry.getValue() instanceof String) {
                config.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return config;
    }

    /**
     * The stored configuration, or null when none was stored.
     */
    public static HashMap<String, String> fetch(Context context) {
        HashMap<String, String> config = loadConfig(context);
        // An empty map becomes null, so callers can tell that nothing was saved.
        return config.isEmpty() ? null : config;
    }

    public static void clearConfig(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * The stored ids (application, client and user), or null when none is stored.
     */
    public static HashMap<String, String> readIds(Context context) {
        HashMap<String, String> config = loadConfig(context);
        HashMap<String, String> ids = new HashMap<String, String>();
        // Only these three keys are copied; a store holding CLIENT_ID and API_KEY yields just
        // CLIENT_ID.
        for (String key : ID_KEYS) {
            if (config.containsKey(key)) {
                ids.put(key, config.get(key));
            }
        }
        return ids.isEmpty() ? null : ids;
    }

    public static void save(Context context, ArrayList<HashMap<String, String>> rows) {
        JSONArray array = new JSONArray();
        // Null rows are stored as an empty array.
        if (rows != null) {
            for (HashMap<String, String> row : rows) {
                array.put(new JSONObject(row));
            }
        }
        context.getSharedPreferences(OVERRIDES, Context.MODE_PRIVATE).edit().putString("rows", array.toString()).apply();
    }

    public static ArrayList<HashMap<String, String>> load(Context context) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        String text = context.getSharedPreferences(OVERRIDES, Context.MODE_PRIVATE).getString("rows", null);
        // When nothing has been saved, the result is an empty list, never null.
        if (text == null)
            return rows;
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                HashMap<String, String> row = new HashMap<String, String>();
                for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // getString turns JSON values that are not strings, such as numbers, into
                    // their text.
                    row.put(key, object.getString(key));
                }
                rows.add(row);
            }
        } catch (Exception e) {
            // On bad JSON, the rows read before the failure are kept and returned.
            Log.i("ProximitySDK", "Client overrides can't be read: " + e.getMessage());
        }
        return rows;
    }
}

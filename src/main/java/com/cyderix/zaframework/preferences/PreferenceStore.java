/*
 * Wraps SharedPreferences with typed getters and setters that persist each write at once. Getters
 * read straight from the preferences. Each put or remove stages the change on the single Editor
 * created in the constructor and then commits it, so that editor is reused for every write.
 */
package com.cyderix.zaframework.preferences;

import android.content.SharedPreferences;
import android.os.Build;

public class PreferenceStore {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PreferenceStore(SharedPreferences sharedPreferences) {
        if (sharedPreferences == null) {
            throw new IllegalArgumentException("SharedPreferences cannot be null");
        }
        prefs = sharedPreferences;
        editor = prefs.edit();
    }

    private void commit() {
        // apply writes to disk asynchronously and returns at once, while API levels below
        // GINGERBREAD fall back to the synchronous commit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        }
        else {
            editor.commit();
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        commit();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        commit();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        commit();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        commit();
    }

    /**
     * Removing a key that is absent is allowed, and the removal is committed like any other write.
     */
    public void remove(String key) {
        editor.remove(key);
        commit();
    }

}

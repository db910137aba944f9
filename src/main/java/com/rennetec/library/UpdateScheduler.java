package com.rennetec.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the SDK next asks the server for data: application data (and the dormant state the server
 * can put the device in), the Wi-Fi network list and the geofence list. The times are absolute
 * milliseconds kept in the "sw_schedule" preferences, so they outlive the service; -1 means not
 * set.
 */
public class UpdateScheduler {
    private static UpdateScheduler instance;
    private SharedPreferences prefs;
    /** Failed application data loads in a row since the last reset. */
    private int failures = 0;
    /** A geofence load failed and is waiting for its retry. */
    private boolean pending = false;

    private UpdateScheduler(Context context) {
        prefs = context.getSharedPreferences("sw_schedule", Context.MODE_PRIVATE);
    }

    public static synchronized UpdateScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateScheduler(context);
        }
        return instance;
    }

    private long get(String key) {
        return prefs.getLong(key, -1L);
    }

    private void set(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    private static long minutesUntil(long time, long now) {
        return Math.max(0L, (time - now) / 60000L);
    }

    /* ---- application data ---- */

    public void reset() {
        failures = 0;
    }

    public void setWakeTime(long time) {
        set("wake", time);
    }

    /**
     * No application data load is waiting: the last planned one is already past.
     */
    public boolean isQuietPeriod(long now) {
        return get("wake") <= now;
    }

    public long minutesUntilNext(long now) {
        return minutesUntil(get("wake"), now);
    }

    public void setNextUpdate(long time) {
        set("next", time);
    }

    public void markUpdated() {
        failures = 0;
        set("updated", System.currentTimeMillis());
    }

    /**
     * A day (getMinutesPerDay) has passed since the last successful load, or there was none.
     */
    public boolean isRefreshDue(long now) {
        long updated = get("updated");
        return updated < 0 || now - updated >= ProximityConfig.getInstance().getMinutesPerDay() * 60000L;
    }

    public long nextIntervalMinutes(long now) {
        long updated = get("updated");
        return minutesUntil(updated + ProximityConfig.getInstance().getMinutesPerDay() * 60000L, now);
    }

    /**
     * Minutes before the next try after a failed load while active: the sync interval, doubled
     * for each failure in a row, at most the retry interval.
     */
    public long getFailureMinutes() {
        ProximityConfig config = ProximityConfig.getInstance();
        long minutes = Math.max(1L, config.getSyncIntervalMillis() / 60000L) << Math.min(failures, 10);
        failures++;
        return Math.min(minutes, getRetryMinutes());
    }

    /**
     * Minutes before the next try after a failed load while dormant.
     */
    public long getRetryMinutes() {
        return Math.max(1L, ProximityConfig.getInstance().getRetryIntervalMillis() / 60000L);
    }

    /* ---- dormant state ---- */

    public boolean isDormant() {
        return prefs.getBoolean("dormant", false);
    }

    public void setDormant(boolean dormant) {
        prefs.edit().putBoolean("dormant", dormant).apply();
    }

    public void markDormant() {
        set("dormant_time", System.currentTimeMillis());
    }

    public void setDormantTime(long time) {
        set("dormant_time", time);
    }

    /**
     * The planned next load has come (always, when none is planned).
     */
    public boolean isDue(long now) {
        return get("next") <= now;
    }

    /**
     * Minutes left of the dormant period (getDataRetentionMinutes from markDormant); negative
     * when the dormant time is not known.
     */
    public long dormantIntervalMinutes(long now) {
        long since = get("dormant_time");
        if (since < 0)
            return -1L;
        return minutesUntil(since + ProximityConfig.getInstance().getDataRetentionMinutes() * 60000L, now);
    }

    /* ---- Wi-Fi networks ---- */

    public void setNextWifiUpdate(long time) {
        set("wifi", time);
    }

    public void setWifiTime(long time) {
        set("wifi", time);
    }

    public boolean isWifiDue(long now) {
        return get("wifi") <= now;
    }

    public long wifiDelay(long now) {
        return Math.max(0L, get("wifi") - now);
    }

    public long getRetryInterval() {
        return ProximityConfig.getInstance().getRetryIntervalMillis();
    }

    /* ---- geofences ---- */

    public void setNextUpdateTime(long time) {
        set("geofence", time);
    }

    public void setGeofenceTime(long time) {
        set("geofence", time);
    }

    public boolean isGeofenceDue(long now) {
        return get("geofence") <= now;
    }

    public long geofenceDelay(long now) {
        return Math.max(0L, get("geofence") - now);
    }

    /**
     * Delay before retrying a failed geofence load; marks the retry as pending.
     */
    public long getNextUpdateDelay() {
        pending = true;
        return getRetryInterval();
    }

    public void clearPending() {
        pending = false;
    }
}

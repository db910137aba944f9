/*
 * Static helpers that turn SDK requests into Intents: scan, cancel, mapped-event and notification
 * requests go to ProximityActivity, start and stop commands go to ProximityService, and permission
 * results go out as a broadcast. configureService also persists configuration and hands the
 * reloaded result to ChangeDetector.
 */
package com.rennetec.library;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;

public class ProximityIntents implements Serializable {

    public static void cancelScanAsNotification(Context context, String code) {
        ProximityService proximityService = ProximityService.getInstance();
        // No FLAG_ACTIVITY_NEW_TASK is added here, unlike fireNotification, so Android expects an
        // Activity context for this start.
        Intent i = new Intent(context, ProximityActivity.class);
        i.setAction("application-cancel-scan-action");
        i.putExtra("code", code);
        context.startActivity(i);
    }

    public static void configureService(Context context, HashMap<String, String> configData) {
        ConfigFetcher.saveConfig(context, configData);
        // Saving comes first so that loadConfig reads back the data just written before it is
        // passed on.
        ChangeDetector.getInstance().update(ConfigFetcher.loadConfig(context));
    }

    public static void fireNotification(Context context, ProximityNotification notification) {
        Intent i = new Intent(context, ProximityActivity.class);
        // The new-task flag lets this start the activity from a service or application context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction("proximity-notification");
        i.putExtra("proximityNotification", notification);
        context.startActivity(i);
    }

    public static void processMappedEvent(Context context, String eventId) {
        ProximityService proximityService = ProximityService.getInstance();
        Intent i = new Intent(context, ProximityActivity.class);
        i.setAction("application-mapped-event-action");
        i.putExtra("eventId", eventId);
        context.startActivity(i);
    }

    public static void processScan(Context context, String code) {
        Intent i = new Intent(context, ProximityActivity.class);
        i.setAction("application-scan-action");
        i.putExtra("code", code);
        context.startActivity(i);
    }

    public static void processScanAsNotification(Context context, String code) {
        ProximityService proximityService = ProximityService.getInstance();
        Intent i = new Intent(context, ProximityActivity.class);
        i.setAction("application-scan-action");
        i.putExtra("code", code);
        // Uses the same action as processScan; only this boolean extra tells the activity to
        // present the scan as a notification.
        i.putExtra("as-notification", true);
        context.startActivity(i);
    }

    public static void setPermissionRequestResult(Context context, boolean results) {
        Intent i = new Intent("com.smartwhere.proximity.permissionRequestResult");
        String rString = results ? "true" : "false";
        // The result travels as the string "true" or "false", so receivers must compare strings
        // rather than read a boolean extra.
        i.putExtra("com.smartwhere.proximity.permissionRequestResult", rString);
        context.sendBroadcast(i);
    }

    public static void startService(Context context) {
        Intent i = new Intent(context, ProximityService.class);
        i.setAction("com.smartwhere.proximity.servicecommand");
        // The "command" extra tells the service which request this start carries.
        i.putExtra("command", "bootstrap");
        context.startService(i);
    }

    public static void stopService(Context context) {
        Intent i = new Intent(context, ProximityService.class);
        i.setAction("com.smartwhere.proximity.servicecommand");
        i.putExtra("command", "stop");
        // stopService stops the service named by the Intent; the "command" extra is not delivered
        // to the service by this call.
        context.stopService(i);
    }
}

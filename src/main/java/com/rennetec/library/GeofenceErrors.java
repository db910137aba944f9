/*
 * Turns Play services geofence status codes into log text: three known codes get their own message
 * and every other code gets a generic one.
 */
package com.rennetec.library;

import com.google.android.gms.location.GeofenceStatusCodes;

public class  GeofenceErrors{
    public static String getMessage(int errorCode) {
        switch(errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "Geofence service is not available now";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Error: too many geofences registered";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "Error: Too many Geofence PendingIntents to the addGeofences() call";
            default:
                return "Unknown error: the Geofence service is not available now";
        }
    }
}

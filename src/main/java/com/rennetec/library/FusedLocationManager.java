/*
 * Registers and removes fused location updates through a shared static GoogleApiClient,
 * remembering the last request object so the same request is not registered twice. setApiClient
 * must supply a connected client before registration has any effect; without one the request is
 * only recorded. Both calls return silently when the context is null or fine location permission
 * is not granted.
 */
package com.rennetec.library;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class FusedLocationManager {
    private static GoogleApiClient apiClient;
    private static LocationRequest locationRequest;
    private static LocationListener locationListener;

    public static void requestLocationUpdates(Context ctx, LocationRequest request, LocationHolder lh) {
        if (ctx == null)
            return;

        if (ActivityCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;

        // Identity comparison: an equal but distinct LocationRequest object is registered again.
        if (request == locationRequest) {
            if (ProximityConfig.loggingEnabled)
                Logger.error(ctx, "ProximitySDK", "SWFusedLocationManager: requestLocationUpdates: Already updating location with this request.");

            return;
        }

        if (apiClient != null && apiClient.isConnected()) {
            // One listener is created lazily and reused, so removeLocationUpdates unregisters the
            // same object.
            if (locationListener == null)
                locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                    }
                };

            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, locationListener);
        }

        locationRequest = request;
    }

    public static void removeLocationUpdates(Context ctx, LocationHolder lh) {
        if (ctx == null)
            return;

        if (ActivityCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;

        if (apiClient != null && apiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locationListener);

        // Clearing the recorded request lets the same request object be registered again later.
        locationRequest = null;
    }

    public static void setApiClient(GoogleApiClient client) {
        apiClient = client;
    }
}

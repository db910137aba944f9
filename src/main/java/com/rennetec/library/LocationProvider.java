/*
 * Returns the device's last known location from the fused location provider, using the Google API
 * client held by the running ProximityService singleton. Each call checks the fine-location
 * permission first and then asks the provider again.
 */
package com.rennetec.library;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.LocationServices;

public class LocationProvider {

    private Context context;
    private Location lastLocation;

    public LocationProvider(Context context) {
        this.context = context;
    }

    public Location getLocation() {
        Location location = null;

        // Without fine-location permission nothing is queried and the caller gets null.
        if (ActivityCompat.checkSelfPermission(context,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            return null;
        }


        try {

            // With no running service, or a service whose client is not yet set, the lastLocation
            // field is returned instead of querying the provider.
            if (ProximityService.getInstance() == null) {
                return lastLocation;
            }

            if (ProximityService.getInstance().googleApiClient == null) {
                return lastLocation;
            }

            location = LocationServices.FusedLocationApi.getLastLocation(ProximityService.getInstance().googleApiClient);
        } catch (Exception e) {

            // This can happen if user has denied location or has shut location off etc.
        }

        return location;
    }
}

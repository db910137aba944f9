/*
 * Wraps Android location services and two location-lookup server calls, and reports every outcome
 * to registered listeners as UpdateEvent values. startReceivingUpdates picks an enabled coarse
 * provider, attaches locationListener and arms a timeout on handler; a location fix cancels the
 * timeout, and the timeout or stopReceivingUpdates detaches the listener.
 * fetchLocationsForCityOrZip and fetchLocationsForLatLong send an RPC and register this object for
 * its reply. onRPCResponse then turns the reply's geo entries into a GeoLocation list. cleanup
 * must be the last call, because it nulls the Android service that start and stop both use.
 */
package com.cyderix.cyderix.data.managers;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;

import com.cyderix.zaframework.content.listener.ListenerManager;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.enums.user.Country;
import com.cyderix.cyderix.data.objects.json.GeoLocation;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocationManager extends ListenerManager implements RPCListener {

    /**
     * startReceivingUpdates multiplies this by DateUtils.SECOND_IN_MILLIS, so the deadline is 120
     * × 1000 = 120000 ms after the start.
     */
    private static final int GPS_TIMEOUT = 120; // in seconds
    private static final int MIN_UPDATE_DISTANCE = 100; // in meters
    private static final int MIN_UPDATE_INTERVAL = 20; // in milliseconds

    private android.location.LocationManager androidLocationManager;
    private Handler handler = new Handler();
    /**
     * Runs only if no location arrives before the deadline. It detaches the provider before it
     * reports the timeout, so no fix can follow a timeout event unless updates are started again.
     */
    private Runnable gpsTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            stopReceivingUpdates();
            updateListeners(this, UpdateEvent.LOCATION_FAILED_GPS_TIMEOUT);
        }
    };
    /**
     * Inside these callbacks, this is the anonymous LocationListener and not the manager, so
     * listeners receive that object as the event sender.
     */
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(final Location location) {
            // The first fix cancels the pending timeout. Later fixes keep arriving and are
            // forwarded until stopReceivingUpdates is called.
            handler.removeCallbacks(gpsTimeoutRunnable);
            updateListeners(this, UpdateEvent.LOCATION_UPDATED, location);
        }

        @Override
        public void onProviderDisabled(final String provider) {
            updateListeners(this, UpdateEvent.LOCATION_FAILED_USER_DISABLED);
        }

        @Override
        public void onProviderEnabled(final String provider) {}

        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
            // Only OUT_OF_SERVICE is reported. Other status values are dropped silently.
            if (status == android.location.LocationProvider.OUT_OF_SERVICE) {
                updateListeners(this, UpdateEvent.LOCATION_FAILED_NO_SERVICE);
            }
        }
    };

    public LocationManager() {
        this.androidLocationManager =
                (android.location.LocationManager) CyderixApplication.getApplication().getSystemService(
                        Context.LOCATION_SERVICE);
    }

    /**
     * Unregisters from RPC replies and drops listeners before it stops updates, so no event goes
     * out during teardown. The Android service is nulled last, because stopReceivingUpdates still
     * needs it.
     */
    public void cleanup() {
        RPCListenerCenter.getSharedCenter().removeListener(this);
        this.removeAllListeners();
        this.stopReceivingUpdates();
        this.androidLocationManager = null;
    }

    /**
     * Static, with its own service lookup, so startReceivingUpdates can call it to tell missing
     * hardware from a disabled provider. A null provider list counts as no GPS.
     */
    public static boolean isGPSCapable() {
        // Checks for the presence of the GPS provider.
        android.location.LocationManager locationManager =
                (android.location.LocationManager) CyderixApplication.getApplication().getSystemService(
                        Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getAllProviders();
        if ((providers != null) && (providers.contains(android.location.LocationManager.GPS_PROVIDER))) {
            return true;
        }
        return false;
    }

    /**
     * The result comes back asynchronously through onRPCResponse as
     * LOCATION_GET_CITY_ZIP_SUCCEEDED or _FAILED. The listener is registered before runRPCs so the
     * reply cannot arrive unrouted.
     */
    public void fetchLocationsForCityOrZip(String cityZip, Country country) {
        HashMap<String, Object> getParameters = new HashMap<String, Object>();
        getParameters.put("cityzip", cityZip);
        getParameters.put("country", country.getIso());

        RPC locationGetCityZipRPC = new RPC(GetApi.LocationGetCityZip).setGetParameters(getParameters);
        RPCListenerCenter.getSharedCenter().addListener(this, locationGetCityZipRPC);
        RPCHandler.getSharedHandler().runRPCs(locationGetCityZipRPC);
    }

    public void fetchLocationsForLatLong(Location location) {
        HashMap<String, Object> getParameters = new HashMap<String, Object>();
        getParameters.put("lat", location.getLatitude());
        getParameters.put("long", location.getLongitude());
        // Unlike the city/zip lookup, the country is a fixed literal here and does not come from a
        // Country value.
        getParameters.put("country", "**");

        RPC locationGetCityZipRPC = new RPC(GetApi.LocationGetLatLong).setGetParameters(getParameters);
        RPCListenerCenter.getSharedCenter().addListener(this, locationGetCityZipRPC);
        RPCHandler.getSharedHandler().runRPCs(locationGetCityZipRPC);
    }

    public boolean startReceivingUpdates() {
        boolean success = false;
        Logger.log(LogLevel.DEBUG, this, "LocationManager started receiving updates");

        // Coarse accuracy with cost allowed lets network providers qualify as well as GPS.
        // getBestProvider is asked for enabled providers only.
        Criteria locationCriteria = new Criteria();
        locationCriteria.setCostAllowed(true);
        locationCriteria.setAltitudeRequired(false);
        locationCriteria.setBearingRequired(false);
        locationCriteria.setSpeedRequired(false);
        locationCriteria.setAccuracy(android.location.Criteria.ACCURACY_COARSE);

        String bestProvider = androidLocationManager.getBestProvider(locationCriteria, true);
        if (bestProvider == null) {
            // If the best provider is null, that means either: A) device does not have GPS hardware, or B) user has
            // disabled WIFI/Cellular and GPS providers
            if (isGPSCapable() == true) {
                updateListeners(this, UpdateEvent.LOCATION_FAILED_USER_DISABLED);
            }
            else {
                updateListeners(this, UpdateEvent.LOCATION_FAILED_NO_GPS_HARDWARE);
            }
        }
        else if (androidLocationManager.isProviderEnabled(bestProvider) == false) {
            updateListeners(this, UpdateEvent.LOCATION_FAILED_USER_DISABLED);
        }
        else {
            androidLocationManager.requestLocationUpdates(bestProvider, MIN_UPDATE_INTERVAL,
                    MIN_UPDATE_DISTANCE, locationListener);
            // Clearing first means a second start before the deadline restarts the 120 s window
            // instead of queueing two timeouts.
            handler.removeCallbacks(gpsTimeoutRunnable);
            handler.postDelayed(gpsTimeoutRunnable, GPS_TIMEOUT * DateUtils.SECOND_IN_MILLIS);
            success = true;
        }

        return success;
    }

    public void stopReceivingUpdates() {
        Logger.log(LogLevel.DEBUG, this, "LocationManager stopped receiving updates");
        handler.removeCallbacks(gpsTimeoutRunnable);
        androidLocationManager.removeUpdates(locationListener);
    }

    /**
     * An error reply is passed through as the event payload. Otherwise each element of
     * locations.geo becomes one GeoLocation, in server order, and an empty geo array yields an
     * empty list.
     */
    private void handleOnRPCResponseLocationGetCityZip(RPC rpc) {
        if (rpc.getResponse().isError() == true) {
            updateListeners(this, UpdateEvent.LOCATION_GET_CITY_ZIP_FAILED, rpc.getResponse());
        }
        else {
            ArrayList<GeoLocation> locations = new ArrayList<GeoLocation>();
            JsonObject jsonLocations = rpc.getResponse().getJSONObject("locations");
            for (JsonObject jsonLocation : jsonLocations.getJSONArray("geo")) {
                GeoLocation location = new GeoLocation(jsonLocation);
                locations.add(location);
            }
            updateListeners(this, UpdateEvent.LOCATION_GET_CITY_ZIP_SUCCEEDED, locations);
        }
    }

    private void handleOnRPCResponseLocationGetLatLong(RPC rpc) {
        if (rpc.getResponse().isError() == true) {
            updateListeners(this, UpdateEvent.LOCATION_GET_LAT_LONG_FAILED, rpc.getResponse());
        }
        else {
            ArrayList<GeoLocation> locations = new ArrayList<GeoLocation>();
            JsonObject jsonLocations = rpc.getResponse().getJSONObject("locations");
            for (JsonObject jsonLocation : jsonLocations.getJSONArray("geo")) {
                GeoLocation location = new GeoLocation(jsonLocation);
                locations.add(location);
            }
            updateListeners(this, UpdateEvent.LOCATION_GET_LAT_LONG_SUCCEEDED, locations);
        }
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        // Routes by API identity, so one manager can have both lookups in flight at once. Replies
        // for any other API are ignored.
        if (rpc.getAPI() == GetApi.LocationGetCityZip) {
            this.handleOnRPCResponseLocationGetCityZip(rpc);
        }
        else if (rpc.getAPI() == GetApi.LocationGetLatLong) {
            this.handleOnRPCResponseLocationGetLatLong(rpc);
        }
    }

}

/*
 * Tracks device location through an Android LocationListener and fetches location suggestions and
 * an example location over RPC, reporting each outcome through fireEvent. The request methods
 * register this object with the shared RPCListenerCenter for their RPC before running it.
 * onRPCResponse then routes each reply by API to a handler that parses the JSON and updates city,
 * hasPostalCode or the held suggest query. A Handler timeout task is cancelled when a fix arrives
 * or when updates stop; if it runs, it stops updates and reports a GPS timeout.
 */
package com.cyderix.cyderix.data.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.PlatformTarget;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.objects.json.LocationSuggestion;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.util.Logger;
import com.cyderix.cyderix.util.PermissionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocationSuggestManager extends ActivityAwareListener implements RPCListener {

	/**
	 * Fixed id handed to runUniqueRPCs for every suggest request, built from this class's
	 * canonical name.
	 */
	private static final String suggestRpcId = LocationSuggestManager.class.getCanonicalName() + ".RPC_ID_LOCATION_SUGGEST_GET";

	private final RPCHandler rpcHandler;
	private LocationListener locationListener;
	/**
	 * Starts true, so callers see a postal code as expected until an example response says
	 * otherwise.
	 */
	private boolean hasPostalCode = true;
	private Location location;
	private LocationManager locationManager;
	/**
	 * Created without a Looper argument, so it is bound to the Looper of the thread that
	 * constructs this manager, and that thread must have one.
	 */
	private Handler handler = new Handler();
	private String city;
	private Runnable timeoutTask;
	/**
	 * Query held back when runUniqueRPCs declined to run it; handleSuggestResponse re-sends it
	 * after the next successful reply.
	 */
	private String pendingQuery;

	public LocationSuggestManager(RPCHandler rpcHandler) {

		// Initiate location listener
		this.locationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				LocationSuggestManager.this.location = location;
				// Cancelling the timeout here stops a fix that arrives in time from being followed
				// by LOCATION_FAILED_GPS_TIMEOUT.
				handler.removeCallbacks(timeoutTask);
				fireEvent(LocationSuggestManager.this, EventType.LOCATION_UPDATED, location);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
				// Only OUT_OF_SERVICE is reported; every other status change is ignored.
				if (status == LocationProvider.OUT_OF_SERVICE) {
					fireEvent(LocationSuggestManager.this, EventType.LOCATION_FAILED_NO_SERVICE);
				}
			}

			public void onProviderEnabled(String provider) {}

			public void onProviderDisabled(String provider) {
				fireEvent(LocationSuggestManager.this, EventType.LOCATION_FAILED_USER_DISABLED);
			}
		};

		this.timeoutTask = new Runnable() {
			@Override
			public void run() {
				onLocationTimeout();
			}
		};

		// Store RPC handler
		this.rpcHandler = rpcHandler;

		// Fetch LocationManager from Android framework
		this.locationManager = (LocationManager) CyderixApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);

	}

	/**
	 * Runs from timeoutTask and stops updates before firing LOCATION_FAILED_GPS_TIMEOUT, though
	 * stopping has no effect without location permission.
	 */
	private void onLocationTimeout() {
		stopLocationUpdates();
		fireEvent(this, EventType.LOCATION_FAILED_GPS_TIMEOUT);
	}

	public String getCity() {
		return city;
	}

	public boolean hasPostalCode() {
		return hasPostalCode;
	}

	public void fetchLocationExample() {
		RPC rpc = new RPC(RpcApi.LocationExampleGet);
		RPCListenerCenter.getSharedCenter().addListener(this, rpc);
		this.rpcHandler.runRPCs(rpc);
	}

	public void suggestLocations(String query) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("query", query);

		// add mock IP address to the call if we are not on production
		if (NetworkSettings.getInstance().getPlatformTarget() != PlatformTarget.PRODUCTION) {
			parameters.put("client_ip", CyderixPreferences.getInstance().getMockLocation().getIpAddress());
		}
		RPC rpc = new RPC(RpcApi.LocationSuggestGet).setPostParameters(parameters);
		RPCListenerCenter.getSharedCenter().addListener(this, rpc);
		// When runUniqueRPCs returns false the query is kept, and a true result clears any query
		// held earlier. Example: if the call for "pari" returns false, pendingQuery becomes
		// "pari"; a later call for "paris" that returns true sets it back to null.
		this.pendingQuery = this.rpcHandler.runUniqueRPCs(suggestRpcId, rpc) ? null : query;
	}

	@SuppressLint("MissingPermission")
	public void stopLocationUpdates() {
		// Without location permission it returns before cancelling the timeout or removing the
		// listener, so both stay in place.
		if(!PermissionHelper.hasLocationPermission()) {
			return;
		}

		Logger.log(LogLevel.DEBUG, this, "LocationManager stopped receiving updates");

		handler.removeCallbacks(timeoutTask);
		locationManager.removeUpdates(locationListener);
	}

	private void handleExampleResponse(RPC rpc) {
		if (rpc.getResponse().isError()) {
			fireEvent(this, EventType.LOCATION_EXAMPLE_GET_FAILED, rpc.getResponse());
		} else {
			JsonObject json = rpc.getResponse().getJSONObject("data");
			city = json.getString("city");
			// TextUtils.isEmpty is true for both null and "", so a missing or blank postal_code
			// sets hasPostalCode to false.
			hasPostalCode = !TextUtils.isEmpty(json.getString("postal_code"));
			fireEvent(this, EventType.LOCATION_EXAMPLE_GET_SUCCEEDED);
		}
	}

	private void handleSuggestResponse(RPC rpc) {
		if (rpc.getResponse().isError()) {
			fireEvent(this, EventType.LOCATION_SUGGEST_FETCH_FAILED, rpc.getResponse());
		} else {
			// Expects data.location_set.location and turns each element into one
			// LocationSuggestion, keeping the server's order.
			JsonArray locationsJSON = rpc.getResponse().getJSONObject("data").getJSONObject("location_set").getJSONArray("location");
			List<LocationSuggestion> locations = new ArrayList<LocationSuggestion>(locationsJSON.length());
			for (JsonObject locationJSON : locationsJSON) {
				locations.add(new LocationSuggestion(locationJSON));
			}
			fireEvent(this, EventType.LOCATION_SUGGEST_FETCH_COMPLETE, locations);
			// A held query is re-sent instead of firing LOCATION_SUGGEST_FETCH_FINISHED, so
			// FINISHED follows only a successful reply with nothing held; an error reply leaves
			// pendingQuery as it was.
			if (pendingQuery != null) {
				suggestLocations(pendingQuery);
				pendingQuery = null;
			} else {
				fireEvent(this, EventType.LOCATION_SUGGEST_FETCH_FINISHED);
			}
		}
	}

	@Override
	public void onRPCResponse(final RPC rpc) {
		// Replies for any other API are ignored.
		if (rpc.getAPI() == RpcApi.LocationExampleGet) {
			handleExampleResponse(rpc);
		} else if (rpc.getAPI() == RpcApi.LocationSuggestGet) {
			handleSuggestResponse(rpc);
		}
	}
}

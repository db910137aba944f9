/*
 * Runs as a long-lived Android service that watches three kinds of region: geofences, BLE beacons
 * and Wi-Fi networks. It turns sightings into enter, dwell, hover, exit, connect and disconnect
 * offers and tracking calls. onCreate checks credentials and then wires the broadcast receivers,
 * BLE scan control, location holder, permission-watching thread, tracking thread and update
 * schedulers. startMonitoring connects the Google API client, and onConnected then starts fused
 * location requests and the periodic Wi-Fi, geofence and region-logging runs. BLE results from
 * either scan API pass through handleBleScan, which moves each beacon through states 0 (new), 1
 * (entered), 2 (dwelled) and 3 (exited); Wi-Fi scan broadcasts move networks through the same
 * states in handleExits and handleNetworkEvent. The shared clock, the static instance and
 * trackingRunner are used from the main thread and from short-lived worker threads alike.
 */
package com.rennetec.library;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PatternMatcher;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service is its own Google API callback target, so the client built in buildGoogleApiClient
 * reports back to onConnected, onConnectionFailed and onConnectionSuspended on this object.
 */
public class ProximityService extends Service
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set only by checkGmsAvailable when the fused LocationListener class can be loaded; it gates
     * building the API client, creating the location holder and scheduling geofence updates.
     */
    protected static boolean gmsAvailable;
    /**
     * Assigned at the start of onCreate; the visit-closing loops reach trackingRunner through
     * getInstance() rather than through this.
     */
    private static ProximityService instance;
    /**
     * Static but assigned through this in startTrackingThread; onDestroy interrupts it.
     */
    private static Thread trackingRunnerThread;
    /**
     * Runs MonitoringControlRunner's one-second permission poll; onDestroy interrupts it to end
     * that loop.
     */
    private static Thread monitorThread;
    /**
     * Static handlers are shared by every instance of the service, so removeCallbacks in
     * stopMonitoring acts on whatever any instance posted to them.
     */
    protected static Handler geoFenceUpdateHandler = new Handler();
    /**
     * Carries triggerRegionLogging, which re-posts itself after each logging pass.
     */
    private static Handler regionMonitorHandler = new Handler();
    protected static Handler wifiHandler = new Handler();
    /**
     * Carries triggerLocationUpdate and stopLocationUpdate; stopMonitoring removes both.
     */
    private static Handler locationUpdateHandler = new Handler();
    /**
     * beaconRefreshRunnable re-posts itself here every 1000 ms.
     */
    protected static Handler beaconHandler = new Handler();
    /**
     * Stays -1 until the first onStartCommand; the "stop" command and onUnbind pass it to
     * stopSelf.
     */
    private int lastStartId = -1;
    protected TrackingRunner trackingRunner;
    private WifiManager wifiManager;
    private long lastWifiScanTime = 0; // used to throttle processing of scan results.
    /**
     * Becomes true only at the end of onCreate, so onStartCommand does no work and returns
     * START_NOT_STICKY when onCreate returned early for missing credentials.
     */
    private boolean started = false;
    /**
     * Set by startMonitoring only when a Google API client exists and cleared at the end of
     * stopMonitoring; sendBeaconToCache and sendWifiScanToCache add nothing while it is false.
     */
    private boolean monitoring = false;
    private IBinder binder = new LocalBinder();
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Callback for the pre-Lollipop startLeScan API; stopLeScan must receive this same object for
     * the scan to stop.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback;

    /**
     * Marks that connect() has been requested; onConnectionFailed and both start and stop of
     * monitoring clear it.
     */
    private boolean connectingToGoogle = false;
    private boolean bleSupported = false;
    /**
     * These permission results are cached ints; an unassigned int is 0, the same value as
     * PackageManager.PERMISSION_GRANTED, so checks against them pass until startWifiScan or
     * checkBluetoothSupport assigns real results.
     */
    private int wifiStatePermission;
    private int wifiChangePermission;
    /**
     * Assigned in checkBluetoothSupport during onStartCommand; both BLE scan runnables and
     * AppStartTrackingRunner read it.
     */
    private int bluetoothPermission;

    /**
     * Both requests are built from ProximityConfig in onConnected; the location runnables return
     * or skip while they are still null.
     */
    protected LocationRequest highPriorityRequest;
    protected LocationRequest lowPriorityRequest;
    /**
     * Created through the overridable createClock during field initialisation. The one instance is
     * shared by scan callbacks, the receiver and discovery threads, and each refresh() moves the
     * time that getTime() then reports.
     */
    private Clock clock = createClock();

    protected GoogleApiClient googleApiClient = null;

    /**
     * Non-null only when gmsAvailable was true at initLocationListener time; the location
     * runnables and region logging read it.
     */
    private LocationHolder locationListener;
    ProximityConfig globalData = ProximityConfig.getInstance();
    /**
     * Built in initBleScanControl around the start and stop runnables matching the platform's scan
     * API.
     */
    private BleScanControl bleScanControl;
    private UpdateScheduler monitorSchedule;
    private MonitoringControlRunner monitorControlRunner;
    private ApplicationDataRunner applicationDataRunner;

    /**
     * The application context, set in onCreate; the inner runners and receivers use it instead of
     * the service object.
     */
    private Context context;

    /**
     * Called from onStartCommand after initBluetoothAdapter; updateScanState needs bleSupported to
     * be true before it will start scans.
     */
    private void checkBluetoothSupport() {

        // Ensure BLE is supported.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            this.bleSupported = true;

        // Check that the CALLER of this service has the required BLUETOOTH permission
        this.bluetoothPermission = this.context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH);

    }

    /**
     * The application context's Wi-Fi service is used; startWifiScan, the receiver and
     * configureWifiNetwork all depend on this being set first.
     */
    private void initWifiManager() {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Copies every stored user attribute into AttributeStore on each start command, as strings.
     */
    private void loadUserAttributes() {

        SharedPreferences userAttributes = this.context.getSharedPreferences("user_attributes", Context.MODE_PRIVATE);
        Map<String, ?> allEntries = userAttributes.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            // Booleans are stored as "1" or "0": a stored true becomes "true" and is rewritten to
            // "1"; other values keep their toString form, so an int 5 becomes "5".
            String value = entry.getValue().toString();
            if (value.equals("true"))
                value = "1";
            if (value.equals("false"))
                value = "0";
            AttributeStore.getInstance(this.context).setAttributeValue(entry.getKey(), value);

        }
    }

    /**
     * Builds the client only once and only when the GMS location classes were found.
     */
    private void ensureGoogleClient() {
        if (gmsAvailable && googleApiClient == null)
            buildGoogleApiClient();
    }

    /**
     * Does nothing once an adapter is held, so the LE callback object is created once and stays
     * the same object for later stopLeScan calls.
     */
    private void initBluetoothAdapter() {

        if (this.mBluetoothAdapter == null) {
            BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            this.mBluetoothAdapter = mBluetoothManager.getAdapter();
            this.mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                    // Both scan APIs end in handleBleScan, so beacon handling does not depend on
                    // the platform version.
                    handleBleScan(device, rssi, scanRecord);
                }

            };
        }

    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    private void stopBleScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (this.mLEScanner != null) {
                this.mLEScanner.stopScan(this.bleScanCallback);
                this.mLEScanner = null;
                this.bleScanCallback = null;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (this.mBluetoothAdapter == null)
                initBluetoothAdapter();
            if (this.mBluetoothAdapter != null) {
                this.mBluetoothAdapter.stopLeScan(this.mLeScanCallback);
            }
        }
    }

    /**
     * Builds a new LocationProvider on each call, so every caller gets the provider's current
     * answer, which may be null.
     */
    private Location getLastLocation() {

        LocationProvider locationProvider = new LocationProvider(this.context);

        return locationProvider.getLocation();

    }

    private boolean isConnectionAvailable() {

        DeviceStatus deviceStatus = new DeviceStatus(context, (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        // True while the battery is not below the configured sample limit; not a network check.
        return !deviceStatus.isBatteryBelow(this.globalData.getSampleLimit());
    }

    /**
     * Checks whether the fence list or the Wi-Fi store reports state 2; updateScanState combines
     * this with the battery check to enable BLE scanning.
     */
    private boolean hasActiveRegions() {

        return FenceList.getInstance(this.context).getState() == 2
                || WifiNetworkStore.getShared(this.context).getWifiState() == 2;

    }

    /**
     * Runs at the start of stopMonitoring, before clearCaches empties the lists, so every open
     * geofence, beacon and Wi-Fi visit can still be found and sent an exit.
     */
    private void closeVisits() {

        if (ProximityConfig.loggingEnabled) {
            Logger.log(this.context, "ProximitySDK", "stopProximityMonitoring: closeVisits()");
        }

        // close visits for Geofences
        GeofenceTransitionHandler geofenceTransitionHandler = new GeofenceTransitionHandler(context,
                ProximityConfig.getInstance());
        geofenceTransitionHandler.closeVisits();
        closeBeaconVisits();
        closeWifiVisits();
    }

    /**
     * A null id array skips the loop; a bad entry is logged and the loop moves on to the next id,
     * so one bad entry doesn't stop the others from closing.
     */
    private void closeBeaconVisits() {

        // call track beacon at with exit event for each beacon still in enteredList
        JSONArray ids = BeaconList.getInstance(this.context).getIds();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            try {
                Beacon beacon = BeaconList.getInstance(this.context)
                        .getById(ids.getInt(i));
                if (beacon != null) {
                    if (ProximityConfig.loggingEnabled) {
                        Logger.log(this.context, "ProximitySDK", "closeVisits: Closing visit for beacon: "
                                + beacon.getId() + " visit: " + beacon.getVisitID());
                    }
                    // Goes through the static instance to reach trackingRunner, so it needs
                    // onCreate to have set instance and startTrackingThread to have run.
                    getInstance().trackingRunner.trackBeaconAt(this.context,
                            getLastLocation(), beacon, EventSource.swBleExit);
                }
            } catch (JSONException e) {
                Logger.error(this.context, "ProximitySDK", "closeBLEVisits: failed to get value from enteredList: "
                        + e.getMessage());
            }
        }
    }

    /**
     * Same pattern as closeBeaconVisits, but over the Wi-Fi store's eligible ids, sending a Wi-Fi
     * exit for each network still found.
     */
    private void closeWifiVisits() {

        // call track beacon at with exit event for each wifi in enteredList
        JSONArray ids = WifiNetworkStore.getShared(this.context).getEligibleIdsJson();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            try {
                WifiNetwork wifiNetwork = WifiNetworkStore.getShared(this.context)
                        .findById(ids.getInt(i));
                if (wifiNetwork != null) {
                    if (ProximityConfig.loggingEnabled)
                        Logger.log(this.context, "ProximitySDK", "closeVisits: Closing visit for wifi: " + wifiNetwork.getId() + " visit: " + wifiNetwork.getVisitID());
                    getInstance().trackingRunner.trackWifiAt(this.context,
                            getLastLocation(), wifiNetwork, EventSource.swWifiExit);
                }

            } catch (JSONException e) {
                Logger.error(this.context, "ProximitySDK", "closeWifiVisits: failed to get value from enteredList: "
                        + e.getMessage());
            }
        }

    }

    /**
     * Empties the fence, beacon and Wi-Fi lists; it is used by stopMonitoring after visits are
     * closed and by MonitoringControlRunner when location permission is missing.
     */
    private void clearCaches() {
        // clear fence list
        if (ProximityConfig.loggingEnabled)
            Logger.log(this.context, "ProximitySDK", "stopProximityMonitoring: FenceList.getInstance(context).clear()");
        FenceList.getInstance(this.context).clear();

        // clear beacons list
        if (ProximityConfig.loggingEnabled)
            Logger.log(this.context, "ProximitySDK", "stopProximityMonitoring: BeaconList.getInstance(context).clear()");
        BeaconList.getInstance(this.context).clear();

        // clear wifinetworks list
        if (ProximityConfig.loggingEnabled)
            Logger.log(this.context, "ProximitySDK", "stopProximityMonitoring: globalData.getWifiNetworks().clear()");
        WifiNetworkStore.getShared(this.context).clear();

    }

    /**
     * Handles one BLE advertisement. The frame is parsed into uuid, major and minor, the beacon is
     * looked up by those three, and one of four paths runs: pending discovery, active, timed out,
     * or new. Only an already-known beacon then gets hover handling, so a new beacon waits for its
     * next sighting.
     */
    private void handleBleScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {

        ProximityConfig localDayMillis = ProximityConfig.getInstance();
        if (ProximityConfig.loggingEnabled) {
            // log for Debugging
            Log.i("ProximitySDK", "BeaconScan: scanned device " + device.getAddress() + " RSSI = "
                    + String.valueOf(rssi) + " Scanrecord " + Arrays.toString(scanRecord));

            String deviceType = "";
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                deviceType = String.valueOf(device.getType());
            }
            Log.i("ProximitySDK", "BeaconScan: name =" + device.getName() + " Type = " + deviceType + " toString " + device.toString());
        }
        // end log
        BeaconScanData beaconScanData = parseBeaconFrame(scanRecord);
        // parseBeaconFrame returns null for anything that is neither iBeacon nor an Eddystone
        // frame of type 0, so such advertisements are dropped here.
        if (beaconScanData != null) {

            Beacon existingBeacon = BeaconList.getInstance(this.context).findBeacon(
                    beaconScanData.uuid, beaconScanData.major,
                    beaconScanData.minor);

            // The clock is refreshed once up front so every timestamp written in this pass shares
            // the same time.
            this.clock.refresh();
            if (existingBeacon != null) {
                // isEnabled() is set while a BeaconDiscoveryRunner is in flight and cleared when
                // it finishes, so this branch only keeps rssi, fetch time and the missed-scan
                // count current.
                if (existingBeacon.isEnabled()) {
                    // ignore: beacon is waiting for validation result from sw server
                    existingBeacon.setRssi(rssi);
                    existingBeacon.setFetchTime(this.clock.getTime());
                    // Resetting the count to getMaxAttempts() on each sighting keeps the beacon
                    // from being treated as expired.
                    existingBeacon.setRemainingCount(localDayMillis.getMaxAttempts());
                    BeaconList.getInstance(this.context).update(existingBeacon);

                } else if (!existingBeacon.isTimedOut()) {
                    this.clock.refresh();
                    existingBeacon.setFetchTime(this.clock.getTime());
                    existingBeacon.setRemainingCount(localDayMillis.getMaxAttempts());
                    existingBeacon.setRssi(rssi);

                    // The last fix is copied onto the beacon through its range, distance and
                    // accuracy setters; altitude, speed and bearing are copied only when the fix
                    // has them.
                    Location location = getLastLocation();
                    if (location != null) {
                        existingBeacon.setMaxRange(location.getLatitude());
                        existingBeacon.setMinRange(location.getLongitude());
                        existingBeacon.setEnterTime(location.getTime());
                        existingBeacon.setAccuracy(location.getAccuracy());
                        if (location.hasAltitude())
                            existingBeacon.setDistance(location.getAltitude());
                        if (location.hasSpeed())
                            existingBeacon.setSmoothedAccuracy(location.getSpeed());
                        if (location.hasBearing())
                            existingBeacon.setRawAccuracy(location.getBearing());
                    }
                    existingBeacon.setRangeTime(this.clock.getTime());
                    // Each sighting resets the beacon's remaining missed-scan count to
                    // getMaxAttempts(); the switch reads the state from the previous scan.
                    switch (existingBeacon.getState()) {
                        case 0:
                            // State 0 is left unchanged here; it only gets an update time and a
                            // fresh visit id, and the move to 1 happens in BeaconDiscoveryRunner.
                            existingBeacon.setLastUpdateTime(this.clock.getTime());
                            existingBeacon.generateVisitId();
                            break;

                        case 1:
                            // The dwell offer fires once getLastAction() is positive and the time
                            // since getLastEventTime() exceeds getDwellTime() seconds; with a
                            // dwell time of 30, 30001 ms qualifies and 30000 does not.
                            if (existingBeacon.getLastAction() > 0 && this.clock.getTime()
                                    - existingBeacon.getLastEventTime() > existingBeacon
                                    .getDwellTime() * 1000L) {
                                OfferEvent offerEvent = existingBeacon.selectEvents(context,
                                        EventType.DWELL_EVENT);
                                // State 2 is not matched by this switch, so after this a beacon
                                // gets no further dwell offers until it exits and re-enters.
                                existingBeacon.setState(2);
                                if (offerEvent != null) {
                                    // A delayed offer is queued in DelayedEventList with the same
                                    // type code, here 2, that the immediate dispatch would
                                    // receive.
                                    if (offerEvent.isDelayedAction()) {
                                        // schedule dwell event timer
                                        DelayedAction delayedEvent = new DelayedAction(
                                                this.clock.getTime(), offerEvent, null,
                                                2, existingBeacon);
                                        DelayedEventList.getInstance(context).addEvent(context,
                                                delayedEvent);
                                    } else {
                                        getDataStore(context).dispatch(
                                                2, existingBeacon,
                                                offerEvent);
                                    }
                                    // markShown and tryReplaceEvent run for both delayed and
                                    // immediate offers, so a queued offer is already counted as
                                    // shown.
                                    offerEvent.markShown(context, this.clock.getTime());
                                    existingBeacon
                                            .tryReplaceEvent(EventType.DWELL_EVENT, offerEvent);
                                }
                                this.trackingRunner.trackBeacon(context, existingBeacon,
                                        EventSource.swBleDwell);
                            }
                            break;

                        case 3:
                            // State 3 means the beacon exited earlier; seeing it again starts a
                            // new visit in state 1 with a new visit id and a hover event count of
                            // 0.
                            OfferEvent offerEvent = existingBeacon.selectEvents(context,
                                    EventType.ENTER_EVENT);
                            existingBeacon.setState(1);

                            this.clock.refresh();
                            existingBeacon.setLastUpdateTime(this.clock.getTime());
                            existingBeacon.generateVisitId();
                            // An event count of 0 lets the hover cycle in handleHoverRange start
                            // again for the new visit.
                            existingBeacon.setEventCount(0);

                            if (offerEvent != null) {
                                if (offerEvent.isDelayedAction()) {
                                    DelayedAction delayedEvent = new DelayedAction(
                                            this.clock.getTime(), offerEvent, null,
                                            1, existingBeacon);
                                    DelayedEventList.getInstance(context).addEvent(context,
                                            delayedEvent);
                                } else {
                                    getDataStore(context).dispatch(1,
                                            existingBeacon, offerEvent);
                                }
                                this.clock.refresh();
                                offerEvent.markShown(context, this.clock.getTime());
                                existingBeacon
                                        .tryReplaceEvent(EventType.ENTER_EVENT, offerEvent);

                            }
                            this.trackingRunner.trackBeacon(context, existingBeacon,
                                    EventSource.swBleEnter);
                            break;
                    }

                    // The list is updated before the cache copy is sent, so the cache receives the
                    // beacon with its new state.
                    BeaconList.getInstance(this.context).update(existingBeacon);
                    sendBeaconToCache(existingBeacon);

                } else {
                    // The timed-out path: the beacon is only refreshed, and it goes back to the
                    // server only if its UUID is on the scan control's list.
                    existingBeacon.setRssi(rssi);
                    existingBeacon.setFetchTime(this.clock.getTime());
                    existingBeacon.setRemainingCount(localDayMillis.getMaxAttempts());
                    BeaconList.getInstance(this.context).update(existingBeacon);

                    if (this.bleScanControl.isUuidListed(existingBeacon)) {
                        // the timeout has expired so we can query the server for this Beacon
                        existingBeacon.setEnabled(true);

                        // Discovery runs on its own thread because ApiRequest talks to the server;
                        // the enabled flag set just above keeps later sightings in the pending
                        // branch until it finishes.
                        BeaconDiscoveryRunner bdr = new BeaconDiscoveryRunner(existingBeacon);
                        Thread t = new Thread(bdr);
                        t.start();
                    } else {
                        if (ProximityConfig.loggingEnabled)
                            Log.i("ProximitySDK", "Existing beacon found but not in uuid list. " + existingBeacon.getUuid());
                        // An unlisted beacon gets a new last-event time, which handleBleScan then
                        // reads through isTimedOut() before it is retried.
                        existingBeacon.setLastEventTime(this.clock.getTime());
                        BeaconList.getInstance(this.context).update(existingBeacon);
                    }
                }

            } else { // not in list
                // A new beacon is stored with its raw advertisement and MAC address before the
                // server is asked about it.
                Beacon newBeacon = new Beacon(beaconScanData.uuid, beaconScanData.major,
                        beaconScanData.minor, device.getName(), beaconScanData.rssiAt1m);
                newBeacon.setRssi(rssi);
                newBeacon.setFetchTime(this.clock.getTime());
                newBeacon.setRemainingCount(localDayMillis.getMaxAttempts());
                newBeacon.setPayload(scanRecord);
                String macAddress = device.getAddress();
                newBeacon.setRawData(macAddress);

                Location location = getLastLocation();
                if (location != null) {
                    newBeacon.setMaxRange(location.getLatitude());
                    newBeacon.setMinRange(location.getLongitude());
                    if (location.hasAltitude())
                        newBeacon.setDistance(location.getAltitude());
                    if (location.hasSpeed())
                        newBeacon.setSmoothedAccuracy(location.getSpeed());
                    if (location.hasBearing())
                        newBeacon.setRawAccuracy(location.getBearing());
                    newBeacon.setEnterTime(location.getTime());
                    newBeacon.setAccuracy(location.getAccuracy());
                }
                newBeacon.setRangeTime(this.clock.getTime());

                // It is added to the list before the UUID check so the next sighting finds it as
                // an existing beacon on either branch.
                BeaconList.getInstance(this.context).add(newBeacon);

                if (!this.bleScanControl.isUuidListed(newBeacon)) {
                    if (ProximityConfig.loggingEnabled)
                        Log.i("ProximitySDK", "New Beacon found but not in uuid list. " + newBeacon.getUuid());
                    newBeacon.setLastEventTime(this.clock.getTime());
                    BeaconList.getInstance(this.context).update(newBeacon);
                } else {
                    newBeacon.setEnabled(true);

                    BeaconDiscoveryRunner bdr = new BeaconDiscoveryRunner(newBeacon);
                    Thread t = new Thread(bdr);
                    t.start();
                }
            }

            // Hover handling uses the RSSI from this advertisement against the frame's calibrated
            // 1 m value.
            if (existingBeacon != null)
                this.handleBeaconRssi(this.context, rssi, beaconScanData, existingBeacon);
        }
    }

    /**
     * Null until the first onCreate runs.
     */
    protected static ProximityService getInstance() {
        return instance;
    }

    /**
     * For iBeacon the UUID sits at bytes 9 to 24, major at 25 to 26, minor at 27 to 28 and the
     * calibrated 1 m RSSI at 29. Eddystone frames of type 0 are handed to parseEddystoneFrame. Any
     * other record gives null.
     */
    private BeaconScanData parseBeaconFrame(byte[] scanRecord) {

        if (isIbeaconFrame(scanRecord)) {
            StringBuilder uuid = new StringBuilder();
            for (int i = 0; i < 16; ++i) {
                int value = scanRecord[9 + i];
                // A Java byte is signed, so a UUID byte of 0xAB reads as -85; masking gives 171,
                // which formats as "ab" instead of eight hex digits.
                if (value < 0)
                    value = value & 0xFF;
                uuid.append(String.format("%02x", value));
            }

            // Formatting a Byte with %02x prints its two's-complement value, so no masking is
            // needed here; bytes 0x01 and 0x02 give "0102", which parses to 258.
            String minor_hex = String.format("%02x", scanRecord[27]) + String.format("%02x", scanRecord[28]);
            String major_hex = String.format("%02x", scanRecord[25]) + String.format("%02x", scanRecord[26]);
            // Read as a signed byte, so a stored 0xC5 becomes -59.
            int rssi_1m = scanRecord[29];

            int major = Integer.parseInt(major_hex, 16);
            int minor = Integer.parseInt(minor_hex, 16);
            String uuidString = uuid.toString();
            // log for Debugging
            if (ProximityConfig.loggingEnabled) {
                Log.i("ProximitySDK", "BeaconScan: uuid = " + uuidString + " major = " + Integer.toString(major) + " minor = "
                        + Integer.toString(minor) + " rssi_1m = "
                        + rssi_1m);
            }
            // end log
            if (uuidString.length() == 32) {
                return new BeaconScanData(uuidString, major, minor, rssi_1m);
            }
        } else if (isEddystoneFrame(scanRecord)) {
            int frameType = getEddystoneFrameType(scanRecord);
            // Type 0 is the Eddystone UID frame; at least 23 bytes guarantees the namespace id is
            // present.
            if (frameType == 0x00 && scanRecord.length >= 23) {
                BeaconScanData beaconScanData = parseEddystoneFrame(scanRecord);
                // log for Debugging
                if (ProximityConfig.loggingEnabled) {
                    Log.i("ProximitySDK", "BeaconScan: EddyStone uuid = " + beaconScanData.uuid + " major = " + Integer.toString(beaconScanData.major) + " minor = "
                            + Integer.toString(beaconScanData.minor) + " rssi_1m = "
                            + beaconScanData.rssiAt1m);
                }
                // end log
                return beaconScanData;
            }

        }
        return null;
    }

    /**
     * The hover offer is sent once per hover cycle: setting the event count to 2 takes the beacon
     * out of handleHoverRange's count 1 and count 0 cases until resetBeaconState sets it back to
     * 0.
     */
    private void triggerHoverEvent(Context context, int rssi, Beacon beacon) {

        OfferEvent offerEvent = beacon.selectEvents(context, EventType.HOVER_EVENT);
        beacon.setEventCount(2);
        this.clock.refresh();
        beacon.setFetchTime(this.clock.getTime());
        if (offerEvent != null) {
            if (offerEvent.isDelayedAction()) {
                // schedule alert event
                DelayedAction delayedEvent = new DelayedAction(this.clock.getTime(),
                        offerEvent, null, 4, beacon);
                DelayedEventList.getInstance(context).addEvent(context,
                        delayedEvent);
            } else {
                getDataStore(context).dispatch(4, beacon, offerEvent);
            }
            offerEvent.markShown(context, this.clock.getTime());
            beacon.tryReplaceEvent(EventType.HOVER_EVENT, offerEvent);
        }
        // for debugging
        if (ProximityConfig.loggingEnabled)
            Log.i("ProximitySDK", "Hovering Triggered: RSSI = " + String.valueOf(rssi));
        // end debugging
        this.trackingRunner.trackBeacon(context, beacon, EventSource.swBleHover);

    }

    /**
     * Hover is a small state machine on the event count. Count 0 is moved to 1 by
     * handleBeaconOutOfRange, count 1 fires the hover once getHoverTime() has passed since
     * getLastUpdateTime(), and count 2 is ignored until a weaker signal resets it.
     */
    private void handleHoverRange(Context context, int rssi, Beacon beacon) {

        if (beacon.getEventCount() == 1) {
            // hovering is enabled for this beacon: present the hover offer once the hover time has passed

            this.clock.refresh();

            // for debugging
            if (ProximityConfig.loggingEnabled) {
                Log.i("ProximitySDK", "handleInsideHoverRange now = " + this.clock.getTime());
                Log.i("ProximitySDK", "handleInsideHoverRange start = " + beacon.getLastUpdateTime());
                Log.i("ProximitySDK", "handleInsideHoverRange diff = " + (this.clock.getTime() - beacon.getLastUpdateTime()));
                Log.i("ProximitySDK", "handleInsideHoverRange hovertime = " + beacon.getHoverTime());
                Log.i("ProximitySDK", "handleInsideHoverRange rssi = " + rssi);
            }
            // end for debugging

            if (this.clock.getTime() - beacon.getLastUpdateTime() > beacon.getHoverTime()) {
                triggerHoverEvent(context, rssi, beacon);
            }
        } else if (beacon.getEventCount() == 0) {
            handleBeaconOutOfRange(beacon);

        }
    }

    /**
     * Admits a Wi-Fi RSSI strictly between getNearRssi() and the value returned by
     * getLastEventTime(); with bounds -80 and -30, -60 passes while -80 and -30 do not.
     * processScanResults skips any entry outside this window.
     */
    private boolean isRssiInRange(int rssi) {
        return rssi > ProximityConfig.getInstance().getNearRssi()
                && rssi < ProximityConfig.getInstance().getLastEventTime();
    }

    /**
     * Failures are only logged, so checkVersionChange may send the install event again on the next
     * start.
     */
    private void writeVersion(Context context, String version) {

        try {
            KeyValueStore st = new KeyValueStore(context);
            st.put("sw_ver", version);
        } catch (Exception e) {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "WriteVersion failed. " + e.getMessage());
        }
    }

    /**
     * Returns an empty string when nothing is stored or the read fails, which checkVersionChange
     * treats as a first install.
     */
    private String readVersion(Context context) {

        try {
            KeyValueStore st = new KeyValueStore(context);
            String version = (String) st.get("sw_ver");
            return version != null ? version : "";
        } catch (ClassNotFoundException e1) {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "readVersion. Version not yet set");
        } catch (Exception e) {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "readVersion failed. " + e.getMessage());
        }
        return "";

    }

    /**
     * Stores "helpShown:millis" and returns it split; "true:12345" gives {"true","12345"}. On
     * failure it returns {"", "0"}, which getRequestReason reads as a first request and
     * getTimeSinceRequest as "0".
     */
    private String[] writePermissionRecord(Context context, String helpShown) {

        String record = helpShown + ":" + String.valueOf(System.currentTimeMillis());
        try {
            KeyValueStore st = new KeyValueStore(context);
            st.put("sw_perm", record);
            return record.split(":");

        } catch (Exception e) {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "writePermissoinString failed. " + e.getMessage());
            return new String[]{"", "0"};
        }
    }

    /**
     * Any exception while reading or splitting gives the same {"", "0"} default as a failed write.
     */
    private String[] readPermissionRecord(Context context) {

        try {
            KeyValueStore st = new KeyValueStore(context);

            String record = (String) st.get("sw_perm");
            return record.split(":");
        } catch (Exception e) {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "readPermissionString failed. " + e.getMessage());
            return new String[]{"", "0"};
        }
    }

    private void handleCommand(Intent intent) {

        // Only intents with an action are passed on; a sticky restart delivers a null intent,
        // which this check skips.
        if (intent != null && intent.getAction() != null) {
            GeofenceTransitionHandler geofenceTransitionHandler = new GeofenceTransitionHandler(
                    this.context, ProximityConfig.getInstance());
            geofenceTransitionHandler.handleTransitionIntent(intent);
        }
    }

    /**
     * One copy of the beacon goes to the scan cache under each currently active geofence visit id;
     * nothing is sent while monitoring is off or the battery check fails.
     */
    private void sendBeaconToCache(Beacon beacon) {

        if (isMonitoring() && isConnectionAvailable()) {

            for (String index : FenceList.getInstance(this.context).getActiveVisitIds()) {
                BeaconScanCache sbc = BeaconScanCache.getInstance();
                sbc.addBeacon(index, beacon);
            }
        }

    }

    /**
     * Same rule as sendBeaconToCache, for one Wi-Fi scan result.
     */
    private void sendWifiScanToCache(WifiScanResult wifiScanResult) {
        if (isMonitoring() && isConnectionAvailable()) {

            for (String index : FenceList.getInstance(this.context).getActiveVisitIds()) {
                ApScanCache sbc = ApScanCache.getInstance();
                sbc.addWifiScan(index, wifiScanResult);
            }
        }

    }

    /**
     * Asks the server about one beacon on a worker thread and applies the answer. A positive
     * getLastAction() on a new or exited beacon starts a visit; otherwise the beacon is only
     * refreshed and left for later scans.
     */
    public class BeaconDiscoveryRunner implements Runnable {
        private Beacon beacon;

        BeaconDiscoveryRunner(Beacon beacon) {
            this.beacon = beacon;
        }

        @Override
        public void run() {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "mTriggerBeaconDiscovery - starting.");

            ProximityConfig ld = ProximityConfig.getInstance();
            ApiRequest ar = new ApiRequest(context);
            // The object returned by the server call replaces the one passed in for the rest of
            // this run.
            Beacon beacon = ar.beaconDiscovery(this.beacon);

            ProximityService.this.trackingRunner.setLimit(ld.getMinSamples());

            // Clearing the flag lets handleBleScan leave its pending branch on the next sighting.
            beacon.setEnabled(false);

            int state = beacon.getState();
            // Only a beacon the server marks as actionable (getLastAction() > 0) and that is in
            // state 0 or 3 enters here; one already in 1 or 2 is left alone.
            if (beacon.getLastAction() > 0 && (state == 0 || state == 3)) {
                // The state moves to 1 (entered) and the missed-scan count is reset to
                // getMaxAttempts().
                beacon.setState(1);

                clock.refresh();
                beacon.setFetchTime(clock.getTime());
                beacon.setLastUpdateTime(clock.getTime());
                beacon.generateVisitId();
                beacon.setRemainingCount(ld.getMaxAttempts());
                OfferEvent offerEvent = beacon.selectEvents(context,
                        EventType.ENTER_EVENT);
                if (offerEvent != null) {
                    if (offerEvent.isDelayedAction()) {
                        // schedule alert event
                        DelayedAction delayedEvent = new DelayedAction(
                                clock.getTime(), offerEvent, null,
                                1, beacon);
                        DelayedEventList.getInstance(context).addEvent(context,
                                delayedEvent);
                    } else {
                        getDataStore(context).dispatch(1,
                                beacon, offerEvent);
                    }
                    offerEvent.markShown(context, clock.getTime());
                    beacon.tryReplaceEvent(EventType.ENTER_EVENT, offerEvent);
                }
                // The list update precedes trackBeacon so the tracked visit already shows state 1
                // in the stored list.
                BeaconList.getInstance(context).update(beacon);
                trackingRunner.trackBeacon(context, beacon, EventSource.swBleEnter);
            } else {
                // will deal with entry later from beacon scanning
                clock.refresh();
                beacon.setFetchTime(clock.getTime());
                beacon.setRemainingCount(ld.getMaxAttempts());
                beacon.setLastEventTime(clock.getTime());
                BeaconList.getInstance(context).update(beacon);

            }
        }
    }

    /**
     * Asks the server about one Wi-Fi network on a worker thread. A positive connection state on a
     * network in state 0 or 3 triggers an enter, and the store is updated with the server's result
     * in every case.
     */
    public class WifiNetworkDiscoveryRunner implements Runnable {
        private WifiNetwork wifiNetwork;

        WifiNetworkDiscoveryRunner(WifiNetwork wifiNetwork) {
            this.wifiNetwork = wifiNetwork;
        }

        @Override
        public void run() {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "mTriggerWifinetworkDiscovery - starting.");

            ProximityConfig ld = ProximityConfig.getInstance();
            ApiRequest ar = new ApiRequest(context);
            WifiNetwork wifiNetwork = ar.wifiNetworkDiscovery(this.wifiNetwork);

            ProximityService.this.trackingRunner.setLimit(ld.getMinSamples());
            wifiNetwork.setEnabled(false);
            // A separate clock gives the last-seen time, so the shared clock's value is not
            // disturbed at that point.
            Clock fetchClock = createClock();
            fetchClock.refresh();
            wifiNetwork.setLastSeenTime(fetchClock.getTime());

            int state = wifiNetwork.getStateCount();
            // The state count plays the same role as a beacon's state: 0 new, 1 entered, 2
            // dwelled, 3 exited.
            if (wifiNetwork.getConnectionState() > 0 && (state == 0 || state == 3)) {
                wifiNetwork.setStateCount(1);

                clock.refresh();
                wifiNetwork.setLastUpdateTime(clock.getTime());
                // Clearing dwell data and setting the state time to now makes the dwell timer in
                // handleNetworkEvent count from this entry.
                wifiNetwork.clearDwell();
                wifiNetwork.setStateTime(clock.getTime());
                OfferEvent offerEvent = wifiNetwork.selectEvents(context,
                        EventType.ENTER_EVENT);
                if (offerEvent != null) {
                    if (offerEvent.isDelayedAction()) {
                        // schedule alert event
                        DelayedAction delayedEvent = new DelayedAction(
                                clock.getTime(), offerEvent, null,
                                1, wifiNetwork);
                        DelayedEventList.getInstance(context).addEvent(context,
                                delayedEvent);
                    } else {
                        getDataStore(context).dispatch(1,
                                wifiNetwork, offerEvent);
                    }
                    offerEvent.markShown(context, clock.getTime());
                    wifiNetwork.tryReplaceEvent(EventType.ENTER_EVENT, offerEvent);

                }
                trackingRunner.trackWifi(context, wifiNetwork, EventSource.swWifiEnter);
            }
            // Runs on both paths, so the store always holds the server's copy, with enabled
            // cleared.
            WifiNetworkStore.getShared(context).updateNetwork(wifiNetwork);
        }
    }

    /**
     * Moves a beacon's hover count from 0 to 1 and stamps the last-event time; handleHoverRange
     * calls it the first time the signal is stronger than the 1 m calibration value.
     */
    private void handleBeaconOutOfRange(Beacon beacon) {

        // Beacon is out of hover range so mark it and store it
        beacon.setEventCount(1);
        this.clock.refresh();
        beacon.setLastEventTime(this.clock.getTime());
        BeaconList.getInstance(this.context).update(beacon);

    }

    /**
     * With a calibrated 1 m RSSI of -59, a reading of -50 goes to the hover path and -70 resets
     * the hover cycle; new beacons never reach here because handleBleScan calls it only for
     * existing ones.
     */
    protected void handleBeaconRssi(Context context, int rssi, BeaconScanData beaconScanData, Beacon beacon) {

        // a signal stronger than the calibrated 1 m RSSI counts as hover range.
        if (rssi > beaconScanData.rssiAt1m) {
            handleHoverRange(context, rssi, beacon);
        } else {
            // this will reset the beacon's hover state
            resetBeaconState(beacon);

        }

    }

    /**
     * handleExits counts a network as still present only when a scan entry with its SSID has a
     * level strictly between getFarRssi() and the value returned by getLastEventTime().
     */
    private boolean isRssiInHoverRange(int rssi) {

        return rssi > ProximityConfig.getInstance().getFarRssi()
                && rssi < ProximityConfig.getInstance().getLastEventTime();
    }

    /**
     * Only a count that is not already 0 is reset and stamped, so a run of weak readings keeps the
     * time of the first one.
     */
    private void resetBeaconState(Beacon beacon) {
        if (beacon.getEventCount() != 0) {

            beacon.setEventCount(0);
            beacon.setLastEventTime(this.clock.getTime());

        }
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    /**
     * Protected factory for the dispatcher, so a subclass can supply another.
     */
    protected EventDispatcher getDataStore(Context context) {
        return EventDispatcher.getInstance(context);
    }

    /**
     * Called from a field initialiser, so an override runs before the subclass's own fields are
     * set.
     */
    protected Clock createClock() {
        return new Clock();
    }

    /**
     * Posting hands the work to the handler's thread.
     */
    protected void scheduleLocationRemoval() {
        locationUpdateHandler.post(stopLocationUpdate);

    }

    protected void scheduleLocationUpdate() {
        locationUpdateHandler.post(triggerLocationUpdate);

    }

    /**
     * Synchronized so concurrent callers can't each build a client; the client carries only the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        if (ProximityConfig.loggingEnabled)
            Log.i("ProximitySDK", "buildGoogleApiClient");

        googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    /**
     * Requests a Wi-Fi scan whose results come back as SCAN_RESULTS_AVAILABLE_ACTION to
     * intentReceiver. ACCESS_WIFI_STATE and fine location must both be granted, and Wi-Fi must be
     * on or background scanning available.
     */
    protected void startWifiScan() {

        // Check that the CALLER of this service has the required CHANGE_WIFI_STATE & ACCESS_WIFI_STATE permissions
        this.wifiChangePermission = this.context.checkCallingOrSelfPermission(Manifest.permission.CHANGE_WIFI_STATE);
        this.wifiStatePermission = this.context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE);

        if (this.wifiStatePermission == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // isScanAlwaysAvailable only exists from API 18, so older versions return here before
            // it is called.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
                return;

            // Ensure the device Wifi is on or that it is scanning in the background.
            if (this.wifiManager == null || (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED
                    && !wifiManager.isScanAlwaysAvailable())) {

                if (ProximityConfig.loggingEnabled) {
                    Logger.warn(this.context, "ProximitySDK", "startWifiStateScan: Didn't start scan: "
                            + (this.wifiManager == null ? "wifiManager is null." : "") + ((this.wifiManager != null && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED)
                            ? " wifiManager.state = " + wifiManager.getWifiState() : "") + (this.wifiManager != null && wifiManager.isScanAlwaysAvailable() ?
                            " wifiScanning is always available" : ""));
                }
                return;
            }

            // startScan can throw SecurityException when the platform refuses the scan; it is
            // caught so onStartCommand still finishes.
            try {
                boolean result = wifiManager.startScan();
                if (ProximityConfig.loggingEnabled) {
                    Logger.warn(this.context, "ProximitySDK", "startWifiStateScan: Starting scan.  Returned " + (result ? "true" : "false"));
                }
            } catch (SecurityException e) {
                if (ProximityConfig.loggingEnabled)
                    Logger.warn(this.context, "ProximitySDK", "startWifiStateScan: Security Exception");
            }
        } else {
            if (ProximityConfig.loggingEnabled)
                Logger.warn(this.context, "ProximitySDK", "startWifiStateScan: Requires JELLY_BEAN_MR2");
        }

    }

    /**
     * The high-priority request is used while a fence is in range; its priority and intervals all
     * come from ProximityConfig.
     */
    protected void initHighPriorityRequest() {
        this.highPriorityRequest = LocationRequest.create();
        this.highPriorityRequest.setPriority(ProximityConfig.getInstance().getLocationPriority());
        this.highPriorityRequest.setInterval(ProximityConfig.getInstance().getLocationIntervalMillis());
        this.highPriorityRequest.setFastestInterval(ProximityConfig.getInstance().getLocationFastestIntervalMillis());
    }

    /**
     * The power-save request is the default: onConnected starts with it, and stopLocationUpdate
     * and triggerLocationUpdate fall back to it when no fence is in range.
     */
    protected void initLowPriorityRequest() {
        this.lowPriorityRequest = LocationRequest.create();
        this.lowPriorityRequest.setPriority(ProximityConfig.getInstance().getPowerSavePriority());
        this.lowPriorityRequest.setInterval(ProximityConfig.getInstance().getPowerSaveIntervalMillis());
        this.lowPriorityRequest.setFastestInterval(ProximityConfig.getInstance().getPowerSaveFastestIntervalMillis());
    }

    /**
     * Created afresh for each Lollipop scan and passed again to stopScan; stopBleScan nulls it.
     */
    private BleScanCallback bleScanCallback;

    /**
     * Runs after every Wi-Fi scan broadcast. With no active Wi-Fi or fence state and scanning
     * disabled in BleScanControl, BLE scanning stops. Otherwise, given an adapter and BLE support,
     * it sets the static enabled flag from active regions and the battery check and schedules a
     * scan to start at once.
     */
    protected void updateScanState() {
        if (WifiNetworkStore.getShared(this.context).getWifiState() == 0
                && FenceList.getInstance(this.context).getState() == 0
                && !BleScanControl.getInstance().isEnabled()) {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "No WifiNetworks or Geofences enabled for ble scanning... stopping BLE scan");

            if (this.bleScanControl != null)
                this.bleScanControl.disable();
            stopBleScan();

        } else if (this.mBluetoothAdapter != null && this.bleSupported) {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "starting BLE Scan");

            // The static flag decides whether the next pass stops scanning, so a low battery or no
            // active region lets the first branch stop BLE on a later call.
            BleScanControl.setEnabled(hasActiveRegions() && isConnectionAvailable());

            if (this.bleScanControl != null) {
                this.bleScanControl.enable();
                this.bleScanControl.scheduleScanStart(0L);
            }
        }
    }

    /**
     * Reports the install through ApiRequest on a worker thread.
     */
    public class InstallTrackingRunner implements Runnable {

        @Override
        public void run() {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "Install Tracking - starting.");

            ApiRequest ar = new ApiRequest(context);
            ar.trackInstall("");
        }
    }

    /**
     * Each call starts a new thread; checkVersionChange calls it only when the stored version
     * differs.
     */
    protected void sendInstallEvent() {
        if (ProximityConfig.loggingEnabled)
            Log.i("ProximitySDK", "Sending Intall track event.");

        InstallTrackingRunner ist = new InstallTrackingRunner();
        Thread t = new Thread(ist);
        t.start();

    }

    /**
     * Collects Bluetooth and NFC enabled flags plus the location, Wi-Fi and connectivity managers
     * and sends an app-start report on a worker thread.
     */
    public class AppStartTrackingRunner implements Runnable {

        @Override
        public void run() {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "App start Tracking - starting.");

            NfcAdapter nfcAdapter = null;
            ApiRequest ar = new ApiRequest(context);

            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            NfcManager mgr = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
            if (mgr != null) {
                nfcAdapter = mgr.getDefaultAdapter();
            }

            boolean isBleReady = false;
            if (mBluetoothAdapter != null) {

                try {
                    // Bluetooth is reported as ready only when the cached permission says granted
                    // and the adapter is enabled; any exception leaves it false.
                    if (ProximityService.this.bluetoothPermission == PackageManager.PERMISSION_GRANTED) {
                        isBleReady = mBluetoothAdapter.isEnabled();
                    }
                } catch (Exception e) {
                    Logger.error(context, "ProximitySDK", "AppStartTrackingServerRunner: error getting bluetooth enabled " + e.getMessage());
                }
            }
            ar.sendAppStart((LocationManager) context
                            .getSystemService(Context.LOCATION_SERVICE),
                    (WifiManager) getApplicationContext().getSystemService(
                            Context.WIFI_SERVICE),
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE),
                    isBleReady,
                    nfcAdapter != null && nfcAdapter.isEnabled());

        }
    }

    /**
     * Sends nothing unless auto-start is enabled in ProximityConfig.
     */
    protected void sendAppStartEvent() {
        if (ProximityConfig.getInstance().getAutoStartEnabled()) {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "Sending App Start track event.");

            AppStartTrackingRunner apst = new AppStartTrackingRunner();
            Thread t = new Thread(apst);
            t.start();

        }
    }

    /**
     * Called from the MonitoringControlRunner constructor and from the main-looper handler when
     * permission returns. Without GMS no client exists, so monitoring stays false; with one,
     * connect() leads to onConnected, which does the real start-up.
     */
    protected void startMonitoring() {
        this.connectingToGoogle = false;

        ensureGoogleClient();

        if (googleApiClient != null) {
            if (!googleApiClient.isConnected() || (!googleApiClient.isConnecting() && !connectingToGoogle)) {
                this.connectingToGoogle = true;
                if (ProximityConfig.loggingEnabled)
                    Log.i("ProximitySDK", "startProximityMonitoring: attempting to connect to google api");

                googleApiClient.connect();
            }
            this.monitoring = true;
        }
    }

    /**
     * Order matters here: visits are closed while the lists and tracking runner are still
     * populated, then timers and handler callbacks are cancelled, location updates dropped,
     * geofences removed and the client disconnected, and only then are the lists cleared.
     */
    protected void stopMonitoring() {

        this.connectingToGoogle = false;
        // close pending visits to exit services
        closeVisits();

        // clear active timers
        if (ProximityConfig.loggingEnabled)
            Log.i("ProximitySDK", "stopProximityMonitoring: globalData.cancelAllFenceTimers()");
        // Pending exit timers are cancelled after visits are closed, so no timer fires a second
        // exit.
        this.globalData.cancelAllExitTimers();

        // stop mTriggerGeofenceLoad
        if (geoFenceUpdateHandler != null && ProximityService.gmsAvailable) {
            if (ProximityConfig.loggingEnabled)
                Logger.log(this.context, "ProximitySDK", "stopProximityMonitoring: mGeoFenceUpdateHandler.removeCallbacks(mTriggerGeofenceLoad)");
            geoFenceUpdateHandler.removeCallbacks(new GeofenceServerRunner(this.context).updateRunnable);
        }

        // stop mTriggerMonitoredRegionLogging
        if (regionMonitorHandler != null) {
            if (ProximityConfig.loggingEnabled)
                Logger.log(this.context, "ProximitySDK", "stopProximityMonitoring: mRegionMonitorHandler.removeCallbacks(mTriggerMonitoredRegionLogging)");
            regionMonitorHandler.removeCallbacks(triggerRegionLogging);
        }

        // disable WiFi trigger
        if (wifiHandler != null) {
            if (ProximityConfig.loggingEnabled)
                Logger.log(this.context, "ProximitySDK", "stopProximityMonitoring: mWifiHandler.removeCallbacks(triggerApplicationDataLoad)");
            wifiHandler.removeCallbacks(new WifiRefreshTask(this.context).refreshRunnable);
        }
        if (locationUpdateHandler != null) {
            if (ProximityConfig.loggingEnabled)
                Logger.log(this.context, "ProximitySDK", "stopProximityMonitoring: mLocationUpdateHandler.removeCallbacks(mStopTriggerLocationUpdate)");
            locationUpdateHandler.removeCallbacks(this.stopLocationUpdate);

            if (ProximityConfig.loggingEnabled)
                Logger.log(this.context, "ProximitySDK", "stopProximityMonitoring: mLocationUpdateHandler.removeCallbacks(mTriggerLocationUpdate)");
            locationUpdateHandler.removeCallbacks(this.triggerLocationUpdate);
        }

        // stop location updates
        if (this.locationListener != null) {
            if (ProximityConfig.loggingEnabled)
                Logger.log(this.context, "ProximitySDK", "stopProximityMonitoring: mLocationManager.removeUpdates(mLocationListener)");
            // stopLocationUpdate switches to the low-priority request first, and then all updates
            // for the listener are removed.
            this.stopLocationUpdate.run();
            FusedLocationManager.removeLocationUpdates(context, this.locationListener);
        }

        // remove fence monitors
        if (googleApiClient != null && googleApiClient.isConnected()) {
            if (ProximityConfig.loggingEnabled)
                Logger.log(this.context, "ProximitySDK", "stopProximityMonitoring: new GeofenceServerRunner().removeAllFencesFromGooglePlay()");
            new GeofenceServerRunner(this.context).removeAllGeofences();

            if (ProximityConfig.loggingEnabled)
                Logger.log(this.context, "ProximitySDK", "stopProximityMonitoring: mGoogleApiClient.disconnect()");
            googleApiClient.disconnect();
        }
        clearCaches();
        this.monitoring = false;
    }

    /**
     * One receiver handles service commands, permission results, battery changes and the Wi-Fi and
     * connectivity events; ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current
     * battery state as soon as it is registered.
     */
    private void registerScanReceiver() {
        IntentFilter mBroadcastFilter = new IntentFilter();
        mBroadcastFilter.addAction("com.smartwhere.proximity.servicecommand");
        mBroadcastFilter.addAction("com.smartwhere.proximity.permissionRequestResult");
        mBroadcastFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mBroadcastFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mBroadcastFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mBroadcastFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        mBroadcastFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mBroadcastFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is not exported where the platform has the flag (API 33), so there only this
        // app and the system can deliver these actions.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(intentReceiver, mBroadcastFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(intentReceiver, mBroadcastFilter);
    }

    /**
     * Lollipop and later use the BluetoothLeScanner runnable, older versions the adapter-level
     * startLeScan runnable; both share the same stop runnable, which also runs the beacon exit
     * checks.
     */
    private void initBleScanControl() {
        this.bleScanControl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                new BleScanControl(this.context, triggerNewBleScan, stopBleScanRunnable) :
                new BleScanControl(this.context, triggerBleScan, stopBleScanRunnable);
    }

    /**
     * During a quiet period the first application data update runs after 10 s; otherwise it waits
     * until the next slot, so 15 minutes gives 15 × 60000 = 900000 ms.
     */
    private void startApplicationDataRunner() {
        this.monitorSchedule.reset();

        long currentTime = System.currentTimeMillis();
        this.applicationDataRunner = new ApplicationDataRunner(this.context);

        if (this.monitorSchedule.isQuietPeriod(currentTime)) {
            this.applicationDataRunner.scheduleNextUpdate(10000L);
        } else {
            this.applicationDataRunner.scheduleNextUpdate(this.monitorSchedule.minutesUntilNext(currentTime) * 60000L);
        }
    }

    /**
     * DelayedActionRunner is a shared instance per context; onDestroy stops it and cancels its
     * queued events.
     */
    private void startDelayedActionRunner() {
        if (ProximityConfig.loggingEnabled)
            Log.i("ProximitySDK", "startDelayedEventRunner: DelayedActionRunner.start()");
        Thread worker = new Thread(DelayedActionRunner.getInstance(this.context));
        worker.start();
    }

    /**
     * trackingRunner must exist before any scan result, discovery thread or visit close uses it.
     */
    private void startTrackingThread() {
        this.trackingRunner = new TrackingRunner(this.context);
        this.trackingRunnerThread = new Thread(this.trackingRunner);
        this.trackingRunnerThread.start();
    }

    /**
     * Returns true, after calling stopSelf, when any of appId, clientId or userId is null or
     * empty; onCreate then returns at once, so started stays false.
     */
    private boolean hasCredentials() {

        if (ProximityConfig.appId == null || ProximityConfig.appId.length() == 0
                || ProximityConfig.clientId == null || ProximityConfig.clientId.length() == 0
                || ProximityConfig.userId == null || ProximityConfig.userId.length() == 0) {
            Log.i("ProximitySDK", "ProximityService Stopping!  Credentials are not set");
            stopSelf();
            return true;
        }
        return false;
    }

    /**
     * If the class can't be loaded the exception is logged and gmsAvailable stays false, so the
     * service runs without fused location or geofences.
     */
    private void checkGmsAvailable() {
        try {
            Class.forName("com.google.android.gms.location.LocationListener");
            gmsAvailable = true;
        } catch (Exception ex) {
            Logger.error(this.context, "ProximitySDK", "Can't locate gms.location.LocationListener");
        }
    }

    /**
     * The handler is bound to the main looper so that start and stop requests from the polling
     * thread run on the main thread; arg1 1 starts monitoring and any other value stops it.
     */
    private void startMonitorControl() {
        // register handler for permission change callbacks from activities
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.arg1 == 1) {
                    ProximityService.this.startMonitoring();
                } else {
                    ProximityService.this.stopMonitoring();
                }
            }
        };
        this.monitorControlRunner = new MonitoringControlRunner(this.context, handler);
        this.monitorThread = new Thread(this.monitorControlRunner);
        this.monitorThread.start();
    }

    /**
     * Decides at construction time whether monitoring starts, then polls location permission once
     * a second on its own thread and turns monitoring off or on when the grant changes.
     */
    private class MonitoringControlRunner implements Runnable {
        private Context context;
        private Handler handler;
        /**
         * The last permission record as a {helpShown, millis} pair; it is replaced by
         * updatePermissionRecord.
         */
        private String[] permissionRecord;
        private boolean permissionGranted = false;

        public MonitoringControlRunner(Context context, Handler handler) {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "Proximity Monitoring Control.");

            this.context = context;
            this.handler = handler;

            // The constructor runs on the thread that creates the runner, so these checks happen
            // within onCreate itself.
            this.permissionRecord = readPermissionRecord(context);

            ApiRequest ar = new ApiRequest(context);

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                this.permissionGranted = true;
                // A dormant scheduler leaves monitoring off even with permission granted.
                if (UpdateScheduler.getInstance(context).isDormant()) {
                    if (ProximityConfig.loggingEnabled)
                        Logger.log(context, "ProximitySDK", "Proximity Monitoring Control.  Dormant.");
                    return;
                } else if (ar.isSackEnabled()) {
                    startMonitoring();
                    return;
                } else {
                    if (ProximityConfig.loggingEnabled)
                        Logger.log(context, "ProximitySDK", "Proximity Monitoring Control. Have not made server contact.");
                }
            } else {
                // Without permission the lists are cleared and the user is asked through the
                // permission activity.
                clearCaches();
                sendPermissionRequest(permissionRecord);
            }
        }

        /**
         * Launches the permission activity with a reason and the time since the last request; the
         * new-task flag is needed because the context is not an activity. Nothing happens unless
         * updates are enabled in ProximityConfig.
         */
        private void sendPermissionRequest(String[] permissionRecord) {
            String helpShown = permissionRecord[0];
            String lastRecord = permissionRecord[1];

            if (ProximityConfig.getUpdatesEnabled()) {
                Intent newIntent = getPermissionActivityIntent();
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                newIntent.setAction("proximity-permission-request");
                newIntent.putExtra("proximity-permission-request-reason", getRequestReason(helpShown));
                newIntent.putExtra("proximity-permission-time-since-last-request", getTimeSinceRequest(lastRecord));
                this.context.startActivity(newIntent);
            }
        }

        /**
         * "0" means no earlier request; otherwise it returns the elapsed milliseconds, so a stored
         * 10000 at a current time of 70000 gives "60000".
         */
        private String getTimeSinceRequest(String lastRecord) {
            if (lastRecord.equalsIgnoreCase("0")) {
                return "0";
            } else {
                return String.valueOf(System.currentTimeMillis() - Long.valueOf(lastRecord));
            }
        }

        /**
         * Maps the stored helpShown value to a reason, ignoring case. "true" becomes
         * "user-revoked" and the record is rewritten to "false", so the next request reports
         * "user-denied"; any other value gives "unknown".
         */
        private String getRequestReason(String helpShown) {
            String reason = "unknown";
            if (helpShown.equalsIgnoreCase("")) { // an empty string indicates this is first run
                reason = "first-request";
            } else if (helpShown.equalsIgnoreCase("true")) {
                reason = "user-revoked";
                updatePermissionRecord("false");
            } else if (helpShown.equalsIgnoreCase("false")) {
                reason = "user-denied";
            }
            return reason;
        }

        /**
         * The value from getAccessToken() is used as a fully qualified activity class name; when
         * it is empty or cannot be loaded, ProximityActivity is started instead.
         */
        private Intent getPermissionActivityIntent() {
            String accessToken = ProximityConfig.getAccessToken();

            Class<?> cls = null;
            if (!accessToken.equals("")) {
                try {
                    cls = Class.forName(ProximityConfig.getAccessToken());
                } catch (ClassNotFoundException e) {
                    if (ProximityConfig.loggingEnabled)
                        Log.e("ProximitySDK", "Location Permission Activity: " + e.getMessage());

                }
            }
            if (cls != null) {
                return new Intent(this.context, cls);
            }
            return new Intent(this.context, ProximityActivity.class);
        }

        /**
         * Compares the cached grant with the current one; the caller flips the cached value, so
         * each change is reported once.
         */
        private boolean hasPermissionChanged() {
            boolean currentState = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (this.permissionGranted != currentState) {
                if (ProximityConfig.loggingEnabled)
                    Log.i("ProximitySDK", "Proximity Monitoring Control permission grant has changed to " + (this.permissionGranted ? "Revoked" : "Granted"));
                return true;
            }
            return false;
        }

        /**
         * Called by the receiver with the permission activity's result and by getRequestReason;
         * the record is stored and the in-memory copy replaced.
         */
        public void updatePermissionRecord(String helpShown) {
            this.permissionRecord = writePermissionRecord(this.context, helpShown);
        }

        @Override
        public void run() {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "Proximity Monitoring Control thread start.");
            try {
                // Sleeping one second between checks bounds how fast a revocation is noticed; an
                // interrupt from onDestroy ends the loop through the sleep's InterruptedException.
                while (!Thread.interrupted()) {
                    Thread.sleep(1000);

                    // The user can revoke location permission manually through settings or a permission request dialog.
                    // Check to see is permission has changed and if so, shut everything down and request permission with the user.
                    if (hasPermissionChanged()) {
                        // Revocation first disables BLE scanning on this thread, then asks the
                        // main thread to stop monitoring (arg1 2), then asks for permission again.
                        if (this.permissionGranted) {
                            this.permissionGranted = false;
                            // this results in a BLE scan being disabled
                            if (bleScanControl != null)
                                bleScanControl.disable();

                            Message message = new Message();
                            // clear the caches and stop the API monitoring
                            message.arg1 = 2;
                            this.handler.sendMessage(message);
                            sendPermissionRequest(this.permissionRecord);
                        } else {
                            this.permissionGranted = true;

                            // let the system start things back up.
                            Message message = new Message();
                            message.arg1 = 1;
                            this.handler.sendMessage(message);
                        }
                    }
                }
            } catch (InterruptedException e) {
                if (ProximityConfig.loggingEnabled)
                    Log.i("ProximitySDK", "Proximity Monitoring Control has been interrupted.");
            }
        }

    }

    /**
     * While the service is enabled, each pass checks which fences the device is inside and then
     * re-posts itself for one second later; removing any queued copy first keeps a single pending
     * run.
     */
    protected Runnable beaconRefreshRunnable = new Runnable() {
        @Override
        public void run() {

            if (globalData.getServiceEnabled()) {
                GeofenceTransitionHandler geofenceTransitionHandler = new GeofenceTransitionHandler(context, ProximityConfig.getInstance());
                geofenceTransitionHandler.checkInsideFences();
            }

            beaconHandler.removeCallbacks(beaconRefreshRunnable);
            beaconHandler.postDelayed(beaconRefreshRunnable, 1000);

        }
    };

    /**
     * Chooses the high-priority request while any fence is in range and the power-save request
     * otherwise. It returns without a request while onConnected hasn't built them yet, and it
     * reads locationListener, which exists only when GMS is available.
     */
    protected Runnable triggerLocationUpdate = new Runnable() {

        @Override
        public void run() {

            // log for Debugging
            Location lastKnownLocation = locationListener.getLocation();
            if (ProximityConfig.loggingEnabled && lastKnownLocation != null) {
                Log.i("ProximitySDK", String
                        .format("mTriggerLocationUpdate (location trace) - starting. lastKnowLocation %f %f %f #fences %d",
                                lastKnownLocation.getLatitude(),
                                lastKnownLocation.getLongitude(),
                                lastKnownLocation.getAccuracy(),
                                FenceList.getInstance(context).size()));
            } else if (ProximityConfig.loggingEnabled) {
                Log.i("ProximitySDK", String.format("mTriggerLocationUpdate (location trace) - starting. lastKnowLocation unknown #fences %d", FenceList.getInstance(context).size()));
            }

            if (FenceList.getInstance(context).hasFenceInRange()) {
                if (ProximityService.this.highPriorityRequest == null)
                    return;
                // log for Debugging
                if (ProximityConfig.loggingEnabled)
                    Logger.log(context, "ProximitySDK", String.format(Locale.US,
                            "mTriggerLocationUpdate  (location trace) - Request updates from Fused at priority %d interval %d fastest %d",
                            highPriorityRequest.getPriority(),
                            highPriorityRequest.getInterval(),
                            highPriorityRequest.getFastestInterval()));
                // end log
                FusedLocationManager.requestLocationUpdates(context,
                        ProximityService.this.highPriorityRequest,
                        locationListener);
            } else {
                if (ProximityService.this.lowPriorityRequest == null)
                    return;
                // log for Debugging
                if (ProximityConfig.loggingEnabled)
                    Logger.log(context, "ProximitySDK", String.format(Locale.US,
                            "mTriggerLocationUpdate  (location trace) - Request updates from Fused at priority %d interval %d fastest %d",
                            lowPriorityRequest.getPriority(),
                            lowPriorityRequest.getInterval(),
                            lowPriorityRequest.getFastestInterval()));
                // end log
                FusedLocationManager.requestLocationUpdates(context,
                        ProximityService.this.lowPriorityRequest,
                        locationListener);
            }
        }
    };

    /**
     * Drops back to the power-save request; it does nothing when there is no listener or the
     * low-priority request isn't built yet.
     */
    protected Runnable stopLocationUpdate = new Runnable() {
        @Override
        public void run() {
            // log for Debugging
            if (ProximityService.this.locationListener != null) {
                Location lastKnownLocation = locationListener.getLocation();
                if (ProximityConfig.loggingEnabled && lastKnownLocation != null) {
                    Log.i("ProximitySDK", String
                            .format("mStopTriggerLocationUpdate (location trace) - stopping. lastKnowLocation %f %f %f #fences %d",
                                    lastKnownLocation.getLatitude(),
                                    lastKnownLocation.getLongitude(),
                                    lastKnownLocation.getAccuracy(),
                                    FenceList.getInstance(context).size()));
                } else if (ProximityConfig.loggingEnabled) {
                    Log.i("ProximitySDK", String.format("mStopTriggerLocationUpdate (location trace) - stopping. lastKnowLocation unknown #fences %d", FenceList.getInstance(context).size()));
                }

                if (ProximityService.this.lowPriorityRequest != null) {
                    // log for Debugging
                    if (ProximityConfig.loggingEnabled)
                        Logger.log(context, "ProximitySDK", String.format(Locale.US,
                                "mStopTriggerLocationUpdate  (location trace) - Request updates from Fused at priority %d interval %d fastest %d",
                                lowPriorityRequest.getPriority(),
                                lowPriorityRequest.getInterval(),
                                lowPriorityRequest.getFastestInterval()));
                    // end log

                    // fall back to the low priority request
                    FusedLocationManager.requestLocationUpdates(
                            context,
                            ProximityService.this.lowPriorityRequest,
                            ProximityService.this.locationListener);
                }
            }
        }
    };

    /**
     * getSentinelValue() is both the on switch and the interval: a value of 0 or less skips
     * logging, and 60000 makes MonitoredRegionLoggingRunner re-post this every minute.
     */
    private Runnable triggerRegionLogging = new Runnable() {

        @Override
        public void run() {
            if (globalData.getSentinelValue() > 0) {
                // The snapshot is built on a worker thread so walking the lists stays off the
                // handler's thread.
                Thread t = new Thread(new MonitoredRegionLoggingRunner());
                t.start();
            }

        }
    };

    /**
     * Builds JSON summaries of every fence, beacon and Wi-Fi network plus the last location and
     * sends them as an in-app local broadcast, then schedules the next pass.
     */
    public class MonitoredRegionLoggingRunner implements Runnable {

        @Override
        public void run() {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "mTriggerMonitoredRegionLogging - starting.");

            Intent intent = new Intent("proximity-monitored-regions-action");

            // The fence list is copied before iterating, so changes made during the loop don't
            // affect this pass.
            ArrayList<Fence> fences = new ArrayList<Fence>(FenceList.getInstance(context)
                    .getAllFences());
            ArrayList<JSONObject> geofences = new ArrayList<JSONObject>();
            for (Fence fence : fences) {
                JSONObject fenceObj = new JSONObject();
                try {
                    fenceObj.put("type", "Geo");
                    fenceObj.put("name", fence.getName());
                    fenceObj.put("state", fence.getState());
                    fenceObj.put("description",
                            String.format(Locale.US, "%f %f %d", fence.getLatitude(),
                                    fence.getLongitude(), fence.getRadius()));
                } catch (JSONException ex) {
                    // A failed put still adds the partly filled object, so every fence gets an
                    // entry.
                    if (ProximityConfig.loggingEnabled)
                        Log.i("ProximitySDK", "mTriggerMonitoredRegionLogging - Fence Exception: " + ex.getLocalizedMessage());
                }

                geofences.add(fenceObj);
            }

            ArrayList<Beacon> beacons = BeaconList.getInstance(context).getBeacons();
            ArrayList<JSONObject> beaconRegions = new ArrayList<JSONObject>();
            for (Beacon beacon : beacons) {
                JSONObject beaconObj = new JSONObject();
                try {
                    beaconObj.put("type", "BLE");
                    beaconObj.put("name", beacon.getName() != null ? beacon.getName() : "unknown");
                    beaconObj.put("server_name", beacon.getServerName() != null ? beacon.getServerName() : "unknown");
                    beaconObj.put("state", beacon.getState());
                    beaconObj.put("rssi", beacon.getRssi());
                    beaconObj.put("description",
                            String.format(Locale.US, "%s %d %d", beacon.getUuid(),
                                    beacon.getMajor(), beacon.getMinor()));
                } catch (JSONException ex) {
                    if (ProximityConfig.loggingEnabled)
                        Log.i("ProximitySDK", "mTriggerMonitoredRegionLogging - Beacon Exception: " + ex.getLocalizedMessage());
                }

                beaconRegions.add(beaconObj);
            }

            ArrayList<WifiNetwork> networks = WifiNetworkStore.getShared(context)
                    .getNetworks();
            ArrayList<JSONObject> wifiNetowrks = new ArrayList<JSONObject>();
            for (WifiNetwork net : networks) {
                JSONObject wifiNetowrkObj = new JSONObject();
                try {
                    wifiNetowrkObj.put("type", "WiFi");
                    wifiNetowrkObj.put("name", net.getName());
                    wifiNetowrkObj.put("state", net.getStateCount());
                    wifiNetowrkObj.put("description",
                            String.format("%s", net.getName()));
                } catch (JSONException ex) {
                    if (ProximityConfig.loggingEnabled)
                        Log.i("ProximitySDK", "mTriggerMonitoredRegionLogging - WiFi Exception: " + ex.getLocalizedMessage());
                }
                wifiNetowrks.add(wifiNetowrkObj);
            }

            // LocalBroadcastManager delivers inside this process only, so the lists are passed as
            // extras without leaving the app.
            intent.putExtra("geofences", geofences);
            intent.putExtra("beacons", beaconRegions);
            intent.putExtra("wifiNetworks", wifiNetowrks);
            intent.putExtra("location", locationListener.getLocation());

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            // Re-posting here is what makes logging periodic; stopMonitoring removes the pending
            // run.
            regionMonitorHandler.removeCallbacks(triggerRegionLogging);
            regionMonitorHandler.postDelayed(triggerRegionLogging, ProximityConfig.getInstance().getSentinelValue());
        }
    }

    /**
     * The version key is package name plus "_" plus app version, for example "pkg_5". When it
     * differs from the stored key, an install event is sent and the key is saved. The sw_instm
     * time is written only when no key was stored before, and sw_ugdtm on every change.
     */
    protected void checkVersionChange(Context context) {
        ProximityConfig pc = ProximityConfig.getInstance();
        String id = context.getPackageName();
        String newVersion = id + "_" + pc.getAppVersion(context);
        String oldVersion = readVersion(context);
        if (!newVersion.equals(oldVersion)) {
            sendInstallEvent();
            writeVersion(context, newVersion);
            Clock clock = createClock();
            clock.refresh();
            if (oldVersion.equals(""))
                pc.writeString(context, "sw_instm", String.valueOf(clock.getTime()));
            pc.writeString(context, "sw_ugdtm", String.valueOf(clock.getTime()));

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // LocalBinder declares no members, so a bound client receives only a handle; onUnbind
        // stops the service.
        return binder;
    }

    /*
     * Called when the Google API client has connected.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        if (ProximityConfig.loggingEnabled)
            Log.i("ProximitySDK", "Google Play on Connected triggered");

        // The requests are built from the current config on each connect, and location starts on
        // the low-priority request; triggerLocationUpdate, posted at the end, can then raise it to
        // high priority.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "onConnected: new GeofenceServerRunner().removeAllFencesFromGooglePlay()");

            initHighPriorityRequest();
            initLowPriorityRequest();
            FusedLocationManager.setApiClient(googleApiClient);
            FusedLocationManager.requestLocationUpdates(this.context, this.lowPriorityRequest, this.locationListener);
            // All registered geofences are removed on connect so the later geofence update starts
            // from an empty set.
            new GeofenceServerRunner(this.context).removeAllGeofences();
        }

        checkVersionChange(context);

        sendAppStartEvent();

        UpdateScheduler updateScheduler = UpdateScheduler.getInstance(this.context);
        long currentTime = System.currentTimeMillis();
        // A Wi-Fi refresh that is already due runs after 10 s, otherwise after the scheduler's
        // remaining delay; the geofence update below follows the same rule.
        if (updateScheduler.isWifiDue(currentTime)) {
            new WifiRefreshTask(this.context).scheduleNextRun(10000);
        } else {
            new WifiRefreshTask(this.context).scheduleNextRun(updateScheduler.wifiDelay(currentTime));
        }

        if (gmsAvailable) {
            // initialize fence support
            if (updateScheduler.isGeofenceDue(currentTime)) {
                new GeofenceServerRunner(this.context).scheduleNextUpdate(10000);
            } else {
                new GeofenceServerRunner(this.context).scheduleNextUpdate(updateScheduler.geofenceDelay(currentTime));
            }
        }

        // enable region logging
        regionMonitorHandler.post(triggerRegionLogging);

        // Start location updates
        locationUpdateHandler.post(triggerLocationUpdate);
    }

    /**
     * Only the flag is cleared; no retry happens until startMonitoring runs again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        connectingToGoogle = false;
    }

    /**
     * A suspended connection is reconnected at once, which leads to onConnected running its
     * start-up again.
     */
    @Override
    public void onConnectionSuspended(int arg0) {
        if (ProximityConfig.loggingEnabled)
            Log.i("ProximitySDK", "onConnectionSuspended: Connection suspended");
        if (googleApiClient != null) {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "onConnectionSuspended: connecting...");
            googleApiClient.connect();

        } else {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "onConnectionSuspended: mGoogleApiClient is null.");
        }
    }

    private class BleScanCallback extends ScanCallback {

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override
        public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {

            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            int rssi = result.getRssi();
            byte[] bytes = new byte[0];
            ScanRecord scanRecord = result.getScanRecord();
            if (scanRecord != null)
                bytes = scanRecord.getBytes();

            handleBleScan(device, rssi, bytes);
        }
    }

    /**
     * Starts one Lollipop-style scan window and always schedules its stop after
     * getConnectTimeoutMillis(), so the start and stop cycle continues even when no scanner could
     * be obtained.
     */
    private Runnable triggerNewBleScan = new Runnable() {
        @SuppressWarnings({"deprecation", "MissingPermission"})
        @Override
        public void run() {
            // From Marshmallow on, BLE scans need fine location, so without it BLE scanning is
            // disabled rather than started.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                    ActivityCompat.checkSelfPermission(ProximityService.this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                if (ProximityConfig.loggingEnabled)
                    Log.i("ProximitySDK", "mTriggerNewBluetoothSmartScan - location permission is denied - disabling scan.");
                bleScanControl.disable();

            } else if (ProximityService.this.bluetoothPermission == PackageManager.PERMISSION_GRANTED) {
                if (mBluetoothAdapter == null)
                    initBluetoothAdapter();

                // getBluetoothLeScanner returns null while Bluetooth is off, which the check below
                // handles.
                mLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
                bleScanCallback = new BleScanCallback();
                // Results are reported one by one with no batching delay, in the balanced scan
                // mode.
                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                        .setReportDelay(0)
                        .build();
                ArrayList<ScanFilter> filters = bleScanControl.getScanFilters();
                if (mLEScanner != null) {
                    mLEScanner.startScan(filters, settings, bleScanCallback);
                    if (ProximityConfig.loggingEnabled)
                        Log.i("ProximitySDK", "mTriggerNewBluetoothSmartScan - starting scan.");
                } else if (ProximityConfig.loggingEnabled) {
                    Log.i("ProximitySDK", "mTriggerNewBluetoothSmartScan - failed to start scan - mLEScanner is null.");
                }
                // The stop is scheduled only when the cached Bluetooth permission is granted;
                // without it no window starts.
                bleScanControl.scheduleScanStop(ProximityConfig.getInstance().getConnectTimeoutMillis());
            }
        }
    };
    private BluetoothLeScanner mLEScanner;

    /**
     * Pre-Lollipop scan window: needs the cached Bluetooth permission and API 18, then schedules
     * its own stop the same way as the Lollipop runnable.
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    private Runnable triggerBleScan = new Runnable() {
        @Override
        public void run() {
            if (ProximityService.this.bluetoothPermission == PackageManager.PERMISSION_GRANTED) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (mBluetoothAdapter == null)
                        initBluetoothAdapter();
                    if (mBluetoothAdapter != null)
                        mBluetoothAdapter.startLeScan(mLeScanCallback);
                    if (ProximityConfig.loggingEnabled)
                        Log.i("ProximitySDK", "mTriggerBluetoothSmartScan - starting scan.");
                    bleScanControl.scheduleScanStop(ProximityConfig.getInstance().getConnectTimeoutMillis());
                } else if (ProximityConfig.loggingEnabled) {
                    Log.i("ProximitySDK", "mTriggerBluetoothSmartScan - requires JELLY_BEAN_MR2 or higher.");
                }
            }
        }
    };

    /**
     * Ends a scan window, then checks each entered or dwelled beacon. An expired beacon with
     * getLastAction() > 0 gets an exit offer, moves to state 3 and is tracked. Finally the next
     * window is scheduled after getScanTimeoutMillis(), so scans run in cycles of connect timeout
     * on, scan timeout off.
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    private Runnable stopBleScanRunnable = new Runnable() {
        @Override
        public void run() {

            clock.refresh();
            stopBleScan();
            // Check for state failures
            ProximityConfig ld = ProximityConfig.getInstance();
            for (Beacon beacon : BeaconList.getInstance(context).getBeacons()) {
                int state = beacon.getState();
                switch (state) {
                    case 1:
                    case 2:

                        long now = clock.getTime();
                        long stateTime = beacon.getFetchTime();
                        long diff = now - stateTime;
                        boolean isGone = beacon.isExpired();
                        if (ProximityConfig.loggingEnabled)
                            Log.i("ProximitySDK", String.format("mStopBluetoothSmartScan - Beacon %d Valid %d Validating %b Now %d stateTime %d diff %d isGone %b",
                                    beacon.getId(), beacon.getLastAction(), beacon.isEnabled(), now, stateTime, diff, isGone));

                        // A beacon the server never marked actionable stays in state 1 or 2 even
                        // once it has expired.
                        if ((beacon.getLastAction() > 0 && isGone)) {
                            clock.refresh();
                            OfferEvent offerEvent = beacon
                                    .selectEvents(context, EventType.EXIT_EVENT);
                            if (offerEvent != null) {
                                if (offerEvent.isDelayedAction()) {
                                    DelayedAction delayedEvent = new DelayedAction(
                                            clock.getTime(), offerEvent, null,
                                            3, beacon);
                                    DelayedEventList.getInstance(context).addEvent(context,
                                            delayedEvent);
                                } else {
                                    getDataStore(context).dispatch(3,
                                            beacon, offerEvent);
                                }
                                offerEvent.markShown(context, clock.getTime());
                                beacon.tryReplaceEvent(EventType.EXIT_EVENT, offerEvent);
                            }

                            // The state moves to 3 (exited) and the missed-scan count is reset to
                            // getMaxAttempts().
                            beacon.setState(3);

                            beacon.setFetchTime(clock.getTime());
                            beacon.setRemainingCount(ld.getMaxAttempts());
                            // The hover count is reset so a later re-entry starts hovering from 0.
                            beacon.setEventCount(0);
                            BeaconList.getInstance(context).update(beacon);
                            trackingRunner.trackBeacon(context, beacon, EventSource.swBleExit);
                        }
                        break;
                }
            }

            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "mStopBluetoothSmartScan - stopping scan.");

            bleScanControl.scheduleScanStart(ProximityConfig.getInstance().getScanTimeoutMillis());
        }
    };

    /**
     * Receives NDEF tag intents matching the filter built in registerNfcReceiver; it only logs.
     */
    private BroadcastReceiver nfcReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ProximityConfig.testMode)
                Debug.waitForDebugger();

            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "ProximityService BroadcastReceiver mNfcIntentReceiver OnReceive");
        }

    };

    /**
     * Checks run in a fixed order. The "bootstrap" and "stop" commands come first, then permission
     * results, then battery changes, which are ignored. Wi-Fi scan results go through exits, then
     * entries, then the scan-state update. Network-state changes drive Wi-Fi connect and
     * disconnect offers.
     */
    private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (ProximityConfig.testMode)
                Debug.waitForDebugger();

            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "ProximityService BroadcastReceiver OnReceive");

            String action = intent.getAction();

            String command = intent.getStringExtra("command");
            // log for Debugging
            if ("bootstrap".equals(command)) {
                if (ProximityConfig.loggingEnabled)
                    Log.i("ProximitySDK", "Bootstrap Command received");

                return;
            }
            if ("stop".equals(command)) {
                if (ProximityConfig.loggingEnabled)
                    Log.i("ProximitySDK", "Stop Command received");
                // stopSelf with the last start id is ignored when a newer start request has
                // arrived since.
                stopSelf(lastStartId);
                return;
            }
            if ("com.smartwhere.proximity.permissionRequestResult".equalsIgnoreCase(action)) {
                if (ProximityConfig.loggingEnabled)
                    Log.i("ProximitySDK", "com.smartwhere.proximity.permissionRequestResult received");

                // Only a live MonitoringControlRunner can store the result; the extra's value
                // becomes the new helpShown field.
                if (monitorControlRunner != null && intent.hasExtra("com.smartwhere.proximity.permissionRequestResult")) {
                    monitorControlRunner.updatePermissionRecord(intent.getStringExtra("com.smartwhere.proximity.permissionRequestResult"));
                }
                return;
            }
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                if (ProximityConfig.loggingEnabled)
                    Log.i("ProximitySDK", "ACTION_BATTERY_CHANGED intent received");

                return;

            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                clock.refresh();
                if (ProximityConfig.loggingEnabled) {
                    // log for Debugging
                    Logger.log(context, "ProximitySDK", "SCAN_RESULTS_AVAILABLE_ACTION received");
                    // end logging
                }

                if (wifiManager != null && wifiStatePermission == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    List<ScanResult> wifiList = wifiManager.getScanResults();
                    if (ProximityConfig.loggingEnabled) {
                        Logger.log(context, "ProximitySDK", "SCAN_RESULTS_AVAILABLE_ACTION: " + wifiList.toString());
                    }

                    ArrayList<WifiNetwork> wifiNetworks = WifiNetworkStore
                            .getShared(context).getNetworks();

                    if (wifiList != null && wifiNetworks != null) {
                        // Exits are handled before entries, so a network missing from this scan is
                        // exited from its current state before processScanResults looks at the
                        // rest.
                        handleExits(wifiList, wifiNetworks);
                        processScanResults(wifiList, wifiNetworks);
                    }
                }
                // Runs even when permissions block reading the scan, so the BLE scan state is
                // re-evaluated on every scan broadcast.
                updateScanState();

            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action) && wifiChangePermission == PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                if (ProximityConfig.loggingEnabled)
                    Logger.log(context, "ProximitySDK", "NETWORK_STATE_CHANGED_ACTION received");

                // The NetworkInfo is read from the "networkInfo" extra; if that extra is missing,
                // the broadcast is ignored.
                String extra = WifiManager.EXTRA_NETWORK_INFO;
                // This branch runs only when the change-Wi-Fi permission is granted and fine
                // location is granted.
                if (intent.hasExtra(extra)) {
                    NetworkInfo networkInfo = intent
                            .getParcelableExtra(extra);

                    // Only connected states are handled; a disconnect broadcast leaves the stored
                    // SSID as it is.
                    if (networkInfo != null && networkInfo.isConnected()) {

                        String networkType = networkInfo.getTypeName();

                        if (networkType != null && networkType.equals("WIFI")) {

                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                            if (wifiInfo != null) {
                                String ssid = "";
                                // getSSID reports the name wrapped in double quotes, which are
                                // stripped so it compares with stored network names.
                                ssid = wifiInfo.getSSID().replace("\"", "");

                                // Moving from one stored SSID to a different one first sends a
                                // disconnect offer, code 5, for the old network.
                                if (WifiNetworkStore.getShared(context).getSsid() != null
                                        && !ssid.equals(WifiNetworkStore.getShared(context).getSsid())) {
                                    WifiNetwork oldWifiNetwork = WifiNetworkStore.getShared(context)
                                            .findBySsid(WifiNetworkStore.getShared(context).getSsid());
                                    if (oldWifiNetwork != null) {
                                        OfferEvent offerEvent = oldWifiNetwork
                                                .selectEvents(context, EventType.DISCONNECT_EVENT);
                                        if (offerEvent != null) {
                                            if (offerEvent.isDelayedAction()) {
                                                DelayedAction delayedEvent = new DelayedAction(
                                                        clock.getTime(), offerEvent, null,
                                                        5, oldWifiNetwork);
                                                DelayedEventList.getInstance(context).addEvent(
                                                        context, delayedEvent);
                                            } else {
                                                getDataStore(context).dispatch(
                                                        5,
                                                        oldWifiNetwork, offerEvent);
                                            }
                                            offerEvent.markShown(context, clock.getTime());
                                            oldWifiNetwork.tryReplaceEvent(EventType.DISCONNECT_EVENT,
                                                    offerEvent);
                                        }
                                        WifiNetworkStore.getShared(context)
                                                .updateNetwork(oldWifiNetwork);
                                        trackingRunner.trackWifi(context, oldWifiNetwork,
                                                EventSource.swWifiDisconnect);
                                    }
                                }

                                // A connect offer, code 4, is sent only when the SSID differs from
                                // the stored one, so repeated connected broadcasts for the same
                                // network send no second offer.
                                if (!ssid
                                        .equals(WifiNetworkStore.getShared(context).getSsid())) {
                                    WifiNetworkStore.getShared(context).setSsid(ssid);
                                    WifiNetwork wifiNetwork = WifiNetworkStore
                                            .getShared(context).findBySsid(ssid);
                                    if (wifiNetwork != null) {
                                        OfferEvent offerEvent = wifiNetwork.selectEvents(context,
                                                EventType.CONNECT_EVENT);
                                        if (offerEvent != null) {
                                            if (offerEvent.isDelayedAction()) {
                                                DelayedAction delayedEvent = new DelayedAction(
                                                        clock.getTime(), offerEvent, null,
                                                        4, wifiNetwork);
                                                DelayedEventList.getInstance(context).addEvent(
                                                        context, delayedEvent);
                                            } else {
                                                getDataStore(context).dispatch(
                                                        4,
                                                        wifiNetwork, offerEvent);
                                            }
                                            offerEvent.markShown(context, clock.getTime());
                                            wifiNetwork.tryReplaceEvent(EventType.CONNECT_EVENT,
                                                    offerEvent);
                                        }
                                        WifiNetworkStore.getShared(context).updateNetwork(wifiNetwork);
                                        trackingRunner.trackWifi(context, wifiNetwork, EventSource.swWifiConnect);
                                    }
                                }

                                if (ProximityConfig.loggingEnabled)
                                    Logger.log(context, "ProximitySDK", "Connected to Wifi Network "
                                            + wifiInfo.getSSID());
                                // The BSSID comes from the intent's "bssid" extra and is stored
                                // even when the SSID did not change.
                                WifiNetworkStore.getShared(context).setBssid(intent.getStringExtra("bssid"));

                            } else if (ProximityConfig.loggingEnabled) {
                                Logger.error(context, "ProximitySDK", "wifiInfo is null");
                            }
                            // Returning here skips the SSID and BSSID clearing below, which is
                            // meant for a connection over a non-Wi-Fi network.
                            return;
                        } else if (WifiNetworkStore.getShared(context).getSsid() != null) {
                            WifiNetwork oldWifiNetwork = WifiNetworkStore.getShared(context)
                                    .findBySsid(
                                            WifiNetworkStore.getShared(context).getSsid());
                            if (oldWifiNetwork != null) {
                                OfferEvent offerEvent = oldWifiNetwork.selectEvents(context,
                                        EventType.DISCONNECT_EVENT);
                                if (offerEvent != null) {
                                    if (offerEvent.isDelayedAction()) {
                                        DelayedAction delayedEvent = new DelayedAction(
                                                clock.getTime(), offerEvent, null,
                                                5, oldWifiNetwork);
                                        DelayedEventList.getInstance(context).addEvent(context,
                                                delayedEvent);
                                    } else {
                                        getDataStore(context).dispatch(
                                                5, oldWifiNetwork,
                                                offerEvent);
                                    }
                                    offerEvent.markShown(context, clock.getTime());
                                    oldWifiNetwork
                                            .tryReplaceEvent(
                                                    EventType.DISCONNECT_EVENT,
                                                    offerEvent);
                                }
                                WifiNetworkStore.getShared(context).updateNetwork(
                                        oldWifiNetwork);
                                trackingRunner.trackWifi(context, oldWifiNetwork,
                                        EventSource.swWifiDisconnect);
                            }
                        }
                        WifiNetworkStore.getShared(context).setSsid(null);
                        WifiNetworkStore.getShared(context).setBssid(null);
                    }
                }
            }
        }

        // A network in state 1 or 2 exits when no scan entry has its SSID at a level accepted by
        // isRssiInHoverRange. It moves to state 3 with an exit offer, code 3, and is tracked both
        // as a Wi-Fi exit and with the last location.
        private void handleExits(List<ScanResult> wifiList,
                                 ArrayList<WifiNetwork> wifiNetworks) {

            for (WifiNetwork network : wifiNetworks) {
                int state = network.getStateCount();
                switch (state) {
                    case 1:
                    case 2:
                        boolean inList = false;
                        for (ScanResult currentNetwork : wifiList) {
                            if (currentNetwork.SSID.equals(network.getName())
                                    && isRssiInHoverRange(currentNetwork.level)) {
                                inList = true;
                            }
                        }

                        if (!inList) {
                            switch (state) {

                                case 1:
                                case 2:
                                    network.setStateCount(3);
                                    network.setLastUpdateTime(clock.getTime());
                                    OfferEvent offerEvent = network.selectEvents(context,
                                            EventType.EXIT_EVENT);
                                    if (offerEvent != null) {
                                        if (offerEvent.isDelayedAction()) {
                                            DelayedAction delayedEvent = new DelayedAction(
                                                    clock.getTime(), offerEvent, null,
                                                    3, network);
                                            DelayedEventList.getInstance(context)
                                                    .addEvent(context, delayedEvent);
                                        } else {
                                            getDataStore(context).dispatch(
                                                    3, network,
                                                    offerEvent);
                                        }
                                        offerEvent.markShown(context, clock.getTime());
                                        network.tryReplaceEvent(EventType.EXIT_EVENT, offerEvent);
                                    }
                                    WifiNetworkStore.getShared(context).updateNetwork(network);

                                    if (ProximityConfig.loggingEnabled)
                                        Logger.log(context, "ProximitySDK", "queueing wifi exit transition for " + network.getName()
                                                + " for visit " + network.getVisitID());
                                    trackingRunner.trackWifi(context, network, EventSource.swWifiExit);

                                    trackingRunner.trackWifiLocation(getLastLocation(), network, EventSource.swWifiExit);
                                    break;

                                default:
                                    if (ProximityConfig.loggingEnabled)
                                        Logger.log(context, "ProximitySDK", "Exiting wifi " + network.getName()
                                                + " but state is not entered or dwelled: " + network.getStateCount());
                                    break;

                            }

                            if (ProximityConfig.loggingEnabled)
                                Logger.log(context, "ProximitySDK",
                                        "Exiting Wifi Network " + network.getName());
                        }
                        break;
                    default:
                        break;
                }
            }

        }

        private void processScanResults(List<ScanResult> wifiList,
                                        ArrayList<WifiNetwork> wifiNetworks) {
            // Scan result callbacks may arrive in quick succession; process
            // at most one batch every 500 ms.
            long timeSinceLastScan = clock.getTime() - lastWifiScanTime;
            if (timeSinceLastScan < 500) {
                if (ProximityConfig.loggingEnabled)
                    Logger.log(context, "ProximitySDK", "SCAN_RESULTS_AVAILABLE_ACTION - skipping too soon");
                return;
            }

            if (wifiList == null || wifiList.size() <= 0)
                return;

            lastWifiScanTime = clock.getTime();
            // Each entry is handled separately, so an SSID heard from several access points goes
            // through handleNetworkEvent once per entry.
            for (ScanResult currentNetwork : wifiList) {
                int rssi = currentNetwork.level;
                if (!isRssiInRange(rssi))
                    continue;

                // calculateSignalLevel with 5 levels maps the RSSI to a value from 0 to 4.
                int accuracy = WifiManager.calculateSignalLevel(rssi, 5);
                String ssid = currentNetwork.SSID;
                String bssid = currentNetwork.BSSID;

                // Check current network against network list
                handleNetworkEvent(ssid, wifiNetworks);

                // A result is built and cached for every in-range entry, listed network or not;
                // the last location fix is attached when one exists.
                WifiScanResult result = new WifiScanResult(ssid, bssid, "");
                result.setLevel(currentNetwork.level);
                result.setFrequency(currentNetwork.frequency);
                result.setSourceTag(currentNetwork.toString());

                Location location = getLastLocation();
                if (location != null) {
                    result.setLatitude(location.getLatitude());
                    result.setLongitude(location.getLongitude());
                    result.setTimestamp(location.getTime());
                    result.setAccuracy(location.getAccuracy());
                    if (location.hasAltitude())
                        result.setAltitude(location.getAltitude());
                    if (location.hasSpeed())
                        result.setSpeed(location.getSpeed());
                    if (location.hasBearing())
                        result.setHeading(location.getBearing());
                }
                result.setLastUpdateTime(clock.getTime());
                result.setSignalLevel(accuracy);

                if (ProximityConfig.loggingEnabled) {
                    Logger.log(context, "ProximitySDK", "BSSID " + bssid + " SSID " + ssid
                            + " accuracy " + accuracy + " - " + rssi);
                }

                sendWifiScanToCache(result);

            }
        }

        // Drives one listed network per scan entry. A new network is only stamped. A due network
        // is sent to the server. Otherwise its state count selects discovery, auto-configuration,
        // the dwell offer or re-entry.
        private void handleNetworkEvent(
                String ssid,
                ArrayList<WifiNetwork> wifiNetworks) {

            // Find the wifi network associated with given ssid
            WifiNetwork network = findBySsid(ssid, wifiNetworks);
            if (network == null) {
                return;
            }

            // Stamping a new network without firing events keeps networks already nearby at
            // install or after a clear from producing an instant enter.
            if (network.isNew()) {
                // simply mark as old to avoid triggering processing after install or cleaning of wifi networks.
                clock.refresh();
                network.setLastUpdateTime(clock.getTime());
                WifiNetworkStore.getShared(context).updateNetwork(network);

            } else if (network.isDue()) {
                // check server for network
                network.setEnabled(true);
                network.setLastUpdateTime(clock.getTime());
                WifiNetworkStore.getShared(context).updateNetwork(network);

                WifiNetworkDiscoveryRunner wifiNetworkDiscoveryRunner = new WifiNetworkDiscoveryRunner(
                        network);
                Thread t = new Thread(wifiNetworkDiscoveryRunner);
                t.start();
            } else {
                switch (network.getStateCount()) {
                    case 0:
                        switch (network.getConnectionState()) {
                            // Connection state -1 asks the server again; 0 does nothing; 1 means
                            // the network may be configured for the user.
                            case -1:
                                // check server for network
                                network.setEnabled(true);
                                WifiNetworkStore.getShared(context).updateNetwork(network);

                                WifiNetworkDiscoveryRunner wifiNetworkDiscoveryRunner = new WifiNetworkDiscoveryRunner(
                                        network);
                                Thread t = new Thread(wifiNetworkDiscoveryRunner);
                                t.start();
                                break;
                            case 0:
                                break;
                            case 1:
                                if (ProximityConfig.loggingEnabled)
                                    Logger.log(context, "ProximitySDK", "Entered Wifi Network " + network.getName());
                                // are we already connected to this wifi?
                                String currentWifi = WifiNetworkStore.getShared(
                                        context).getSsid();
                                // No configuration is written while the device is already
                                // connected to this SSID.
                                if (currentWifi != null && ssid.equals(currentWifi)) {
                                    // already connected to this wifi
                                    if (ProximityConfig.loggingEnabled)
                                        Logger.log(context, "ProximitySDK", "Already Connected to Wifi Network "
                                                + WifiNetworkStore.getShared(context).getSsid());
                                    break;
                                }
                                if (network.getOfferCount() > 0) {

                                    if (ProximityConfig.loggingEnabled)
                                        Logger.log(context, "ProximitySDK", "Offer to connect to Wifi Network " + ssid);

                                    configureWifiNetwork(network);

                                    if (ProximityConfig.loggingEnabled)
                                        Logger.log(context, "ProximitySDK", "Skipping offer and auto-connecting to Wifi Network " + ssid);
                                }
                                break;

                        }
                        break;

                    case 1:
                        // The dwell offer fires once more than getDwellTime() seconds have passed
                        // since the state time; a dwell time of 60 needs over 60000 ms since
                        // entry.
                        if ((clock.getTime() - network.getStateTime()) > ((long) network.getDwellTime() * 1000L)) {
                            // dwelled entered, offer dwelled
                            network.setStateCount(2);
                            network.setLastUpdateTime(clock.getTime());
                            OfferEvent offerEvent = network.selectEvents(context,
                                    EventType.DWELL_EVENT);
                            if (offerEvent != null) {
                                if (offerEvent.isDelayedAction()) {
                                    DelayedAction delayedEvent = new DelayedAction(
                                            clock.getTime(), offerEvent, null,
                                            2, network);
                                    DelayedEventList.getInstance(context).addEvent(context,
                                            delayedEvent);
                                } else {
                                    getDataStore(context).dispatch(
                                            2, network,
                                            offerEvent);
                                }
                                offerEvent.markShown(context, clock.getTime());
                                network.tryReplaceEvent(EventType.DWELL_EVENT, offerEvent);
                            }
                            WifiNetworkStore.getShared(context).updateNetwork(network);
                            trackingRunner.trackWifi(context, network, EventSource.swWifiDwell);
                            if (ProximityConfig.loggingEnabled)
                                Logger.log(context, "ProximitySDK", "Dwelled Wifi Network " + network.getName());
                        }
                        break;

                    // A dwelled network stays as it is until handleExits moves it to 3.
                    case 2:
                        break;
                    // Re-entry resets the dwell data and the state time so the dwell timer starts
                    // again from this scan.
                    case 3:
                        // RE-entered network, offer entered
                        network.setStateCount(1);
                        network.setLastUpdateTime(clock.getTime());
                        network.clearDwell();
                        network.setStateTime(clock.getTime());
                        OfferEvent offerEvent = network.selectEvents(context,
                                EventType.ENTER_EVENT);
                        if (offerEvent != null) {
                            if (offerEvent.isDelayedAction()) {
                                DelayedAction delayedEvent = new DelayedAction(
                                        clock.getTime(), offerEvent, null,
                                        1, network);
                                DelayedEventList.getInstance(context).addEvent(context,
                                        delayedEvent);
                            } else {
                                getDataStore(context).dispatch(
                                        1, network,
                                        offerEvent);
                            }
                            offerEvent.markShown(context, clock.getTime());
                            network.tryReplaceEvent(EventType.ENTER_EVENT, offerEvent);
                        }
                        WifiNetworkStore.getShared(context).updateNetwork(network);
                        trackingRunner.trackWifi(context, network, EventSource.swWifiEnter);
                        if (ProximityConfig.loggingEnabled)
                            Logger.log(context, "ProximitySDK", "(RE)Entered Wifi Network " + network.getName());
                        break;

                }
            }

        }

        // Returns the first network whose name equals the SSID exactly, or null when none matches.
        private WifiNetwork findBySsid(String ssid,
                                       ArrayList<WifiNetwork> wifiNetworks) {
            for (WifiNetwork network : wifiNetworks) {
                if (ssid.equals(network.getName()))
                    return network;
            }
            return null;
        }

        // Writes a Wi-Fi configuration for the network. Any existing entry with the same quoted
        // SSID gets the quoted password as its pre-shared key. Otherwise security type 1 is added
        // as WPA-PSK and enabled, and any other type is added with the password as WEP key 0,
        // saved and enabled.
        private void configureWifiNetwork(WifiNetwork network) {
            List<WifiConfiguration> list = wifiManager
                    .getConfiguredNetworks();
            boolean existingApUpdated = false;
            for (WifiConfiguration wifiConfiguration : list) {
                // Configured SSIDs are stored wrapped in quotes, so the name is quoted before
                // comparing.
                if (wifiConfiguration.SSID.equals("\"" + network.getName() + "\"")) {
                    wifiConfiguration.SSID = "\"" + network.getName() + "\"";
                    wifiConfiguration.preSharedKey = "\""
                            + network.getPassword() + "\"";
                    wifiManager.updateNetwork(wifiConfiguration);
                    existingApUpdated = true;
                }

            }

            if (!existingApUpdated) {
                WifiConfiguration conf = new WifiConfiguration();
                conf.SSID = "\"" + network.getName() + "\"";

                String value = "\"" + network.getPassword() + "\"";
                boolean result;
                // Type 1 is set up for WPA-PSK over RSN with TKIP and CCMP ciphers and enabled at
                // once.
                if (network.getSecurityType() == 1) {
                    conf.preSharedKey = value;
                    conf.status = WifiConfiguration.Status.ENABLED;
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                    conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                    conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

                    int netId = wifiManager.addNetwork(conf);
                    if (ProximityConfig.loggingEnabled)
                        Log.d("ProximitySDK", "add Network returned " + netId);

                    result = wifiManager.enableNetwork(netId, true);
                    if (ProximityConfig.loggingEnabled)
                        Log.d("ProximitySDK", "enableNetwork returned " + result);
                } else {
                    conf.status = WifiConfiguration.Status.DISABLED;
                    conf.priority = 40;
                    conf.allowedKeyManagement
                            .set(WifiConfiguration.KeyMgmt.NONE);
                    conf.allowedProtocols
                            .set(WifiConfiguration.Protocol.WPA);
                    conf.allowedProtocols
                            .set(WifiConfiguration.Protocol.RSN);
                    conf.allowedAuthAlgorithms
                            .set(WifiConfiguration.AuthAlgorithm.OPEN);
                    conf.allowedAuthAlgorithms
                            .set(WifiConfiguration.AuthAlgorithm.SHARED);
                    conf.allowedPairwiseCiphers
                            .set(WifiConfiguration.PairwiseCipher.CCMP);
                    conf.allowedPairwiseCiphers
                            .set(WifiConfiguration.PairwiseCipher.TKIP);
                    conf.allowedGroupCiphers
                            .set(WifiConfiguration.GroupCipher.WEP40);
                    conf.allowedGroupCiphers
                            .set(WifiConfiguration.GroupCipher.WEP104);
                    conf.wepKeys[0] = value;
                    conf.wepTxKeyIndex = 0;
                    // This branch turns Wi-Fi on before adding the network and saves the
                    // configuration before enabling it.
                    wifiManager.setWifiEnabled(true);
                    int netId = wifiManager.addNetwork(conf);
                    if (ProximityConfig.loggingEnabled)
                        Log.d("ProximitySDK", "add Network returned " + netId);
                    boolean b = wifiManager.saveConfiguration();
                    if (ProximityConfig.loggingEnabled)
                        Log.d("ProximitySDK", "saveConfiguration returned " + b);
                    result = wifiManager.enableNetwork(netId, true);
                    if (ProximityConfig.loggingEnabled)
                        Log.d("ProximitySDK", "enableNetwork returned " + result);
                }
            }

        }
    };

    /**
     * A length over 29 guarantees the 1 m RSSI at index 29 can be read; bytes 5 to 8 must hold the
     * iBeacon prefix.
     */
    private boolean isIbeaconFrame(byte[] scanRecord) {
        return scanRecord.length > 29 && (scanRecord[5] & 0xFF) == 0x4c && (scanRecord[6] & 0xFF) == 0x00 && (scanRecord[7] & 0xFF) == 0x02 && (scanRecord[8] & 0xFF) == 0x15;
    }

    /**
     * A length over 12 guarantees the frame type at index 11 and the tx power at index 12 exist.
     */
    private boolean isEddystoneFrame(byte[] scanRecord) {
        return scanRecord.length > 12 && (scanRecord[5] & 0xFF) == 0xAA && (scanRecord[6] & 0xFF) == 0xFE;
    }

    private int getEddystoneFrameType(byte[] scanRecord) {
        return (scanRecord[11] & 0xFF);
    }

    /**
     * Reads the Eddystone UID layout: tx power at byte 12, a 10-byte namespace id at 13 to 22 and
     * a 6-byte instance id at 23 to 28. copyOfRange pads with zeros when the record ends before
     * index 29.
     */
    protected BeaconScanData parseEddystoneFrame(byte[] scanRecord) {

        BeaconScanData beaconScanData = new BeaconScanData("", 0, 0, 0);

        // collect tx power for distance calculations
        beaconScanData.setTxPower(scanRecord[0x0c]);

        // collect namespace id
        byte[] namespaceId = Arrays.copyOfRange(scanRecord, 13, 23);
        beaconScanData.setNamespaceId(namespaceId);

        // collect instance id
        byte[] instanceId = Arrays.copyOfRange(scanRecord, 23, 29);
        beaconScanData.setInstanceId(instanceId);

        return beaconScanData;

    }

    /**
     * Carries no members; onBind hands it back so callers can bind.
     */
    public class LocalBinder extends Binder {
    }

    /**
     * The order of steps matters. instance and context come first because everything after uses
     * them, and the credential check comes before any registration, so a service without
     * credentials registers no receivers. checkGmsAvailable must precede initLocationListener.
     * Setting started last lets onStartCommand do its work.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;

        this.context = this.getApplicationContext();

        Logger.log(this.context, "ProximitySDK", "ProximityService version: " + ProximityConfig.getInstance().getReleaseTag());

        // register our package name as the device id
        ProximityConfig.deviceId = this.context.getPackageName();

        this.monitorSchedule = UpdateScheduler.getInstance(this.context);

        // check for configuration information
        HashMap<String, String> map = ConfigFetcher.fetch(this.context);
        if (map != null)
            ChangeDetector.getInstance().update(map);

        if (ProximityConfig.loggingEnabled) {
            // log for Debugging
            Log.i("ProximitySDK", "Debugging enabled");
            Log.i("ProximitySDK", "OnCreate-start");
            // end log
        }

        if (ProximityConfig.testMode)
            Debug.waitForDebugger();

        // If the application id, client id, or user ids are missing then exit
        if (hasCredentials())
            return;

        // Set up location and fence monitoring
        checkGmsAvailable();

        // Fetch the device tag id
        fetchAdvertiserId();

        // Register intent receivers for service commands and wifi events
        registerScanReceiver();

        // Register intent receivers for NFC devices
        registerNfcReceiver();

        // Init BLE scan control
        initBleScanControl();

        // init location listener
        initLocationListener();

        // Start monitor control runner
        startMonitorControl();

        // prepare location tracking thread
        startTrackingThread();

        // Check application data from the server
        startApplicationDataRunner();

        // prepare monitored events
        startDelayedActionRunner();

        this.started = true;

        if (ProximityConfig.loggingEnabled)
            Log.i("ProximitySDK", "OnCreate-exit");
    }

    /**
     * getAdvertisingIdInfo must not run on the main thread, so it runs in an AsyncTask; a null
     * info leaves the tag null, and any failure sets it to "unknown".
     */
    @SuppressWarnings("deprecation")
    private void fetchAdvertiserId() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                try {

                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient
                            .getAdvertisingIdInfo(context);

                    ProximityConfig.defaultTag = idInfo != null ? idInfo.getId() : null;

                } catch (Exception e) {

                    if (ProximityConfig.loggingEnabled)
                        Log.d("ProximitySDK", "setAdvertiserId: error: "
                                + e.getLocalizedMessage());

                    ProximityConfig.defaultTag = "unknown";
                }

                return null;
            }

        };
        task.execute(null, null);
    }

    /**
     * Without GMS the listener stays null and the location runnables must not be posted.
     */
    private void initLocationListener() {
        if (gmsAvailable)
            this.locationListener = new LocationHolder(this.context,
                    this.globalData);

    }

    /**
     * Matches NDEF URLs on http for the tag domain or its www form with a path under the user id;
     * with PATTERN_SIMPLE_GLOB, ".*" matches any rest, so user id u1 matches "/u1/abc". onCreate
     * calls this only after hasCredentials has confirmed userId is not empty.
     */
    private void registerNfcReceiver() {
        IntentFilter mNfcFilter = new IntentFilter();
        mNfcFilter.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);

        mNfcFilter.addDataScheme("http");
        mNfcFilter.addDataAuthority(ProximityConfig.tagDomain, null);
        mNfcFilter.addDataAuthority("www." + ProximityConfig.tagDomain, null);
        mNfcFilter.addCategory(Intent.CATEGORY_DEFAULT);
        mNfcFilter.addDataPath(new StringBuilder().append("/")
                .append(ProximityConfig.userId).append("/.*").toString(),
                PatternMatcher.PATTERN_SIMPLE_GLOB);
        registerReceiver(nfcReceiver, mNfcFilter);
    }

    @Override
    public void onDestroy() {

        if (ProximityConfig.loggingEnabled)
            Log.i("ProximitySDK", "onDestroy");

        // stop watchng for events
        if (ProximityConfig.loggingEnabled)
            Log.i("ProximitySDK", "onDestroy: stopProximityMonitoring()");
        // Monitoring is stopped first so open visits are closed while the lists and tracking
        // runner still exist.
        stopMonitoring();

        // close down scan cache
        if (ProximityConfig.loggingEnabled)
            Log.i("ProximitySDK", "onDestroy: SWBeaconScanCache.setInstance(null)");
        BeaconScanCache.setInstance(null);
        if (ProximityConfig.loggingEnabled)
            Log.i("ProximitySDK", "onDestroy: SWWifiScanCache.setInstance(null)");
        ApScanCache.setInstance(null);

        // disable BLE scanner
        if (this.bleScanControl != null) {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "onDestroy: mBLEScanControl.disable()");
            this.bleScanControl.disable();
        }

        if (trackingRunnerThread != null) {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "onDestroy: mTrackingRunnerThread.interrupt()");
            trackingRunnerThread.interrupt();
        }

        if (monitorThread != null) {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "onDestroy: mMonitorControlRunnerThread.interrupt()");
            monitorThread.interrupt();
        }

        if (this.applicationDataRunner != null) {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "onDestroy: mApplicationDataRunner.stop()");
            this.applicationDataRunner.cancelUpdate();
        }

        if (ProximityConfig.loggingEnabled)
            Log.i("ProximitySDK", "onDestroy: DelayedActionRunner.cancelAllEvents()");
        DelayedEventList.getInstance(this.context).cancelAllEvents(this.context);

        if (ProximityConfig.loggingEnabled)
            Log.i("ProximitySDK", "onDestroy: DelayedActionRunner.stop()");
        DelayedActionRunner.getInstance(this.context).stop();

        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, as when onCreate returned early, so each call is wrapped and the error only
        // logged.
        try {
            unregisterReceiver(intentReceiver);
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "onDestroy: unregisterReceiver(mIntentReceiver)");
        } catch (Exception e) {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "onDestroy: unregisterReceiver(mIntentReceiver) failed: " + e.getMessage());
        }

        try {
            unregisterReceiver(nfcReceiver);
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "onDestroy: unregisterReceiver(mNfcIntentReceiver)");
        } catch (Exception e) {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "onDestroy: unregisterReceiver(mNfcIntentReceiver) failed: " + e.getMessage());
        }

        UpdateScheduler scheduler = UpdateScheduler.getInstance(this.context);
        // Setting the schedule times to -1 clears them in UpdateScheduler.
        scheduler.setWifiTime(-1);
        scheduler.setGeofenceTime(-1);
        scheduler.setDormantTime(-1);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // super.onStartCommand is called but its return value is ignored.
        super.onStartCommand(intent, flags, startId);
        if (ProximityConfig.loggingEnabled)
            Logger.log(this.context, "ProximitySDK", "onStartCommand-start");

        // Not started means onCreate found no credentials, so nothing here runs and the system
        // will not restart the service.
        if (!started)
            return START_NOT_STICKY;

        this.lastStartId = startId;

        // get attribute/values
        loadUserAttributes();

        // Initialize the device wifi manager.
        initWifiManager();

        // initialize BLE
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The adapter must exist before checkBluetoothSupport and updateScanState, which will
            // not start scans without it.
            initBluetoothAdapter();
        }

        // Needs the Wi-Fi manager set just above; its results return through intentReceiver.
        startWifiScan();

        checkBluetoothSupport();

        // Handle start or restart command
        handleCommand(intent);

        if (ProximityConfig.loggingEnabled)
            Logger.log(this.context, "ProximitySDK", "onStartCommand-exit");

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Unbinding stops the service with the last start id; returning true asks for onRebind when a
     * client binds again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        stopSelf(lastStartId);
        return true;
    }

}

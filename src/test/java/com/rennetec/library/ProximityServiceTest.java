/*
 * Drives ProximityService's private scan and broadcast handling and records each dispatch as a
 * "state:offerId" string instead of sending it. setUp builds the service, injects the context and
 * WifiManager into private fields, swaps the tracking runner for no-ops and installs a recording
 * EventDispatcher; tearDown clears that dispatcher again. Wi-Fi tests seed the shared
 * WifiNetworkStore through storeNetwork and feed intents straight to the service's private
 * receiver. BLE tests call the private handleBleScan by reflection with raw advertisement bytes.
 * Other tests build services without onCreate and call single methods directly.
 */
package com.rennetec.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The service's scan and broadcast handling, with what it dispatches recorded. */
@RunWith(RobolectricTestRunner.class)
public class ProximityServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Recorded in dispatch order, so the list equality checks cover both count and order.
     */
    private final List<String> dispatched = new ArrayList<String>();
    private final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    private ProximityService service;

    @Before
    public void setUp() {
        // get() without create() leaves onCreate unrun, which is why the fields below are set by
        // hand.
        service = Robolectric.buildService(ProximityService.class).get();
        ReflectionHelpers.setField(service, "context", context);
        ReflectionHelpers.setField(service, "wifiManager", wifiManager);
        // No-op overrides keep scans from doing tracking work, so only dispatches are observed.
        service.trackingRunner = new TrackingRunner(context) {
            @Override public void trackBeaconAt(Context c, Location l, Beacon b, EventSource e) { }
            @Override public void trackWifiAt(Context c, Location l, WifiNetwork n, EventSource e) { }
        };
        EventDispatcher.instance = new EventDispatcher(context) {
            @Override public void dispatch(int state, Region region, OfferEvent event) {
                dispatched.add(state + ":" + event.getId());
            }
        };
        // Grants fine location to the test application so code that checks this permission sees it
        // granted.
        shadowOf((Application) context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        EventDispatcher.instance = null;
    }

    private void receive(Intent intent) {
        // Calling onReceive directly delivers the intent without registering the receiver or
        // sending a broadcast.
        BroadcastReceiver receiver = ReflectionHelpers.getField(service, "intentReceiver");
        receiver.onReceive(context, intent);
    }

    private WifiNetwork storeNetwork(EventType type, OfferEvent offer) {
        // Uses the same SSID "Cafe" and the same "aa:bb" value that the scan result and connection
        // info in the tests carry.
        WifiNetwork network = new WifiNetwork(9, "aa:bb", "Cafe", "", 0, 0, 0, false, null, false);
        network.addEvent(type, offer);
        // The shared store's items are replaced with a mutable list holding only this network.
        WifiNetworkStore.getShared(context).setItems(new ArrayList<WifiNetwork>(Collections.singletonList(network)));
        // Clears any SSID an earlier test left in the shared store.
        WifiNetworkStore.getShared(context).setSsid(null);
        return network;
    }

    @Test
    public void beaconWithNoDwellFromTheServerDwellsAfterAMinute() throws Exception {
        Beacon beacon = new Beacon("101112131415161718191a1b1c1d1e1f", 1, 2, "b", -59);
        // The beacon is set up as already entered. Its last event was 61 seconds ago, just over a
        // minute (60,000 ms).
        beacon.setLastAction(1);
        beacon.setState(Beacon.ENTERED);
        beacon.addEvent(EventType.DWELL_EVENT, new OfferEvent(77));
        beacon.setLastEventTime(System.currentTimeMillis() - 61000);
        BeaconList.getInstance(context).clear();
        BeaconList.getInstance(context).add(beacon);
        byte[] frame = new byte[30];                  // an iBeacon frame of that uuid, major 1, minor 2
        frame[5] = 0x4c; frame[7] = 0x02; frame[8] = 0x15;
        for (int i = 0; i < 16; i++) frame[9 + i] = (byte) (0x10 + i);
        frame[26] = 1; frame[28] = 2; frame[29] = -59;
        // handleBleScan is private, so it is reached through reflection.
        Method scan = ProximityService.class.getDeclaredMethod("handleBleScan", BluetoothDevice.class, int.class, byte[].class);
        scan.setAccessible(true);
        scan.invoke(service, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), -80, frame);
        // Exactly one dispatch is expected: state 2 for offer 77.
        assertEquals(Collections.singletonList("2:77"), dispatched);
    }

    @Test
    public void shortEddystoneFrameIsIgnored() throws Exception {
        byte[] frame = new byte[20];                  // a UID frame (type 0) that ends before its instance id
        frame[5] = (byte) 0xAA; frame[6] = (byte) 0xFE;
        Method scan = ProximityService.class.getDeclaredMethod("handleBleScan", BluetoothDevice.class, int.class, byte[].class);
        scan.setAccessible(true);
        scan.invoke(service, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), -80, frame);
        // Besides nothing being dispatched, the call must not throw. Reflection would wrap an
        // index error in an InvocationTargetException and fail the test.
        assertEquals(Collections.emptyList(), dispatched);
    }

    /** A service whose install event is counted instead of sent. */
    public static class FirstRunService extends ProximityService {
        /**
         * Counts install events so the first-run check can be observed without sending anything.
         */
        int installs;
        @Override protected void sendInstallEvent() { installs++; }
    }

    @Test
    public void firstRunRecordsTheInstall() throws Exception {
        FirstRunService firstRun = Robolectric.buildService(FirstRunService.class).get();
        // Called on the test's fresh app storage. One install is expected, and the key read below
        // must have been written.
        firstRun.checkVersionChange(context);
        assertEquals(1, firstRun.installs);
        assertNotNull(new KeyValueStore(context).read("sw_instm"));
    }

    @Test
    public void reenteredNetworkSendsItsEnterOfferAsAnEnter() {
        WifiNetwork network = storeNetwork(EventType.ENTER_EVENT, new OfferEvent(31));
        network.setStateCount(WifiNetwork.EXITED);
        // The network is marked exited with its last update five seconds back, so the scan below
        // is a re-entry.
        network.setLastUpdateTime(System.currentTimeMillis() - 5000);
        // 0 is the value of PackageManager.PERMISSION_GRANTED.
        ReflectionHelpers.setField(service, "wifiStatePermission", 0);
        List<ScanResult> results = new ArrayList<ScanResult>();
        // A -50 dBm reading on 2412 MHz for the stored network's SSID and BSSID.
        results.add(ShadowScanResult.newInstance("Cafe", "aa:bb", "", -50, 2412));
        shadowOf(wifiManager).setScanResults(results);
        receive(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // One dispatch is expected, state 1 for offer 31.
        assertEquals(Collections.singletonList("1:31"), dispatched);
    }

    @Test
    public void connectingToANetworkFiresItsConnectOffer() {
        storeNetwork(EventType.CONNECT_EVENT, new OfferEvent(44));
        ReflectionHelpers.setField(service, "wifiChangePermission", 0);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf(wifiManager).setConnectionInfo(info);
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set directly so getTypeName on this NetworkInfo returns "WIFI".
        ReflectionHelpers.setField(networkInfo, "mTypeName", "WIFI");
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);   // as the platform sends it
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, networkInfo);
        receive(intent);
        // One dispatch is expected, state 4 for connect offer 44.
        assertEquals(Collections.singletonList("4:44"), dispatched);
    }

    @Test
    public void batteryUnderTheSampleLimitCountsAsLowAndHoldsBackScanCaching() throws Exception {
        // A sticky broadcast with level 20 of scale 100 gives a 20% battery reading to any later
        // query.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 20).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 20% is below 50, so the battery counts as low.
        assertTrue(new DeviceStatus(context, connectivity).isBatteryBelow(50));
        Method available = ProximityService.class.getDeclaredMethod("isConnectionAvailable");
        available.setAccessible(true);
        // The same low battery is expected to make isConnectionAvailable return false.
        assertFalse((Boolean) available.invoke(service));   // the sample limit is 50
    }
}

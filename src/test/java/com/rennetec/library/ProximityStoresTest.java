package com.rennetec.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProximityStoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void beaconListFindsBeaconsByUuidMajorMinorAndListsTheEnteredOnes() {
        BeaconList list = BeaconList.getInstance(context);
        list.clear();
        Beacon a = new Beacon("0123456789abcdef0123456789abcdef", 1, 2, "a", -59);
        Beacon b = new Beacon("fedcba9876543210fedcba9876543210", 3, 4, "b", -59);
        a.setId(7);
        b.setId(8);
        list.add(a);
        list.add(b);

        assertSame(a, list.findBeacon("0123456789ABCDEF0123456789ABCDEF", 1, 2));
        assertNull(list.findBeacon("0123456789abcdef0123456789abcdef", 1, 3));

        Beacon entered = new Beacon("fedcba9876543210fedcba9876543210", 3, 4, "b", -59);
        entered.setId(8);
        entered.setState(1);
        assertTrue(list.update(entered));
        assertSame(entered, list.getById(8));
        JSONArray ids = list.getIds();
        assertEquals(1, ids.length());
        assertEquals(8, ids.optInt(0));
        assertEquals("8", list.getActiveBeaconIdsJson().optString(0));
        assertEquals(2, list.getBeacons().size());
    }

    @Test
    public void apScanCacheKeepsTheLatestScanOfEachAccessPointPerVisit() {
        ApScanCache cache = new ApScanCache();
        WifiScanResult first = new WifiScanResult("home", "aa:bb", "");
        first.setLevel(-70);
        WifiScanResult again = new WifiScanResult("home", "aa:bb", "");
        again.setLevel(-50);
        cache.addWifiScan("visit", first);
        cache.addWifiScan("visit", again);
        cache.addWifiScan("visit", new WifiScanResult("work", "cc:dd", ""));

        assertEquals(2, cache.getWifiList("visit").size());
        assertTrue(cache.getApList("visit").containsAll(Arrays.asList("aa:bb", "cc:dd")));
        for (WifiScanResult r : cache.getWifiList("visit")) {
            if (r.getAddress().equals("aa:bb")) assertEquals(-50, r.getRssi());
        }
        assertTrue(cache.getWifiList("other").isEmpty());
        cache.clearVisit("visit");
        assertTrue(cache.getApList("visit").isEmpty());
    }

    @Test
    public void updateSchedulerTellsWhatIsDue() {
        UpdateScheduler scheduler = UpdateScheduler.getInstance(context);
        long now = 1_000_000_000L;
        scheduler.setNextWifiUpdate(now + 60_000L);
        assertFalse(scheduler.isWifiDue(now));
        assertEquals(60_000L, scheduler.wifiDelay(now));
        scheduler.setWifiTime(-1);
        assertTrue(scheduler.isWifiDue(now));

        scheduler.setGeofenceTime(now - 1);
        assertTrue(scheduler.isGeofenceDue(now));
        assertEquals(0L, scheduler.geofenceDelay(now));

        scheduler.setWakeTime(now + 5 * 60_000L);
        assertFalse(scheduler.isQuietPeriod(now));
        assertEquals(5L, scheduler.minutesUntilNext(now));

        scheduler.markUpdated();
        assertFalse(scheduler.isRefreshDue(System.currentTimeMillis()));

        scheduler.reset();
        long first = scheduler.getFailureMinutes();
        long second = scheduler.getFailureMinutes();
        assertEquals(first * 2, second);
        assertTrue(second <= scheduler.getRetryMinutes());
    }

    @Test
    public void changeDetectorReportsChangedLocationOverridesAndDormancy() {
        ChangeDetector detector = ChangeDetector.getInstance();
        HashMap<String, String> row = new HashMap<>();
        row.put("location_interval", "45000");
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        rows.add(row);

        detector.setConfig(rows);
        assertTrue(detector.hasServiceChange(rows));
        assertEquals(45000L, ProximityConfig.getInstance().getLocationIntervalMillis());
        detector.setConfig(rows);
        assertFalse(detector.hasServiceChange(rows));

        assertFalse(detector.hasDormantChange(rows));
        row.put("dormant", "1");
        assertTrue(detector.hasDormantChange(rows));
    }

    @Test
    public void configFetcherStoresSettingsIdsAndOverrides() {
        ConfigFetcher.clearConfig(context);
        assertNull(ConfigFetcher.fetch(context));
        HashMap<String, String> config = new HashMap<>();
        config.put("APPLICATION_ID", "app");
        config.put("DEBUG_LOG", "false");
        ConfigFetcher.saveConfig(context, config);

        assertEquals(config, ConfigFetcher.loadConfig(context));
        HashMap<String, String> ids = ConfigFetcher.readIds(context);
        assertEquals(1, ids.size());
        assertEquals("app", ids.get("APPLICATION_ID"));

        HashMap<String, String> row = new HashMap<>();
        row.put("power_save_priority", "PRIORITY_LOW_POWER");
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        rows.add(row);
        ConfigFetcher.save(context, rows);
        assertEquals(rows, ConfigFetcher.load(context));
        assertEquals(config, ConfigFetcher.loadConfig(context));
    }

    @Test
    public void bleScanControlListsTheServersUuids() {
        BleScanControl control = BleScanControl.getInstance();
        control.setNames(new ArrayList<>(Arrays.asList("01234567-89AB-CDEF-0123-456789ABCDEF")));
        assertTrue(control.isUuidListed(new Beacon("0123456789abcdef0123456789abcdef", 1, 2, "a", -59)));
        assertFalse(control.isUuidListed(new Beacon("fedcba9876543210fedcba9876543210", 1, 2, "b", -59)));
        // one iBeacon filter for the listed uuid and one Eddystone filter
        assertEquals(2, control.getScanFilters().size());
    }

    @Test
    public void eventSourceCodesFollowTheServerActionTypes() {
        assertEquals(20, EventSource.swGeoFenceEnter.getCode());
        assertEquals(13, EventSource.swBleExit.getCode());
        assertEquals(34, EventSource.swWifiDisconnect.getCode());
    }
}

package com.rennetec.library;

/**
 * What raised a tracked transition; the code is the "trigger" value sent with tracking records.
 * The codes follow the server action types of EventDispatcher (beacons 10-13, geofences 20-22,
 * Wi-Fi networks 30-34).
 */
public enum EventSource {
    swNfcTap(0),
    swQRScan(1),
    swBleEnter(10),
    swBleHover(11),
    swBleDwell(12),
    swBleExit(13),
    swGeoFenceEnter(20),
    swGeoFenceDwell(21),
    swGeoFenceExit(22),
    swWifiEnter(30),
    swWifiDwell(31),
    swWifiExit(32),
    swWifiConnect(33),
    swWifiDisconnect(34);

    private final int code;

    EventSource(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

package com.rennetec.library;

/**
 * The fields read from one beacon advertisement: iBeacon uuid, major, minor and calibrated 1 m
 * RSSI, or the Eddystone tx power, namespace id and instance id.
 */
public class BeaconScanData {
    String uuid;
    int major;
    int minor;
    int rssiAt1m;
    private int txPower;
    private byte[] namespaceId;
    private byte[] instanceId;

    public BeaconScanData(String uuid, int major, int minor, int rssiAt1m) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rssiAt1m = rssiAt1m;
    }

    void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    void setNamespaceId(byte[] namespaceId) {
        this.namespaceId = namespaceId;
    }

    void setInstanceId(byte[] instanceId) {
        this.instanceId = instanceId;
    }
}

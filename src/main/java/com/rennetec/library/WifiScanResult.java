/*
 * Serializable, cloneable record of one wifi scan hit: name, address and type are fixed at
 * construction, while radio values, an attached location fix and timing are set afterwards.
 * Optional measurements (distance, speed, heading, altitude) carry a flag that their setter
 * raises, so callers can tell an unset 0 from a real one. estimateDistance derives a rough range
 * from frequency and signal level alone.
 */
package com.rennetec.library;

import java.io.Serializable;

public class WifiScanResult implements Serializable, Cloneable {
    /**
     * This boxed flag has no accessor in this class.
     */
    private Boolean connected = false;
    private String name, address, type;
    private int signalLevel, channel, frequency;
    private double latitude, longitude, distance;
    private float accuracy, speed, heading;
    private long timestamp, ageMillis;
    private String sourceTag;
    /**
     * Each flag is set only by its matching setter and never cleared; latitude, longitude and
     * accuracy have no flag, so an unset fix reads as 0.
     */
    private boolean hasDistance, hasSpeed, hasHeading, hasAltitude;
    /**
     * Kept apart from signalLevel: setLevel writes this field, while estimateDistance reads
     * signalLevel, which only setSignalLevel changes.
     */
    private int rssi;
    private double altitude;
    private long scannedTime;

    public WifiScanResult(String name, String address, String type) {
        this.name = name;
        this.address = address;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        this.hasSpeed = true;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setAgeMillis(long ageMillis) {
        this.ageMillis = ageMillis;
    }

    public void setDistance(double distance) {
        this.distance = distance;
        this.hasDistance = true;
    }

    public void setHeading(float heading) {
        this.heading = heading;
        this.hasHeading = true;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getSignalLevel() { return signalLevel; }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTimestamp() { return timestamp; }

    public float getAccuracy() {
        return accuracy;
    }

    public long getAgeMillis() {
        return ageMillis;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public int getChannel() {
        return channel;
    }

    public boolean hasDistance() {
        return hasDistance;
    }

    public double getDistance() {
        return distance;
    }

    public boolean hasSpeed() {
        return hasSpeed;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean hasHeading() {
        return hasHeading;
    }

    public float getHeading() {
        return heading;
    }

    public int getFrequency() {
        return frequency;
    }

    public double estimateDistance() {
        // Exponent uses frequency and signalLevel as stored. E.g. frequency 2412 and signal -60:
        // (27.55 - 135.30 + 6.7 + 60) / 20 is about -2.052, so the result is about 10^-2.052 *
        // 1000, roughly 8.87. Each 20 step stronger in signal divides the result by 10; a
        // frequency of 0 makes Math.log10 return negative infinity and the result positive
        // infinity.
        double exp = (27.55 - (Math.log10(frequency) * 40.0) + 6.7 - signalLevel) / 20.0;
        return Math.pow(10.0, exp) * 1000;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone makes a field-by-field copy; every field is a primitive, String or Boolean,
        // so the copy shares no changeable state with the original.
        return super.clone();
    }

    public void setLevel(int rssi) {
        this.rssi = rssi;
    }

    public int getRssi() {
        return rssi;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
        this.hasAltitude = true;
    }

    public boolean hasAltitude() {
        return hasAltitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setLastUpdateTime(long scannedTime) {
        // Despite the name, this sets scannedTime, the value getScannedTime returns.
        this.scannedTime = scannedTime;
    }

    public long getScannedTime() {
        return scannedTime;
    }
}

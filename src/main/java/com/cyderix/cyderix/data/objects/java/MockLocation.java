/*
 * Lists four countries, each paired with a fixed IP address string that getIpAddress returns.
 */
package com.cyderix.cyderix.data.objects.java;

public enum MockLocation {
    USA ("69.28.106.130"),
    France ("5.198.193.5"),
    Canada ("64.201.162.15"),
    Japan ("1.0.16.121");

    private final String ipAddress;

    MockLocation(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

}

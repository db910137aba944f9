/*
 * Holds a single String that may be null and exposes it only for reading.
 */
package com.cyderix.cyderix.events;

public class LabelHolder {
    private String value;

    public LabelHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

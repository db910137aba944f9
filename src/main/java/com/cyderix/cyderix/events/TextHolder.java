/*
 * Wraps one String. The field is package-private, so other classes in this package can change it
 * directly.
 */
package com.cyderix.cyderix.events;

public class TextHolder {
    String value;

    public TextHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

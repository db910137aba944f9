/*
 * Wraps one BadgeType in a public, mutable field that may be null.
 */
package com.cyderix.cyderix.events;

import com.cyderix.cyderix.data.events.BadgeType;

public class DataHolder {
    public BadgeType item;

    public DataHolder(BadgeType item) {
        this.item = item;
    }
}

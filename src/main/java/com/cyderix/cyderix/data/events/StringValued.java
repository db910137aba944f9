package com.cyderix.cyderix.data.events;

/**
 * Interface indicating an enum is String valued;
 */
public interface StringValued {

    /**
     * Returns the fixed string tied to the constant. Most enumOf lookups in this package match
     * against it ignoring case.
     */
    String stringValue();

}

/*
 * Holds no state; its only member is an empty public constructor.
 */
package com.cyderix.cyderix.events;

public class BaseMarker {
    public BaseMarker() {
    }
}

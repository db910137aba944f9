/*
 * No state; apart from its type, one instance is indistinguishable from another.
 */
package com.cyderix.cyderix.events;

public final class EmptyEvent {
    public EmptyEvent() {
    }
}

/*
 * Wraps a possibly null value. Presence is fixed at construction as value != null, and getValue
 * returns null when absent.
 */
package com.cyderix.cyderix.util;

@SuppressWarnings("WeakerAccess")
public final class Optional<T> {
    private final boolean hasValue;
    private final T value;

    public Optional(T value) {
        this.value = value;
        this.hasValue = this.value != null;
    }

    public Optional() {
        this(null);
    }

    public final T getValue() {
        return value;
    }

    public final boolean isPresent() {
        return hasValue;
    }

}

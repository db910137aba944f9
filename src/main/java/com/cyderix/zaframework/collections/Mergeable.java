package com.cyderix.zaframework.collections;

/**
 * Interface representing a Mergeable object. Mergeable
 * objects are capable of merging themselves with other
 * mergeable objects.
 * <p>
 * Mergeable objects are used by classes extending ObservableMap.
 *
 */
public interface Mergeable<T> {
    /**
     * ObservableMap calls this on the stored element and stores the result.
     */
    T merge(T mergeable);
}

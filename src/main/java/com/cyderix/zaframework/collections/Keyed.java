package com.cyderix.zaframework.collections;

/**
 * Interface representing a Keyed object, an object
 * which is associated with a key.
 */
public interface Keyed {
    /**
     * ObservableMap stores each element under the value returned here.
     */
    Object getKey();
}

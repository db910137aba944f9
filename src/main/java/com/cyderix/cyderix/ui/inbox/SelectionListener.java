package com.cyderix.cyderix.ui.inbox;

/**
 * Implementers receive the paywall's click listener (its type T).
 */
public interface SelectionListener<T> {

    void setResultCallback(T resultCallback);
}

package com.cyderix.cyderix.data.churn;

/**
 * Module enumerating the different cancellation paths.
 *
 */

public enum CancellationType
{
    /**
     * Only name() gives text here; declaration order sets ordinal() and compareTo.
     */
    DEACTIVATE,
    UNSUBSCRIBE
}

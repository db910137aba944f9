/*
 * Maps account status codes to constants and back through IntValued.
 */
package com.cyderix.cyderix.data.payments;

import com.cyderix.cyderix.data.events.IntValued;

public enum AccountStatus implements IntValued {

    ACTIVE(1),
    /**
     * Codes are sparse, so enumOf searches values() instead of indexing: 99 gives PREFERRED, 2
     * gives null.
     */
    PREFERRED(99);

    private int value;

    AccountStatus(int value) {
        this.value = value;
    }

    public static AccountStatus enumOf(int val) {
        for (AccountStatus status : AccountStatus.values()) {
            if (status.value == val) {
                return status;
            }
        }

        return null;
    }

    @Override
    public int intValue() {
        return this.value;
    }

    /**
     * A null Integer returns null here instead of throwing on unboxing.
     */
    public static AccountStatus enumOf(Integer integer) {
        return integer != null ? enumOf(integer.intValue()) : null;
    }

}

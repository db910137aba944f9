/*
 * Gives the integer codes 1 for COINS and 2 for SUBSCRIPTION; no reverse lookup is defined here.
 */
package com.cyderix.cyderix.data.enums.store;

import com.cyderix.cyderix.data.enums.IIntValuedEnum;

public enum ServiceType implements IIntValuedEnum {
    COINS(1),
    SUBSCRIPTION(2);

    private final int value;

    private ServiceType(int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return this.value;
    }

}

package com.cyderix.cyderix.data.enums.log;

import com.cyderix.cyderix.data.enums.IIntValuedEnum;

/**
 * Google Analytics custom dimensions; intValue is the dimension's index, counted from 1.
 */
public enum GACustomDimensions implements IIntValuedEnum {
    AndroidWidget(1),
    Gender(2),
    AgeGroup(3),
    SubscriptionStatus(4);

    private final int value;

    private GACustomDimensions(int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return value;
    }
}

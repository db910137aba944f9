/*
 * Maps the integer fee codes 0 and 1 to NONE and ONE_TIME_FEE and back. The int enumOf returns
 * null for any other code, such as 2, and the Integer overload returns null for null instead of
 * unboxing it.
 */
package com.cyderix.cyderix.data.enums.store;

import com.cyderix.cyderix.data.enums.IIntValuedEnum;

public enum FeeType implements IIntValuedEnum {
    NONE(0),
    ONE_TIME_FEE(1);

    private int value;

    private FeeType(int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return this.value;
    }

    public static FeeType enumOf(int searchValue) {
        FeeType enumOf = null;

        for (FeeType value : FeeType.values()) {
            if (value.value == searchValue) {
                enumOf = value;
                break;
            }
        }

        return enumOf;
    }

    /**
     * Converts the Integer value to the enumeration value.
     */
    public static FeeType enumOf(Integer searchValue) {
        FeeType enumObject = null;

        if (searchValue != null) {
            enumObject = enumOf((int) searchValue);
        }

        return enumObject;
    }
}

/*
 * Maps the integer service codes 1 and 2 to COINS and SUBSCRIPTION and back. No constant has code
 * 0, so enumOf(0) returns null, as does any other unmatched code. The Integer overload also
 * returns null for a null argument before unboxing it.
 */
package com.cyderix.cyderix.data.enums.store;

import com.cyderix.cyderix.data.enums.IIntValuedEnum;

public enum OfferedService implements IIntValuedEnum {
    COINS(1),
    SUBSCRIPTION(2);

    private int value;

    private OfferedService(int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return this.value;
    }

    public static OfferedService enumOf(int searchValue) {
        OfferedService enumOf = null;

        for (OfferedService value : OfferedService.values()) {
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
    public static OfferedService enumOf(Integer searchValue) {
        OfferedService enumObject = null;

        if (searchValue != null) {
            enumObject = enumOf((int) searchValue);
        }

        return enumObject;
    }
}

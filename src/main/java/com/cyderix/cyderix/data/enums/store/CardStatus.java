/*
 * Maps the integer card status codes 0 and 99 to ACTIVE and PREFERRED and back. The int enumOf
 * returns null for any other code, such as 1, and the Integer overload returns null for null.
 */
package com.cyderix.cyderix.data.enums.store;

import com.cyderix.cyderix.data.enums.IIntValuedEnum;

public enum CardStatus implements IIntValuedEnum {
    ACTIVE(0),
    PREFERRED(99);

    private int value;

    private CardStatus(int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return this.value;
    }

    public static CardStatus enumOf(int searchValue) {
        CardStatus enumOf = null;

        for (CardStatus status : CardStatus.values()) {
            if (status.value == searchValue) {
                enumOf = status;
                break;
            }
        }

        return enumOf;
    }

    /**
     * Converts the Integer value to the enumeration value.
     */
    public static CardStatus enumOf(Integer searchValue) {
        CardStatus enumObject = null;

        // Unboxing a null Integer would throw, so this check must come before the cast.
        if (searchValue != null) {
            enumObject = enumOf((int) searchValue);
        }

        return enumObject;
    }
}

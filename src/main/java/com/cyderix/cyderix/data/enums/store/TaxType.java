/*
 * Maps integer tax codes to how tax relates to the base price: 0 for no tax, 1 for tax included in
 * the base, 2 for tax added on top. The int enumOf returns null for any other code, and the
 * Integer overload returns null for null before unboxing.
 */
package com.cyderix.cyderix.data.enums.store;

import com.cyderix.cyderix.data.enums.IIntValuedEnum;

public enum TaxType implements IIntValuedEnum {
    NO_TAX(0),
    INCLUDED_IN_BASE(1),
    ON_TOP_OF_BASE(2);

    private int value;

    private TaxType(int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return this.value;
    }

    public static TaxType enumOf(int searchValue) {
        TaxType enumOf = null;

        for (TaxType value : TaxType.values()) {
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
    public static TaxType enumOf(Integer searchValue) {
        TaxType enumObject = null;

        if (searchValue != null) {
            enumObject = enumOf((int) searchValue);
        }

        return enumObject;
    }
}

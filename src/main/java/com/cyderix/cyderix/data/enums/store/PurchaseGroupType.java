/*
 * Maps the two purchase grouping strings to constants and back; enumOf ignores case, so
 * "COINS_BY_PAYMENT_TYPE" gives COINS_BY_PAYMENT_TYPE, and it returns null for unknown or null
 * input.
 */
package com.cyderix.cyderix.data.enums.store;

import com.cyderix.cyderix.data.enums.IStringValuedEnum;

public enum PurchaseGroupType implements IStringValuedEnum {
    SUBSCRIPTIONS_BY_PAYMENT_TYPE("subs_by_payment_type"),
    COINS_BY_PAYMENT_TYPE("coins_by_payment_type");

    private final String value;

    private PurchaseGroupType(String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return this.value;
    }

    public static PurchaseGroupType enumOf(String searchValue) {
        PurchaseGroupType enumOf = null;

        for (PurchaseGroupType value : PurchaseGroupType.values()) {
            if (value.value.equalsIgnoreCase(searchValue)) {
                enumOf = value;
                break;
            }
        }

        return enumOf;
    }
}

/*
 * Maps the subscription kind strings to constants and back; enumOf ignores case, so "Free_Trial"
 * gives FREE_TRIAL, and it returns null when nothing matches or the argument is null.
 */
package com.cyderix.cyderix.data.enums.store;

import com.cyderix.cyderix.data.enums.IStringValuedEnum;

public enum SubscriptionType implements IStringValuedEnum {
    PAID("paid"),
    COMPED("comped"),
    FREE_TRIAL("free_trial"),
    FREE_BY_INVITE("free_by_invite");

    private final String value;

    private SubscriptionType(String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return this.value;
    }

    public static SubscriptionType enumOf(String searchValue) {
        SubscriptionType enumOf = null;

        for (SubscriptionType value : SubscriptionType.values()) {
            if (value.value.equalsIgnoreCase(searchValue)) {
                enumOf = value;
                break;
            }
        }

        return enumOf;
    }
}

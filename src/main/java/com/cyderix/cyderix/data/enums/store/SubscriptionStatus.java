/*
 * Maps subscription status strings to constants and back and supplies localized labels. enumOf
 * ignores case but matches the stored spelling, so "canceled" gives CANCELLED while "cancelled"
 * gives null.
 */
package com.cyderix.cyderix.data.enums.store;

import android.content.res.Resources;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IStringValuedEnum;

public enum SubscriptionStatus implements IStringValuedEnum {
    ACTIVE("active"),
    DELINQUENT("delinquent"),
    CANCELLED("canceled"),
    LEFTOVER_TIME("leftover_time"),
    PENDING("pending");

    private final String value;

    private SubscriptionStatus(String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return this.value;
    }

    /**
     * The subscription_status array is indexed by ordinal, so its order must match the constants,
     * and with five constants it needs at least five entries.
     */
    public String toLocalizedString() {
        Resources resouces = CyderixApplication.getApplication().getResources();
        return String.valueOf(resouces.getTextArray(R.array.subscription_status)[this.ordinal()]);
    }

    public static SubscriptionStatus enumOf(String searchValue) {
        SubscriptionStatus enumOf = null;

        for (SubscriptionStatus value : SubscriptionStatus.values()) {
            if (value.value.equalsIgnoreCase(searchValue)) {
                enumOf = value;
                break;
            }
        }

        return enumOf;
    }
}

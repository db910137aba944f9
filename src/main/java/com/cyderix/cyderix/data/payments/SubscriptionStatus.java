package com.cyderix.cyderix.data.payments;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.StringValued;

/**
 * Maps subscription states to their stored strings. enumOf parses a stored string without regard
 * to case, and toLocalizedString gives a display label.
 */
public enum SubscriptionStatus implements StringValued {
    ACTIVE("active"),
    DELINQUENT("delinquent"),
    /**
     * Parsing compares against the value "canceled", not the constant name, so the input
     * "cancelled" returns null.
     */
    CANCELLED("canceled"),
    LEFTOVER_TIME("leftover_time"),
    DEACTIVATED("deactivated"),
    PENDING("pending");

    private final String value;

    SubscriptionStatus(final String value) { this.value = value; }

    public static SubscriptionStatus enumOf(final String value) {
        for (final SubscriptionStatus subscriptionStatus : SubscriptionStatus.values()) {
            if (subscriptionStatus.value.equalsIgnoreCase(value)) {
                return subscriptionStatus;
            }
        }
        // Returns null for unknown or null input, because equalsIgnoreCase(null) is false.
        return null;
    }

    @Override
    public String stringValue() { return this.value; }

    public String toLocalizedString() {
        // Indexes the resource array by ordinal, so the array must list labels in declaration
        // order and hold at least six entries, or a reorder shows wrong labels.
        return String.valueOf(CyderixApplication.getInstance().getResources().getTextArray(R.array.subscription_status)[ordinal()]);
    }
}

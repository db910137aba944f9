/*
 * Lists purchasable product kinds, each with a numeric code and a text label, exposed through
 * IntValued and StringValued.
 */
package com.cyderix.cyderix.data.payments;

import com.cyderix.cyderix.data.events.IntValued;
import com.cyderix.cyderix.data.events.StringValued;

import java.io.Serializable;

public enum ProductType implements IntValued, StringValued, Serializable {

    COINS(1, "coin"),
    SUBSCRIPTION(2, "subscription"),
    ADDONS(5, "Add On");

    private final int value;
    private final String stringValue;

    ProductType(int value, String stringValue) {
        this.value = value;
        this.stringValue = stringValue;
    }

    /**
     * Matches the text label exactly: "Add On" gives ADDONS, "coin" gives COINS, and other input,
     * including null, gives null.
     */
    public static ProductType enumOf(String productType) {
        for (ProductType prod : ProductType.values()) {
            if (prod.stringValue.equals(productType)) {
                return prod;
            }
        }
        return null;
    }

    @Override
    public int intValue() {
        return this.value;
    }

    /**
     * Returns the numeric code as text, e.g. "5" for ADDONS; the label field is read only by
     * enumOf.
     */
    @Override
    public String stringValue() {
        return String.valueOf(this.value);
    }

}

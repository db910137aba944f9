/*
 * Names the store screens by lowercase strings through stringValue; unlike most enums here, it has
 * no enumOf to map a string back to a constant.
 */
package com.cyderix.cyderix.data.enums.store;

import com.cyderix.cyderix.data.enums.IStringValuedEnum;

public enum StorePage implements IStringValuedEnum {
    ENTRY("entry"),
    CONFIRMATION("confirmation"),
    CARD_FAILURE("card_failure"),
    COIN_UPSELL("coin_upsell"),
    MODIFY_ORDER("modify_order");

    private String value;

    private StorePage(String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return this.value;
    }
}

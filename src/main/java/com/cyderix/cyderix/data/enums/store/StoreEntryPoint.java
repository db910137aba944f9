/*
 * Names the places where a store visit starts, as strings returned by stringValue. Only the
 * forward mapping exists here: there is no lookup from a string back to a constant, so "top_nav"
 * cannot be turned into TOP_NAVIGATION through this enum.
 */
package com.cyderix.cyderix.data.enums.store;

import com.cyderix.cyderix.data.enums.IStringValuedEnum;

public enum StoreEntryPoint implements IStringValuedEnum {
    COINS_BOOST("coins_boost"),
    COINS_CAROUSEL("coins_carousel"),
    COINS_GIFT("coins_gift"),
    COINS_DELIVERY_CONFIRMATION("coins_deliveryconfirm"),
    COINS_SETTINGS("coins_settings"),
    COINS_SPECIAL_DELIVERY("coins_specialdelivery"),
    TOP_NAVIGATION("top_nav"),
    LEFT_NAVIGATION("left_nav"),
    PAY_WALL_VIEWS("paywall_views"),
    PAY_WALL_SMARTPICK("paywall_smartpick"),
    PAY_WALL_FLIRT_LOCKED("paywall_flirtlocked"),
    PUSH("push"),
    ROADBLOCK("roadblock"),
    SETTINGS("settings"),
    UPSELL("upsell");

    private String value;

    private StoreEntryPoint(String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return this.value;
    }
}

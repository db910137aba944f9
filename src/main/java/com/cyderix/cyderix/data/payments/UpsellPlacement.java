/*
 * Lists the places in the app where an upsell can be shown, with the string value for each;
 * toString returns that string and enumOf maps it back to the constant.
 */
package com.cyderix.cyderix.data.payments;

import com.cyderix.cyderix.data.events.StringValued;

public enum UpsellPlacement  implements StringValued {
    ACTIVATION_FEE_WAIVER("activation_fee_waiver"),
    COINS_BOOST("coins_boost"),
    COINS_CAROUSEL("coins_carousel"),
    COINS_GIFT("coins_gift"),
    /**
     * String values do not always follow the constant name: this one is coins_deliveryconfirm, and
     * LEFT_NAVIGATION is left_nav.
     */
    COINS_DELIVERY_CONFIRMATION("coins_deliveryconfirm"),
    COINS_SPECIAL_DELIVERY("coins_specialdelivery"),
    COINS_GO_INVISIBLE("coins_goinvisible"),
    LEFT_NAVIGATION("left_nav"),
    PM_INBOX("pm_inbox"),
    PM_OVERLAY("pm_overlay"),
    /**
     * This value mixes case, and enumOf matches exactly, so it must arrive in this exact form.
     */
    PAY_WALL_CAROUSEL_LOCKED("paywall_carouselLocked"),
    PAY_WALL_CHAT_LOCKED("paywall_chatlocked"),
    PAY_WALL_FLIRT_LOCKED("paywall_flirtlocked"),
    PAY_WALL_RESTRICTION_UPSELL("paywall_restrictionupsell"),
    PAY_WALL_SMARTPICK("paywall_smartpick"),
    PAY_WALL_VIEWS("paywall_views"),
    PAY_WALL_MESSAGES("paywall_messages"),
    PAY_WALL_INVISIBILITY("paywall_invisibility"),
    SECRET_LAST_PAGE("secret_last_page"),
    SETTINGS("settings"),
    TOP_NAVIGATION("top_nav"),
    UPSELL("upsell"),
    CRUSH("crush_button"),
    UNDO("undo_button"),
    VOTE_FIRST_YES("vote_first_yes"),
    VOTE_FIRST_NO("vote_first_no"),
    ROADBLOCK("roadblock");

    private String value;
    private UpsellPlacement(String val)
    {
        value = val;
    }

    @Override
    public String stringValue() {
        return value;
    }

    @Override
    public String toString(){
        return stringValue();
    }

    /**
     * Exact, case-sensitive scan over values(); null or unknown input returns null instead of
     * throwing as valueOf would.
     */
    public static UpsellPlacement enumOf(String placementString) {
        for(UpsellPlacement e : UpsellPlacement.values()){
            if(e.stringValue().equals(placementString)) {
                return e;
            }
        }
        return null;
    }
}

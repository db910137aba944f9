/*
 * Names the steps of the signup and onboarding funnel by the strings used for them in data. Some
 * constants carry strings that differ from their names: VIEWPAGER is "splash", COMPLETE is
 * "funnel" and FB_UPLOAD_PHOTO is "facebook". enumOf scans the constants case-insensitively and
 * returns null for unknown text or null.
 */
package com.cyderix.cyderix.data.events;

public enum FunnelStep implements StringValued {
    PAUSING_CONFIRMATION("pausing_confirmation"),
    BASICS("required_basics"),
    LOCATION("location"),
    MINIMUM_INFO("min_info"),
    TERMS_OF_SERVICE("social_network_tos"),
    PHOTO("upload_photo"),
    GENDER_PREFERENCE("gender_preference"),
    EMAIL_ENTRY("email_entry"),
    DOB("dob"),
    LOGIN("login"),
    WELCOME_AFTER_REACTIVATION("welcome_after_reactivation"),
    WELCOME_AFTER_UNPAUSE("welcome_after_unpause"),
    GDPR("gdpr"),
    VIEWPAGER("splash"),
    SIGNUP("signup"),
    SIGNUP_FORCED_CONTROL("signup_forced_control"),
    COMPLETE("funnel"),
    FB_UPLOAD_PHOTO("facebook"),
    DEVICE_UPLOAD_PHOTO("device");

    private String value;

    FunnelStep(String value) {
        this.value = value;
    }

    public static FunnelStep enumOf(String value) {
        for (FunnelStep f : FunnelStep.values()) {
            if (f.stringValue().equalsIgnoreCase(value)) {
                return f;
            }
        }
        return null;
    }

    @Override
    public String stringValue() {
        return value;
    }
}

/*
 * Call-to-action kinds, each paired with the lowercase string that getValue returns. For example,
 * SUBSCRIBE gives subscribe.
 */
package com.cyderix.cyderix.data.objects.gson;

public enum CallToActionType {
    UPDATE_PHOTO("update_photo"),
    SUBSCRIBE("subscribe"),
    BOOST("boost"),
    LIKE("like"),
    SMILE("smile"),
    GIFT("gift");

    private final String value;

    CallToActionType(String value) { this.value = value; }

    public final String getValue() {
        return this.value;
    }
}

/*
 * Lists entry points that are not screens, such as pushes, the navigation menu and toasts, each
 * with a short code from stringValue() and usable wherever an IReferrer is expected.
 */
package com.cyderix.cyderix.data.enums.tracking;

public enum Referrer implements IReferrer {

    GENERIC_PUSH("gp"), NAVIGATION_MENU("nm"), TOAST("tt"), TOAST_FLIRT("tf"), TOAST_CONNECTION_REQUEST("tfr"), TOAST_CONNECTION_ACCEPT("tfa"), TOAST_CHAT_INTENTION("tci"), TOAST_PROFILE_VIEW("tv");

    private final String value;

    private Referrer(final String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return value;
    }

}

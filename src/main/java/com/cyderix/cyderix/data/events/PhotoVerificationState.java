package com.cyderix.cyderix.data.events;

/**
 * The user's photo verification state as the server sends it in "photo_verification_state".
 */
public enum PhotoVerificationState implements StringValued {
    PENDING("pending"),
    SOME_OR_NONE("some_or_none"),
    ALL_ACCEPTED("all_accepted");

    /**
     * Matches the string value ignoring case; null or any other string returns null.
     */
    public static PhotoVerificationState enumOf(String value) {
        for (PhotoVerificationState item : PhotoVerificationState.values()) {
            if (item.value.equalsIgnoreCase(value)) {
                return item;
            }
        }
        return null;
    }

    private final String value;

    PhotoVerificationState(String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return this.value;
    }
}

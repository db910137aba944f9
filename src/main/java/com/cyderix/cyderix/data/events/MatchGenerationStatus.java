/*
 * Maps match generation status strings to constants. enumOf matches case-sensitively, so "NEW"
 * returns null while "new" gives NEW, and unknown or null input also yields null.
 */
package com.cyderix.cyderix.data.events;

public enum MatchGenerationStatus implements StringValued {
    NEW("new"),
    PENDING("pending");

    public static MatchGenerationStatus enumOf(String matchStatus) {
        for (MatchGenerationStatus status : MatchGenerationStatus.values()) {
            if (status.value.equals(matchStatus)) {
                return status;
            }
        }
        return null;
    }

    private final String value;

    MatchGenerationStatus(String value) {
        this.value = value;
    }
    @Override
    public String stringValue() {
        return this.value;
    }
}

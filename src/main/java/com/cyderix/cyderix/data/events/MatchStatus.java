/*
 * Lists match states keyed by lowercase strings, which stringValue returns and enumOf maps back to
 * constants.
 */
package com.cyderix.cyderix.data.events;

public enum MatchStatus implements StringValued {
    NONE("none"),
    SEEN("seen"),
    ACCEPTED("accepted"),
    REJECTED("rejected"),
    MUTUAL("mutual"),
    EXPIRED_SEEN("expired_seen"),
    MUTUAL_VIEWED("mutual_viewed");

    /**
     * Matching is case-sensitive, so "Mutual" or null yields null rather than MUTUAL.
     */
    public static MatchStatus enumOf(String matchStatus) {
        for (MatchStatus status : MatchStatus.values()) {
            if (status.value.equals(matchStatus)) {
                return status;
            }
        }
        return null;
    }

    private final String value;

    MatchStatus(String value) {
        this.value = value;
    }
    @Override
    public String stringValue() {
        return this.value;
    }

}

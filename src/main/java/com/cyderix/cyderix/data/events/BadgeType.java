/*
 * Names the badge counters by string keys, and enumOf maps a key back to its constant, ignoring
 * case, or returns null.
 */
package com.cyderix.cyderix.data.events;

public enum BadgeType implements StringValued {
    CAROUSEL("carousel"),
    CHAT_REQUESTS("chat_requests"),
    CONVERSATIONS("conversations"),
    ONE_INBOX("one_inbox"),
    EVENTS("events"),
    FIRST_MESSAGES("first_messages"),
    INBOX("inbox"),
    /**
     * SMARTPICK's key differs from its constant name, so lookups must use the stored value, not
     * name().
     */
    SMARTPICK("zsms"),
    MUTUAL_LIKES("mutual_likes"),
    SMARTPICK_MUTUAL("smartpick_mutual_matches"),
    VIEWS("views");

    public static BadgeType enumOf(String carouselObject) {
        for (BadgeType badgeType : BadgeType.values()) {
            if (badgeType.value.equalsIgnoreCase(carouselObject)) {
                return badgeType;
            }
        }
        return null;
    }

    private final String value;

    BadgeType(String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return value;
    }
}

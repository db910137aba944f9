/*
 * Names the free-text profile sections by their wire keys, such as "ideal_date". enumOf matches a
 * key case-insensitively and returns null when nothing matches.
 */
package com.cyderix.cyderix.data.events;

public enum ExtendedProfileField implements StringValued {
    STORY("story"),
    PERFECT_MATCH("perfect_match"),
    IDEAL_DATE("ideal_date"),
    MUSIC("music"),
    MOVIES("movies"),
    BOOKS("books");

    private String value;

    ExtendedProfileField(String value) {
        this.value = value;
    }

    public static ExtendedProfileField enumOf(String value) {
        for (ExtendedProfileField field : ExtendedProfileField.values()) {
            if (field.value.equalsIgnoreCase(value)) {
                return field;
            }
        }
        return null;
    }

    @Override
    public String stringValue() {
        return value;
    }
}

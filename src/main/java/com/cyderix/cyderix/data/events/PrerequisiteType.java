/*
 * Names the prerequisites that can be reported, each tied to the lowercase string it is written
 * as, and turns such a string back into a constant.
 */
package com.cyderix.cyderix.data.events;

public enum PrerequisiteType implements StringValued {
    SexualPreference("sexpref"),
    Location("location"),
    Profile("profile"),
    ValidatedEmail("validated_email"),
    WWWLogin("www_login"),
    Photo("photo"),
    Human20("human_20");

    private final String value;

    private PrerequisiteType(String value) {
        this.value = value;
    }

    /**
     * Matching ignores case, so "PHOTO" gives Photo. Returns null when nothing matches, including
     * for a null argument, because equalsIgnoreCase(null) is false.
     */
    public static PrerequisiteType enumOf(String value) {
        for (PrerequisiteType type : values()) {
            if (type.stringValue().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String stringValue() {
        return this.value;
    }
}

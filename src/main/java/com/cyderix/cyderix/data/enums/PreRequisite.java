/*
 * Maps prerequisite string codes, such as "validated_email", to constants. enumOf compares each
 * constant's stringValue case-insensitively and returns null when none matches or the input is
 * null.
 */
package com.cyderix.cyderix.data.enums;

public enum PreRequisite implements IStringValuedEnum {
    SexualPreference("sexpref"),
    Location("location"),
    Profile("profile"),
    ValidatedEmail("validated_email"),
    WWWLogin("www_login"),
    Photo("photo"),
    PrimaryPhotoModerated("primary_photo_moderated"),
    Human20("human_20");

    public static PreRequisite enumOf(final String value) {
        for (final PreRequisite preRequisite : PreRequisite.values()) {
            if (preRequisite.stringValue().equalsIgnoreCase(value)) {
                return preRequisite;
            }
        }

        // A null result means the code is unrecognized, so callers must check for it.
        return null;
    }


    private final String value;

    PreRequisite(final String value) {
        this.value = value;
    }

    public String stringValue() {
        return this.value;
    }
}

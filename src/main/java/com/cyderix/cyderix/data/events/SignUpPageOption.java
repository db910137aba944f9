/*
 * Maps sign-up page variant keys to options. enumOf compares case-sensitively and falls back to
 * LEGACY, not null, for unknown or null keys.
 */
package com.cyderix.cyderix.data.events;

public enum SignUpPageOption implements StringValued {
    LEGACY("v0"),
    GENDERDOB("v1-gender-dob"),
    EMAILDOB("v1-email-dob");

    private String value;

    SignUpPageOption(String value) {
        this.value = value;
    }

    public static SignUpPageOption enumOf(String value) {
        for (SignUpPageOption option : values()) {
            if (option.value.equals(value)) {
                return option;
            }
        }
        return LEGACY;
    }

    @Override
    public String stringValue() {
        return value;
    }
}

/*
 * Maps error-type strings to constants that also act as ErrorKind markers; stringValue returns the
 * text and enumOf parses it.
 */
package com.cyderix.cyderix.data.rpc;

import com.cyderix.cyderix.data.events.StringValued;

public enum ErrorType implements ErrorKind, StringValued {
     AlreadyInvisible("already_invisible"),
     AuthorizationRequired("authorization_required"),
     Coppa("coppa"),
     DebitFailed("debit_failed"),
     Declined("declined"),
     Fatal("fatal"),
     Human20("human_20"),
     Invalid("invalid"),
     Ineligible("ineligible"),
     Length("length"),
     InsufficientCoins("insufficient_coins"),
     Required("required");

    private String value;

    ErrorType(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match over all constants: "fatal" gives Fatal, while unknown or null
     * input gives null.
     */
    public static ErrorType enumOf(String value) {
        for (ErrorType test : values()) {
            if (test.value.equals(value)) {
                return test;
            }
        }
        return null;
    }

    public String stringValue() {
        return value;
    }
}

/*
 * Maps error-kind strings shaped like exception class names to constants that also serve as
 * ErrorKind markers.
 */
package com.cyderix.cyderix.data.rpc;

import com.cyderix.cyderix.data.events.StringValued;

public enum RpcErrorType implements ErrorKind, StringValued {
     Fatal("FatalException"),
     Http("HttpError"),
     Notification("NotificationException"),
     Validation("ValidationException");

    private String value;

    RpcErrorType(String value) {
        this.value = value;
    }

    /**
     * Exact match only: "HttpError" gives Http, and anything else, null included, gives null.
     */
    public static RpcErrorType enumOf(String value) {
        for (RpcErrorType test : values()) {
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

/*
 * Immutable bundle of a success flag, a message and an ErrorCode, each read back unchanged through
 * its getter.
 */
package com.cyderix.cyderix.events;

import com.cyderix.cyderix.data.rpc.ErrorCode;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorEvent {
    private final boolean success;
    private final String message;
    private final ErrorCode error;

    public ErrorEvent(boolean success, String message, ErrorCode error) {
        // A null message throws here at construction time. The error argument is not checked and
        // may be null.
        Intrinsics.checkParameterIsNotNull(message, "message");
        this.success = success;
        this.message = message;
        this.error = error;
    }

    public final boolean isSuccess() {
        return success;
    }

    public final String getMessage() {
        return message;
    }

    public final ErrorCode getError() {
        return error;
    }
}

/*
 * Immutable success flag plus message text. The message must be non-null; passing null throws
 * during construction.
 */
package com.cyderix.cyderix.events;

import kotlin.jvm.internal.Intrinsics;

public final class MessageEvent {
    private final boolean success;
    private final String message;

    public MessageEvent(boolean success, String message) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        this.success = success;
        this.message = message;
    }

    public final boolean isSuccess() {
        return success;
    }

    public final String getMessage() {
        return message;
    }
}

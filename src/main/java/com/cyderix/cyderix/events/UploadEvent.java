/*
 * Pairs a required PhotoUploadStatus with an untyped payload that may be null. A reader has to
 * check or cast the payload itself, because the class places no rule on what it holds.
 */
package com.cyderix.cyderix.events;

import kotlin.jvm.internal.Intrinsics;

public final class UploadEvent {
    private final PhotoUploadStatus updateEvent;
    private final Object payload;

    public UploadEvent(PhotoUploadStatus updateEvent, Object payload) {
        Intrinsics.checkParameterIsNotNull(updateEvent, "updateEvent");
        this.updateEvent = updateEvent;
        this.payload = payload;
    }

    public final PhotoUploadStatus getUpdateEvent() {
        return updateEvent;
    }

    public final Object getPayload() {
        return payload;
    }
}

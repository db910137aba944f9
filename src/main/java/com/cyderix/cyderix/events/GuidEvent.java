/*
 * Wraps one non-null guid String; a null argument throws in the constructor before the field is
 * set.
 */
package com.cyderix.cyderix.events;

import kotlin.jvm.internal.Intrinsics;

public final class GuidEvent {
    private final String guid;

    public GuidEvent(String guid) {
        Intrinsics.checkParameterIsNotNull(guid, "guid");
        this.guid = guid;
    }

    public final String getGuid() {
        return guid;
    }
}

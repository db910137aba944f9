/*
 * Wraps a user guid that has to be non-null. The Kotlin check throws on null before the field is
 * assigned.
 */
package com.cyderix.cyderix.events;

import kotlin.jvm.internal.Intrinsics;

public final class UserActionEvent {
    private final String userGuid;

    public UserActionEvent(String userGuid) {
        Intrinsics.checkParameterIsNotNull(userGuid, "userGuid");
        this.userGuid = userGuid;
    }

    public final String getUserGuid() {
        return userGuid;
    }
}

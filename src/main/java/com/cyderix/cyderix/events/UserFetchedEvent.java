package com.cyderix.cyderix.events;

import kotlin.jvm.internal.Intrinsics;

/**
 * Posted when a user has been fetched into the user cache; carries the user's GUID, which must not
 * be null.
 */
public final class UserFetchedEvent {
    private final String userGuid;

    public UserFetchedEvent(String userGuid) {
        Intrinsics.checkParameterIsNotNull(userGuid, "userGuid");
        this.userGuid = userGuid;
    }

    public final String getUserGuid() {
        return userGuid;
    }
}

/*
 * Holds a non-null user guid and an int count. getGuid returns the guid, and getPosition returns
 * the count passed in, so the getter names differ from the stored fields.
 */
package com.cyderix.cyderix.events;

import kotlin.jvm.internal.Intrinsics;

public final class UserCountEvent {
    private final String userGuid;
    private final int count;

    public UserCountEvent(String userGuid, int count) {
        Intrinsics.checkParameterIsNotNull(userGuid, "userGuid");
        this.userGuid = userGuid;
        this.count = count;
    }

    public final String getGuid() {
        return userGuid;
    }

    public final int getPosition() {
        return count;
    }
}

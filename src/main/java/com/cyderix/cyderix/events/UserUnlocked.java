/*
 * Holds the guid of an unlocked user. getGuid returns the unlockedUserGuid field, and a null
 * argument throws at construction.
 */
package com.cyderix.cyderix.events;

import kotlin.jvm.internal.Intrinsics;

public final class UserUnlocked {
    private final String unlockedUserGuid;

    public UserUnlocked(String unlockedUserGuid) {
        Intrinsics.checkParameterIsNotNull(unlockedUserGuid, "unlockedUserGuid");
        this.unlockedUserGuid = unlockedUserGuid;
    }

    public final String getGuid() {
        return unlockedUserGuid;
    }
}

/*
 * Immutable pair of a user guid and an InteractionType. Only the guid has a getter; the
 * interaction type is stored but never exposed.
 */
package com.cyderix.cyderix.events;

import com.cyderix.cyderix.data.levels.InteractionType;

import kotlin.jvm.internal.Intrinsics;

public final class GreetingEvent {
    private final String userGuid;
    private final InteractionType greetingType;

    public GreetingEvent(String userGuid, InteractionType greetingType) {
        // Both arguments are checked up front, so a null guid or type throws during construction
        // instead of surfacing when the event is read.
        Intrinsics.checkParameterIsNotNull(userGuid, "userGuid");
        Intrinsics.checkParameterIsNotNull(greetingType, "greetingType");
        this.userGuid = userGuid;
        this.greetingType = greetingType;
    }

    public final String getUserGuid() {
        return userGuid;
    }
}

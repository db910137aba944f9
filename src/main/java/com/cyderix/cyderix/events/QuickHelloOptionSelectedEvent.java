package com.cyderix.cyderix.events;

import com.cyderix.cyderix.data.objects.gson.QuickHello;

import kotlin.jvm.internal.Intrinsics;

/**
 * Posted when a quick hello option was picked; carries the chosen quick hello, which must not be
 * null.
 */
public final class QuickHelloOptionSelectedEvent {
    private final QuickHello quickHello;

    public QuickHelloOptionSelectedEvent(QuickHello quickHello) {
        Intrinsics.checkParameterIsNotNull(quickHello, "quickHello");
        this.quickHello = quickHello;
    }

    public final QuickHello getQuickHello() {
        return quickHello;
    }
}

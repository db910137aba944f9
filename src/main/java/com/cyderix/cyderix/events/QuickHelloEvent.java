/*
 * Wraps one QuickHello object. The constructor throws on null, so getQuickHello returns a non-null
 * value for any instance that was successfully built.
 */
package com.cyderix.cyderix.events;

import com.cyderix.cyderix.data.objects.gson.QuickHello;

import kotlin.jvm.internal.Intrinsics;

public final class QuickHelloEvent {
    private final QuickHello quickHello;

    public QuickHelloEvent(QuickHello quickHello) {
        Intrinsics.checkParameterIsNotNull(quickHello, "quickHello");
        this.quickHello = quickHello;
    }

    public final QuickHello getQuickHello() {
        return quickHello;
    }
}

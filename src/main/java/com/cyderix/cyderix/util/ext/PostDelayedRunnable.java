/*
 * Wraps a Kotlin Function0 as a Runnable so ButtonHelper can post it to a view; run invokes the
 * action and checks that its result is non-null.
 */
package com.cyderix.cyderix.util.ext;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

final class PostDelayedRunnable implements Runnable
{
    private final Function0<Unit> action;

    PostDelayedRunnable(Function0<Unit> action) {
        this.action = action;
    }

    @Override
    public final void run() {
        Intrinsics.checkExpressionValueIsNotNull(this.action.invoke(), "invoke(...)"); // NON-NLS
    }
}

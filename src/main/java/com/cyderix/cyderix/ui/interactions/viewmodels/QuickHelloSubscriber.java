/*
 * Completable observer for quick-hello sends; completion is ignored, and an error only has its
 * throwable checked for non-null.
 */
package com.cyderix.cyderix.ui.interactions.viewmodels;

import kotlin.jvm.internal.Intrinsics;

final class QuickHelloSubscriber extends io.reactivex.observers.DisposableCompletableObserver {

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
    }
}

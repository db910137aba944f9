package com.cyderix.cyderix.data.objects.java;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

/**
 * Base Observer that ignores completion and logs errors. Subclasses must implement onNext.
 */
public abstract class BaseDisposableObserver<T> extends DisposableObserver<T> {
    private static final String TAG = "BaseDisposableObserver";
    public static final Companion Companion = new Companion();

    /**
     * Default implementation of Subscriber. By default, does nothing.
     */
    @Override
    public void onComplete() {
    }

    /**
     * Default implementation of Subscriber. By default, log the error message and dispose subscription.
     *
     * @param e Error.
     */
    @Override
    public void onError(final Throwable e) {
        // The error is logged and the subscription is disposed, so no further events arrive.
        Log.e(TAG, Log.getStackTraceString(e));
        dispose();
    }

    public static final class Companion {
        private Companion() {
        }

    }
}

package com.cyderix.cyderix.data.objects.java;

import android.util.Log;

import io.reactivex.observers.DisposableCompletableObserver;

/**
 * Base Completable observer that disposes itself when it terminates. Subclasses that override a
 * callback should still call dispose, or call super.
 */
public abstract class BaseDisposableCompletable extends DisposableCompletableObserver {
    private static final String TAG = "BaseDispCompletable";
    /**
     * Holds no state; its constructor is private.
     */
    public static final Companion Companion = new Companion();

    /**
     * Default implementation of {@link DisposableCompletableObserver} Subscriber. By default, just dispose Completable.
     */
    @Override
    public void onComplete() {
        dispose();
    }

    /**
     * Default implementation of {@link DisposableCompletableObserver} Subscriber. By default, log the error message and dispose Completable.
     *
     * @param e Error.
     */
    @Override
    public void onError(final Throwable e) {
        // Errors are only logged under this class's tag. No one else is notified.
        Log.e(TAG, Log.getStackTraceString(e));
        dispose();
    }

    public static final class Companion {
        private Companion() {
        }

    }
}

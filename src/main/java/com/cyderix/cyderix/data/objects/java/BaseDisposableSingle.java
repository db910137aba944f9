package com.cyderix.cyderix.data.objects.java;

import android.util.Log;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Base Single observer. Subclasses must implement onSuccess; errors are logged and then disposed.
 */
public abstract class BaseDisposableSingle<T> extends DisposableSingleObserver<T> {
    private static final String TAG = "BaseDisposableSingle";
    public static final Companion Companion = new Companion();

    /**
     * Default implementation of {@link DisposableSingleObserver} subscriber. By default, log the error message and dispose observable.
     *
     * @param e Throwable.
     */
    @Override
    public void onError(final Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
        dispose();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}

/*
 * Completable observer that ignores completion and logs an error's localized message at error
 * level, or null when the throwable is null.
 */
package com.cyderix.cyderix.ui.interactions.viewmodels;

import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.util.Logger;

final class ErrorLoggingObserver extends io.reactivex.observers.DisposableCompletableObserver {

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.log(LogLevel.ERROR, this, e != null ? e.getLocalizedMessage() : null);
    }
}

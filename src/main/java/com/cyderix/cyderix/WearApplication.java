package com.cyderix.cyderix;

import android.app.Application;

/**
 * Represents the application.
 * 
 */
public class WearApplication extends Application {
    /**
     * The previous default handler, called after an uncaught exception has been reported.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * Reports uncaught exceptions to the carousel client before passing them on.
     */
    private Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // Logging happens first, so the report is made before the previous handler can end the
            // process.
            CarouselClient.getInstance().logException(throwable);
            // This assumes a previous default handler existed when onCreate ran; without one this
            // call throws inside the handler.
            defaultExceptionHandler.uncaughtException(thread, throwable);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The old handler has to be saved before ours replaces it, or the chain would lose it.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
    }
}

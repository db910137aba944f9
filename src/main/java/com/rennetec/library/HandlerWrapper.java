/*
 * Forwards removeCallbacks and postDelayed calls unchanged to the Android Handler given at
 * construction, which must not be null.
 */
package com.rennetec.library;

import android.os.Handler;

public class HandlerWrapper {
    Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }
}

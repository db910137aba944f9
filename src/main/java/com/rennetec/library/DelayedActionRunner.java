/*
 * A Runnable run on its own thread. Each second it asks the DelayedEventList singleton whether any
 * event is due, pops those due at the current time, and hands each to the EventDispatcher with its
 * transition state and region. The loop ends when stop sets the flag or the sleeping thread is
 * interrupted.
 */
package com.rennetec.library;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

/**
 * Polls the delayed event list once a second and dispatches each event whose delayed date has
 * come, until stop is called.
 */
public class DelayedActionRunner implements Runnable {
    private static DelayedActionRunner instance;
    private Context context;
    /**
     * Volatile, so a stop called from another thread is seen by the loop on its next check.
     */
    private volatile boolean stopped = false;

    private DelayedActionRunner(Context context) {
        this.context = context;
    }

    public static synchronized DelayedActionRunner getInstance(Context context) {
        if (instance == null) {
            instance = new DelayedActionRunner(context);
        }
        return instance;
    }

    /**
     * Ends the polling loop; the next getInstance makes a new runner.
     */
    public void stop() {
        stopped = true;
        synchronized (DelayedActionRunner.class) {
            // The singleton is cleared only if it is still this runner, so stopping an older
            // runner cannot drop a newer one.
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    public void run() {
        try {
            while (!stopped) {
                DelayedEventList list = DelayedEventList.getInstance(context);
                long now = System.currentTimeMillis();
                if (list.hasReadyEvents(now)) {
                    ArrayList<DelayedAction> ready = list.popReadyEvents(context, now);
                    for (DelayedAction action : ready) {
                        EventDispatcher.getInstance(context).dispatch(action.getState(), action.getPayload(), action.getOffer());
                    }
                }
                // The flag is checked only after this sleep, so a stop takes effect within about a
                // second.
                Thread.sleep(1000L);
            }
        } catch (InterruptedException e) {
            if (ProximityConfig.loggingEnabled)
                Log.i("ProximitySDK", "DelayedActionRunner has been interrupted.");
        }
    }
}

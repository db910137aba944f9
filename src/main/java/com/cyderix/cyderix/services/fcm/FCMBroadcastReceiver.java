/*
 * Receives notification broadcasts: when the action is the notification-dismissed intent, it logs
 * a PushNotificationDismissed analytics event, and it answers every broadcast with RESULT_OK.
 */
package com.cyderix.cyderix.services.fcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.util.AnalyticsTracker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Broadcast receiver for FCM Notifications.
 */
public final class FCMBroadcastReceiver extends BroadcastReceiver {

    /**
     * Empty holder with no members; the static companion field is its only instance.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * The marker is ignored, and this constructor only forwards to the private one so that the
         * static field can create the instance.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    public static final Companion companion = new Companion(null);

    /**
     * Handles FCM notifications broadcasts.
     *
     * @param context the app context
     * @param intent  the intent broadcast
     */
    @Override public void onReceive(Context context, Intent intent) {
        // Throws if context or intent is null.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(intent, "intent");

        // areEqual copes with a null action, which matches nothing.
        if (Intrinsics.areEqual((Object) intent.getAction(), (Object) "com.cyderix.cyderix.intent.NOTIFICATION_DISMISSED")) {
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.PushNotificationDismissed);
        }

        // Set for every action, not only dismissals; for an ordered broadcast, later receivers see
        // this result.
        setResultCode(Activity.RESULT_OK);
    }

}

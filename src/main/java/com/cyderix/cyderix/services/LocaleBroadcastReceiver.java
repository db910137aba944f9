package com.cyderix.cyderix.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;

public final class LocaleBroadcastReceiver extends BroadcastReceiver {

    /**
     * Restart immediately the outgoing PING request in case
     * of a locale change.
     *
     * @param context the received context
     * @param intent  the received intent with locale data
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Either the application or its session may be null here, for example before login, and
        // then the broadcast is ignored.
        final CyderixApplication application = CyderixApplication.getApplication();

        if (application != null) {
            final SessionManager sessionManager = application.getUserSession();

            if (sessionManager != null) {
                sessionManager.restartPing();
            }
        }
    }

}

/*
 * Handles Firebase Cloud Messaging callbacks. Incoming message data is copied into a Bundle and
 * passed to FcmHelper.showPushNotificationAsync. New tokens are sent to the server through
 * FcmHelper.sendTokenToServer when the user session allows token refresh.
 */
package com.cyderix.cyderix.services.fcm;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Firebase Cloud Messaging Service.
 */
public final class FcmMessagingService extends FirebaseMessagingService {

    /** {@inheritDoc} */
    @Override public void onMessageReceived(final RemoteMessage remoteMessage) {
        if (remoteMessage != null) {
            Map<String, String> messageData = remoteMessage.getData();
            if (messageData != null) {
                Boolean.valueOf(!messageData.isEmpty());
            }
        }

        Bundle bundle = new Bundle();

        // A null message throws a NullPointerException here, before any data is read.
        if (remoteMessage == null) {
            Intrinsics.throwNpe();
        }

        Map<String, String> data = remoteMessage.getData();
        Intrinsics.checkExpressionValueIsNotNull(data, "remoteMessage!!.data");
        // Each data entry becomes a string extra under its own key, so an entry title=Hi becomes
        // bundle key title with value Hi.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            bundle.putString(key, value);
        }

        FcmHelper.showPushNotificationAsync(bundle);
    }

    /**
     * Called with a new FCM token; sends it to the server when token refresh is enabled.
     *
     * @param token fcm token
     */
    @Override
    public void onNewToken(final String token) {
        CyderixApplication cyderixApplication = CyderixApplication.getApplication();
        // Throws if the application instance is null.
        Intrinsics.checkExpressionValueIsNotNull(cyderixApplication, "CyderixApplication.getApplication()");

        final SessionManager sessionManager = cyderixApplication.getUserSession();
        final boolean isTokenValid;

        // The token is dropped when there is no session, when it is null or empty, or when the
        // user config disables refresh.
        if (sessionManager != null) {
            isTokenValid = !TextUtils.isEmpty(token);

            if (isTokenValid && sessionManager.getUserConfig().isFcmTokenRefreshEnabled()) {
                if (token == null) {
                    Intrinsics.throwNpe();
                }
                FcmHelper.sendTokenToServer(token, true);
            }
        }
    }
}

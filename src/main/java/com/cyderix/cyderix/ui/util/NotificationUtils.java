/*
 * Exposes notification helpers as static methods that all go through the single instance, which
 * gets the system NotificationManager or NotificationManagerCompat from the application context on
 * each call. createDefaultChannel registers the channel with id DefaultChannel at default
 * importance. On platforms that lack the active-notification list, the active-notification check
 * falls back to the enabled check.
 */
package com.cyderix.cyderix.ui.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationManagerCompat;

import com.cyderix.cyderix.CyderixApplication;

import java.util.List;

/**
 * Notification channel and active notification helpers
 */
public final class NotificationUtils
{
    private final NotificationManager getNotificationManager()
    {
        CyderixApplication application = CyderixApplication.getInstance();
        return application.getApplicationContext().getSystemService(NotificationManager.class);
    }

    private final NotificationManagerCompat getCompatNotificationManager()
    {
        CyderixApplication application = CyderixApplication.getInstance();
        return NotificationManagerCompat.from(application.getApplicationContext());
    }

    private final void createChannel(int importance, String channelId)
    {
        // Notification channels exist only from Android O (API 26); on earlier versions nothing is
        // created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager = getNotificationManager();
        String name = "Cyderix";
        // The same "Cyderix" text is passed as the channel's user-visible name.
        CharSequence description = name;

        NotificationChannel channel = new NotificationChannel(channelId, description, importance);

        notificationManager.createNotificationChannel(channel);
    }

    static public final List<StatusBarNotification> getActiveNotifications()
    {
        List<StatusBarNotification> list = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // NotificationManager.getActiveNotifications needs API 23, so below M this method
            // returns null instead of a list.
            StatusBarNotification[] array = instance.getNotificationManager().getActiveNotifications();
            list = kotlin.collections.ArraysKt.asList(array);
        }

        return list;
    }

    static public final boolean hasActiveNotifications()
    {
        List<StatusBarNotification> activeNotifications = getActiveNotifications();
        // Where the active list is missing, this answers whether notifications are enabled, so
        // true there does not mean a notification is showing.
        return activeNotifications != null ? !activeNotifications.isEmpty() : instance.getCompatNotificationManager().areNotificationsEnabled();
    }

    static public final boolean areNotificationsEnabled()
    {
        return instance.getCompatNotificationManager().areNotificationsEnabled();
    }

    static public final void createDefaultChannel()
    {
        instance.createChannel(NotificationManager.IMPORTANCE_DEFAULT, "DefaultChannel");
    }

    /**
     * Created during class initialization, so it exists before any static method here runs.
     */
    static public final NotificationUtils instance = new NotificationUtils();
    private NotificationUtils() {
    }
}

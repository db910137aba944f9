package com.cyderix.cyderix;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;
import com.cyderix.common.wear.WearPath;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens for data events sent from the handheld.
 * 
 */
public class HandheldListenerService extends WearableListenerService {
    /**
     * The notification ID counter for the app.
     */
    private static AtomicInteger notificationIdCounter = new AtomicInteger(1000);

    /**
     * Show a notification with the given content.
     * 
     * @param title The title of the notification.
     * @param body The body of the notification.
     */
    private void showNotification(String title, String body) {
        // The intent carries no extras, so every notification's action opens the same main screen.
        Intent i = new Intent(this, MainActivity.class).setAction(Intent.ACTION_MAIN);
        // Each call draws its own request code from the shared counter, so the PendingIntents of
        // different notifications stay distinct.
        PendingIntent carouselPendingIntent = PendingIntent.getActivity(this, notificationIdCounter.getAndIncrement(), i, 0);

        // The counter advances again below, so each notification uses two consecutive values, e.g.
        // request code 1000 and notification ID 1001.
        Notification newNotification = new NotificationCompat.Builder(this)
            .setContentTitle(title)
            .setContentText(body)
            .setSmallIcon(R.drawable.app_icon)
            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.background_image_female))
            .addAction(R.drawable.notification_white_heart, getString(R.string.Play_Carousel), carouselPendingIntent)
            .build();

        // Get an instance of the NotificationManager service
        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(this);

        // Use a unique ID for each notification.
        notificationManager.notify(notificationIdCounter.getAndIncrement(), newNotification);

    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // Handles every event in the buffer; events on other paths are handed to the superclass
        // one by one as they are met.
        for (Iterator iterator = dataEvents.iterator(); iterator.hasNext();) {
            DataEvent dataEvent = (DataEvent) iterator.next();
            // Only changed data items are handled
            if (dataEvent.getType() != 1) {
                // Events whose type is not 1 are skipped without being passed on.
                continue;
            }
            String path = dataEvent.getDataItem().getUri().getPath();
            if (WearPath.fromPath(path) == WearPath.WEAR_START_PATH) {
                // The title and body keys are read from the item's data map, so the handheld must
                // put both under these exact names.
                DataMap dataMap = DataMapItem.fromDataItem(dataEvent.getDataItem()).getDataMap();
                showNotification(dataMap.getString("title"), dataMap.getString("body"));
            } else {
                // This passes the whole buffer, not just this event, so the superclass may see it
                // once for each unmatched event.
                super.onDataChanged(dataEvents);
            }
        }
    }
}

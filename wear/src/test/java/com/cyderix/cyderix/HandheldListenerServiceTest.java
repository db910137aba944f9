/*
 * Checks that a data item the phone puts on the start path makes the watch's listener service post
 * one notification. The notification's title and text come from the item's title and body strings,
 * and its first action, Play Carousel, opens MainActivity. The in-memory WearDataLayer carries the
 * item from the phone end to the service registered on the watch end.
 */
package com.cyderix.cyderix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.cyderix.common.wear.WearPath;
import com.cyderix.stubs.wearable.WearDataLayer;
import com.google.android.gms.wearable.PutDataMapRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HandheldListenerServiceTest {

    @Test
    public void showsNotificationForDataItemOnStartPath() {
        WearDataLayer layer = new WearDataLayer();
        // The service is registered on the watch end before the phone puts anything, so it is
        // already listening when the item is put.
        layer.end("watch").addListenerService(Robolectric.setupService(HandheldListenerService.class));
        WearDataLayer.End phone = layer.end("phone");

        // As the handheld's WearableCommunicationService.sendNotification puts it.
        PutDataMapRequest request = PutDataMapRequest.createWithAutoAppendedId(WearPath.WEAR_START_PATH.stringValue());
        request.getDataMap().putString("body", "Someone likes you");
        request.getDataMap().putString("title", "New match");
        phone.putDataItem(phone.client(), request.asPutDataRequest());
        // Delivery to the service and its posting run through the main looper, so the checks below
        // run only after idling has drained what the put queued.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("New match", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Someone likes you", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Play Carousel", notification.actions[0].title.toString());
        // getSavedIntent recovers the Intent wrapped in the action's PendingIntent, and its
        // component names the activity a tap would start.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
    }
}

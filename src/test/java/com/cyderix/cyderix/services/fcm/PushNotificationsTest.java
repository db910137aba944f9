/*
 * Robolectric tests that feed pushes and tokens into FcmMessagingService and deep links into
 * LaunchActivity, then check the shown notifications, started activities and the RPCs recorded by
 * a local RpcServer. Each test gets a fresh server in setUp, which answers config and reporting
 * calls, and stops it in tearDown so held answers, in-flight requests and the preferences
 * singleton do not reach the next test. Asynchronous work is waited on with RpcServer.await, which
 * idles the main looper in 100 ms steps for up to 30 s of real time, so assertions run only after
 * the looper has handled the answers.
 */
package com.cyderix.cyderix.services.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.LaunchActivity;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.PasswordResetFragment;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push becomes a notification that opens the launcher with its deep link; tokens go to the server. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    /**
     * Minimal success body with empty data, used for the reporting and push registration answers,
     * whose content no test reads.
     */
    private static final String OK = "{\"timestamp\":1700000000,\"data\":{}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // start() also empties batch queues and EventBus posts left by earlier tests and points
        // NetworkSettings at the loopback port, so it must run before app code sends requests.
        server.answer("config/get", Sessions.CONFIG).answer("reporting/client", OK).start();
    }

    @After
    public void tearDown() {
        // Releases any held answers before stopping, then clears in-flight request maps and the
        // preferences singleton.
        server.stop();
    }

    @Test
    public void pushInTheBackgroundShowsANotificationThatOpensItsDeepLinkAndReportsItsDismissal() throws Exception {
        CyderixApplication app = CyderixApplication.getInstance();
        String link = "zsk://n/chat/message?event_key=a_b_c";
        FcmMessagingService service = Robolectric.setupService(FcmMessagingService.class);
        // The link travels Uri-encoded in the "z" field; the intent's data is asserted below to
        // equal the plain, decoded link.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("z", Uri.encode(link))
                .addData("msg", "Ann wrote to you").build());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        RpcServer.await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        // with bundling on, a group summary stands beside it
        Notification notification = shadowOf(manager).getAllNotifications().stream()
                .filter(shown -> (shown.flags & Notification.FLAG_GROUP_SUMMARY) == 0).findFirst().get();
        // Receipt reporting is asynchronous: waiting for the 2000008 call first keeps the get()
        // below from failing on an empty stream.
        RpcServer.await(() -> server.calls("reporting/client").stream()
                .anyMatch(call -> "2000008".equals(call.params.get("event_id"))));
        String received = server.calls("reporting/client").stream().filter(call -> "2000008".equals(call.params.get("event_id")))
                .findFirst().get().params.get("json_data");
        // The json_data must carry the event key "a_b_c" and the "message" segment, both taken
        // from the link.
        assertTrue(received, received.contains("a_b_c") && received.contains("message"));
        assertEquals("Ann wrote to you", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(link, open.getDataString());

        // The delete intent targets FCMBroadcastReceiver; sending it must lead to a reporting call
        // with event_id 2000011.
        Intent dismissed = shadowOf(notification.deleteIntent).getSavedIntent();
        assertEquals(FCMBroadcastReceiver.class.getName(), dismissed.getComponent().getClassName());
        notification.deleteIntent.send();
        RpcServer.await(() -> server.calls("reporting/client").stream()
                .anyMatch(call -> "2000011".equals(call.params.get("event_id"))));
    }

    @Test
    public void aPasswordResetLinkOpensThePasswordResetScreenWithItsParameters() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zsk://pr?guid=g5&key=k5"));
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, link).setup().get();
        // The next activity is looked for only after the config/get answer has been handled, then
        // polled until LaunchActivity has started one.
        server.awaitCall("config/get");
        RpcServer.await(() -> shadowOf(launch).peekNextStartedActivity() != null);

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(SimpleFullscreenFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PasswordResetFragment.class, next.getSerializableExtra(SimpleFullscreenFragmentActivity.FRAGMENT_CLASS_EXTRA));
        // The link's query parameters are stored in the application's session params, so key=k5
        // reads back as "k5".
        assertEquals("k5", CyderixApplication.getInstance().getSessionParams().get("key"));
    }

    @Test
    public void whileTheAppIsInUseAPushShowsNoNotification() throws Exception {
        // With a session logged in, the same push as in the first test must still be reported yet
        // produce no notification.
        Sessions.logIn(server);
        Robolectric.setupService(FcmMessagingService.class).onMessageReceived(new RemoteMessage.Builder("sender@fcm")
                .addData("z", Uri.encode("zsk://n/chat/message?event_key=a_b_c")).addData("msg", "hi").build());

        // the receipt is still reported (event 2000008), but nothing is shown
        RpcServer.await(() -> server.calls("reporting/client").stream()
                .anyMatch(call -> "2000008".equals(call.params.get("event_id"))));
        NotificationManager manager = (NotificationManager) CyderixApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        // No notification under id 1 either, besides the empty list above.
        assertNull(shadowOf(manager).getNotification(1));
    }

    /**
     * A new token is registered with the server (enabled, fcm, the device's udid) and kept once accepted, though a garbage
     * collection ran while it was out (it was lost then, and sent again at each start).
     */
    @Test
    public void aTokenAcceptedAfterAGarbageCollectionIsKept() throws Exception {
        // The push/set answer is held, so the token request stays open while garbage collection
        // runs below.
        server.answer("ping/get_v41", "{\"timestamp\":1700000000,\"data\":{\"user_config\":{\"missions\":{\"m9900\":true}},"
                + "\"pong\":{\"type\":\"ping\",\"user_status\":{\"is_subscriber\":false,\"coin_count\":0}}}}")
                .answer("android/device/push/set", OK).hold("android/device/push/set");
        Sessions.logIn(server);

        Robolectric.setupService(FcmMessagingService.class).onNewToken("token8");
        server.awaitCall("android/device/push/set");
        RpcServer.Call call = server.calls("android/device/push/set").get(0);
        assertEquals("token8", call.params.get("token"));
        assertEquals("enabled", call.params.get("status"));
        assertEquals("fcm", call.params.get("notification_type"));
        assertEquals(CyderixApplication.getInstance().getUdid(), call.params.get("udid"));
        // Five collections with pauses give anything the pending request reaches only weakly a
        // chance to be collected before its answer arrives.
        for (int i = 0; i < 5; i++) {
            System.gc();
            Thread.sleep(100);
        }
        // Sends the held answer; the accepted token must then end up stored in preferences.
        server.release();

        RpcServer.await(() -> "token8".equals(CyderixPreferences.getInstance().getFcmRegistrationToken()));
    }
}

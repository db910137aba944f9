package com.cyderix.cyderix.services.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.LaunchActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * The rules behind a push: bundling under a group summary, the thumbnail (or none when blocked), the
 * notification id (named, alternating or show-all), notifications turned off, a refused token registration and
 * the token disabled at logout. The member's user config (bundling on unless m9516, thumbnails unless m9504,
 * show-all with m8412, token refresh with m9900) comes with the login's ping.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationBranchesTest {

    private static final String OK = "{\"timestamp\":1700000000,\"data\":{}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("config/get", Sessions.CONFIG).answer("reporting/client", OK)
                .answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m9900\":true}}"))
                .start();
    }

    @After
    public void tearDown() {
        server.stop();
        Sessions.logOutStored();
    }

    /** Logs in (the user config sets the notification preferences) and sends the app to the background. */
    private static void logInAndLeave(RpcServer server) {
        Sessions.logIn(server);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(Sessions.launcher);
        RpcServer.await(() -> !CyderixApplication.getInstance().getConnectionManager().isSessionActive());
    }

    private static void push(String... pairs) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm");
        for (int i = 0; i < pairs.length; i += 2) {
            message.addData(pairs[i], pairs[i + 1]);
        }
        Robolectric.setupService(FcmMessagingService.class).onMessageReceived(message.build());
    }

    private static List<Notification> shown() {
        NotificationManager manager = (NotificationManager) CyderixApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static boolean isSummary(Notification notification) {
        return (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0;
    }

    @Test
    public void pushesInTheBackgroundAreBundledUnderOneGroupSummary() {
        logInAndLeave(server);
        push("z", Uri.encode("zsk://n/chat/message?event_key=a_b_c_d"), "msg", "Ann wrote");
        push("z", Uri.encode("zsk://n/chat/message?event_key=a_b_c_d"), "msg", "Bo wrote");

        RpcServer.await(() -> shown().size() == 3);
        List<Notification> pushes = shown().stream().filter(n -> !isSummary(n)).collect(Collectors.toList());
        assertEquals(2, pushes.size());
        pushes.forEach(n -> assertEquals("GROUP_NOTIFICATION_KEY", n.getGroup()));
        Notification summary = shown().stream().filter(PushNotificationBranchesTest::isSummary).findFirst().get();
        assertEquals("GROUP_NOTIFICATION_KEY", summary.getGroup());
        assertEquals("DD_27_00_d", shadowOf(summary.contentIntent).getSavedIntent().getStringExtra("BUNDLE_CLICK_TOKEN"));
    }

    /**
     * A push without a link ("z") is shown as well, beside the group summary. The summary read the link's
     * event key unchecked, so such a push threw on the background thread after its notification and no summary came.
     */
    @Test
    public void aPushWithoutALinkIsShownBesideTheGroupSummary() {
        logInAndLeave(server);
        push("msg", "Something new");

        RpcServer.await(() -> shown().stream().anyMatch(PushNotificationBranchesTest::isSummary));
        Notification notification = shown().stream().filter(n -> !isSummary(n)).findFirst().get();
        assertEquals("Something new", shadowOf(notification).getContentText().toString());
    }

    /** The thumbnail is downloaded from the push's thumb_url and shown as the large icon. */
    @Test
    public void aPushWithAThumbnailShowsItAsTheLargeIcon() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicInteger asked = new AtomicInteger();
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            asked.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        try {
            logInAndLeave(server);
            push("z", Uri.encode("zsk://n/chat/message?event_key=a_b_c"), "msg", "Ann wrote",
                    "thumb_url", "http://localhost:" + images.getAddress().getPort() + "/t.png");

            RpcServer.await(() -> shown().stream().anyMatch(n -> !isSummary(n)));
            Notification notification = shown().stream().filter(n -> !isSummary(n)).findFirst().get();
            assertEquals(1, asked.get());
            Drawable icon = notification.getLargeIcon().loadDrawable(CyderixApplication.getInstance());
            assertEquals(60f / 80f, icon.getIntrinsicWidth() / (float) icon.getIntrinsicHeight(), 0.02f);
        } finally {
            images.stop(0);
        }
    }

    /** With thumbnails blocked (m9504) the app's own icon is the large icon and the thumbnail is not fetched. */
    @Test
    public void withThumbnailsBlockedThePushsThumbnailIsNotFetched() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            asked.incrementAndGet();
            exchange.close();
        });
        images.start();
        try {
            server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m9504\":true}}"));
            logInAndLeave(server);
            push("msg", "Ann wrote", "thumb_url", "http://localhost:" + images.getAddress().getPort() + "/t.png");

            RpcServer.await(() -> shown().stream().anyMatch(n -> !isSummary(n)));
            assertTrue(shown().stream().filter(n -> !isSummary(n)).findFirst().get().getLargeIcon() != null);
            assertEquals(0, asked.get());
        } finally {
            images.stop(0);
        }
    }

    /**
     * A push that names its notification_id takes that id, so a later push with the same id replaces it. The id
     * was read as a number while every value of a push is kept as text, so it was never used.
     */
    @Test
    public void aPushWithANotificationIdReplacesTheOneWithThatId() {
        logInAndLeave(server);
        push("msg", "First", "notification_id", "7");
        RpcServer.await(() -> shown().stream().anyMatch(n -> !isSummary(n)));
        push("msg", "Second", "notification_id", "7");

        NotificationManager manager = (NotificationManager) CyderixApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        RpcServer.await(() -> shadowOf(manager).getNotification(7) != null
                && "Second".equals(shadowOf(shadowOf(manager).getNotification(7)).getContentText().toString()));
        assertEquals(1, shown().stream().filter(n -> !isSummary(n)).count());
    }

    /**
     * Two notifications with the same link (here none) each open the app when tapped. Both took request code 0, so
     * they shared one one-shot intent, which the first tap used up: the second did nothing. With show-all (m8412) every
     * push stands instead of taking the place of the one two before.
     */
    @Test
    public void twoNotificationsWithTheSameLinkEachOpenTheApp() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m8412\":true}}"));
        logInAndLeave(server);
        push("msg", "One");
        push("msg", "Two");
        push("msg", "Three");

        RpcServer.await(() -> shown().stream().filter(n -> !isSummary(n)).count() == 3);
        for (Notification notification : shown().stream().filter(n -> !isSummary(n)).collect(Collectors.toList())) {
            notification.contentIntent.send();
            assertEquals(LaunchActivity.class.getName(), shadowOf(CyderixApplication.getInstance())
                    .getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** With the app's notifications turned off in the system, the push is reported blocked (2000010), not displayed. */
    @Test
    public void withNotificationsOffThePushIsReportedBlocked() {
        logInAndLeave(server);
        NotificationManager manager = (NotificationManager) CyderixApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setNotificationsEnabled(false);
        push("z", Uri.encode("zsk://n/chat/message?event_key=a_b_c"), "msg", "Ann wrote");

        RpcServer.await(() -> server.calls("reporting/client").stream().anyMatch(call -> "2000010".equals(call.params.get("event_id"))));
        assertTrue(server.calls("reporting/client").stream().noneMatch(call -> "2000009".equals(call.params.get("event_id"))));
    }

    /** A refused registration keeps no token, so the same token is sent again when it comes again. */
    @Test
    public void aRefusedTokenRegistrationIsTriedAgainWithTheNextToken() {
        server.answer("android/device/push/set", "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\","
                + "\"code\":\"general_error\",\"cdata\":\"Try again\"}}");
        Sessions.logIn(server);

        Robolectric.setupService(FcmMessagingService.class).onNewToken("token-refused");
        server.awaitCall("android/device/push/set");
        Robolectric.setupService(FcmMessagingService.class).onNewToken("token-refused");
        RpcServer.await(() -> server.calls("android/device/push/set").size() == 2);
        assertTrue(!"token-refused".equals(CyderixPreferences.getInstance().getFcmRegistrationToken()));
    }

    /** A token the server already has is not sent again; at logout it is sent as disabled and forgotten. */
    @Test
    public void logoutRegistersTheStoredTokenAsDisabled() {
        server.answer("android/device/push/set", OK);
        Sessions.logIn(server);
        Robolectric.setupService(FcmMessagingService.class).onNewToken("token-out");
        RpcServer.await(() -> "token-out".equals(CyderixPreferences.getInstance().getFcmRegistrationToken()));
        Robolectric.setupService(FcmMessagingService.class).onNewToken("token-out"); // kept already: not sent again

        CyderixApplication.getInstance().logout();
        RpcServer.await(() -> server.calls("android/device/push/set").size() == 2);
        RpcServer.Call call = server.calls("android/device/push/set").get(1);
        assertEquals("token-out", call.params.get("token"));
        assertEquals("disabled", call.params.get("status"));
        assertEquals(null, CyderixPreferences.getInstance().getFcmRegistrationToken());
    }
}

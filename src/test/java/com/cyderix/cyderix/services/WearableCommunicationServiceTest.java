package com.cyderix.cyderix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.cyderix.common.carousel.ActivityTarget;
import com.cyderix.common.wear.WearPath;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.LaunchCommand;
import com.cyderix.cyderix.ui.activities.LaunchActivity;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.crashlytics.android.Crashlytics;
import com.cyderix.stubs.wearable.WearDataLayer;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The handheld side of the wearable app: the watch asks for the carousel, the handheld runs
 * the carousel RPC and sends the candidates back over the data layer, with those interested in the member
 * ({@code carousel/interested/get}); the watch's answer becomes
 * the carousel respond RPC, and its tracking events are logged as the wear events.
 */
@RunWith(RobolectricTestRunner.class)
public class WearableCommunicationServiceTest {

    private static final String CANDIDATES = "{\"timestamp\":1700000000,"
            + "\"data\":{\"personals_user_ref_set\":{\"personals_user_ref\":[{\"guid\":\"g1\"}]}},"
            + "\"opt\":{\"personals_user_set\":{\"personals_user\":[{\"guid\":\"g1\",\"v\":5,"
            + "\"photo_summary\":{\"count\":1,\"photo_ref\":{\"id\":\"p9\"}}}]},"
            + "\"photo_set\":{\"photo\":[{\"public_id\":\"p9\",\"width\":400,\"height\":400,\"url_base\":\"http://img/\"}]}}}";

    private final RpcServer server = new RpcServer();

    @After
    public void tearDown() {
        server.stop();
    }

    private WearDataLayer.End watch;

    /**
     * Connects the handheld's service and a watch over a data layer; the watch asks for the carousel,
     * giving its screen size. Returns what the watch receives, by path.
     */
    private Map<String, DataMap> watchAsksForTheCarousel() {
        return watchAsksForTheCarousel(true);
    }

    /** As above; with phoneConnected false the phone's client is not connected yet, the service waiting on it as on its own. */
    private Map<String, DataMap> watchAsksForTheCarousel(boolean phoneConnected) {
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End phone = layer.end("phone");
        watch = layer.end("watch");
        WearableCommunicationService service = Robolectric.setupService(WearableCommunicationService.class);
        service.setDataLayer(phone.client(), phone, phone, phone);
        if (phoneConnected) {
            phone.client().connect();
        } else {
            phone.client().registerConnectionCallbacks(service);
        }
        phone.addListenerService(service);
        final Map<String, DataMap> items = new ConcurrentHashMap<>();
        watch.addListener(watch.client(), (DataApi.DataListener) (DataEventBuffer events) -> {
            for (DataEvent event : events) {
                items.put(event.getDataItem().getUri().getPath(), DataMapItem.fromDataItem(event.getDataItem()).getDataMap());
            }
        });
        watch.sendMessage(watch.client(), "phone", WearPath.WEAR_REQUEST_PATH.stringValue(), "320x320".getBytes());
        return items;
    }

    @Test
    public void theWatchGetsTheCandidatesAndItsAnswerReachesTheServer() throws Exception {
        server.answer("carousel/candidates/get", CANDIDATES)
                .answer("carousel/respond", "{\"timestamp\":1700000000,\"data\":{}}")
                .start();
        Sessions.logIn(server);

        Map<String, DataMap> items = watchAsksForTheCarousel();
        server.awaitCall("carousel/candidates/get");
        RpcServer.await(() -> items.containsKey(WearPath.WEAR_DATA_PATH.stringValue()));

        DataMap candidate = items.get(WearPath.WEAR_DATA_PATH.stringValue()).getDataMapArrayList("list").get(0);
        assertEquals("g1", candidate.getString("guid"));
        assertEquals("http://img/p9/", candidate.getString("image_url").substring(0, "http://img/p9/".length()));

        // The watch answers yes, a data item: Play services hands it to the service its manifest entry takes data changes for.
        assertEquals(WearableCommunicationService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(new Intent("com.google.android.gms.wearable.DATA_CHANGED", Uri.parse("wear://watch/response"))
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0).get(0).serviceInfo.name);
        PutDataMapRequest response = PutDataMapRequest.createWithAutoAppendedId(WearPath.WEAR_RESPONSE_PATH.stringValue());
        response.getDataMap().putString("response", "yes");
        response.getDataMap().putString("responded_guid", "g1");
        watch.putDataItem(watch.client(), response.asPutDataRequest());
        server.awaitCall("carousel/respond");

        RpcServer.Call respond = server.calls("carousel/respond").get(0);
        assertEquals("yes", respond.params.get("answer"));
        assertEquals("g1", respond.params.get("id"));
    }

    @Test
    public void theWatchIsToldWhoIsInterestedAlongWithTheCandidates() throws Exception {
        server.answer("carousel/candidates/get", CANDIDATES)
                .answer("carousel/interested/get", "{\"timestamp\":1700000000,\"data\":{\"interest_list\":{\"list_item\":["
                        + "{\"sort_key\":\"1\",\"interest\":{\"personals_user_ref\":{\"guid\":\"g2\"},\"timestamp\":1700000000}}]}},"
                        + "\"opt\":{\"personals_user_set\":{\"personals_user\":[{\"guid\":\"g2\",\"v\":5}]}}}")
                .start();
        Sessions.logIn(server);
        Map<String, DataMap> items = watchAsksForTheCarousel();
        server.awaitCall("carousel/interested/get");
        RpcServer.await(() -> items.containsKey(WearPath.WEAR_DATA_PATH.stringValue()));

        DataMap data = items.get(WearPath.WEAR_DATA_PATH.stringValue());
        assertEquals("g2", data.getDataMapArrayList("interested_guids").get(0).getString("guid"));
        assertEquals("g1", data.getDataMapArrayList("list").get(0).getString("guid"));
    }

    /** The watch asks before the phone's data layer is connected: the phone connects its client and then answers. */
    @Test
    public void aWatchAskingBeforeThePhoneIsConnectedGetsTheCandidates() throws Exception {
        server.answer("carousel/candidates/get", CANDIDATES).start();
        Sessions.logIn(server);

        Map<String, DataMap> items = watchAsksForTheCarousel(false);
        RpcServer.await(() -> items.containsKey(WearPath.WEAR_DATA_PATH.stringValue()));
        assertEquals("g1", items.get(WearPath.WEAR_DATA_PATH.stringValue()).getDataMapArrayList("list").get(0).getString("guid"));
    }

    /** A candidate whose photo did not come with the carousel, or whose profile did not, still reaches the watch, without an image. */
    @Test
    public void aCandidateWhosePhotoOrProfileDidNotComeStillReachesTheWatch() throws Exception {
        server.answer("carousel/candidates/get", "{\"timestamp\":1700000000,"
                + "\"data\":{\"personals_user_ref_set\":{\"personals_user_ref\":[{\"guid\":\"g1\"},{\"guid\":\"g3\"}]}},"
                + "\"opt\":{\"personals_user_set\":{\"personals_user\":[{\"guid\":\"g1\",\"v\":5,"
                + "\"photo_summary\":{\"count\":1,\"photo_ref\":{\"id\":\"p9\"}}}]}}}").start();
        Sessions.logIn(server);

        Map<String, DataMap> items = watchAsksForTheCarousel();
        RpcServer.await(() -> items.containsKey(WearPath.WEAR_DATA_PATH.stringValue()));
        List<DataMap> list = items.get(WearPath.WEAR_DATA_PATH.stringValue()).getDataMapArrayList("list");
        assertEquals("g1", list.get(0).getString("guid"));
        assertNull(list.get(0).getString("image_url"));
        assertEquals("g3", list.get(1).getString("guid"));
    }

    /** The watch's yes to someone interested in the member (a match) comes on its own path, whose branch on the phone sends it to the server. */
    @Test
    public void theWatchsYesToSomeoneInterestedReachesTheServer() throws Exception {
        server.answer("carousel/candidates/get", CANDIDATES).answer("carousel/respond", "{\"timestamp\":1700000000,\"data\":{}}").start();
        Sessions.logIn(server);
        watchAsksForTheCarousel();
        server.awaitCall("carousel/candidates/get");

        PutDataMapRequest response = PutDataMapRequest.createWithAutoAppendedId(WearPath.WEAR_INTERESTED_RESPONSE_PATH.stringValue());
        response.getDataMap().putString("response", "yes");
        response.getDataMap().putString("responded_guid", "g2");
        watch.putDataItem(watch.client(), response.asPutDataRequest());
        server.awaitCall("carousel/respond");
        assertEquals("yes", server.calls("carousel/respond").get(0).params.get("answer"));
        assertEquals("g2", server.calls("carousel/respond").get(0).params.get("id"));
    }

    /** A watch that asks while nobody is logged in on the phone is told to sign in there. */
    @Test
    public void aWatchAskingWhileLoggedOutIsToldToSignIn() throws Exception {
        server.start();
        Sessions.logOutStored();
        watchAsksForTheCarousel();
        List<String> told = new CopyOnWriteArrayList<>();
        watch.addListener(watch.client(), (MessageApi.MessageListener) message -> told.add(message.getPath()));
        RpcServer.await(() -> told.contains(WearPath.WEAR_NEED_SIGN_IN.stringValue()));
    }

    /** A photo the watch asks for is downloaded at the watch's size and sent back as an asset. */
    @Test
    public void aPhotoTheWatchAsksForIsSentAsAnAsset() throws Exception {
        HttpServer images = RpcServer.pngServer();
        try {
            server.answer("carousel/candidates/get", CANDIDATES).start();
            Sessions.logIn(server);
            Map<String, DataMap> items = watchAsksForTheCarousel();
            RpcServer.await(() -> items.containsKey(WearPath.WEAR_DATA_PATH.stringValue()));

            PutDataMapRequest ask = PutDataMapRequest.create(WearPath.WEAR_REQUEST_ASSET_PATH.stringValue() + "/g1");
            ask.getDataMap().putString("asset_url", "http://localhost:" + images.getAddress().getPort() + "/p9/");
            ask.getDataMap().putString("asset_guid", "g1");
            watch.putDataItem(watch.client(), ask.asPutDataRequest());
            RpcServer.await(() -> items.containsKey(WearPath.WEAR_ASSET_PATH.stringValue()));
            DataMap asset = items.get(WearPath.WEAR_ASSET_PATH.stringValue());
            assertEquals("g1", asset.getString("asset_guid"));
            assertNotNull(asset.getAsset("asset"));
        } finally {
            images.stop(0);
        }
    }

    /** Records the events the app logs to Firebase Analytics. */
    @Implements(FirebaseAnalytics.class)
    public static class LoggedEvents {
        static final List<String> names = new CopyOnWriteArrayList<>();

        @Implementation
        public void logEvent(String name, Bundle params) {
            names.add(name);
        }
    }

    @Test
    @Config(shadows = LoggedEvents.class, instrumentedPackages = "com.google.firebase.analytics")
    public void theWatchsTrackingEventIsLoggedAsItsWearEvent() throws Exception {
        server.start();
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End phone = layer.end("phone");
        WearDataLayer.End watch = layer.end("watch");
        phone.addListenerService(Robolectric.setupService(WearableCommunicationService.class));

        // As the watch's CarouselClient.trackEvent sends it when the user answers yes.
        watch.sendMessage(watch.client(), "phone", WearPath.WEAR_TRACKING_EVENTS.stringValue(), "wear_carousel_Yes".getBytes());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("wear_carousel_Yes"), LoggedEvents.names);
    }

    /** The watch's "open on phone" starts the app's launcher with the watch's target as the launch command. */
    @Test
    public void theWatchOpensTheAppOnThePhone() throws Exception {
        server.start();
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End phone = layer.end("phone");
        WearDataLayer.End watch = layer.end("watch");
        phone.addListenerService(Robolectric.setupService(WearableCommunicationService.class));

        // As the watch's CarouselClient.openOnPhone sends it for the mutual matches.
        watch.sendMessage(watch.client(), "phone", WearPath.WEAR_LAUNCH_CYDERIX.stringValue(), ActivityTarget.CAROUSEL_MUTUAL.stringValue().getBytes());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LaunchActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LaunchCommand.CAROUSEL_MUTUAL, CyderixApplication.getInstance().getLaunchCommand());
    }

    /** Records the exceptions the app logs to Crashlytics. */
    @Implements(Crashlytics.class)
    public static class LoggedExceptions {
        static final List<Throwable> logged = new CopyOnWriteArrayList<>();

        @Implementation
        public static void logException(Throwable throwable) {
            logged.add(throwable);
        }
    }

    /**
     * The watch's crash, as its CarouselClient.logException sends it, is logged with its cause and suppressed
     * exception; a report whose bytes hold something other than a Throwable is refused as it is read and logged as such.
     */
    @Test
    @Config(shadows = LoggedExceptions.class, instrumentedPackages = "com.crashlytics.android")
    public void theWatchsCrashIsLoggedAndAReportHoldingNoThrowableIsRefused() throws Exception {
        server.start();
        LoggedExceptions.logged.clear();
        WearDataLayer layer = new WearDataLayer();
        WearDataLayer.End phone = layer.end("phone");
        WearDataLayer.End watch = layer.end("watch");
        phone.addListenerService(Robolectric.setupService(WearableCommunicationService.class));

        IllegalStateException crash = new IllegalStateException("watch crash", new IOException("disk"));
        crash.addSuppressed(new RuntimeException("also"));
        watch.sendMessage(watch.client(), "phone", WearPath.WEAR_ERROR.stringValue(), errorReport(crash));
        watch.sendMessage(watch.client(), "phone", WearPath.WEAR_ERROR.stringValue(), errorReport(42));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("watch crash", LoggedExceptions.logged.get(0).getMessage());
        assertEquals("disk", LoggedExceptions.logged.get(0).getCause().getMessage());
        assertEquals("also", LoggedExceptions.logged.get(0).getSuppressed()[0].getMessage());
        assertTrue(LoggedExceptions.logged.get(1) instanceof InvalidClassException);
    }

    private static byte[] errorReport(Object thrown) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(thrown);
        out.close();
        DataMap map = new DataMap();
        map.putByteArray("exception", bytes.toByteArray());
        map.putString("model", "watch");
        return map.toByteArray();
    }
}

package com.cyderix.cyderix.ui.fragments.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;


import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.facebook.AccessToken;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Facebook photo import, as the own profile's photo organizer starts it (its Facebook action opens
 * FacebookAlbumListFragment in a SimpleFullscreenFragmentActivity) for a member linked to Facebook with photo
 * permission: the albums are fetched from the server and listed; a photo chosen in an album is downloaded and its
 * file handed back to the organizer.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookAlbumListFragmentTest {

    static final String PROFILE_ME = "{\"timestamp\":1700000000,\"data\":{\"user\":{\"guid\":\"" + Sessions.USER_GUID + "\","
            + "\"basic_info\":{\"name\":{\"cdata\":\"Ann\"},\"age\":30,\"sex\":\"f\",\"interested_in\":\"m\","
            + "\"mappings\":{\"facebook\":true},\"photos\":{\"photo_set\":{\"public_id\":\"p1\"}}}},\"user_pending\":{}}}";

    static String fbPhoto(String id, String album) {
        return "{\"id\":\"" + id + "\",\"album\":\"" + album + "\",\"created_time\":1600000000,"
                + "\"fb_image_set\":{\"fb_image\":[{\"size\":\"thumbnail\",\"image_url\":\"http://localhost/fb/" + id + ".jpg\"}]}}";
    }

    static final String PHOTOS = "{\"timestamp\":1700000000,\"data\":{\"require_photo_permission\":false,"
            + "\"fb_photo_set\":{\"fb_photo\":[" + fbPhoto("11", "Holidays") + "," + fbPhoto("12", "Holidays") + ","
            + fbPhoto("13", "Profile Pictures") + "]}}}";

    private final RpcServer server = new RpcServer();
    private ActivityController<SimpleFullscreenFragmentActivity> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("profile/me/get_v42", PROFILE_ME).answer("facebook/photos/get", PHOTOS).start();
        Sessions.logIn(server);
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken1", "fbapp1", "fbuser1", Arrays.asList("user_photos"),
                null, null, null, null, null));
    }

    @After
    public void tearDown() {
        AccessToken.setCurrentAccessToken(null);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    @Test
    public void theAlbumsAreFetchedAndListed() {
        controller = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, FacebookAlbumListFragment.class)).setup();
        SimpleFullscreenFragmentActivity activity = controller.get();
        server.awaitCall("facebook/photos/get");
        RecyclerView albums = activity.findViewById(R.id.recyclerAlbumList);
        // the two albums that hold photos are offered
        RpcServer.await(() -> albums.getAdapter().getItemCount() == 2);
        assertEquals(2, CyderixApplication.getInstance().getFacebookManager().getPhotosForAlbum("Holidays").size());
    }

    /**
     * Without the photo permission in its token, Facebook's login is asked for it; cancelled, the album screen closes with
     * no album fetched. (The manifest lacked Facebook's login activity, which the SDK checks before it starts it, so the
     * album screen crashed as it opened.)
     */
    @Test
    public void withoutPhotoPermissionFacebooksLoginIsAskedAndACancelClosesTheAlbums() {
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken1", "fbapp1", "fbuser1", Arrays.asList("public_profile"),
                null, null, null, null, null));
        controller = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, FacebookAlbumListFragment.class)).setup();
        SimpleFullscreenFragmentActivity albums = controller.get();
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(albums).getNextStartedActivityForResult();
        assertEquals(com.facebook.FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        assertFalse(albums.isFinishing());

        shadowOf(albums).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        RpcServer.await(albums::isFinishing);
        assertTrue(server.calls("facebook/photos/get").isEmpty());
    }

    /** The photo's full image answers once this is counted down. */
    private CountDownLatch imageHeld = new CountDownLatch(0);

    /** The paths of the full images asked for, in order. */
    private final java.util.List<String> imagesAsked = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Opens the album list, chooses the only album and taps its photo, whose full image answers with this HTTP status. */
    private SimpleFullscreenFragmentActivity choosePhoto(HttpServer images, int imageStatus) throws Exception {
        SimpleFullscreenFragmentActivity activity = openAlbum(images, imageStatus, "21");
        RecyclerView photos = activity.findViewById(R.id.recyclerAlbumPhotos);
        RpcServer.await(() -> photos.findViewHolderForAdapterPosition(0) != null);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imagePhoto).performClick();
        return activity;
    }

    /** Opens the album list and chooses its only album, of these photos, whose full images answer with this HTTP status. */
    private SimpleFullscreenFragmentActivity openAlbum(HttpServer images, int imageStatus, String... ids) throws Exception {
        images.createContext("/", exchange -> {
            imagesAsked.add(exchange.getRequestURI().getPath());
            try {
                imageHeld.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
            exchange.sendResponseHeaders(imageStatus, jpeg.length);
            exchange.getResponseBody().write(jpeg);
            exchange.close();
        });
        images.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(2));
        images.start();
        java.util.List<String> photos = new java.util.ArrayList<>();
        for (String id : ids) {
            String normal = "http://localhost:" + images.getAddress().getPort() + "/fb/" + id + ".jpg";
            photos.add("{\"id\":\"" + id + "\",\"album\":\"Holidays\",\"created_time\":1600000000,"
                    + "\"fb_image_set\":{\"fb_image\":[{\"size\":\"thumbnail\",\"image_url\":\"" + normal + "\"},"
                    + "{\"size\":\"normal\",\"image_url\":\"" + normal + "\"}]}}");
        }
        server.answer("facebook/photos/get", "{\"timestamp\":1700000000,\"data\":{\"require_photo_permission\":false,"
                + "\"fb_photo_set\":{\"fb_photo\":[" + String.join(",", photos) + "]}}}");
        controller = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, FacebookAlbumListFragment.class)).setup();
        SimpleFullscreenFragmentActivity activity = controller.get();
        RecyclerView albums = activity.findViewById(R.id.recyclerAlbumList);
        RpcServer.await(() -> albums.getAdapter().getItemCount() == 1 && albums.findViewHolderForAdapterPosition(0) != null);

        albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardAlbum).performClick();
        RpcServer.await(() -> activity.findViewById(R.id.recyclerAlbumPhotos) != null);
        return activity;
    }

    @Test
    public void aChosenPhotoIsDownloadedAndHandedBack() throws Exception {
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        try {
            SimpleFullscreenFragmentActivity activity = choosePhoto(images, 200);

            RpcServer.await(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            String path = shadowOf(activity).getResultIntent().getStringExtra("EXTRA_DOWNLOADED_IMAGE_PATH");
            assertTrue(new File(path).isFile());
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void aPhotoThatCannotBeDownloadedLeavesTheGridOpen() throws Exception {
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        try {
            SimpleFullscreenFragmentActivity activity = choosePhoto(images, 404);
            // the grid's own progress, not a photo cell's
            ViewGroup grid = (ViewGroup) activity.findViewById(R.id.recyclerAlbumPhotos).getParent();
            View progress = grid.getChildAt(grid.getChildCount() - 1);
            assertEquals(R.id.progressLoading, progress.getId());
            assertEquals(View.VISIBLE, progress.getVisibility());

            RpcServer.await(() -> progress.getVisibility() == View.GONE);
            assertFalse(activity.isFinishing());
        } finally {
            images.stop(0);
        }
    }

    /**
     * A photo left by Back while it downloads is not handed back once its file comes in while the member is in an album
     * again: the album's new grid took that file for its own and closed the albums with the photo left.
     */
    @Test
    public void aPhotoLeftWhileItDownloadsIsNotHandedBackFromTheNextGrid() throws Exception {
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        imageHeld = new CountDownLatch(1);
        try {
            SimpleFullscreenFragmentActivity activity = choosePhoto(images, 200);
            activity.onBackPressed();
            RecyclerView albums = activity.findViewById(R.id.recyclerAlbumList);
            RpcServer.await(() -> activity.findViewById(R.id.recyclerAlbumPhotos) == null && albums.findViewHolderForAdapterPosition(0) != null);
            albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardAlbum).performClick();
            RpcServer.await(() -> activity.findViewById(R.id.recyclerAlbumPhotos) != null);

            imageHeld.countDown();
            int[] steps = {20};
            RpcServer.await(() -> activity.isFinishing() || --steps[0] < 0);
            assertFalse(activity.isFinishing());
        } finally {
            imageHeld.countDown();
            images.stop(0);
        }
    }

    /**
     * While a chosen photo downloads, the loading over the grid takes a tap on another photo: the tap went through to
     * the grid and a second photo was downloaded too, the first to arrive handed back.
     */
    @Test
    public void anotherPhotoTappedWhileOneDownloadsIsNotDownloaded() throws Exception {
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        imageHeld = new CountDownLatch(1);
        try {
            SimpleFullscreenFragmentActivity activity = openAlbum(images, 200, "21", "22");
            RecyclerView photos = activity.findViewById(R.id.recyclerAlbumPhotos);
            OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
            RpcServer.await(() -> photos.findViewHolderForAdapterPosition(1) != null);

            Sessions.tap(photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imagePhoto));
            RpcServer.await(() -> imagesAsked.size() == 1);
            Sessions.tap(photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imagePhoto));
            Thread.sleep(500);
            assertEquals(Arrays.asList("/fb/21.jpg"), imagesAsked);
        } finally {
            imageHeld.countDown();
            images.stop(0);
        }
    }

    /** An album's photos stay shown when the phone is turned, and Back goes to the albums (the albums were shown again over them). */
    @Test
    public void anAlbumsPhotosStayAfterATurnAndBackGoesToTheAlbums() {
        controller = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, FacebookAlbumListFragment.class)).setup();
        RecyclerView albums = controller.get().findViewById(R.id.recyclerAlbumList);
        RpcServer.await(() -> albums.findViewHolderForAdapterPosition(0) != null);
        albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardAlbum).performClick();
        RpcServer.await(() -> controller.get().findViewById(R.id.recyclerAlbumPhotos) != null);

        controller.recreate();
        RpcServer.await(() -> true);
        assertTrue(controller.get().findViewById(R.id.recyclerAlbumPhotos) != null);
        controller.get().onBackPressed();
        RpcServer.await(() -> controller.get().findViewById(R.id.recyclerAlbumList) != null);
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    /** The toolbar keeps the album list's title when the phone is turned (it read the app's name). */
    @Test
    public void theToolbarKeepsItsTitleAfterATurn() {
        controller = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, FacebookAlbumListFragment.class)).setup();
        controller.recreate();
        assertEquals(controller.get().getString(R.string.add_a_photo),
                ((androidx.appcompat.widget.Toolbar) controller.get().findViewById(R.id.toolbar)).getTitle().toString());
    }
}

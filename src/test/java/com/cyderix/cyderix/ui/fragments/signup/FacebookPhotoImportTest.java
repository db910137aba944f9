package com.cyderix.cyderix.ui.fragments.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.facebook.FacebookAlbumListFragment;
import com.facebook.AccessToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * With the better Facebook import on (mission m3852), a member whose account is mapped to
 * Facebook picks a photo in the album screens from the profile's photo step, and it is imported.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookPhotoImportTest {

    static final String PING = "{\"timestamp\":1700000000,\"data\":{\"user_config\":{\"missions\":{\"m3852\":true}},"
            + "\"pong\":{\"type\":\"ping\",\"user_status\":{\"is_subscriber\":false,\"coin_count\":0}}}}";

    static final String PROFILE_ME = PhotoUploadFragmentTest.PROFILE_ME.replace("\"basic_info\":{",
            "\"basic_info\":{\"mappings\":{\"facebook\":true,\"twitter\":false},");

    /** facebook/photos/get with the given photos, each given as its id and album. */
    static String photos(String... idAndAlbum) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < idAndAlbum.length; i += 2) {
            list.append(i == 0 ? "" : ",").append("{\"id\":\"").append(idAndAlbum[i]).append("\",\"album\":\"").append(idAndAlbum[i + 1])
                    .append("\",\"created_time\":").append(1600000000 + i).append(",\"fb_image_set\":{\"fb_image\":[{\"size\":\"thumbnail\",")
                    .append("\"image_url\":\"http://localhost/fb/").append(idAndAlbum[i]).append(".jpg\"}]}}");
        }
        return "{\"timestamp\":1700000000,\"data\":{\"require_photo_permission\":false,\"fb_photo_set\":{\"fb_photo\":[" + list + "]}}}";
    }

    /** facebook/photos/get: one album with one photo. */
    static final String PHOTOS = photos("fb9", "Holidays");

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;
    private ActivityController<SimpleFullscreenFragmentActivity> albumController;

    @Before
    public void setUp() throws Exception {
        server.answer("config/get", PhotoUploadFragmentTest.CONFIG).answer("ping/get_v41", PING)
                .answer("profile/me/get_v42", PROFILE_ME)
                .answer("facebook/photos/get", PHOTOS)
                .answer("facebook/photos/import", "{\"timestamp\":1700000000,\"data\":{}}").start();
        Sessions.logIn(server);
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken1", "fbapp1", "fbuser1", Arrays.asList("user_photos"),
                null, null, null, null, null));
    }

    @After
    public void tearDown() {
        AccessToken.setCurrentAccessToken(null);
        if (albumController != null) {
            albumController.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /**
     * With two albums, a tap on the second opens its photos and a tap on its last photo imports that photo (the album list
     * showed the first album only: each album's row was as high as the list, which wraps its rows, so the first filled it).
     */
    @Test
    public void aTapOnTheSecondAlbumsLastPhotoImportsThatPhoto() {
        server.answer("facebook/photos/get", photos("fb9", "Holidays", "fb10", "Holidays", "fb11", "Family", "fb12", "Family"));
        controller = Sessions.startMain();
        MainActivityV2 main = controller.get();
        MainActivityBase.launchProfile(null);
        server.awaitCall("affinity/me/get");
        main.findViewById(R.id.layoutAddPhotos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PhotoUploadFragmentTest.binding(main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer)).tertiaryButton.performClick();
        // the Facebook button opens the album screens, asking them for the chosen photo's id
        ShadowActivity.IntentForResult albums = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the album screens were started", albums);
        assertEquals(SimpleFullscreenFragmentActivity.class.getName(), albums.intent.getComponent().getClassName());
        assertEquals(FacebookAlbumListFragment.class, albums.intent.getSerializableExtra(SimpleFullscreenFragmentActivity.FRAGMENT_CLASS_EXTRA));
        SimpleFullscreenFragmentActivity album = (albumController = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, albums.intent).setup()).get();

        RecyclerView list = album.findViewById(R.id.recyclerAlbumList);
        RpcServer.await(() -> list.getChildCount() == 2);
        Sessions.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cardAlbum));
        RpcServer.await(() -> album.findViewById(R.id.recyclerAlbumPhotos) != null);
        RecyclerView photos = album.findViewById(R.id.recyclerAlbumPhotos);
        RpcServer.await(() -> photos.getChildCount() == 2);
        Sessions.tap(photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imagePhoto));
        RpcServer.await(album::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());

        // the photo step gets it: the photo is imported and the step closes
        shadowOf(main).receiveResult(albums.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        server.awaitCall("facebook/photos/import");
        assertEquals("fb12", server.calls("facebook/photos/import").get(0).params.get("photo_id_list"));
        RpcServer.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer) == null);
    }
}

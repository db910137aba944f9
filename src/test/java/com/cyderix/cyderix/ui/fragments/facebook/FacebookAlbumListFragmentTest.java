package com.cyderix.cyderix.ui.fragments.facebook;

import static org.junit.Assert.assertEquals;


import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.facebook.AccessToken;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 17: Facebook photo import, as the own profile's photo organizer starts it (its Facebook action opens
 * FacebookAlbumListFragment in a SimpleFullscreenFragmentActivity) for a member linked to Facebook with photo
 * permission: the albums are fetched from the server and listed.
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
        // the two albums that hold photos are offered (the album cards are not laid out in the test window yet)
        RpcServer.await(() -> albums.getAdapter().getItemCount() == 2);
        assertEquals(2, CyderixApplication.getInstance().getFacebookManager().getPhotosForAlbum("Holidays").size());
    }
}

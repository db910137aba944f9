package com.cyderix.cyderix.ui.fragments.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cyderix.cyderix.CyderixApplication;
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
import org.robolectric.shadows.ShadowActivity;

/**
 * Facebook photo import (FacebookImportViewModel) for a member linked to Facebook whose token lacks the photo permission:
 * Facebook's login is asked for it; cancelled, the album screen closes with no album fetched. (The manifest lacked
 * Facebook's login activity, which the SDK checks before it starts it, so the album screen crashed as it opened.)
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookPhotoPermissionTest {

    private final RpcServer server = new RpcServer();
    private ActivityController<SimpleFullscreenFragmentActivity> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("profile/me/get_v42", FacebookAlbumListFragmentTest.PROFILE_ME)
                .answer("facebook/photos/get", FacebookAlbumListFragmentTest.PHOTOS).start();
        Sessions.logIn(server);
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken1", "fbapp1", "fbuser1", Arrays.asList("public_profile"),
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
    public void withoutPhotoPermissionFacebooksLoginIsAskedAndACancelClosesTheAlbums() {
        controller = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, FacebookAlbumListFragment.class)).setup();
        SimpleFullscreenFragmentActivity albums = controller.get();
        ShadowActivity.IntentForResult login = shadowOf(albums).getNextStartedActivityForResult();
        assertEquals(com.facebook.FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        assertFalse(albums.isFinishing());

        shadowOf(albums).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        RpcServer.await(albums::isFinishing);
        assertTrue(server.calls("facebook/photos/get").isEmpty());
    }
}

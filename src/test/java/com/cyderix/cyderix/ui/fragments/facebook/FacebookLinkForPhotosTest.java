package com.cyderix.cyderix.ui.fragments.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.facebook.AccessToken;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Facebook photo import for a member whose account is not linked to Facebook (the SDK already holds a
 * token with photo permission): the album screen links the account with facebook/add, sends the token with
 * facebook/token/update, then lists the albums; a refused link shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLinkForPhotosTest {

    private final RpcServer server = new RpcServer();
    private ActivityController<SimpleFullscreenFragmentActivity> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("profile/me/get_v42", FacebookAlbumListFragmentTest.PROFILE_ME.replace("\"facebook\":true", "\"facebook\":false"))
                .answer("facebook/photos/get", FacebookAlbumListFragmentTest.PHOTOS)
                .answer("facebook/token/update", "{\"timestamp\":1700000000,\"data\":{}}").start();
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
    public void theAccountIsLinkedAndTheTokenSentBeforeTheAlbumsAreListed() {
        server.answer("facebook/add", "{\"timestamp\":1700000000,\"data\":{}}");
        controller = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, FacebookAlbumListFragment.class)).setup();
        server.awaitCall("facebook/add");
        assertEquals("fbtoken1", server.calls("facebook/add").get(0).params.get("access_token"));

        server.awaitCall("facebook/token/update");
        assertEquals("fbtoken1", server.calls("facebook/token/update").get(0).params.get("access_token"));
        RecyclerView albums = controller.get().findViewById(R.id.recyclerAlbumList);
        server.awaitTelling(() -> albums.getAdapter().getItemCount() == 2);
    }

    /** A refused link shows the server's message; no token goes out and no album is fetched. */
    @Test
    public void aRefusedLinkShowsTheServersMessage() {
        server.answer("facebook/add", "{\"timestamp\":1700000000,\"error\":{\"type\":\"validation\",\"code\":\"invalid\","
                + "\"field\":\"\",\"cdata\":\"This Facebook account is linked to another member\"}}");
        openAlbumsAwaitingTheAlert("This Facebook account is linked to another member");
        assertTrue(server.calls("facebook/token/update").isEmpty());
        assertTrue(server.calls("facebook/photos/get").isEmpty());
    }

    /** A link the server refuses with no words of its own (HTTP 500) shows the import's error text, not an empty alert. */
    @Test
    public void aLinkRefusedWithoutWordsShowsTheImportError() {
        server.answerWhole("facebook/add", 500, "Internal Server Error");
        openAlbumsAwaitingTheAlert("Facebook photo import error");
    }

    /** Opens the album list, whose link goes out, and waits for the alert that holds the given text. */
    private void openAlbumsAwaitingTheAlert(String text) {
        controller = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, FacebookAlbumListFragment.class)).setup();
        server.awaitCall("facebook/add");
        server.awaitTelling(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && String.join(" ", StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()))
                        .contains(text));
    }
}

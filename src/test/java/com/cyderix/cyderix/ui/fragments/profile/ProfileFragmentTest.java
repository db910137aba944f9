package com.cyderix.cyderix.ui.fragments.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the profile screen, own and another user's, under a logged-in session. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    static String user(String guid, String name) {
        return "{\"guid\":\"" + guid + "\",\"basic_info\":{\"name\":{\"cdata\":\"" + name + "\"},\"age\":30,\"sex\":\"f\","
                + "\"interested_in\":\"m\",\"online_status\":\"online\",\"chat_status\":true,"
                + "\"location\":{\"city\":{\"cdata\":\"Austin\"},\"state\":{\"cdata\":\"Texas\",\"abbrev\":\"TX\"},"
                + "\"country\":{\"cdata\":\"United States\",\"iso\":\"US\"}},"
                + "\"photos\":{\"count\":1,\"photo_set\":{\"public_id\":\"p1\",\"original_id\":\"o1\",\"is_primary\":true,\"is_verified\":false,\"is_moderated\":true,\"width\":600,\"height\":800,\"url_base\":\"http://localhost/photo/\"}}}}";
    }

    static final String PROFILE_ME = "{\"timestamp\":1700000000,\"data\":{\"user\":" + user(Sessions.USER_GUID, "Ann")
            + ",\"user_pending\":{}}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("profile/me/get_v42", PROFILE_ME).start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ownProfileFetchesTheOwnDataAndShowsTheName() {
        SimpleFullscreenFragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, ProfileFragment.class)).setup().get();
        server.awaitCall("affinity/me/get");

        // the own interests, gifts and profile are fetched together, and the own data is shown
        assertFalse(server.calls("gift/me/get").isEmpty());
        assertEquals(2, server.calls("profile/me/get_v42").size());
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.textViewDisplayNameValue)).getText().toString());
        assertEquals("Austin, TX", ((TextView) activity.findViewById(R.id.textViewLocationValue)).getText().toString());
        assertEquals("1 photo", ((TextView) activity.findViewById(R.id.textViewPhotoCount)).getText().toString());
        // the basics card of the own profile offers its edit button
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewEditBasics).getVisibility());
    }
}

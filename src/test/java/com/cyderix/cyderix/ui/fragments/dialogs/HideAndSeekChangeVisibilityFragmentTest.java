/*
 * Checks that the change-visibility fragment shows the member's current visibility mode and that
 * its button opens the mode screen over the main activity. Each test runs against a fake RPC
 * server started in setUp and stopped in tearDown. The test logs a session in against that server,
 * then hosts the fragment in a fullscreen fragment activity. tearDown also clears the stored auth
 * token and user guid so the next test does not begin logged in.
 */
package com.cyderix.cyderix.ui.fragments.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.AddOnMode;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.settings.HideAndSeekFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The change-visibility popover (hide_and_seek_change_visibility_fragment, whose view needs the session)
 * shows the current mode and opens the mode screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HideAndSeekChangeVisibilityFragmentTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // The ping answer is the shared canned ping with is_subscriber set to true; if that exact
        // substring were absent, replace would leave the ping unchanged.
        server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true"))
                .answer("boost/info/get", "{\"timestamp\":1700000000,\"data\":{\"purchase_boost\":{\"count\":1,\"cost_coins\":50},"
                        + "\"boost_campaign\":{\"has_boost\":false,\"views_remaining\":0}}}")
                .start();
    }

    @After
    public void tearDown() {
        server.stop();
        // The preferences come from a shared instance, so the login written by this test would
        // otherwise remain.
        CyderixPreferences.getInstance().clearAuthSmartToken();
        CyderixPreferences.getInstance().clearAuthUserGuid();
    }

    /**
     * Hosts the given fragment class with empty arguments; setup() takes the activity through
     * create, start and resume before returning it.
     */
    private SimpleFullscreenFragmentActivity show(Class<? extends BaseFragment> fragment) {
        Intent intent = SimpleFullscreenFragmentActivity.createIntentWithArguments(Sessions.launcher, fragment, new Bundle());
        return Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void changeVisibilityPopoverShowsTheModeAndOpensTheModeScreen() {
        // The login has to happen before the fragment is built.
        Sessions.logIn(server);
        SimpleFullscreenFragmentActivity activity = show(HideAndSeekChangeVisibilityFragment.class);
        TextView title = activity.findViewById(R.id.currentVisibilityTitle);
        assertTrue(title.getText().length() > 0);

        // launched performs the click and returns the intent it started, which is checked for its
        // target and its overlay fragment.
        Intent main = StoreActivitiesTest.launched(activity.findViewById(R.id.changeVisibilityButton)::performClick);
        assertEquals(MainActivityV2.class.getName(), main.getComponent().getClassName());
        assertEquals(HideAndSeekFragment.class, main.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
    }
}

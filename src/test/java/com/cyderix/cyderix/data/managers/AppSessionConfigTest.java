/*
 * Logs in with a ping whose user config turns on simplified navigation, starts the main activity
 * and opens the hide-and-seek setting as an overlay. Its header must be hidden, which shows that
 * the screen reads the config the login's ping delivered, not a default.
 */
package com.cyderix.cyderix.data.managers;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.fragments.settings.HideAndSeekSettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The screens that read their user config from the app session (CyderixSession) follow the config
 * the login's pings bring: the session's own copy was the bundled default, which nothing filled.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSessionConfigTest {

    private final RpcServer server = new RpcServer();
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy. It stays null if the
     * test fails before the activity starts, which is why tearDown checks it.
     */
    private ActivityController<MainActivityV2> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    @Test
    public void theHideAndSeekSettingFollowsTheServersSimplifiedNavigation() throws Exception {
        // Only the empty user_config block of the standard ping is replaced, so the rest of the
        // login matches Sessions.PING. start() can be chained because answer returns the server.
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}",
                "\"user_config\":{\"ab_tests\":{\"simplified_nav_enabled\":true}}")).start();
        Sessions.logIn(server);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        MainActivityBase.launchOverlayClass(HideAndSeekSettingFragment.class);

        // The overlay appears through a fragment transaction that completes later. The test
        // therefore waits until the container holds the setting fragment with its view built
        // before it looks up the header.
        server.awaitTelling(() -> {
            Fragment setting = main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer);
            return setting instanceof HideAndSeekSettingFragment && setting.getView() != null;
        });
        View setting = main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer).getView();
        assertEquals(View.GONE, setting.findViewById(R.id.linearLayout_header).getVisibility());
    }
}

/*
 * Logs in against a local RPC server whose ping turns on simplified navigation, hosts the
 * subscription pay wall fragment with the VIEW pay wall type in a full-screen activity, then
 * checks its views. The video unlock views must be gone, the photo, texts and Subscribe must lie
 * apart once laid out, and Subscribe must show.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * With the simplified navigation the views' pay wall (this older popover form) shows fragment_subscription_paywall: its
 * pitch, benefits and Subscribe show, the video unlock it offers none of stays hidden. It crashed on opening: its video
 * views (the unlock button among them) were plain blank views in a hidden group, not the column's button, image and texts.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPayWallPopoverTest {

    private final RpcServer server = new RpcServer();

    @After
    public void tearDown() {
        // Logging out, stopping the server and clearing the stored token and guid leave the next
        // test starting logged out.
        CyderixApplication.getInstance().logout();
        server.stop();
        CyderixPreferences.getInstance().clearAuthSmartToken();
        CyderixPreferences.getInstance().clearAuthUserGuid();
    }

    @Test
    public void theSimplifiedPayWallOpensWithItsSubscribe() throws Exception {
        // The ping answer swaps the empty user_config for one with simplified_nav_enabled, and is
        // set before logging in so the session's ping carries it.
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}",
                "\"user_config\":{\"ab_tests\":{\"simplified_nav_enabled\":true}}")).start();
        Sessions.logIn(server);
        Bundle args = new Bundle();
        // The pay wall type goes in the arguments keyed by the enum's canonical name.
        args.putSerializable(SubscriptionPayWallFragment.PayWallType.class.getCanonicalName(), SubscriptionPayWallFragment.PayWallType.VIEW);
        Intent host = SimpleFullscreenFragmentActivity.createIntentWithArguments(Sessions.launcher, SubscriptionPayWallFragment.class, args);
        SimpleFullscreenFragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, host).setup().get();
        // Running the main looper's pending work settles the fragment's views before their
        // visibility is read.
        ShadowLooper.idleMainLooper();

        for (int video : new int[] {R.id.button_videoUnlock, R.id.text_videoHeader, R.id.text_watchVideo, R.id.image_play, R.id.view_unlockArea}) {
            // The view's resource entry name is the failure message, so a failing check names the
            // view that showed.
            assertEquals(activity.getResources().getResourceEntryName(video), View.GONE, activity.findViewById(video).getVisibility());
        }
        // Laying out the window gives each view real bounds, which assertApart compares.
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(activity.findViewById(R.id.image_user), activity.findViewById(R.id.text_smartpick),
                activity.findViewById(R.id.text_viewUnlimitedMessages), activity.findViewById(R.id.button_subscribe));
        // isShown holds only if the button and all its ancestors are visible.
        assertTrue(activity.findViewById(R.id.button_subscribe).isShown());
    }
}

/*
 * Logs a user in against the RPC server, then has the ping answered with HTTP 403 and checks that
 * the launcher starts SecurityQuestionsActivity. On that screen, Continue opens a WebViewActivity
 * on the site's /verify page. Back ends the session and starts FunnelActivity. Both choices must
 * be worded and, once laid out, must not overlap.
 */
package com.cyderix.cyderix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A session the server holds back (HTTP 403) is sent to confirm the user's identity. */
@RunWith(RobolectricTestRunner.class)
public class SecurityQuestionsTest {

    private final RpcServer server = new RpcServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aHeldBackSessionAsksToConfirmTheIdentityOrLogOut() throws Exception {
        server.start();
        SessionManager session = Sessions.logIn(server);
        LaunchActivity launch = Sessions.launcher;
        // The first activity started after login is awaited and dropped, so the next one seen is
        // the one the 403 causes.
        RpcServer.await(() -> shadowOf(launch).peekNextStartedActivity() != null);
        shadowOf(launch).getNextStartedActivity();

        // answerWhole sets the status as well as the body, so every later ping gets 403.
        server.answerWhole("ping/get_v41", 403, "{\"timestamp\":1700000000}");
        // The count before the restart lets the wait tell a new ping from earlier ones; with 2
        // pings so far, it waits for a third.
        int pings = server.calls("ping/get_v41").size();
        session.restartPing();
        // A new ping must have been made and an activity started; both are checked in one wait,
        // since either may come first.
        RpcServer.await(() -> server.calls("ping/get_v41").size() > pings && shadowOf(launch).peekNextStartedActivity() != null);

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(SecurityQuestionsActivity.class.getName(), next.getComponent().getClassName());
        SecurityQuestionsActivity questions = Robolectric.buildActivity(SecurityQuestionsActivity.class, next).setup().get();
        // the screen's two choices are worded and, laid out, stand apart (bare views: the first took the screen's height)
        FunnelLoginTest.assertWorded(questions.getWindow().getDecorView(), R.id.buttonContinue, R.id.textViewBack);
        // Layout runs before assertApart so the views have positions and sizes to compare.
        OneInboxActionsTest.layOut(questions.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(questions.findViewById(R.id.textViewBack), questions.findViewById(R.id.buttonContinue));

        questions.findViewById(R.id.buttonContinue).performClick();
        Intent verify = shadowOf(questions).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(NetworkSettings.getInstance().getWWWUrl() + "/verify", verify.getStringExtra(WebViewActivity.EXTRA_URL));

        // Back is clicked on the same screen after Continue; it must clear the user session to
        // null and start the funnel.
        questions.findViewById(R.id.textViewBack).performClick();
        assertNull(CyderixApplication.getInstance().getUserSession());
        assertEquals(FunnelActivity.class.getName(), shadowOf(questions).getNextStartedActivity().getComponent().getClassName());
    }
}

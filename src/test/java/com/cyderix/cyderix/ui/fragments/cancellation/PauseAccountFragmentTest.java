package com.cyderix.cyderix.ui.fragments.cancellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLandingFragment;
import com.cyderix.cyderix.util.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Account pause: the chosen duration goes to the server, and the paused account is logged out;
 * a refusal shows the error. (Retrofit's v5 answers come in a response/info envelope.)
 */
@RunWith(RobolectricTestRunner.class)
public class PauseAccountFragmentTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FragmentActivity openPause() {
        Bundle args = new Bundle();
        args.putSerializable(PauseAccountFragment.EntryPoint.class.getCanonicalName(), PauseAccountFragment.EntryPoint.SUBSCRIPTION);
        Intent intent = SimpleFullscreenFragmentActivity.createIntentWithArguments(Sessions.launcher, PauseAccountFragment.class, args);
        FragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
        RpcServer.await(() -> activity.findViewById(R.id.pause_button) != null);
        return activity;
    }

    @Test
    public void pausingSendsTheDurationAndEndsTheSession() {
        server.answer("account/pause/set", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{\"reactivation_timestamp\":1702592000}}}");
        FragmentActivity activity = openPause();
        // the button is worded and lies below the duration picker (the page's views lay on top of each other)
        TextView pause = activity.findViewById(R.id.pause_button);
        assertEquals(activity.getString(R.string.pause_account), pause.getText().toString());
        assertTrue(pause.getTop() >= activity.findViewById(R.id.duration_spinner).getBottom());
        // the picker's day counts read as days (two to six read "Two day" ... "Six day")
        android.widget.SpinnerAdapter durations = ((android.widget.Spinner) activity.findViewById(R.id.duration_spinner)).getAdapter();
        assertEquals("Two days", durations.getItem(1).toString());
        assertEquals("Six days", durations.getItem(5).toString());

        pause.performClick();
        server.awaitCall("account/pause/set");
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession() == null);

        assertEquals("1_MONTH", server.calls("account/pause/set").get(0).params.get("pause_duration"));
        assertEquals("SUBSCRIPTION", server.calls("account/pause/set").get(0).params.get("pause_entrypoint"));
        assertNotNull(CyderixApplication.getInstance().getEventManager().getAccountPausingConfirmation());
        // the reactivation date is the pause's end (it read "Your subscription stays active until" that date)
        String confirmation = CyderixApplication.getInstance().getEventManager().getAccountPausingConfirmation().getPausingConfirmationStringId(activity);
        assertTrue(confirmation, confirmation.startsWith(" Your account is paused until "));
    }

    /** After the pause the funnel shows the pausing confirmation with its date (nothing showed it), whose button leads on to the landing page. */
    @Test
    public void afterThePauseTheFunnelConfirmsItsDateThenShowsTheLandingPage() {
        server.answer("account/pause/set", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{\"reactivation_timestamp\":1702592000}}}");
        FragmentActivity activity = openPause();
        activity.findViewById(R.id.pause_button).performClick();
        FunnelActivity funnel = Robolectric.buildActivity(FunnelActivity.class, DeactivationFlowTest.nextStarted(FunnelActivity.class)).setup().get();
        assertEquals(" Your account is paused until " + TimeUtils.formatTime(1702592000) + ".",
                ((TextView) funnel.findViewById(R.id.textViewPausingDescription)).getText().toString());
        // its button says what it does (it was blank)
        assertEquals("Continue", ((TextView) funnel.findViewById(R.id.progressButton)).getText().toString());
        funnel.findViewById(R.id.progressButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(funnel.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FunnelLandingFragment);
    }

    @Test
    public void aRefusedPauseShowsTheErrorAndKeepsTheSession() {
        server.answer("account/pause/set", "{\"response\":{\"info\":{\"type\":\"error\",\"error\":{\"type\":\"account\"},\"message\":{\"cdata\":\"denied\"}}}}");
        FragmentActivity activity = openPause();

        activity.findViewById(R.id.pause_button).performClick();
        server.awaitCall("account/pause/set");
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertNotNull(CyderixApplication.getInstance().getUserSession());
        // the written error read its name, "Pause account error"
        assertEquals("Your account could not be paused. Please try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}

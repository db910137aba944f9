/*
 * Drives the deactivation survey hosted in a SimpleFullscreenFragmentActivity against a local
 * RpcServer that answers account/deactivate with an empty data object. setUp registers that
 * answer, starts the server and logs in against it. The test then picks "not dating", taps
 * Continue, and checks two things: the reason the server received, and that the user session ends.
 */
package com.cyderix.cyderix.ui.fragments.cancellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.churn.CancellationType;
import com.cyderix.cyderix.data.churn.ChurnCategory;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Deactivation: the survey's answer goes with the deactivation, and the account is logged out. */
@RunWith(RobolectricTestRunner.class)
public class CancellationContainerFragmentTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // The answer is registered before start, and login happens only after the server runs.
        server.answer("account/deactivate", "{\"timestamp\":1700000000,\"data\":{}}").start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void notDatingRightNowDeactivatesTheAccount() {
        Bundle args = new Bundle();
        // The survey reads its mode from a key equal to CancellationType's canonical name;
        // DEACTIVATE selects deactivation rather than another cancellation type.
        args.putSerializable(CancellationType.class.getCanonicalName(), CancellationType.DEACTIVATE);
        Intent intent = SimpleFullscreenFragmentActivity.createIntentWithArguments(Sessions.launcher, CancellationContainerFragment.class, args);
        FragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
        // The answers group can appear after setup returns, so the test waits for it before
        // touching the page.
        RpcServer.await(() -> activity.findViewById(R.id.radioGroupAnswers) != null);
        // the container's own back link (no word, closing the flow when tapped) is not shown under the page
        ViewGroup flow = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
        // The container's last child is taken as its back link.
        assertFalse(flow.getChildAt(flow.getChildCount() - 1).isShown());

        // Answers are found by their tag, here the ChurnCategory value itself.
        activity.findViewById(R.id.radioGroupAnswers).findViewWithTag(ChurnCategory.NOT_DATING).performClick();
        activity.findViewById(R.id.buttonContinue).performClick();
        server.awaitCall("account/deactivate");
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession() == null);

        // The NOT_DATING answer travels as the wire reason NOT_DATING_RIGHT_NOW on the first
        // recorded call.
        assertEquals("NOT_DATING_RIGHT_NOW", server.calls("account/deactivate").get(0).params.get("reason"));
    }
}

/*
 * Robolectric tests that drive the subscription settings area against a local RpcServer stubbed
 * for a subscriber with an active, renewing PayPal Express subscription and no add-ons. setUp
 * registers the stub answers, starts the server and only then logs in; tearDown stops it, so each
 * test starts with a new server. Each test opens the area through SettingsHub, waits until one
 * control is shown, taps it and checks the intent the activity starts next.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Cancelling a subscription: a subscriber with an active renewing subscription taps Cancel in
 * the subscription area, and the cancellation survey opens on the touch site.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionCancelTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // String.replace only flips is_subscriber if Sessions.PING holds that exact text, spacing
        // included; otherwise the ping answer stays a non-subscriber's.
        server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true"))
                .answer("store/subscription/get", "{\"timestamp\":1700000000,\"data\":{\"user_subscription\":{\"status\":\"active\","
                        + "\"is_renew_enabled\":true,\"payment_type\":\"paypal_express\",\"start_date\":1690000000,\"until_date\":1700864000,"
                        + "\"subscription_plan\":{\"id\":7,\"term_length\":1,\"term_type\":3}}}}")
                .answer("store/addons/get", "{\"timestamp\":1700000000,\"data\":{\"user_add_on_set\":{\"user_add_on\":[]}}}")
                .start();
        // Logging in runs after start, so the stubs are registered and answering by then.
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cancelOpensTheCancellationSurvey() {
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        // The area fills in after its fetches, so the test polls; the null check covers the moment
        // before the view exists, when findViewById returns null.
        RpcServer.await(() -> activity.findViewById(R.id.textViewCancel) != null && activity.findViewById(R.id.textViewCancel).isShown());
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.textViewCancel, R.id.textViewPause,
                R.id.buttonUpdatePayment, R.id.textViewChangePaymentMethod, R.id.textViewUpdate);
        // an active subscription shows no declined-payment row (its Update stood at the top of the area)
        assertFalse(activity.findViewById(R.id.layoutDelinquentItem).isShown());

        activity.findViewById(R.id.textViewCancel).performClick();

        // Robolectric's shadow hands over the next recorded started intent and removes it; with
        // none it returns null, and the getAction below would throw.
        Intent survey = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, survey.getAction());
        // The expected link joins the touch site's base, the survey path, the store version as
        // product and app_version 550.
        assertEquals(NetworkSettings.getInstance().getTouchUrl() + "/survey/singles?product=" + CyderixApplication.getStoreVersion()
                + "&app_version=550", survey.getDataString());
    }

    /** Pause in the subscription area opens the pause screen, told it comes from the subscription. */
    @Test
    public void pauseOpensThePauseScreenFromTheSubscription() {
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.textViewPause) != null && activity.findViewById(R.id.textViewPause).isShown());

        activity.findViewById(R.id.textViewPause).performClick();

        Intent pause = shadowOf(activity).getNextStartedActivity();
        // The pause screen arrives as an overlay: the intent names its fragment class in one
        // extra.
        assertEquals(com.cyderix.cyderix.ui.fragments.cancellation.PauseAccountFragment.class,
                pause.getSerializableExtra(com.cyderix.cyderix.ui.activities.MainActivityBase.EXTRA_OVERLAY_CLASS));
        // The entry point sits in the overlay arguments bundle, keyed by the EntryPoint type's
        // canonical name.
        assertEquals(com.cyderix.cyderix.ui.fragments.cancellation.PauseAccountFragment.EntryPoint.SUBSCRIPTION,
                pause.getBundleExtra(com.cyderix.cyderix.ui.activities.MainActivityBase.EXTRA_OVERLAY_ARGS).getSerializable(
                        com.cyderix.cyderix.ui.fragments.cancellation.PauseAccountFragment.EntryPoint.class.getCanonicalName()));
    }
}

package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 39d, the subscription area of a user without a subscription (settings_subscription_unsubscribed_fragment,
 * inflated in its screen): while a subscription payment is pending it shows the pending notice instead of
 * the Subscribe button (the offer of the store is in SettingsFragmentTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsUnsubscribedFragmentTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":false,\"has_pending_sub\":true"))
                .start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPendingSubscriptionIsShownInsteadOfTheOffer() {
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.layoutPending) != null);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutPending).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonSubscribe).getVisibility());
    }
}

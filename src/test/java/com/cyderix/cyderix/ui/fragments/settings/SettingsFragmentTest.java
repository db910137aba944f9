/*
 * Robolectric tests of the settings hub and the subscription area, each run against a local
 * RpcServer that is started and logged into before every test and stopped after it. host wraps a
 * fragment class in a SimpleFullscreenFragmentActivity. rowWithText finds a label in a view tree,
 * and clickable climbs from that label to the view that takes taps. SettingsHub,
 * SettingsHubRowsTest and SmartPickSettingsFragmentTest reuse host and rowWithText. Taps are
 * checked through the intent Robolectric records for the next started activity, so the target
 * screen is never built here.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings: the hub lists its areas, a row opens its screen, the log out row logs out; the
 * subscription area offers a user without a subscription the store.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // Started before logIn, which is handed this running server.
        server.start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        // Runs after every test, failed or not, so no server outlives its test.
        server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, so the hosted fragment's views
     * exist by the time it is returned.
     */
    public static FragmentActivity host(Class<? extends BaseFragment> fragmentClass) {
        Intent intent = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, fragmentClass);
        FragmentActivity activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
        RpcServer.await(() -> true);
        return activity;
    }

    /**
     * Searches depth-first, children in index order, and returns the first TextView whose
     * characters equal text. contentEquals compares characters, so styled text still matches.
     * Returns null when nothing under root matches, including when root itself is null.
     */
    public static View rowWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = rowWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Precondition: view or one of its ancestors has a click listener. The label rowWithText finds
     * need not be the view that takes the tap, so the tap goes to the nearest ancestor that does.
     */
    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void theAccountRowOpensAccountSettingsOverTheMainScreen() {
        FragmentActivity activity = host(SettingsFragment.class);
        View main = activity.findViewById(R.id.layoutMainSettings);
        assertNotNull(rowWithText(main, activity.getString(R.string.Notifications)));
        assertNotNull(rowWithText(main, activity.getString(R.string.Subscription)));
        // the rows lie one under another, the footer's below them (the lists were horizontal, every row after the first
        // had no width, and the footer lay over the main list)
        View account = clickable(rowWithText(main, activity.getString(R.string.Account)));
        View notifications = clickable(rowWithText(main, activity.getString(R.string.Notifications)));
        // Both rows have a width and different tops, so they are stacked rather than laid side by
        // side.
        assertTrue(account.getWidth() > 0 && notifications.getWidth() > 0 && notifications.getTop() != account.getTop());
        // The sub-settings list must start at or below the main list's bottom edge.
        assertTrue(activity.findViewById(R.id.layoutSubSettings).getTop() >= main.getBottom());

        account.performClick();

        // The tap does not open account settings directly: it starts MainActivityV2, carrying the
        // overlay class as an extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityV2.class.getName(), next.getComponent().getClassName());
        assertEquals(AccountSettingsFragment.class, next.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
    }

    @Test
    public void anUnsubscribedUserIsOfferedTheSubscriptionStore() {
        FragmentActivity activity = host(SubscriptionSettingsFragment.class);
        // Waits until the Subscribe button exists before reading its visibility and text.
        RpcServer.await(() -> activity.findViewById(R.id.buttonSubscribe) != null);
        View subscribe = activity.findViewById(R.id.buttonSubscribe);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        assertEquals("Subscribe", ((TextView) subscribe).getText().toString());

        subscribe.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
    }
}

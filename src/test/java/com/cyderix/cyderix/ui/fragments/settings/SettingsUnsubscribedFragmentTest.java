/*
 * Robolectric tests of the subscription area as reached from the settings hub, for a user whose
 * ping reports no subscription but a pending one. setUp scripts the local RpcServer's ping and
 * add-on answers, logs in, and waits until the session's store manager holds the add-on. Each test
 * opens the area through SettingsHub.open and may replace server answers. A replacement is made
 * either before the area is built, or before a tap so that the refetch after the tap sees the new
 * answer.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.payments.SubscriptionStatus;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The subscription area of a user without a subscription (settings_subscription_unsubscribed_fragment,
 * inflated in its screen): while a subscription payment is pending it shows the pending notice instead of
 * the Subscribe button (the offer of the store is in SettingsFragmentTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsUnsubscribedFragmentTest {

    /** The member's Instant Crush add-on (subtype 4) in the given status. */
    private static String addOn(String status) {
        // Every status shares add-on id 31, which the reactivation tests expect back as
        // add_on_plan_ids; only the status string varies.
        return "{\"timestamp\":1700000000,\"data\":{\"user_add_on_set\":{\"user_add_on\":[{\"status\":\"" + status + "\","
                + "\"end_date\":1700864000,\"days_until\":9,\"can_reactivate_add_on\":true,\"add_on\":{\"id\":31,\"subtype\":4,\"term_length\":1,\"term_type\":3}}]}}}";
    }

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // The pending flag is spliced into the shared ping answer by text replacement. This only
        // takes effect while Sessions.PING contains exactly "is_subscriber":false; otherwise the
        // ping goes out unchanged.
        server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":false,\"has_pending_sub\":true"))
                .answer("store/addons/get", addOn("canceled"))
                .start();
        Sessions.logIn(server);
        // Tests open the area only after the store manager holds the canceled add-on from the
        // answer above.
        RpcServer.await(() -> !CyderixApplication.getInstance().getUserSession().getSubscriptionStoreManager().getUserAddOns().isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPendingSubscriptionIsShownInsteadOfTheOffer() {
        // The row label comes from Sessions.launcher because no activity exists yet;
        // SettingsHub.open also asserts that the row asks for SubscriptionSettingsFragment.
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.layoutPending) != null);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutPending).getVisibility());
        // With a payment pending, the offer stays hidden even though is_subscriber is false.
        assertEquals(View.GONE, activity.findViewById(R.id.buttonSubscribe).getVisibility());
        // the benefits header says what it heads (it read "Get with subscription")
        assertEquals("What you get with a subscription", ((TextView) activity.findViewById(R.id.textViewSubscriptionBenefitsHeader)).getText().toString());
    }

    /** The benefits header heads the benefits (it stood last, over nothing). */
    @Test
    public void theBenefitsHeaderHeadsTheBenefits() {
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.layoutPending) != null);

        assertTrue(activity.findViewById(R.id.textViewSubscriptionBenefitsHeader).isShown());
        assertEquals("Unlimited messages", ((TextView) activity.findViewById(R.id.textViewUnlimitedMessages)).getText().toString());
        assertEquals("Chat with connections", ((TextView) activity.findViewById(R.id.textViewChatWithConnections)).getText().toString());
        assertTrue(activity.findViewById(R.id.textViewChatWithConnections).isShown());
    }

    /** Sideways with the largest text the last benefit reads whole when scrolled to (the page did not scroll: "Chat with connections" was cut at the screen's foot). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w731dp-h411dp-land-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void sidewaysWithTheLargestTextTheLastBenefitReadsWhole() {
        // The font scale is set before the area is opened so that it applies to the area's text.
        // The qualifiers give a short landscape screen, and native graphics mode measures text
        // with real fonts.
        org.robolectric.RuntimeEnvironment.setFontScale(2f);
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        // Waits until the view exists and no layout is pending, so the sizes read below come from
        // a finished layout.
        RpcServer.await(() -> activity.findViewById(R.id.textViewChatWithConnections) != null && !activity.getWindow().getDecorView().isLayoutRequested());
        TextView last = activity.findViewById(R.id.textViewChatWithConnections);
        // Asks the view's scrolling ancestors to bring its full bounds into view at once, since
        // immediate is true.
        last.requestRectangleOnScreen(new android.graphics.Rect(0, 0, last.getWidth(), last.getHeight()), true);
        // The scroll causes a new layout; measuring before it ends would read old positions.
        RpcServer.await(() -> !last.isLayoutRequested());
        android.graphics.Rect shown = new android.graphics.Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible; otherwise shown
        // holds the visible part. The text layout's height is that of the whole text, so a 120 px
        // text with 80 px visible fails with "shows 80 px of 120".
        boolean onScreen = last.getGlobalVisibleRect(shown);
        assertTrue("shows " + shown.height() + " px of " + last.getLayout().getHeight(),
                onScreen && shown.height() >= last.getLayout().getHeight());
    }

    @Test
    public void aCancelledInstantCrushIsReactivatedInPlace() {
        // Only reactivation's answer is scripted here; add-ons still come back canceled, so the
        // area offers Reactivate.
        server.answer("store/addons/reactivate", "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},\"data\":{}}}");
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.buttonReactivateOfSubscriptionUpgrade) != null
                && activity.findViewById(R.id.buttonReactivateOfSubscriptionUpgrade).isShown());

        // Switched before the tap so that the refetch after reactivation returns the add-on as
        // active. The fetch count taken next lets the final wait tell that refetch apart from
        // earlier ones.
        server.answer("store/addons/get", addOn("active"));
        int fetches = server.calls("store/addons/get").size();
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.buttonReactivateOfSubscriptionUpgrade, R.id.textViewCancelAddOn);
        // laid out, the add-on's row and the benefits header stand apart (the upgrades view's content filled the screen)
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(activity.findViewById(R.id.buttonReactivateOfSubscriptionUpgrade),
                activity.findViewById(R.id.textViewSubscriptionBenefitsHeader));
        activity.findViewById(R.id.buttonReactivateOfSubscriptionUpgrade).performClick();
        server.awaitCall("store/addons/reactivate");
        // The request names the add-on by its id from addOn, 31, sent as a string parameter.
        assertEquals("31", server.calls("store/addons/reactivate").get(0).params.get("add_on_plan_ids"));
        // Passes only after at least one fetch beyond the count taken before the tap, and once the
        // status view reads ACTIVE's localized word.
        RpcServer.await(() -> server.calls("store/addons/get").size() > fetches && activity.findViewById(R.id.textViewStatusOfSubscriptionUpgrades) != null
                && SubscriptionStatus.ACTIVE.toLocalizedString().contentEquals(
                        ((TextView) activity.findViewById(R.id.textViewStatusOfSubscriptionUpgrades)).getText()));
    }

    /** A deactivated Instant Crush's Reactivate reactivates it too (its button carried no add-on, so the tap did nothing). */
    @Test
    public void aDeactivatedInstantCrushIsReactivatedInPlace() {
        server.answer("store/addons/get", addOn("deactivated"))
                .answer("store/addons/reactivate", "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},\"data\":{}}}");
        // setUp already loaded the canceled add-on, so the new answer reaches the store manager
        // only through this explicit refetch. The wait below makes sure it has landed before the
        // area is built.
        CyderixApplication.getInstance().getUserSession().getSubscriptionStoreManager().fetchAddOns();
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getSubscriptionStoreManager().getUserAddOns().get(0)
                .getStatus() == SubscriptionStatus.DEACTIVATED);
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.buttonReactivateOfSubscriptionUpgrade) != null
                && activity.findViewById(R.id.buttonReactivateOfSubscriptionUpgrade).isShown());

        activity.findViewById(R.id.buttonReactivateOfSubscriptionUpgrade).performClick();
        server.awaitCall("store/addons/reactivate");
        // The deactivated add-on's button must send the same id as the canceled one.
        assertEquals("31", server.calls("store/addons/reactivate").get(0).params.get("add_on_plan_ids"));
    }

    /** An add-on in a status the app does not know gets its row, with no status word (building the area crashed). */
    @Test
    public void anAddOnInAnUnknownStatusGetsARowWithoutAStatus() {
        server.answer("store/addons/get", addOn("expired"));
        CyderixApplication.getInstance().getUserSession().getSubscriptionStoreManager().fetchAddOns();
        // The area is opened only once getStatus reports null for the "expired" add-on.
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getSubscriptionStoreManager().getUserAddOns().get(0).getStatus() == null);
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.textViewStatusOfSubscriptionUpgrades) != null);

        // A null status yields a row whose status text is empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.textViewStatusOfSubscriptionUpgrades)).getText().toString());
    }

    /** A refused reactivation gives Reactivate back with its word (it spun on, wordless and disabled, under the alert). */
    @Test
    public void aRefusedReactivationGivesReactivateBack() {
        // A refusal answer for reactivation; the latest dialog awaited below stands for the alert
        // it brings.
        server.answer("store/addons/reactivate", "{\"response\":{\"info\":{\"type\":\"error\",\"error\":{\"type\":\"store\"}}}}");
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.buttonReactivateOfSubscriptionUpgrade) != null
                && activity.findViewById(R.id.buttonReactivateOfSubscriptionUpgrade).isShown());
        ProgressButton reactivate = activity.findViewById(R.id.buttonReactivateOfSubscriptionUpgrade);
        reactivate.performClick();
        server.awaitCall("store/addons/reactivate");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null);

        // After the refusal, the button's spinner must be off, and the button must be enabled with
        // its text back so it can be tapped again.
        assertFalse(reactivate.getShowProgressIndicator());
        assertTrue(reactivate.isEnabled() && reactivate.getText().length() > 0);
    }
}

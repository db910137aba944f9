package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.payments.SubscriptionStatus;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.PaymentProviderWebViewActivity;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.cancellation.PauseAccountFragment;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.TimeUtils;
import com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;
import com.cyderix.cyderix.ui.fragments.profile.OtherProfileTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Subscription management: a subscriber whose cancelled subscription still runs sees when it
 * expires and can reactivate it; the server's renewed subscription is then shown as active; a refused
 * reactivation leaves the button ready for another try.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionManagementTest {

    private static final int UNTIL = 1700864000;

    private static String subscription(String status) {
        return "{\"timestamp\":1700000000,\"data\":{\"user_subscription\":{\"status\":\"" + status + "\",\"is_renew_enabled\":false,"
                + "\"start_date\":1690000000,\"until_date\":" + UNTIL + ",\"subscription_plan\":{\"id\":7,\"term_length\":1,\"term_type\":3}}}}";
    }

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true"))
                .answer("store/subscription/get", subscription("leftover_time"))
                .answer("store/addons/get", "{\"timestamp\":1700000000,\"data\":{\"user_add_on_set\":{\"user_add_on\":[]}}}")
                .answer("store/subscription/reactivate", "{\"timestamp\":1700000000,\"data\":{}}")
                .start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the subscription area, which shows the running cancelled subscription with its end date. */
    private FragmentActivity openCancelled() {
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.buttonReactivate) != null && activity.findViewById(R.id.buttonReactivate).isShown());
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.buttonReactivate);
        TextView status = activity.findViewById(R.id.textViewStatus);
        assertEquals(String.format(activity.getString(R.string.Expires_On), TimeUtils.formatLongDate(UNTIL)), status.getText().toString());
        return activity;
    }

    @Test
    public void aRunningCancelledSubscriptionIsReactivated() {
        FragmentActivity activity = openCancelled();
        // the area's pause shows its word (the written layout's was empty)
        assertEquals("Pause account", ((TextView) activity.findViewById(R.id.textViewPause)).getText().toString());
        assertTrue(activity.findViewById(R.id.textViewPause).isShown());
        // a cancelled subscription offers no Cancel (it stood outside the row the area shows only for a cancellable one)
        assertFalse(activity.findViewById(R.id.textViewCancel).isShown());
        // nor Change payment method, which the area offers only for a declined PayPal Express or debit payment (its tap did nothing)
        assertFalse(activity.findViewById(R.id.textViewChangePaymentMethod).isShown());
        // nor the payment buttons, which stood outside the group the area shows for a card or debit subscription
        assertFalse(activity.findViewById(R.id.buttonGoToPayment).isShown());
        // the area's rows lie one under another (all lay at the top of its FrameLayout, Reactivate over the status)
        assertTrue(activity.findViewById(R.id.constrainedLayoutButtonReactivate).getTop() >= activity.findViewById(R.id.textViewStatus).getBottom());

        server.answer("store/subscription/get", subscription("active"));
        int fetches = server.calls("store/subscription/get").size();
        activity.findViewById(R.id.buttonReactivate).performClick();
        server.awaitCall("store/subscription/reactivate");
        RpcServer.await(() -> server.calls("store/subscription/get").size() > fetches
                && SubscriptionStatus.ACTIVE.toLocalizedString().contentEquals(((TextView) activity.findViewById(R.id.textViewStatus)).getText()));

        assertEquals("1", server.calls("store/subscription/reactivate").get(0).params.get("only_sub"));
    }

    /** The plan's line tells its length without naming a unit (a one-day plan read "1 month plan"). */
    @Test
    public void thePlansLineNamesNoUnitItsPlanLacks() {
        FragmentActivity activity = openCancelled();
        assertEquals("Plan length: 1", ((TextView) activity.findViewById(R.id.subscriptionLength)).getText().toString());
    }

    /** A card subscription's payment button says what its tap opens, the page adding a payment method (it read "Payment methods"). */
    @Test
    public void aCardSubscriptionsPaymentButtonSaysItAddsAPaymentMethod() {
        server.answer("store/subscription/get", subscription("active\",\"payment_type\":\"creditcard"))
                .answer("store/payments/saved", "{\"timestamp\":1700000000,\"data\":{\"credit_card_set\":{\"credit_card\":["
                        + "{\"account_hash\":\"hash2\",\"card_type\":\"visa\",\"card_number\":\"4242\",\"status\":0,\"card_month\":12,\"card_year\":2099}]}}}");
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.buttonGoToPayment) != null && activity.findViewById(R.id.buttonGoToPayment).isShown());
        TextView button = activity.findViewById(R.id.buttonGoToPayment);
        assertEquals("Add a payment method", button.getText().toString());
        button.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(page.getExtras().toString(), page.getExtras().toString().contains("/settings/payments/add"));
    }

    /**
     * The benefits header heads the benefits, no line or control stands blank, and a declined payment's page shows no
     * benefits (the rows were empty, and the header stood outside the group the page hides for a declined payment).
     */
    @Test
    public void theBenefitsHeaderHeadsTheBenefits() {
        FragmentActivity activity = openCancelled();
        assertTrue(activity.findViewById(R.id.textViewSubscriptionBenefitsHeader).isShown());
        assertEquals("Unlimited messages", ((TextView) activity.findViewById(R.id.textViewUnlimitedMessages)).getText().toString());
        assertEquals("Chat with connections", ((TextView) activity.findViewById(R.id.textViewChatWithConnections)).getText().toString());
        assertTrue(activity.findViewById(R.id.textViewChatWithConnections).isShown());
        // no blank rows or bare controls: the declined-payment, store and renewal lines stood outside the rows the area
        // shows by state, and a stray wordless add-on checkbox and button stood under them
        assertTrue(activity.findViewById(R.id.textViewTermsAfterBreak).isShown());
        for (int id : new int[]{R.id.textViewDeclinedLineItem, R.id.textViewTermsBeforeBreak, R.id.textViewRenewableLineItem,
                R.id.textViewNonRenewableLineItem, R.id.addOnsCheckBox, R.id.buttonReactivateOfSubscriptionUpgrade}) {
            assertFalse(activity.getResources().getResourceEntryName(id), activity.findViewById(id).isShown());
        }

        server.answer("store/subscription/get", subscription("delinquent\",\"payment_type\":\"paypal_express"));
        FragmentActivity declined = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> declined.findViewById(R.id.buttonGoToPayment) != null && declined.findViewById(R.id.buttonGoToPayment).isShown());
        assertFalse(declined.findViewById(R.id.textViewSubscriptionBenefitsHeader).isShown());
    }

    /** An active subscription's green status and a declined one's red status and details read on the area (2.7:1, 3.5:1). */
    @Test
    public void theStatusReadsInItsColour() {
        server.answer("store/subscription/get", subscription("active"));
        FragmentActivity active = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> active.findViewById(R.id.textViewStatus) != null && active.findViewById(R.id.textViewStatus).isShown());
        assertTrue("Active is hard to read", ChatHistoryAndGreetingTest.contrast(active.findViewById(R.id.textViewStatus)) >= 4.5);

        server.answer("store/subscription/get", subscription("delinquent\",\"payment_type\":\"paypal_express"));
        FragmentActivity declined = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> declined.findViewById(R.id.buttonGoToPayment) != null && declined.findViewById(R.id.buttonGoToPayment).isShown());
        for (int id : new int[]{R.id.textViewStatus, R.id.textViewDetails}) {
            TextView text = declined.findViewById(id);
            assertTrue(text.getText() + " is hard to read", ChatHistoryAndGreetingTest.contrast(text) >= 4.5);
        }
    }

    /**
     * A subscription billed through iTunes or Amazon says where it is changed, under the benefits header (they read
     * "iTunes subscription changes", "Amazon subscription changes", "Get with subscription").
     */
    @Test
    public void aStoreBilledSubscriptionSaysWhereItIsChanged() {
        String[][] stores = {{"itunes_instant", "iTunes"}, {"amazon_mobile", "Amazon"}};
        for (String[] store : stores) {
            server.answer("store/subscription/get", subscription("active\",\"payment_type\":\"" + store[0]));
            FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
            RpcServer.await(() -> activity.findViewById(R.id.textViewTermsAfterBreak) != null && activity.findViewById(R.id.textViewTermsAfterBreak).isShown());
            assertEquals("Your subscription is billed through " + store[1] + ". Change or cancel it in your " + store[1] + " account.",
                    ((TextView) activity.findViewById(R.id.textViewTermsAfterBreak)).getText().toString());
            assertEquals("What you get with a subscription", ((TextView) activity.findViewById(R.id.textViewSubscriptionBenefitsHeader)).getText().toString());
        }
    }

    /** An active add-on's Cancel opens the site's subscriptions page for this app in the browser. */
    @Test
    public void anActiveAddOnsCancelOpensTheCancellationPage() {
        server.answer("store/addons/get", "{\"timestamp\":1700000000,\"data\":{\"user_add_on_set\":{\"user_add_on\":[{"
                + "\"status\":\"active\",\"end_date\":1700864000,\"days_until\":10,\"is_renew_enabled\":true,\"add_on\":{\"id\":31,\"subtype\":4,\"term_length\":1,\"term_type\":3}}]}}}");
        FragmentActivity activity = openCancelled();
        View[] cancel = new View[1];
        RpcServer.await(() -> {
            View upgrades = activity.findViewById(R.id.subscriptionUpgradesView);
            cancel[0] = upgrades == null ? null : upgrades.findViewById(R.id.textViewCancelAddOn);
            return cancel[0] != null && cancel[0].isShown();
        });

        assertEquals("Cancel", ((TextView) cancel[0]).getText().toString());
        cancel[0].performClick();
        Intent browser = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(com.cyderix.cyderix.network.NetworkSettings.getInstance().getTouchUrl() + "/settings/subscriptions?product="
                + com.cyderix.cyderix.CyderixApplication.getStoreVersion() + "&app_version=550#", browser.getDataString());
    }

    @Test
    public void aRefusedReactivationCanBeTriedAgain() {
        server.answer("store/subscription/reactivate", "{\"timestamp\":1700000000,\"error\":{\"type\":\"store\",\"code\":\"failed\",\"cdata\":\"no\"}}");
        FragmentActivity activity = openCancelled();
        ProgressButton reactivate = activity.findViewById(R.id.buttonReactivate);
        reactivate.performClick();
        assertTrue(reactivate.getShowProgressIndicator());
        server.awaitCall("store/subscription/reactivate");
        RpcServer.await(() -> !((ProgressButton) activity.findViewById(R.id.buttonReactivate)).getShowProgressIndicator());

        ProgressButton again = activity.findViewById(R.id.buttonReactivate);
        assertTrue(again.isEnabled());
        assertEquals(String.format(activity.getString(R.string.Expires_On), TimeUtils.formatLongDate(UNTIL)),
                ((TextView) activity.findViewById(R.id.textViewStatus)).getText().toString());
        assertTrue(again.isShown());
        // the payment button, shown by the screen for a card or debit subscription without a word of its own, is worded
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.buttonGoToPayment);
    }

    /** A refused subscription fetch alerts over the page's loading spinner (the spinner's layout was empty, so the page was blank). */
    @Test
    public void aRefusedSubscriptionFetchAlertsOverTheLoadingSpinner() {
        server.answerWhole("store/subscription/get", 500, "{}");
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(OtherProfileTest.find(activity.findViewById(R.id.fragmentContainer), ProgressBar.class).isShown());
    }

    /** The main screen with the subscription area opened over it, as its menu row opens it. */
    private static ActivityController<MainActivityV2> openAreaInTheMainScreen() {
        ActivityController<MainActivityV2> controller = Robolectric.buildActivity(MainActivityV2.class,
                new Intent(Sessions.launcher, MainActivityV2.class).putExtra(ZActivity.EXTRA_START_ROOT, true)).setup();
        MainActivityBase.launchOverlayClass(SubscriptionSettingsFragment.class);
        return controller;
    }

    /** In the main screen the area's Pause account opens the pause screen (closing the area popped the pause screen it had just opened). */
    @Test
    public void pauseAccountOpensThePauseScreenInTheMainScreen() {
        ActivityController<MainActivityV2> controller = openAreaInTheMainScreen();
        MainActivityV2 main = controller.get();
        RpcServer.await(() -> main.findViewById(R.id.textViewPause) != null && main.findViewById(R.id.textViewPause).isShown());
        main.findViewById(R.id.textViewPause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer) instanceof PauseAccountFragment);
        controller.pause().stop().destroy();
    }

    /**
     * A PayPal order answered after the member left the app opens PayPal (closing the area's page after its state was
     * saved crashed), and the area closed then is closed on her return (it stayed, empty).
     */
    @Test
    public void aPayPalOrderAnsweredWhileTheAppIsLeftOpensPayPal() {
        server.answer("store/subscription/get", subscription("delinquent\",\"payment_type\":\"paypal_express"))
                .answer("store/paypalexpress/order/create", "{\"timestamp\":1700000000,\"data\":{\"redirect_url\":{\"value\":\"https://paypal.example/c\"}}}")
                .hold("store/paypalexpress/order/create");
        ActivityController<MainActivityV2> controller = openAreaInTheMainScreen();
        MainActivityV2 main = controller.get();
        RpcServer.await(() -> main.findViewById(R.id.buttonGoToPayment) != null && main.findViewById(R.id.buttonGoToPayment).isShown());
        main.findViewById(R.id.buttonGoToPayment).performClick();
        server.awaitCall("store/paypalexpress/order/create");
        controller.pause().stop();

        server.release();
        RpcServer.await(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && PaymentProviderWebViewActivity.class.getName().equals(next.getComponent().getClassName());
        });
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, main.getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer));
        controller.pause().stop().destroy();
    }
}

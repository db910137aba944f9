package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.databinding.ChildFragmentContainerBinding;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.PaymentProviderWebViewActivity;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.activities.WebViewActivity;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * The settings' own fetches: a pending mobile number is given up with
 * {@code settings/mobile/validation/cancel} and the editor comes back; the auto reply's message page
 * shows the reply of {@code settings/winkreply/get} (a failed fetch is retried), and an edited one is
 * saved (its layout held the On button outside the radio group and no Off button, so On was never
 * checked and an edited reply never enabled Save); a subscriber whose PayPal Express payment was
 * declined goes to PayPal from the subscription area with {@code store/paypalexpress/order/create}
 * (the layout held the payment's icon outside the declined-payment row the screen looks it up in, so
 * the screen crashed); a subscriber whose card payment was declined picks another saved card, which is
 * charged for the plan with {@code store/creditcard/purchase}, and a decline of that card names it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFetchesTest {

    private static final String OK = "{\"timestamp\":1700000000,\"data\":{}}";
    private static final String REPLY = "Thanks for the wink, tell me about the last book you read!";
    private static final String WINK_REPLY = "{\"timestamp\":1700000000,\"wink_reply\":{\"enabled\":true,\"msg\":{\"cdata\":\"" + REPLY + "\"}}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("settings/mobile/countrycodes/get", "{\"timestamp\":1700000000,\"data\":{\"country_code_list\":{\"list_item\":["
                        + "{\"sort_key\":\"1\",\"country_code\":{\"country_iso\":\"US\",\"country_code\":\"1\",\"country_display\":\"United States (+1)\"}}]}}}")
                .answer("settings/mobile/get", "{\"timestamp\":1700000000,\"mobile_numbers\":{\"pending\":{\"country_code\":1,\"phone\":5550100}}}")
                .answer("settings/mobile/validation/cancel", OK)
                .answer("settings/winkreply/get", WINK_REPLY)
                .answer("settings/winkreply/set", OK)
                .start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPendingNumberIsGivenUpAndTheEditorComesBack() {
        Sessions.logIn(server);
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Account), AccountSettingsFragment.class);
        ListView list = activity.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
        RpcServer.await(() -> activity.findViewById(R.id.layoutMobileNumberValidation) != null
                && activity.findViewById(R.id.layoutMobileNumberValidation).getVisibility() == View.VISIBLE);

        server.answer("settings/mobile/get", "{\"timestamp\":1700000000,\"mobile_numbers\":{}}");
        activity.findViewById(R.id.buttonChangePendingMobileNumber).performClick();
        server.awaitCall("settings/mobile/validation/cancel");

        RpcServer.await(() -> activity.findViewById(R.id.layoutMobileNumberEditor).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutMobileNumberValidation).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMobileNumber).getVisibility());
    }

    /** Opens the auto reply's message page from the settings hub. */
    private FragmentActivity openAutoReplyMessage() {
        Sessions.logIn(server);
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Auto_reply), AutoReplyBaseFragment.class);
        ChildFragmentContainerBinding menu = DataBindingUtil.getBinding(SettingsHub.fragment(activity).getView());
        menu.layoutRight.performClick();
        server.awaitCall("settings/winkreply/get");
        return activity;
    }

    @Test
    public void theStoredAutoReplyIsShownAndAnEditedOneSaved() {
        FragmentActivity activity = openAutoReplyMessage();
        Fragment base = SettingsHub.fragment(activity);
        EditText reply = activity.findViewById(R.id.editTextWinkReply);
        View save = activity.findViewById(R.id.progressButtonSaveWinkReply);
        RpcServer.await(() -> REPLY.equals(reply.getText().toString()));
        assertFalse(save.isEnabled());
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.progressButtonSaveWinkReply,
                R.id.textViewWinkReplySettingsFragmentCancel, R.id.radioButtonWinkReplayFragmentOn, R.id.radioButtonWinkReplyFragmentOff);

        reply.setText(REPLY + " Or the last film.");
        assertTrue(save.isEnabled());
        save.performClick();
        server.awaitCall("settings/winkreply/set");

        assertEquals(REPLY + " Or the last film.", server.calls("settings/winkreply/set").get(0).params.get("msg"));
        assertEquals("1", server.calls("settings/winkreply/set").get(0).params.get("enabled"));
        RpcServer.await(() -> !(base.getChildFragmentManager().findFragmentById(R.id.childFragmentContainer) instanceof WinkReplySettingsFragment));
    }

    /**
     * The message page opened again, once one saved from it before was left, stays open for the member's new words when
     * that save is answered: the late answer closed it, the words unsaved.
     */
    @Test
    public void aSaveAnsweredAfterThePageWasLeftLeavesThePageOpenedAgainOpen() {
        FragmentActivity activity = openAutoReplyMessage();
        Fragment base = SettingsHub.fragment(activity);
        RpcServer.await(() -> REPLY.equals(((EditText) activity.findViewById(R.id.editTextWinkReply)).getText().toString()));
        ((EditText) activity.findViewById(R.id.editTextWinkReply)).setText(REPLY + " Or the last film.");
        server.hold("settings/winkreply/set");
        activity.findViewById(R.id.progressButtonSaveWinkReply).performClick();
        server.awaitCall("settings/winkreply/set");
        server.stopHolding();
        activity.onBackPressed();
        RpcServer.await(() -> base.getChildFragmentManager().findFragmentById(R.id.childFragmentContainer) == null);

        ChildFragmentContainerBinding menu = DataBindingUtil.getBinding(base.getView());
        menu.layoutRight.performClick();
        RpcServer.await(() -> activity.findViewById(R.id.editTextWinkReply) != null
                && REPLY.equals(((EditText) activity.findViewById(R.id.editTextWinkReply)).getText().toString()));
        EditText reply = activity.findViewById(R.id.editTextWinkReply);
        reply.setText(REPLY + " Or the last song.");
        server.release();
        server.awaitCall("settings/winkreply/set");

        assertTrue(base.getChildFragmentManager().findFragmentById(R.id.childFragmentContainer) instanceof WinkReplySettingsFragment);
        assertEquals(REPLY + " Or the last song.", reply.getText().toString());
        assertTrue(activity.findViewById(R.id.progressButtonSaveWinkReply).isEnabled());
    }

    /** The message page turned while a save is out closes on its answer (the restored page took no answer and stayed). */
    @Test
    public void aSaveOutAtATurnClosesThePageRestored() {
        Sessions.logIn(server);
        ActivityController<SimpleFullscreenFragmentActivity> controller = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, AutoReplyBaseFragment.class)).setup();
        ChildFragmentContainerBinding menu = DataBindingUtil.getBinding(SettingsHub.fragment(controller.get()).getView());
        menu.layoutRight.performClick();
        RpcServer.await(() -> controller.get().findViewById(R.id.editTextWinkReply) != null
                && REPLY.equals(((EditText) controller.get().findViewById(R.id.editTextWinkReply)).getText().toString()));
        ((EditText) controller.get().findViewById(R.id.editTextWinkReply)).setText(REPLY + " Or the last film.");
        server.hold("settings/winkreply/set");
        controller.get().findViewById(R.id.progressButtonSaveWinkReply).performClick();
        server.awaitCall("settings/winkreply/set");

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        server.release();
        server.awaitCall("settings/winkreply/set");

        Fragment base = SettingsHub.fragment(controller.get());
        assertFalse(base.getChildFragmentManager().findFragmentById(R.id.childFragmentContainer) instanceof WinkReplySettingsFragment);
    }

    /** A reply past 350 characters is cut there and the member told the maximum. */
    @Test
    public void anAutoReplyPastTheMaximumIsCutWithAnAlert() {
        FragmentActivity activity = openAutoReplyMessage();
        EditText reply = activity.findViewById(R.id.editTextWinkReply);
        RpcServer.await(() -> REPLY.equals(reply.getText().toString()));

        reply.setText(new String(new char[360]).replace('\0', 'a'));
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        assertEquals(350, reply.getText().length());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
                com.cyderix.cyderix.util.LocalizedStrings.formatPluralString(R.array.wink_reply_exceeds_maximum, 350)));
    }

    /** An emoji typed across the maximum, at the end or mid-text, goes whole (the cuts kept its first half, which went out as "?"). */
    @Test
    public void anEmojiTypedAcrossTheMaximumGoesWhole() {
        FragmentActivity activity = openAutoReplyMessage();
        EditText reply = activity.findViewById(R.id.editTextWinkReply);
        RpcServer.await(() -> REPLY.equals(reply.getText().toString()));
        String text = new String(new char[349]).replace('\0', 'a');
        reply.setText(text);

        reply.getText().append("\uD83D\uDE00");
        assertEquals(text, reply.getText().toString());
        reply.getText().insert(10, "\uD83D\uDE00");
        assertEquals(text, reply.getText().toString());
    }

    /** Spaces typed past the maximum at the end are cut too (the check counted the trimmed text, so 351 characters stayed). */
    @Test
    public void spacesTypedPastTheMaximumAreCut() {
        FragmentActivity activity = openAutoReplyMessage();
        EditText reply = activity.findViewById(R.id.editTextWinkReply);
        RpcServer.await(() -> REPLY.equals(reply.getText().toString()));
        reply.setText(new String(new char[349]).replace('\0', 'a'));

        reply.getText().append("  ");
        assertEquals(350, reply.getText().length());
    }

    /** Back from an edited, unsaved reply asks first; confirmed, the page closes with nothing sent. */
    @Test
    public void leavingAnEditedAutoReplyAsksFirst() {
        FragmentActivity activity = openAutoReplyMessage();
        Fragment base = SettingsHub.fragment(activity);
        EditText reply = activity.findViewById(R.id.editTextWinkReply);
        RpcServer.await(() -> REPLY.equals(reply.getText().toString()));
        reply.setText(REPLY + " Or the last film.");

        activity.onBackPressed();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // the written unsaved_changes held its name, "Unsaved changes", over Yes and No
        assertEquals("You have unsaved changes. Leave without saving them?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(base.getChildFragmentManager().findFragmentById(R.id.childFragmentContainer) instanceof WinkReplySettingsFragment);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        RpcServer.await(() -> !(base.getChildFragmentManager().findFragmentById(R.id.childFragmentContainer) instanceof WinkReplySettingsFragment));
        assertTrue(server.calls("settings/winkreply/set").isEmpty());
    }

    /**
     * On the test screen (470 dp) a member reaches Off and Cancel with real taps, scrolling to them: the written page
     * did not scroll and stood four empty roadblock headers above the reply, so Off and Cancel had no height. Cancel
     * leaves the page with nothing sent.
     */
    @Test
    public void offAndCancelAreTappedOnASmallScreen() {
        FragmentActivity activity = openAutoReplyMessage();
        Fragment base = SettingsHub.fragment(activity);
        EditText reply = activity.findViewById(R.id.editTextWinkReply);
        RpcServer.await(() -> REPLY.equals(reply.getText().toString()));

        RadioButton off = activity.findViewById(R.id.radioButtonWinkReplyFragmentOff);
        Sessions.tapScrolledTo(off);
        assertTrue(off.isChecked());
        View cancel = activity.findViewById(R.id.textViewWinkReplySettingsFragmentCancel);
        Sessions.tapScrolledTo(cancel);

        RpcServer.await(() -> !(base.getChildFragmentManager().findFragmentById(R.id.childFragmentContainer) instanceof WinkReplySettingsFragment));
        assertTrue(server.calls("settings/winkreply/set").isEmpty());
    }

    /** Back while the stored reply is still coming closes the page without asking (Save stood on, read as an unsaved edit). */
    @Test
    public void backWhileTheStoredAutoReplyLoadsClosesThePage() {
        server.hold("settings/winkreply/get");
        FragmentActivity activity = openAutoReplyMessage();
        Fragment base = SettingsHub.fragment(activity);
        assertFalse(activity.findViewById(R.id.progressButtonSaveWinkReply).isEnabled());

        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(base.getChildFragmentManager().findFragmentById(R.id.childFragmentContainer) instanceof WinkReplySettingsFragment);
    }

    /** A reply turned on is held to the minimum length (Save was enabled for a stored two-character reply). */
    @Test
    public void aShortReplyTurnedOnAsksForMoreCharacters() {
        server.answer("settings/winkreply/get", "{\"timestamp\":1700000000,\"wink_reply\":{\"enabled\":false,\"msg\":{\"cdata\":\"Hi\"}}}");
        FragmentActivity activity = openAutoReplyMessage();
        EditText reply = activity.findViewById(R.id.editTextWinkReply);
        RpcServer.await(() -> "Hi".equals(reply.getText().toString()));

        activity.findViewById(R.id.radioButtonWinkReplayFragmentOn).performClick();

        assertFalse(activity.findViewById(R.id.progressButtonSaveWinkReply).isEnabled());
        assertEquals(com.cyderix.cyderix.util.LocalizedStrings.formatPluralString(R.array.more_characters_to_go, 48),
                ((TextView) activity.findViewById(R.id.textViewCharactersLeft)).getText().toString());
    }

    @Test
    public void aFailedAutoReplyFetchOffersARetry() {
        server.answer("settings/winkreply/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"server\",\"code\":\"x\",\"cdata\":\"down\"}}");
        FragmentActivity activity = openAutoReplyMessage();
        View error = activity.findViewById(R.id.layoutError);
        RpcServer.await(() -> error.getVisibility() == View.VISIBLE);
        FunnelLoginTest.assertWorded(activity.getWindow().getDecorView(), R.id.layoutError);

        server.answer("settings/winkreply/get", WINK_REPLY);
        error.performClick();
        EditText reply = activity.findViewById(R.id.editTextWinkReply);
        RpcServer.await(() -> REPLY.equals(reply.getText().toString()));
        assertEquals(2, server.calls("settings/winkreply/get").size());
        assertEquals(View.GONE, error.getVisibility());
    }

    /** Answers for a subscriber whose renewal was declined, paid as the given fields say (its payment type and more). */
    private RpcServer declinedSubscription(String payment) {
        return server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true"))
                .answer("store/subscription/get", "{\"timestamp\":1700000000,\"data\":{\"user_subscription\":{\"status\":\"delinquent\","
                        + "\"is_renew_enabled\":true," + payment + ",\"start_date\":1690000000,\"until_date\":1700864000,"
                        + "\"subscription_plan\":{\"id\":7,\"term_length\":1,\"term_type\":3}}}}")
                .answer("store/addons/get", "{\"timestamp\":1700000000,\"data\":{\"user_add_on_set\":{\"user_add_on\":[]}}}");
    }

    /** A declined PayPal (not Express) subscription's Update opens the payments page. */
    @Test
    public void aDeclinedPayPalSubscriptionsUpdateOpensThePaymentsPage() {
        declinedSubscription("\"payment_type\":\"paypal\"");
        Sessions.logIn(server);
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.buttonUpdatePayment) != null && activity.findViewById(R.id.buttonUpdatePayment).isShown());
        Sessions.tapScrolledTo(activity.findViewById(R.id.buttonUpdatePayment));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.cyderix.cyderix.ui.activities.WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PaymentsSettingsFragment.getPaymentsUrl(), page.getStringExtra(com.cyderix.cyderix.ui.activities.WebViewActivity.EXTRA_URL));
    }

    @Test
    public void aDeclinedPayPalSubscriptionGoesToPayPal() {
        declinedSubscription("\"payment_type\":\"paypal_express\"")
                .answer("store/paypalexpress/order/create",
                        "{\"timestamp\":1700000000,\"data\":{\"redirect_url\":{\"value\":\"https://paypal.example/checkout?t=7\"}}}");
        Sessions.logIn(server);
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.buttonGoToPayment) != null && activity.findViewById(R.id.buttonGoToPayment).isShown());
        assertEquals(activity.getString(R.string.Go_To_Paypal), ((TextView) activity.findViewById(R.id.buttonGoToPayment)).getText().toString());

        activity.findViewById(R.id.buttonGoToPayment).performClick();
        server.awaitCall("store/paypalexpress/order/create");

        Map<String, String> order = server.calls("store/paypalexpress/order/create").get(0).params;
        assertEquals("7", order.get("item_id"));
        assertEquals("1", order.get("auto_renew"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentProviderWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://paypal.example/checkout?t=7", page.getStringExtra(PaymentProviderWebViewActivity.EXTRA_URL));
    }

    /** A subscriber whose direct debit was declined changes the payment method on the site's payments page. */
    @Test
    public void aDeclinedDirectDebitSubscriptionChangesItsPaymentOnTheSite() {
        declinedSubscription("\"payment_type\":\"direct_debit\"");
        Sessions.logIn(server);
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.textViewChangePaymentMethod) != null && activity.findViewById(R.id.textViewChangePaymentMethod).isShown());

        Intent page = StoreActivitiesTest.launched(() -> activity.findViewById(R.id.textViewChangePaymentMethod).performClick());
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PaymentsSettingsFragment.getPaymentsUrl(), page.getStringExtra(WebViewActivity.EXTRA_URL));
    }

    /** A declined direct debit, or SEPA direct debit, says so and what to do (they read "Subscription delinquent dd", "SEPA direct debit declined"). */
    @Test
    public void aDeclinedDebitSaysItWasDeclined() {
        declinedSubscription("\"payment_type\":\"direct_debit\"");
        Sessions.logIn(server);
        String[][] debits = {{"direct_debit", "Your direct debit payment was declined. Update your payment details."},
                {"sepa_direct_debit", "Your SEPA direct debit payment was declined. Update your payment details."}};
        for (String[] debit : debits) {
            declinedSubscription("\"payment_type\":\"" + debit[0] + "\"");
            FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
            RpcServer.await(() -> activity.findViewById(R.id.textViewDeclinedLineItem) != null && activity.findViewById(R.id.textViewDeclinedLineItem).isShown());
            assertEquals(debit[1], ((TextView) activity.findViewById(R.id.textViewDeclinedLineItem)).getText().toString());
        }
    }

    /** A declined iTunes subscription without a payment day says its payment failed and where to update it (they read their names). */
    @Test
    public void aDeclinedITunesSubscriptionSaysWhereToUpdateThePayment() {
        declinedSubscription("\"payment_type\":\"itunes_instant\"");
        Sessions.logIn(server);
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.buttonGoToPayment) != null && activity.findViewById(R.id.buttonGoToPayment).isShown());

        assertEquals("Your payment could not be processed.", ((TextView) activity.findViewById(R.id.textViewDetails)).getText().toString());
        assertEquals("Update your payment details in your iTunes account.", ((TextView) activity.findViewById(R.id.textViewRenewableLineItem)).getText().toString());
    }

    /** A declined Amazon subscription names the day of the failed payment (it showed the server's count of seconds). */
    @Test
    public void aDeclinedAmazonSubscriptionNamesTheDayOfTheFailedPayment() {
        declinedSubscription("\"payment_type\":\"amazon_mobile\",\"last_charged_date\":\"1699000000\"");
        Sessions.logIn(server);
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.buttonGoToPayment) != null && activity.findViewById(R.id.buttonGoToPayment).isShown());

        assertEquals(String.format(activity.getString(R.string.payment_error_with_date), com.cyderix.cyderix.util.TimeUtils.formatTime(1699000000L)),
                ((TextView) activity.findViewById(R.id.textViewDetails)).getText().toString());
        // and where to update it (it read "Amazon must be updated")
        assertEquals("Update your payment details in your Amazon account.", ((TextView) activity.findViewById(R.id.textViewRenewableLineItem)).getText().toString());
    }

    @Test
    public void aDeclinedCardSubscriptionIsChargedToAnotherSavedCard() {
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 2;
        declinedSubscription("\"payment_type\":\"creditcard\"")
                .answer("store/payments/saved", "{\"timestamp\":1700000000,\"data\":{\"credit_card_set\":{\"credit_card\":["
                        + "{\"account_hash\":\"hash1\",\"card_type\":\"visa\",\"card_number\":\"1111\",\"status\":99,\"card_month\":12,\"card_year\":" + year + "},"
                        + "{\"account_hash\":\"hash2\",\"card_type\":\"visa\",\"card_number\":\"4242\",\"status\":0,\"card_month\":12,\"card_year\":" + year + "}]}}}")
                // The screen tells a decline by the error type of the "info" answer (a legacy answer's code is not read here).
                .answer("store/creditcard/purchase", "{\"info\":{\"type\":\"error\",\"timestamp\":1700000000,"
                        + "\"message\":{\"cdata\":\"Your card was declined\"},\"error\":{\"type\":\"declined\",\"param\":\"\"}}}");
        Sessions.logIn(server);
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getPaymentMethodManager().getCreditCards().size() == 2);
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        View[] select = new View[1];
        RpcServer.await(() -> {
            ViewGroup cards = activity.findViewById(R.id.layoutPaymentsList);
            select[0] = cards == null || cards.getChildCount() < 2 ? null : cards.getChildAt(1).findViewById(R.id.buttonSelect);
            return select[0] != null && select[0].isShown();
        });
        // a card row shows Update and Select only where the screen shows them, worded (each row showed both, wordless)
        assertFalse(((ViewGroup) activity.findViewById(R.id.layoutPaymentsList)).getChildAt(0).findViewById(R.id.textViewUpdate).isShown());
        FunnelLoginTest.assertWorded((View) select[0].getParent(), R.id.buttonSelect);
        // laid out, the two cards stand one under the other (the list was a row: the first card took its width)
        ViewGroup cards = activity.findViewById(R.id.layoutPaymentsList);
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(cards.getChildAt(0), cards.getChildAt(1));

        select[0].performClick();
        server.awaitCall("store/creditcard/purchase");
        Map<String, String> purchase = server.calls("store/creditcard/purchase").get(0).params;
        assertEquals(purchase.toString(), "hash2", purchase.get("account_hash"));
        assertEquals(purchase.toString(), "7", purchase.get("plan_id"));
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        List<String> texts = StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(String.format(activity.getString(R.string.selected_credit_card_declined), "4242")));
        assertTrue(activity.findViewById(R.id.buttonGoToPayment).isEnabled());
    }

    /** A card charge refused while the member had left the app tells its refusal on her return (the alert was dropped). */
    @Test
    public void aChargeRefusedWhileTheAppWasLeftIsToldOnReturn() {
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 2;
        declinedSubscription("\"payment_type\":\"creditcard\"")
                .answer("store/payments/saved", "{\"timestamp\":1700000000,\"data\":{\"credit_card_set\":{\"credit_card\":["
                        + "{\"account_hash\":\"hash2\",\"card_type\":\"visa\",\"card_number\":\"4242\",\"status\":0,\"card_month\":12,\"card_year\":" + year + "}]}}}")
                .answer("store/creditcard/purchase", "{\"info\":{\"type\":\"error\",\"timestamp\":1700000000,"
                        + "\"message\":{\"cdata\":\"Try again later\"},\"error\":{\"type\":\"server\",\"param\":\"\"}}}")
                .hold("store/creditcard/purchase");
        Sessions.logIn(server);
        ActivityController<MainActivityV2> controller = Robolectric.buildActivity(MainActivityV2.class,
                new Intent(Sessions.launcher, MainActivityV2.class).putExtra(ZActivity.EXTRA_START_ROOT, true)).setup();
        MainActivityV2 main = controller.get();
        MainActivityBase.launchOverlayClass(SubscriptionSettingsFragment.class);
        View[] select = new View[1];
        RpcServer.await(() -> {
            ViewGroup cards = main.findViewById(R.id.layoutPaymentsList);
            select[0] = cards == null || cards.getChildCount() < 1 ? null : cards.getChildAt(0).findViewById(R.id.buttonSelect);
            return select[0] != null && select[0].isShown();
        });
        select[0].performClick();
        server.awaitCall("store/creditcard/purchase");
        controller.pause().stop();
        server.release();
        RpcServer.await(() -> main.findViewById(R.id.buttonGoToPayment).isEnabled());

        controller.start().resume();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Try again later"));
        controller.pause().stop().destroy();
    }
}

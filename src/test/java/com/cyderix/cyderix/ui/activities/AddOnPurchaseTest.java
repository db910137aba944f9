package com.cyderix.cyderix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.databinding.StoreCreditCardFormBinding;
import com.cyderix.cyderix.databinding.StoreCreditCardPaymentBaseBinding;
import com.cyderix.cyderix.events.ListenerRegistry;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.fragments.settings.SubscriptionSettingsFragment;
import com.cyderix.cyderix.ui.fragments.store.SubscriptionCreditCardFailureFragment;
import com.cyderix.cyderix.ui.fragments.store.CreditCardUpgradeFragment;
import com.cyderix.cyderix.ui.fragments.store.SubscriptionConfirmationFragment;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * A subscriber picks an add-on in the add-on store and buys it with the preferred saved
 * card: store/creditcard/confirmation/get names the add-on's plan and the card's hash, the
 * confirmation is agreed and store/creditcard/purchase buys it; Change on the confirmation offers a
 * subscriber the card change form (CreditCardUpgradeFragment), whose Confirm buys the add-on with the
 * card chosen there. Bought, the store closes for the subscription settings and the main screen. Declined, the
 * card failure screen asks for another card (no saved card there) and confirms the add-on alone with it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddOnPurchaseTest {

    static final String ADD_ONS = "{\"timestamp\":1700000000,\"data\":{"
            + "\"add_on_set\":{\"add_on\":[{\"id\":21,\"subtype\":1,\"term_length\":3,\"terms\":{\"cdata\":\"3 months\"},\"payment_type\":\"creditcard\","
            + "\"gross_amt\":{\"cdata\":\"$4.99\",\"value\":4.99},\"cost\":{\"cdata\":\"$4.99\",\"raw_cost\":4.99,\"localized_cost\":\"$4.99\"}}]},"
            + "\"store_item_group_list\":{\"store_item_group\":[{\"id\":\"creditcard\",\"count\":1,"
            + "\"group_item_set\":{\"group_item\":[{\"item_id\":21}]}}]}}}";

    static final String CONFIRMATION = "{\"timestamp\":1700000000,\"data\":{\"purchase_confirmation\":{"
            + "\"purchase_total\":{\"gross_amt\":{\"title\":{\"cdata\":\"Total\"},\"value\":{\"cdata\":\"$4.99\",\"value\":4.99}}},"
            + "\"display_info\":{\"terms\":{\"cdata\":\"Renews with the subscription\"}},"
            + "\"item_info\":[{\"base_amt\":{\"title\":{\"cdata\":\"Premium messaging\"},\"value\":{\"cdata\":\"$4.99\",\"value\":4.99}}}]},"
            + "\"account_information\":{\"account_hash\":\"saved7\"}}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true")
                        .replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m4488\":true}}"))
                // A member in Great Britain: the short card form.
                .answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"basic_info\":{",
                        "\"basic_info\":{\"location\":{\"country\":{\"iso\":\"GB\"}},"))
                .answer("store/subscription/get", "{\"timestamp\":1700000000,\"data\":{\"user_subscription\":{"
                        + "\"payment_type\":\"creditcard\",\"subscription_plan\":{\"term_length\":3}}}}")
                .answer("store/payments/saved", "{\"timestamp\":1700000000,\"data\":{\"credit_card_set\":{\"credit_card\":[{"
                        + "\"account_hash\":\"saved7\",\"card_number\":\"4242\",\"card_type\":\"visa\",\"status\":99,"
                        + "\"card_month\":12,\"card_year\":" + (Calendar.getInstance().get(Calendar.YEAR) + 2) + "}]}}}")
                .answer("store/addons/available/get", ADD_ONS)
                .answer("store/creditcard/confirmation/get", CONFIRMATION)
                .start();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeStickyEvent(ListenerRegistry.class);
        server.stop();
        CyderixPreferences.getInstance().clearAuthSmartToken();
        CyderixPreferences.getInstance().clearAuthUserGuid();
    }

    /** Logs the subscriber in with the subscription and the saved card known. */
    private SessionManager logIn() {
        SessionManager session = Sessions.logIn(server);
        server.awaitCall("store/payments/saved");
        session.getSubscriptionStoreManager().fetchSubscription();
        RpcServer.await(() -> session.getSubscriptionStoreManager().getUserSubscription() != null);
        RpcServer.await(() -> session.getPaymentMethodManager().getPreferredCreditCard() != null);
        return session;
    }

    private ActivityController<SubscriptionActivity> store;

    /** Opens the add-on store, picks the add-on and continues to its confirmation. */
    private SubscriptionActivity pickAddOn() {
        logIn();
        Intent intent = StoreActivitiesTest.launched(() -> MainActivityBase.launchSubscriptionStore(UpsellPlacement.UPSELL, false));
        store = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup();
        SubscriptionActivity activity = store.get();

        RecyclerView[] rows = new RecyclerView[1];
        RpcServer.await(() -> (rows[0] = recycler(activity.findViewById(R.id.addonsUpsellView))) != null
                && rows[0].getChildCount() > 0);
        rows[0].getChildAt(0).performClick();
        activity.findViewById(R.id.buttonSubscriptionAddOnContinueButton).performClick();

        server.awaitCall("store/creditcard/confirmation/get");
        Map<String, String> confirmation = server.calls("store/creditcard/confirmation/get").get(0).params;
        assertEquals(confirmation.toString(), "saved7", confirmation.get("account_hash"));
        assertTrue(confirmation.toString(), String.valueOf(confirmation.get("plan_id_list")).contains("21"));
        return activity;
    }

    static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = recycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Fragment shown(SubscriptionActivity activity) {
        return StorePages.shown(activity);
    }

    @Test
    public void aPickedAddOnIsConfirmedAndBoughtWithTheSavedCard() {
        server.answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"data\":{}}");
        SubscriptionActivity activity = pickAddOn();

        StorePages.confirm(activity, SubscriptionConfirmationFragment.class);
        server.awaitCall("store/creditcard/purchase");
        Map<String, String> purchase = server.calls("store/creditcard/purchase").get(0).params;
        assertEquals(purchase.toString(), "21", purchase.get("plan_id"));
        assertEquals(purchase.toString(), "saved7", purchase.get("account_hash"));
        RpcServer.await(activity::isFinishing);
        // the bought add-ons stay posted for the carousel, stopped behind the store, which subscribes for them on its start
        ListenerRegistry bought = EventBus.getDefault().removeStickyEvent(ListenerRegistry.class);
        assertTrue(String.valueOf(bought), bought != null && bought.getListeners().contains(AddOnType.PREMIUM_MESSAGING));
    }

    /** Turned while the purchase is under way, the store closes bought with the add-on posted (the app crashed: the add-ons were lost). */
    @Test
    public void anAddOnBoughtWhileThePhoneTurnedClosesTheStore() {
        server.answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"data\":{}}").hold("store/creditcard/purchase");
        StorePages.confirm(pickAddOn(), SubscriptionConfirmationFragment.class);
        server.awaitCall("store/creditcard/purchase");
        store.recreate();
        server.release();
        RpcServer.await(store.get()::isFinishing);
        ListenerRegistry bought = EventBus.getDefault().removeStickyEvent(ListenerRegistry.class);
        assertTrue(String.valueOf(bought), bought != null && bought.getListeners().contains(AddOnType.PREMIUM_MESSAGING));
    }

    @Test
    public void changeOnTheConfirmationOffersTheCardFormAndConfirmsTheAddOnWithTheChosenCard() {
        server.answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"data\":{}}");
        SubscriptionActivity activity = pickAddOn();
        RpcServer.await(() -> shown(activity) instanceof SubscriptionConfirmationFragment && shown(activity).getView() != null);

        // A subscriber changes the card on the upgrade form, which offers the saved card first.
        activity.findViewById(R.id.textViewChange).performClick();
        RpcServer.await(() -> shown(activity) instanceof CreditCardUpgradeFragment && shown(activity).getView() != null);
        StorePages.paymentForm(activity);
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.getWindow().getDecorView()).toString().contains("4242"));
        assertTrue(server.calls("store/creditcard/purchase").isEmpty());
        assertTrue(StoreActivitiesTest.texts(shown(activity).getView()).containsAll(Arrays.asList("Cancel", "Continue")));
        // laid out, the terms to agree to stand under the card form (the form pushed them out of the page)
        RpcServer.await(() -> activity.findViewById(R.id.check_box_agree_to_terms) != null);
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(activity.findViewById(R.id.layoutPaymentContent), activity.findViewById(R.id.check_box_agree_to_terms));

        StorePages.confirm(activity, CreditCardUpgradeFragment.class);
        server.awaitCall("store/creditcard/purchase");
        Map<String, String> purchase = server.calls("store/creditcard/purchase").get(0).params;
        assertEquals(purchase.toString(), "21", purchase.get("plan_id"));
        assertEquals(purchase.toString(), "saved7", purchase.get("account_hash"));
        RpcServer.await(activity::isFinishing);
    }

    /** Back on the card change form brings the confirmation back, whose Confirm buys the add-on (the app crashed there). */
    @Test
    public void backOnTheCardChangeFormReturnsToTheConfirmationWhoseConfirmBuys() {
        server.answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"data\":{}}");
        SubscriptionActivity activity = backFromTheCardChangeForm();
        StorePages.confirm(activity, SubscriptionConfirmationFragment.class);
        server.awaitCall("store/creditcard/purchase");
        assertEquals("saved7", server.calls("store/creditcard/purchase").get(0).params.get("account_hash"));
        RpcServer.await(activity::isFinishing);
    }

    /** A refusal of the add-on confirmed after Back on the card change form shows its alert on the confirmation (nothing showed). */
    @Test
    public void anAddOnRefusedAfterBackOnTheCardChangeFormShowsTheAlert() {
        server.answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"error\":{\"type\":\"store\","
                + "\"code\":\"failed\",\"field\":\"\",\"cdata\":\"No\"}}");
        SubscriptionActivity activity = backFromTheCardChangeForm();
        StorePages.confirm(activity, SubscriptionConfirmationFragment.class);
        server.awaitCall("store/creditcard/purchase");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.findViewById(R.id.buttonConfirmPurchase).isEnabled());
    }

    /** Picks the add-on, opens the card change form from its confirmation and presses Back there; returns the store. */
    private SubscriptionActivity backFromTheCardChangeForm() {
        SubscriptionActivity activity = pickAddOn();
        RpcServer.await(() -> shown(activity) instanceof SubscriptionConfirmationFragment && shown(activity).getView() != null);
        activity.findViewById(R.id.textViewChange).performClick();
        RpcServer.await(() -> shown(activity) instanceof CreditCardUpgradeFragment && shown(activity).getView() != null);
        activity.onBackPressed();
        return activity;
    }

    /**
     * With the emergent payments mission on, the confirmation's recurring-payments clause links the payment processor's
     * terms (LegalTextHelper.setTermsText).
     */
    @Test
    public void withEmergentPaymentsTheRecurringClauseLinksTheProcessorsTerms() {
        server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true")
                .replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m4488\":true,\"m7164\":true}}"));
        SubscriptionActivity activity = pickAddOn();
        TextView[] clause = new TextView[1];
        String terms = activity.getString(R.string.terms);
        RpcServer.await(() -> (clause[0] = activity.findViewById(R.id.text_recurring_clause)) != null
                && clause[0].getText().toString().contains(terms));
        Spanned text = (Spanned) clause[0].getText();
        int at = text.toString().indexOf(terms);
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(clause[0]);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        while (opened != null && opened.getData() == null) {
            opened = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("http://cdn.emergentpayments.net/terms_of_service.pdf", String.valueOf(opened.getData()));
    }

    /**
     * The upsells open the store on add-on types (their ordinals, AddOnUtils.getAddOnsByOrdinal): the store asks the
     * confirmation of that type's add-on on the subscription's term (3 months), not of the one on another term.
     */
    @Test
    public void theStoreOpenedOnAnAddOnTypeConfirmsThatTypesAddOnOnTheSubscriptionsTerm() {
        server.answer("store/addons/available/get", ADD_ONS.replace("}}]},", "}},{\"id\":31,\"subtype\":1,\"term_length\":6,"
                + "\"terms\":{\"cdata\":\"6 months\"},\"payment_type\":\"creditcard\",\"gross_amt\":{\"cdata\":\"$8.99\",\"value\":8.99},"
                + "\"cost\":{\"cdata\":\"$8.99\",\"raw_cost\":8.99,\"localized_cost\":\"$8.99\"}}]},"));
        SessionManager session = logIn();
        // As the upsell popovers do before they open the store.
        session.getSubscriptionStoreManager().fetchAvailableAddOns();
        RpcServer.await(() -> session.getSubscriptionStoreManager().getAddOns().size() == 2);

        Intent intent = StoreActivitiesTest.launched(() -> MainActivityBase.launchSubscriptionForAddOns(
                new int[] {AddOnType.PREMIUM_MESSAGING.ordinal()}, UpsellPlacement.UPSELL, true));
        Robolectric.buildActivity(SubscriptionActivity.class, intent).setup();
        server.awaitCall("store/creditcard/confirmation/get");
        Map<String, String> confirmation = server.calls("store/creditcard/confirmation/get").get(0).params;
        assertEquals(confirmation.toString(), "saved7", confirmation.get("account_hash"));
        assertEquals(confirmation.toString(), "21", confirmation.get("plan_id_list"));
    }

    /** The store opened on an add-on type, its confirmation refused, shows the alert and closes once it is read (it crashed). */
    @Test
    public void theStoreOpenedOnAnAddOnTypeWithItsConfirmationRefusedShowsTheAlertAndCloses() {
        server.answer("store/creditcard/confirmation/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"store\","
                + "\"code\":\"unavailable\",\"field\":\"\",\"cdata\":\"Not available\"}}");
        SessionManager session = logIn();
        session.getSubscriptionStoreManager().fetchAvailableAddOns();
        RpcServer.await(() -> !session.getSubscriptionStoreManager().getAddOns().isEmpty());

        Intent intent = StoreActivitiesTest.launched(() -> MainActivityBase.launchSubscriptionForAddOns(
                new int[] {AddOnType.PREMIUM_MESSAGING.ordinal()}, UpsellPlacement.UPSELL, true));
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        server.awaitCall("store/creditcard/confirmation/get");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Something went wrong. Please try again."));
        ShadowDialog.getLatestDialog().dismiss();
        RpcServer.await(activity::isFinishing);
    }

    /**
     * A Hide & Seek add-on bought: the invisibility is fetched anew, the store closes for the subscription settings
     * and goes back to the main screen. The add-on's "purchased" launch opened the store again with the add-on to
     * buy, which asked for its confirmation anew.
     */
    @Test
    public void aBoughtAddOnEndsOnTheSubscriptionSettingsAndIsNotOfferedAgain() {
        server.answer("store/addons/available/get", ADD_ONS.replace("\"subtype\":1", "\"subtype\":2"))
                .answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"data\":{}}");
        SubscriptionActivity activity = pickAddOn();
        int invisibilityFetched = server.calls("invisibility/get").size();
        StorePages.confirm(activity, SubscriptionConfirmationFragment.class);
        server.awaitCall("store/creditcard/purchase");
        RpcServer.await(activity::isFinishing);
        server.awaitTelling(() -> server.calls("invisibility/get").size() > invisibilityFetched);

        List<Intent> started = new ArrayList<>();
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            started.add(next);
        }
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(next);
        }
        assertTrue(started.toString(), started.stream().anyMatch(i -> i.getComponent().getClassName().equals(MainActivityV2.class.getName())
                && SubscriptionSettingsFragment.class.equals(i.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS))));
        assertFalse(started.toString(), started.stream().anyMatch(i -> i.getComponent().getClassName().equals(SubscriptionActivity.class.getName())));
        assertEquals(1, server.calls("store/creditcard/confirmation/get").size());
    }

    /** An add-on refused with a notice shows it over the confirmation, whose Confirm is given back (it spun for good). */
    @Test
    public void anAddOnRefusedWithANoticeGivesConfirmBack() {
        server.answer("store/creditcard/purchase", SubscriptionOtherPaymentsTest.NOTICE);
        SubscriptionActivity activity = pickAddOn();
        StorePages.confirm(activity, SubscriptionConfirmationFragment.class);
        server.awaitCall("store/creditcard/purchase");

        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Bank unavailable"));
        assertTrue(shown(activity) instanceof SubscriptionConfirmationFragment);
        RpcServer.await(activity.findViewById(R.id.buttonConfirmPurchase)::isEnabled);
    }

    /** Declines the add-on's purchase and waits for the card failure screen. */
    private SubscriptionActivity declinedAddOn() {
        server.answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"error\":{\"type\":\"declined\","
                + "\"code\":\"declined\",\"field\":\"\",\"cdata\":\"Your card was declined\"}}");
        SubscriptionActivity activity = pickAddOn();
        StorePages.confirm(activity, SubscriptionConfirmationFragment.class);
        RpcServer.await(() -> shown(activity) instanceof SubscriptionCreditCardFailureFragment && shown(activity).getView() != null);
        return activity;
    }

    /**
     * A declined add-on opens the card failure screen with the store still open; it offers no saved card: its new card
     * form holds the declined card's last four digits, so Confirm there charges nothing and marks the card number;
     * another card typed there is tokenised and the add-on alone is confirmed anew with that card's hash.
     */
    @Test
    public void theCardFailureScreenRetriesTheAddOnOnlyWithAnotherCard() {
        SubscriptionActivity activity = declinedAddOn();
        assertFalse(activity.isFinishing());
        StoreCreditCardFormBinding fields = DataBindingUtil.<StoreCreditCardPaymentBaseBinding>getBinding(
                StorePages.paymentForm(activity).getView()).includeCreditCardForm;
        assertEquals("4242", fields.editTextCardNumber.getText().toString());

        activity.findViewById(R.id.buttonConfirmPurchase).performClick();
        RpcServer.await(() -> fields.editTextCardNumber.getError() != null);
        assertEquals(1, server.calls("store/creditcard/purchase").size());
        assertTrue(server.calls(SubscriptionActivityTest.TOKENIZE).isEmpty());

        server.answer(SubscriptionActivityTest.TOKENIZE, SubscriptionActivityTest.TOKENIZED);
        StorePages.typeNewCard(activity);
        activity.findViewById(R.id.buttonConfirmPurchase).performClick();
        RpcServer.await(() -> server.calls("store/creditcard/confirmation/get").size() == 2);
        Map<String, String> confirmation = server.calls("store/creditcard/confirmation/get").get(1).params;
        assertEquals(confirmation.toString(), "hash1", confirmation.get("account_hash"));
        assertEquals(confirmation.toString(), "21", confirmation.get("plan_id_list"));
        assertEquals(1, server.calls("store/creditcard/purchase").size());
    }

    /** A card the pay host refuses on the card failure screen shows its message there, and Confirm shows no progress. */
    @Test
    public void aCardRefusedOnTheFailureScreenShowsTheMessageThere() {
        SubscriptionActivity activity = declinedAddOn();
        server.answer(SubscriptionActivityTest.TOKENIZE, "{\"timestamp\":1700000000,\"error\":{\"type\":\"validation\","
                + "\"code\":\"invalid\",\"field\":\"card_number\",\"cdata\":\"This card number is not valid\"}}");
        StorePages.typeNewCard(activity);
        ProgressButton confirm = activity.findViewById(R.id.buttonConfirmPurchase);
        confirm.performClick();
        server.awaitCall(SubscriptionActivityTest.TOKENIZE);
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("This card number is not valid"));
        assertTrue(shown(activity) instanceof SubscriptionCreditCardFailureFragment);
        assertFalse(confirm.getShowProgressIndicator());
        assertEquals(1, server.calls("store/creditcard/confirmation/get").size());
    }

    /** On the card failure screen "why declined" explains the decline, and Cancel leaves the store. */
    @Test
    public void theCardFailureScreenExplainsADeclineAndCancelLeavesTheStore() {
        SubscriptionActivity activity = declinedAddOn();
        activity.findViewById(R.id.textViewCardDeclinedPrompt).performClick();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // the written explanation read its name, "Why declined body"
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString(),
                StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("The bank that issued your card declined the payment. Check the details you entered or use another card."));

        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.textViewCancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, server.calls("store/creditcard/purchase").size());
    }

    /** A confirmation the server refuses shows the alert on the add-on store, whose Continue stops spinning (it spun on). */
    @Test
    public void aRefusedConfirmationGivesTheAddOnStoresContinueBack() {
        server.answer("store/creditcard/confirmation/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"store\","
                + "\"code\":\"unavailable\",\"field\":\"\",\"cdata\":\"Not available\"}}");
        SubscriptionActivity activity = pickAddOn();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ProgressButton proceed = activity.findViewById(R.id.buttonSubscriptionAddOnContinueButton);
        assertFalse(proceed.getShowProgressIndicator());
        assertTrue(proceed.isEnabled());
    }

    /** An add-on purchase the server refuses for another reason shows the default alert on the confirmation. */
    @Test
    public void aRefusedAddOnShowsTheAlertOnTheConfirmation() {
        server.answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"error\":{\"type\":\"store\","
                + "\"code\":\"failed\",\"field\":\"\",\"cdata\":\"No\"}}");
        SubscriptionActivity activity = pickAddOn();
        StorePages.confirm(activity, SubscriptionConfirmationFragment.class);
        server.awaitCall("store/creditcard/purchase");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(activity) instanceof SubscriptionConfirmationFragment);
        assertTrue(activity.findViewById(R.id.buttonConfirmPurchase).isEnabled());
        assertFalse(activity.isFinishing());
    }
}

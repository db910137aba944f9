package com.cyderix.cyderix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.databinding.StoreCreditCardFormBinding;
import com.cyderix.cyderix.databinding.SubscriptionAddOnBaseBinding;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.fragments.settings.SubscriptionSettingsFragment;
import com.cyderix.cyderix.databinding.StoreCreditCardPaymentBaseBinding;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.store.SubscriptionCreditCardFailureFragment;
import com.cyderix.cyderix.ui.fragments.store.SubscriptionConfirmationFragment;
import com.cyderix.cyderix.ui.fragments.store.SubscriptionPlanFragment;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Subscribe in the main menu opens the store on the benefits; the plans of
 * store/subscription/plans are listed; a new card typed into the form is tokenised on the pay host,
 * confirmed with the hash the tokenisation gave and bought with store/creditcard/purchase; a declined
 * purchase shows the card failure screen, where another card is tokenised, confirmed and bought; so does an add-on
 * refused after its plan was bought.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LayoutSelectingSpinner.class, SubscriptionActivityTest.SelectingSpinner.class})
public class SubscriptionActivityTest {

    /**
     * LayoutSelectingSpinner for the Spinner class itself: Robolectric keeps the shadow class it
     * found for a Spinner while an earlier test of the run (LayoutsInflateTest) inflated one with the
     * default shadows, unless Spinner's own shadow changes too.
     */
    @Implements(Spinner.class)
    public static class SelectingSpinner extends LayoutSelectingSpinner {
    }

    static final String TOKENIZE = "v5/store/creditcard/tokenize.php";

    static final String PLANS = "{\"timestamp\":1700000000,\"data\":{"
            + "\"subscription_plan_set\":{\"subscription_plan\":[{\"id\":10,\"term_length\":1,\"payment_type\":\"creditcard\","
            + "\"currency\":{\"iso\":\"USD\"},\"gross_amt\":{\"cdata\":\"$29.99\",\"value\":29.99},"
            + "\"cost\":{\"cdata\":\"$29.99 a month\"},\"terms\":{\"cdata\":\"1 month\"}}]},"
            + "\"store_item_group_set\":{\"store_item_group\":[{\"id\":\"creditcard\",\"count\":1,"
            + "\"group_item_set\":{\"group_item\":[{\"item_id\":10,\"priority\":1}]}}]}}}";

    static final String TOKENIZED = "{\"timestamp\":1700000000,\"data\":{\"credit_card\":{\"account_hash\":\"hash1\","
            + "\"card_number\":\"1111\"}}}";

    static final String CONFIRMATION = "{\"timestamp\":1700000000,\"data\":{\"purchase_confirmation\":{"
            + "\"purchase_total\":{\"gross_amt\":{\"title\":{\"cdata\":\"Total\"},\"value\":{\"cdata\":\"$29.99\",\"value\":29.99}}},"
            + "\"display_info\":{\"terms\":{\"cdata\":\"Renews monthly\"}},"
            + "\"item_info\":[{\"base_amt\":{\"title\":{\"cdata\":\"1 month\"},\"value\":{\"cdata\":\"$29.99\",\"value\":29.99}}}]},"
            + "\"account_information\":{\"account_hash\":\"hash1\"}}}";

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> main;

    @Before
    public void setUp() throws Exception {
        // A member in Great Britain: the short card form (a US member or one of no known country gets the long
        // form with the billing address).
        server.answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"basic_info\":{",
                        "\"basic_info\":{\"location\":{\"country\":{\"iso\":\"GB\"}},"))
                .answer("store/subscription/plans", PLANS)
                .answer(TOKENIZE, TOKENIZED)
                .answer("store/creditcard/confirmation/get", CONFIRMATION)
                .start();
    }

    @After
    public void tearDown() {
        // The main screen outlives the test unless destroyed: its listeners would act on the next test's screens.
        if (main != null) {
            main.pause().stop().destroy();
        }
        server.stop();
        CyderixPreferences.getInstance().clearAuthSmartToken();
        CyderixPreferences.getInstance().clearAuthUserGuid();
    }

    /** Logs in, chooses Subscribe in the main menu and opens the store's plans from its benefits page. */
    private SubscriptionActivity openPlans() {
        Sessions.logIn(server);
        server.awaitCall("store/subscription/plans");
        main = Sessions.startMain();
        return StorePages.openPlans(main.get(), "$29.99 a month");
    }

    /** Logs in, starts the main screen, launches the store (its controller, to turn or rebuild it) and taps Subscribe on its benefits. */
    private ActivityController<SubscriptionActivity> launchStoreAndTapSubscribe() {
        Sessions.logIn(server);
        server.awaitCall("store/subscription/plans");
        main = Sessions.startMain();
        ActivityController<SubscriptionActivity> store = StorePages.launchStore(main.get());
        store.get().findViewById(R.id.buttonSubscribe).performClick();
        return store;
    }

    private static StoreCreditCardFormBinding cardFields(SubscriptionActivity activity) {
        return DataBindingUtil.<StoreCreditCardPaymentBaseBinding>getBinding(
                StorePages.paymentForm(activity).getView()).includeCreditCardForm;
    }

    /** Types a new card into the plan screen's card form and continues. */
    private static void payWithNewCard(SubscriptionActivity activity) {
        StorePages.typeNewCard(activity);
        activity.findViewById(R.id.progressButtonContinue).performClick();
    }

    private static Fragment shown(SubscriptionActivity activity) {
        return StorePages.shown(activity);
    }

    /** Ticks the terms on the confirmation screen and confirms the purchase. */
    private static void confirm(SubscriptionActivity activity) {
        StorePages.confirm(activity, SubscriptionConfirmationFragment.class);
    }

    @Test
    public void aPlanIsBoughtWithANewCardThroughTokenisationAndConfirmation() {
        server.answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"data\":{}}");
        SubscriptionActivity activity = openPlans();

        payWithNewCard(activity);
        server.awaitCall(TOKENIZE);
        Map<String, String> card = server.calls(TOKENIZE).get(0).params;
        assertEquals(card.toString(), "4111111111111111", card.get("card_number"));
        assertEquals(card.toString(), "Ann Smith", card.get("name_on_card"));

        server.awaitCall("store/creditcard/confirmation/get");
        Map<String, String> confirmation = server.calls("store/creditcard/confirmation/get").get(0).params;
        assertEquals(confirmation.toString(), "hash1", confirmation.get("account_hash"));
        assertTrue(confirmation.toString(), String.valueOf(confirmation.get("plan_id_list")).contains("10"));

        // laid out, the confirmation's total, its Edit and Confirm show (a bare separator took the page, leaving the amounts and the links none)
        RpcServer.await(() -> shown(activity) instanceof SubscriptionConfirmationFragment && shown(activity).getView() != null);
        // a card's confirmation shows no blank rows where a SEPA mandate's prompt, date, company and creditor ID go
        for (int id : new int[] {R.id.textViewSEPAMandatePrompt, R.id.layoutSEPADate, R.id.layoutSEPACompany, R.id.layoutSEPACreditorID}) {
            assertFalse(activity.getResources().getResourceEntryName(id), activity.findViewById(id).isShown());
        }
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(activity.findViewById(R.id.layoutTotal), activity.findViewById(R.id.textViewModifyOrder),
                activity.findViewById(R.id.buttonConfirmPurchase));
        int subscriptionFetched = server.calls("store/subscription/get").size();
        confirm(activity);
        server.awaitCall("store/creditcard/purchase");
        Map<String, String> purchase = server.calls("store/creditcard/purchase").get(0).params;
        assertEquals(purchase.toString(), "10", purchase.get("plan_id"));
        assertEquals(purchase.toString(), "hash1", purchase.get("account_hash"));
        assertEquals(purchase.toString(), "1111", purchase.get("card_number"));

        // Bought: the subscription is fetched anew, the session counts the member as a subscriber and the store closes.
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        server.awaitTelling(() -> server.calls("store/subscription/get").size() > subscriptionFetched);
        RpcServer.await(activity::isFinishing);
        assertEquals(Boolean.TRUE, session.getPing().getIsSubscriber());
    }

    /**
     * On a phone's screen the member scrolls the confirmation down to its Continue, whose tap buys (the page did not
     * scroll: Continue, Edit and the lock lay below the screen, with no height left to tap).
     */
    @Test
    public void theConfirmationScrollsToAContinueThatTakesATap() {
        server.answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"data\":{}}");
        SubscriptionActivity activity = openPlans();
        payWithNewCard(activity);
        RpcServer.await(() -> shown(activity) instanceof SubscriptionConfirmationFragment && activity.findViewById(R.id.check_box_agree_to_terms) != null);
        activity.findViewById(R.id.check_box_agree_to_terms).performClick();
        View confirm = activity.findViewById(R.id.buttonConfirmPurchase);
        Sessions.tapScrolledTo(confirm);
        server.awaitCall("store/creditcard/purchase");
    }

    /**
     * A plan bought from the subscription area's Subscribe: back there, the area shows the subscription (the area, stopped
     * behind the store, crashed swapping its page on the subscription's fetch, and missed the purchase's ClearMarker).
     */
    @Test
    public void aPlanBoughtFromTheSubscriptionAreaShowsThereOnTheReturn() {
        server.answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("store/addons/get", "{\"timestamp\":1700000000,\"data\":{\"user_add_on_set\":{\"user_add_on\":[]}}}")
                .answer("store/subscription/get", "{\"timestamp\":1700000000,\"data\":{\"user_subscription\":{\"status\":\"active\","
                        + "\"start_date\":1690000000,\"until_date\":1700864000,\"subscription_plan\":{\"id\":10,\"term_length\":1,\"term_type\":3}}}}");
        Sessions.logIn(server);
        server.awaitCall("store/subscription/plans");
        ActivityController<SimpleFullscreenFragmentActivity> area = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntentWithArguments(Sessions.launcher, SubscriptionSettingsFragment.class, null)).setup();
        RpcServer.await(() -> area.get().findViewById(R.id.buttonSubscribe) != null);
        Intent intent = StoreActivitiesTest.launched(() -> area.get().findViewById(R.id.buttonSubscribe).performClick());
        area.pause().stop();
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("$29.99 a month"));
        payWithNewCard(activity);
        // the server counts the member as a subscriber from the purchase on
        server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true"));
        confirm(activity);
        RpcServer.await(activity::isFinishing);

        area.start().resume();
        RpcServer.await(() -> area.get().findViewById(R.id.textViewStatus) != null && area.get().findViewById(R.id.textViewStatus).isShown());
        // an active subscription offers no Reactivate (the button lay outside its hidden row)
        assertFalse(area.get().findViewById(R.id.buttonReactivate).isShown());
        area.pause().stop().destroy();
    }

    /** A new card's plan purchase, confirmed and sent, the server answering it so. */
    private SubscriptionActivity purchaseAnswered(String answer) {
        server.answer("store/creditcard/purchase", answer);
        SubscriptionActivity activity = openPlans();
        payWithNewCard(activity);
        confirm(activity);
        server.awaitCall("store/creditcard/purchase");
        return activity;
    }

    /** A new card's purchase, declined: the store shows the declined card's page. */
    private SubscriptionActivity declinedPurchase() {
        SubscriptionActivity activity = purchaseAnswered("{\"timestamp\":1700000000,\"error\":{\"type\":\"declined\","
                + "\"code\":\"declined\",\"field\":\"\",\"cdata\":\"Your card was declined\"}}");
        RpcServer.await(() -> shown(activity) instanceof SubscriptionCreditCardFailureFragment && shown(activity).getView() != null);
        return activity;
    }

    @Test
    public void aDeclinedPurchaseShowsTheCardFailureScreenWhoseNewCardIsBought() {
        SubscriptionActivity activity = declinedPurchase();
        assertTrue(!activity.isFinishing());
        List<String> controls = StoreActivitiesTest.texts(shown(activity).getView());
        assertTrue(controls.toString(), controls.containsAll(Arrays.asList("Why", "Cancel", "Try again")));
        assertTrue(CyderixApplication.getInstance().getUserSession().getPing().getIsSubscriber() != Boolean.TRUE);

        // Another card typed on the failure screen is tokenised and confirmed again before it is charged.
        server.answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"data\":{}}");
        StorePages.typeNewCard(activity);
        activity.findViewById(R.id.buttonConfirmPurchase).performClick();
        RpcServer.await(() -> server.calls(TOKENIZE).size() == 2 && server.calls("store/creditcard/confirmation/get").size() == 2);
        confirm(activity);
        RpcServer.await(() -> server.calls("store/creditcard/purchase").size() == 2);
        assertEquals("hash1", server.calls("store/creditcard/purchase").get(1).params.get("account_hash"));
        RpcServer.await(activity::isFinishing);
    }

    /**
     * Back on the declined card's page closes the store, as its Cancel does. It stepped back to the declined purchase's
     * confirmation, and the plans reached under it no longer heard their answers (the declined page stayed the one
     * told): a refused confirmation there showed nothing and left Continue disabled.
     */
    @Test
    public void backOnTheDeclinedCardPageClosesTheStore() {
        SubscriptionActivity activity = declinedPurchase();

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, server.calls("store/creditcard/purchase").size());
    }

    /** The plan page's card form labels its fields in words that read (they lay in light grey on the light page, 1.3:1). */
    @Test
    public void theCardFormsLabelsRead() {
        StoreCreditCardFormBinding fields = cardFields(openPlans());
        for (TextView label : new TextView[] {fields.textViewCardNumber, fields.textViewExpirationDate, fields.textViewSecurityCode, fields.textViewNameOnCard}) {
            assertTrue(label.getText() + " is hard to read", com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast(label) >= 4.5);
        }
    }

    /** The declined card's page marks its card form's labels for a new card in pink; marked, their bold words read on it (3:1). */
    @Test
    public void theDeclinedCardPagesMarkedLabelsRead() {
        StoreCreditCardFormBinding fields = cardFields(declinedPurchase());
        for (TextView label : new TextView[] {fields.textViewCardNumber, fields.textViewExpirationDate, fields.textViewSecurityCode, fields.textViewNameOnCard}) {
            assertEquals(label.getText() + " is marked", label.getContext().getColor(R.color.pink), ((android.graphics.drawable.ColorDrawable) label.getBackground()).getColor());
            assertTrue(label.getText() + " is hard to read", label.getTypeface().getStyle() == android.graphics.Typeface.BOLD && com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast(label) >= 3);
        }
    }

    /**
     * A confirmation that comes after its store was left, once the store is opened again, stays off the new store, which
     * shows its benefits (the new store showed the left store's confirmation, whose Continue, with no plan picked there,
     * bought nothing and spun on).
     */
    @Test
    public void aLateConfirmationStaysOffTheStoreOpenedAgain() {
        server.hold("store/creditcard/confirmation/get");
        ActivityController<SubscriptionActivity> left = launchStoreAndTapSubscribe();
        payWithNewCard(left.get());
        server.awaitCall("store/creditcard/confirmation/get");
        left.get().onBackPressed();
        left.pause().stop().destroy();
        ActivityController<SubscriptionActivity> again = Robolectric.buildActivity(SubscriptionActivity.class, StoreActivitiesTest.launched(
                () -> MainActivityBase.launchSubscriptionStore(com.cyderix.cyderix.data.payments.UpsellPlacement.UPSELL, false))).setup();
        boolean[] answered = new boolean[1];
        com.cyderix.zaframework.core.events.EventListener heard = event -> answered[0] |=
                event.getType() == com.cyderix.cyderix.data.events.EventType.SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_INITIATE_COMPLETED;
        CyderixApplication.getInstance().getUserSession().getStoreManager().addListener(heard);

        server.release();
        RpcServer.await(() -> answered[0]);
        server.awaitCall("store/creditcard/confirmation/get");
        assertTrue(String.valueOf(shown(again.get())), shown(again.get()) instanceof com.cyderix.cyderix.ui.fragments.store.SubscriptionBenefitsFragment);
        CyderixApplication.getInstance().getUserSession().getStoreManager().removeListener(heard);
        again.pause().stop().destroy();
    }

    /**
     * With plans de-emphasised (mission m4308) the card's first two plans show; Other options shows the rest,
     * and the plan tapped there is the one confirmed.
     */
    @Test
    public void aPlanAmongTheOtherOptionsIsTheOneConfirmed() {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m4308\":true}}"))
                .answer("store/subscription/plans", PLANS.replace("\"item_id\":10,\"priority\":1}", "\"item_id\":10,\"priority\":1},"
                        + "{\"item_id\":11,\"priority\":2},{\"item_id\":12,\"priority\":3}").replace("\"count\":1", "\"count\":3")
                        .replace("\"subscription_plan\":[", "\"subscription_plan\":[" + plan(11, "$79.99 for 3 months") + "," + plan(12, "$119.99 for 6 months") + ","));
        SubscriptionActivity activity = openPlans();
        ViewGroup others = activity.findViewById(R.id.layoutPlansDeEmphasizeHidden);
        assertEquals(0, others.getChildCount());
        assertEquals("Other", ((TextView) activity.findViewById(R.id.textViewOtherOptions)).getText().toString());

        activity.findViewById(R.id.textViewOtherOptions).performClick();
        RpcServer.await(() -> StoreActivitiesTest.texts(others).contains("$119.99 for 6 months"));
        others.getChildAt(0).performClick();
        payWithNewCard(activity);
        server.awaitCall("store/creditcard/confirmation/get");
        String plans = String.valueOf(server.calls("store/creditcard/confirmation/get").get(0).params.get("plan_id_list"));
        assertTrue(plans, plans.contains("12") && !plans.contains("10"));
    }

    /**
     * With add-ons on (m4488) and the single premium messaging offer (m7020), a validated new card leads to the
     * add-on store, which offers the premium messaging add-on of the plan's term; Add to purchase confirms both.
     */
    @Test
    public void thePremiumMessagingOfferAddsItsAddOnToThePurchase() {
        addPremiumMessaging();
        String plans = String.valueOf(server.calls("store/creditcard/confirmation/get").get(0).params.get("plan_id_list"));
        assertTrue(plans, plans.contains("10") && plans.contains("21"));
    }

    /**
     * The plan bought and its add-on refused (SUBSCRIPTION_USER_SUBSCRIPTION_ADDON_CREDIT_PURCHASE_FAILED): the
     * subscription is fetched anew and the card failure screen shows, the store still open.
     */
    @Test
    public void aRefusedAddOnAfterTheBoughtPlanShowsTheCardFailureScreen() {
        server.answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"data\":{}}");
        SubscriptionActivity activity = addPremiumMessaging();
        int subscriptionFetched = server.calls("store/subscription/get").size();
        confirm(activity);
        // The plan is bought first; the add-on, sent once that answer is handled, is refused.
        RpcServer.await(() -> !server.calls("store/creditcard/purchase").isEmpty());
        server.answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"error\":{\"type\":\"store\","
                + "\"code\":\"failed\",\"field\":\"\",\"cdata\":\"No\"}}");
        RpcServer.await(() -> server.calls("store/creditcard/purchase").size() == 2);
        assertEquals("10", server.calls("store/creditcard/purchase").get(0).params.get("plan_id"));
        assertEquals("21", server.calls("store/creditcard/purchase").get(1).params.get("plan_id"));

        server.awaitTelling(() -> server.calls("store/subscription/get").size() > subscriptionFetched);
        RpcServer.await(() -> shown(activity) instanceof SubscriptionCreditCardFailureFragment);
        assertTrue(!activity.isFinishing());
    }

    /** Buys a plan with a new card and the add-on store's premium messaging offer, up to their confirmation. */
    private SubscriptionActivity addPremiumMessaging() {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m4488\":true,\"m7020\":true}}"))
                .answer("store/addons/available/get", "{\"timestamp\":1700000000,\"data\":{\"add_on_set\":{\"add_on\":[{\"id\":21,\"subtype\":1,"
                        + "\"term_length\":1,\"terms\":{\"cdata\":\"1 month\"},\"payment_type\":\"creditcard\",\"gross_amt\":{\"cdata\":\"$4.99\",\"value\":4.99},"
                        + "\"cost\":{\"cdata\":\"$4.99\",\"raw_cost\":4.99,\"localized_cost\":\"$4.99\"}}]}}}");
        SubscriptionActivity activity = openPlans();

        payWithNewCard(activity);
        RpcServer.await(() -> activity.findViewById(R.id.premiumMessagingView) != null && activity.findViewById(R.id.premiumMessagingView).isShown()
                && activity.getString(R.string.add_to_purchase).contentEquals(
                        ((TextView) activity.findViewById(R.id.buttonSubscriptionAddOnContinueButton)).getText()));
        // laid out, the offer's words, Add to purchase and Skip stand one under another (they lay on one spot, under a divider as high as the page)
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        SubscriptionAddOnBaseBinding offer = DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(R.id.premiumMessagingView)).getChildAt(0));
        MaterialCarouselPlayFragmentTest.assertApart(offer.titleText, offer.subtitleText, offer.priceText, offer.descriptionText, activity.findViewById(R.id.divider1),
                activity.findViewById(R.id.buttonSubscriptionAddOnContinueButton), activity.findViewById(R.id.skipButton));
        activity.findViewById(R.id.buttonSubscriptionAddOnContinueButton).performClick();
        server.awaitCall("store/creditcard/confirmation/get");
        return activity;
    }

    private static String plan(int id, String cost) {
        return "{\"id\":" + id + ",\"term_length\":3,\"payment_type\":\"creditcard\",\"currency\":{\"iso\":\"USD\"},"
                + "\"gross_amt\":{\"cdata\":\"$79.99\",\"value\":79.99},\"cost\":{\"cdata\":\"" + cost + "\"},\"terms\":{\"cdata\":\"3 months\"}}";
    }

    @Test
    public void anIncompleteCardSendsNothingAndARefusedCardShowsTheServersMessage() {
        server.answer(TOKENIZE, "{\"timestamp\":1700000000,\"error\":{\"type\":\"validation\",\"code\":\"invalid\","
                + "\"field\":\"card_number\",\"cdata\":\"This card number is not valid\"}}");
        SubscriptionActivity activity = openPlans();

        // No card typed: the form marks its fields, nothing goes out and Continue stays usable.
        StoreCreditCardFormBinding fields = cardFields(activity);
        activity.findViewById(R.id.progressButtonContinue).performClick();
        RpcServer.await(() -> fields.editTextNameOnCard.getError() != null);
        // the empty number is said to be required (it read "Security code is required")
        assertEquals("Credit card number is required", String.valueOf(fields.editTextCardNumber.getError()));
        assertTrue(server.calls(TOKENIZE).isEmpty());
        assertTrue("Continue can be tapped again", activity.findViewById(R.id.progressButtonContinue).isEnabled());

        // The pay host refuses the card: its message is shown, no confirmation is asked for.
        payWithNewCard(activity);
        server.awaitCall(TOKENIZE);
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("This card number is not valid"));
        assertTrue(server.calls("store/creditcard/confirmation/get").isEmpty());
        assertTrue(shown(activity) instanceof SubscriptionPlanFragment);
    }

    /** The store's controls show their words: Subscribe on the benefits page (under its pages), Cancel on the plans, Edit, Continue and the lock on the confirmation, whose tap says why the payment is safe. */
    @Test
    public void theStoresControlsShowTheirWordsFromBenefitsToConfirmation() {
        Sessions.logIn(server);
        server.awaitCall("store/subscription/plans");
        main = Sessions.startMain();
        SubscriptionActivity activity = StorePages.openBenefits(main.get());
        assertEquals("Subscribe", ((TextView) activity.findViewById(R.id.buttonSubscribe)).getText().toString());
        // laid out, Subscribe stands under the benefit pages (the pager took the page's height, leaving it none)
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(activity.findViewById(R.id.viewPagerBenefits), activity.findViewById(R.id.buttonSubscribe));
        activity.findViewById(R.id.buttonSubscribe).performClick();
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("$29.99 a month"));
        assertTrue(StoreActivitiesTest.texts(activity.findViewById(R.id.textViewCancel)).contains("Cancel"));

        payWithNewCard(activity);
        RpcServer.await(() -> shown(activity) instanceof SubscriptionConfirmationFragment
                && activity.findViewById(R.id.buttonConfirmPurchase) != null && activity.findViewById(R.id.buttonConfirmPurchase).isShown());
        List<String> texts = StoreActivitiesTest.texts(shown(activity).getView());
        assertTrue(texts.toString(), texts.contains("Edit") && texts.contains("Continue"));
        // the card's recurring payments clause in words (it read its string's name)
        assertTrue(texts.toString(), texts.contains("I agree to recurring payments to Cyderix."));
        assertNotNull(((ImageView) activity.findViewById(R.id.imageViewLock)).getDrawable());
        // the lock tells why the payment is safe (the written text read its name, "To safeguard")
        activity.findViewById(R.id.imageViewLock).performClick();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("To safeguard your card details, Cyderix sends them over a secure connection."));
    }

    /** Back on the confirmation returns to the plans, buying nothing; back on the plans leaves the store. */
    @Test
    public void backOnTheConfirmationReturnsToThePlansAndBackThereLeavesTheStore() {
        SubscriptionActivity activity = openPlans();
        payWithNewCard(activity);
        RpcServer.await(() -> shown(activity) instanceof SubscriptionConfirmationFragment && shown(activity).getView() != null);

        activity.onBackPressed();
        RpcServer.await(() -> shown(activity) instanceof SubscriptionPlanFragment
                && StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("$29.99 a month"));
        assertTrue(!activity.isFinishing());

        activity.onBackPressed();
        RpcServer.await(activity::isFinishing);
        assertTrue(server.calls("store/creditcard/purchase").isEmpty());
    }

    /**
     * Android ends the app's process on the plan page, then rebuilds the store from its saved state: it shows the plans
     * once the new session has them (the restored page, having read no plans, stood without a plan or Continue).
     */
    @Test
    public void theStoreRestoredInANewProcessShowsThePlans() {
        ActivityController<SubscriptionActivity> store = launchStoreAndTapSubscribe();
        RpcServer.await(() -> StoreActivitiesTest.texts(store.get().getWindow().getDecorView()).contains("$29.99 a month"));
        Bundle saved = new Bundle();
        store.pause().stop().saveInstanceState(saved).destroy();

        // the new process: the app starts from what it stored
        SessionManager ended = Sessions.newProcess();
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class, store.getIntent()).setup(saved).get();
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("$29.99 a month"));
        assertTrue(activity.findViewById(R.id.progressButtonContinue).isShown());
        ended.shutdown();
    }

    /**
     * Turned on the confirmation, the store shows it still, over the plans Back returns to, and its Confirm buys the
     * plan (the benefits showed, stacked on the pages before, and the plan was lost).
     */
    @Test
    public void theConfirmationTurnedStaysOverThePlansAndBuysThePlan() {
        server.answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"data\":{}}");
        ActivityController<SubscriptionActivity> store = launchStoreAndTapSubscribe();
        payWithNewCard(store.get());
        RpcServer.await(() -> shown(store.get()) instanceof SubscriptionConfirmationFragment && shown(store.get()).getView() != null);

        store.recreate();
        SubscriptionActivity activity = store.get();
        RpcServer.await(() -> shown(activity) != null && shown(activity).isResumed());
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof SubscriptionConfirmationFragment);
        FragmentManager pages = activity.getSupportFragmentManager();
        assertEquals(SubscriptionPlanFragment.class.getCanonicalName(), pages.getBackStackEntryAt(pages.getBackStackEntryCount() - 2).getName());
        confirm(activity);
        server.awaitCall("store/creditcard/purchase");
        Map<String, String> purchase = server.calls("store/creditcard/purchase").get(0).params;
        assertEquals(purchase.toString(), "10", purchase.get("plan_id"));
        assertEquals(purchase.toString(), "hash1", purchase.get("account_hash"));
        RpcServer.await(activity::isFinishing);
    }

    /**
     * Turned after the plan is bought, while the coin packages the store waits for are still coming: the store closes
     * with the member subscribed (it stayed on the confirmation for good, its Confirm given back, having forgotten it waited).
     */
    @Test
    public void aPlanBoughtThenTurnedBeforeTheCoinPackagesClosesTheStore() {
        server.answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"data\":{}}");
        ActivityController<SubscriptionActivity> store = launchStoreAndTapSubscribe();
        payWithNewCard(store.get());
        int packages = server.calls("store/coin/packages").size();
        server.hold("store/coin/packages");
        confirm(store.get());
        server.awaitCall("store/creditcard/purchase");
        RpcServer.await(() -> server.calls("store/coin/packages").size() > packages);

        store.recreate();
        server.release();
        RpcServer.await(store.get()::isFinishing);
        assertEquals(Boolean.TRUE, CyderixApplication.getInstance().getUserSession().getPing().getIsSubscriber());
        assertEquals(1, server.calls("store/creditcard/purchase").size());
    }

    /**
     * Turned while the plan's purchase is out: the restored confirmation spins with its Confirm off until the answer
     * closes the store, one purchase sent (Confirm came back on, and a second tap bought the plan again).
     */
    @Test
    public void aPurchaseOutAtATurnKeepsConfirmOffUntilItsAnswer() {
        server.answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"data\":{}}").hold("store/creditcard/purchase");
        ActivityController<SubscriptionActivity> store = launchStoreAndTapSubscribe();
        payWithNewCard(store.get());
        confirm(store.get());
        server.awaitCall("store/creditcard/purchase");

        store.recreate();
        SubscriptionActivity activity = store.get();
        RpcServer.await(() -> shown(activity) != null && shown(activity).isResumed());
        ProgressButton again = activity.findViewById(R.id.buttonConfirmPurchase);
        assertTrue(again.getShowProgressIndicator());
        assertFalse(again.isEnabled());
        server.release();
        RpcServer.await(activity::isFinishing);
        assertEquals(1, server.calls("store/creditcard/purchase").size());
    }

    /** A purchase answered 503 (the maintenance screen) leaves the next confirmation's Confirm on (it spun, off, for the login). */
    @Test
    public void aPurchaseAnsweredInMaintenanceLeavesTheNextConfirmOn() {
        server.answerWhole("store/creditcard/purchase", 503, "<html><body>Down for maintenance</body></html>");
        ActivityController<SubscriptionActivity> store = launchStoreAndTapSubscribe();
        RpcServer.await(() -> StoreActivitiesTest.texts(store.get().getWindow().getDecorView()).contains("$29.99 a month"));
        payWithNewCard(store.get());
        confirm(store.get());
        server.awaitCall("store/creditcard/purchase");
        store.pause().stop().destroy();

        main.pause().resume();
        SubscriptionActivity again = StorePages.openPlans(main.get(), "$29.99 a month");
        payWithNewCard(again);
        RpcServer.await(() -> shown(again) instanceof SubscriptionConfirmationFragment && shown(again).getView() != null);
        assertFalse(((ProgressButton) again.findViewById(R.id.buttonConfirmPurchase)).getShowProgressIndicator());
    }

    /** A purchase refused with a notice shows it over the confirmation, whose Confirm is given back (it spun for good). */
    @Test
    public void aPurchaseRefusedWithANoticeGivesConfirmBack() {
        SubscriptionActivity activity = purchaseAnswered(SubscriptionOtherPaymentsTest.NOTICE);

        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Bank unavailable"));
        assertTrue(shown(activity) instanceof SubscriptionConfirmationFragment);
        RpcServer.await(activity.findViewById(R.id.buttonConfirmPurchase)::isEnabled);
    }

    /** A purchase refused after Back from its confirmation shows the notice over the plans (it crashed the app). */
    @Test
    public void aPurchaseRefusedAfterBackFromTheConfirmationShowsTheNoticeOverThePlans() {
        server.hold("store/creditcard/purchase");
        SubscriptionActivity activity = purchaseAnswered(SubscriptionOtherPaymentsTest.NOTICE);
        activity.onBackPressed();
        RpcServer.await(() -> shown(activity) instanceof SubscriptionPlanFragment && shown(activity).getView() != null);

        server.release();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Bank unavailable"));
        assertTrue(shown(activity) instanceof SubscriptionPlanFragment);
    }

    /** Plans the login could not fetch are fetched when the store's Subscribe asks for them, and then listed. */
    @Test
    public void plansTheLoginCouldNotFetchAreFetchedByTheStore() {
        server.answer("store/subscription/plans", "{\"timestamp\":1700000000,\"error\":{\"type\":\"store\",\"code\":\"failed\",\"cdata\":\"no\"}}");
        Sessions.logIn(server);
        server.awaitCall("store/subscription/plans");
        main = Sessions.startMain();

        server.answer("store/subscription/plans", PLANS);
        SubscriptionActivity activity = StorePages.openPlans(main.get(), "$29.99 a month");
        assertTrue(shown(activity) instanceof SubscriptionPlanFragment);
        assertEquals(2, server.calls("store/subscription/plans").size());
    }

    /** Plans refused again when the store's Subscribe asks for them close the store (it spun for good). */
    @Test
    public void plansRefusedAgainByTheStoreCloseIt() {
        server.answer("store/subscription/plans", "{\"timestamp\":1700000000,\"error\":{\"type\":\"store\",\"code\":\"failed\",\"cdata\":\"no\"}}");
        Sessions.logIn(server);
        server.awaitCall("store/subscription/plans");
        main = Sessions.startMain();

        SubscriptionActivity activity = StorePages.openBenefits(main.get());
        activity.findViewById(R.id.buttonSubscribe).performClick();
        RpcServer.await(() -> server.calls("store/subscription/plans").size() == 2);
        RpcServer.await(activity::isFinishing);
    }

    /** Plans answered empty when the store's Subscribe asks for them close the store (it asked for them again and again, spinning). */
    @Test
    public void plansAnsweredEmptyToTheStoreCloseIt() {
        server.answer("store/subscription/plans", "{\"timestamp\":1700000000,\"data\":{\"subscription_plan_set\":{\"subscription_plan\":[]},"
                + "\"store_item_group_set\":{\"store_item_group\":[]}}}");
        Sessions.logIn(server);
        server.awaitCall("store/subscription/plans");
        main = Sessions.startMain();

        SubscriptionActivity activity = StorePages.openBenefits(main.get());
        activity.findViewById(R.id.buttonSubscribe).performClick();
        RpcServer.await(activity::isFinishing);
        assertEquals(2, server.calls("store/subscription/plans").size());
    }

    /** The plan tapped in the list shows chosen and is the one confirmed. */
    @Test
    public void aTappedPlanIsTheOneConfirmed() {
        server.answer("store/subscription/plans", PLANS.replace("\"item_id\":10,\"priority\":1}", "\"item_id\":10,\"priority\":1},"
                        + "{\"item_id\":11,\"priority\":2}").replace("\"count\":1", "\"count\":2")
                .replace("\"subscription_plan\":[", "\"subscription_plan\":[" + plan(11, "$79.99 for 3 months") + ","));
        SubscriptionActivity activity = openPlans();
        ViewGroup plans = activity.findViewById(R.id.layoutPlans);
        RpcServer.await(() -> StoreActivitiesTest.texts(plans).contains("$79.99 for 3 months"));
        // laid out, the two plans stand one under the other (the list was a row: the second plan had no width)
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(plans.getChildAt(0), plans.getChildAt(1));

        // a real tap on the second plan shows it chosen, and the first no longer (no row showed which one was chosen)
        Sessions.tap(plans.getChildAt(1));
        assertNotEquals(0, StorePages.shownColour(plans.getChildAt(1)));
        assertEquals(0, StorePages.shownColour(plans.getChildAt(0)));
        payWithNewCard(activity);
        server.awaitCall("store/creditcard/confirmation/get");
        String chosen = String.valueOf(server.calls("store/creditcard/confirmation/get").get(0).params.get("plan_id_list"));
        assertTrue(chosen, chosen.contains("11") && !chosen.contains("10"));
    }

    /**
     * Paying with PayPal, the renewal terms shown are those of the PayPal plan selected: its first on switching to PayPal
     * (they were the card plan's), then the plan tapped (they stayed the first plan's).
     */
    @Test
    public void thePayPalPlanSelectedShowsItsOwnRenewalTerms() {
        String renewal = ",\"autorenew_policy\":{\"header\":{\"cdata\":\"Renewal:\"},\"partial_value\":{\"cdata\":\"renews at %s\"},\"value\":{\"cdata\":\"renews\"}}}";
        String payPal = plan(20, "$29.99 a month").replace("\"3 months\"}}", "\"3 months\"}" + String.format(renewal, "$29.99 by PayPal"))
                + "," + plan(21, "$79.99 for 3 months").replace("\"3 months\"}}", "\"3 months\"}" + String.format(renewal, "$79.99 by PayPal"));
        server.answer("store/subscription/plans", PLANS.replace("\"1 month\"}}", "\"1 month\"}" + String.format(renewal, "$29.99 by card"))
                .replace("]},\"store_item_group_set", "," + payPal.replace("creditcard", "paypal") + "]},\"store_item_group_set")
                .replace("}]}}]}}}", "}]}},{\"id\":\"paypal\",\"count\":2,\"group_item_set\":{\"group_item\":[{\"item_id\":20,\"priority\":1},{\"item_id\":21,\"priority\":2}]}}]}}}"));
        SubscriptionActivity activity = openPlans();

        ((Spinner) activity.findViewById(R.id.spinnerPayment)).setSelection(1);
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        View terms = activity.findViewById(R.id.layoutTermsContainer);
        RpcServer.await(() -> StoreActivitiesTest.texts(terms).toString().contains("renews at $29.99 by PayPal"));
        ViewGroup plans = activity.findViewById(R.id.layoutPlans);
        RpcServer.await(() -> StoreActivitiesTest.texts(plans).contains("$79.99 for 3 months"));
        plans.getChildAt(1).performClick();
        RpcServer.await(() -> StoreActivitiesTest.texts(terms).toString().contains("renews at $79.99 by PayPal"));
    }

    /**
     * The carousel sends a non-subscriber's crush to the store on the instant crush add-on: with the add-ons known (the
     * views page fetches them), the store opens on its benefits as for any non-subscriber. It asked the add-on's
     * confirmation with neither plan nor card, and crashed.
     */
    @Test
    public void aNonSubscriberSentToTheStoreOnAnAddOnGetsTheBenefits() {
        server.answer("store/addons/available/get", AddOnPurchaseTest.ADD_ONS.replace("\"subtype\":1", "\"subtype\":4"));
        SessionManager session = Sessions.logIn(server);
        session.getSubscriptionStoreManager().fetchAvailableAddOns();
        RpcServer.await(() -> !session.getSubscriptionStoreManager().getAddOns().isEmpty());

        android.content.Intent intent = StoreActivitiesTest.launched(() -> MainActivityBase.launchSubscriptionForAddOns(
                new int[] {com.cyderix.cyderix.data.events.AddOnType.INSTANT_CRUSH.ordinal()},
                com.cyderix.cyderix.data.payments.UpsellPlacement.VOTE_FIRST_YES, false));
        org.robolectric.android.controller.ActivityController<SubscriptionActivity> store = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup();
        assertTrue(String.valueOf(shown(store.get())), shown(store.get()) instanceof com.cyderix.cyderix.ui.fragments.store.SubscriptionBenefitsFragment);
        // left, as the member leaves the store: the benefits page's message fountain runs on a timer until its page pauses
        store.pause().stop().destroy();
    }

    /**
     * The benefits page's message fountain stops while the store is in the background and runs again on its return
     * (it stayed the still picture: the page counted its fountain as started for good).
     */
    @Test
    public void theBenefitsFountainRunsAgainWhenTheStoreComesBack() {
        Sessions.logIn(server);
        main = Sessions.startMain();
        MainActivityBase.launchSection(com.cyderix.cyderix.data.events.NavigationSection.Subscribe, null);
        Intent intent = StoreActivitiesTest.startedForResult(org.robolectric.Shadows.shadowOf(main.get()), SubscriptionActivity.class.getName()).intent;
        ActivityController<SubscriptionActivity> store = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup();
        View stillPicture = store.get().findViewById(R.id.imageViewManyMessages);
        store.pause().stop().restart().start().resume();
        assertEquals(View.GONE, stillPicture.getVisibility());
        store.pause().stop().destroy();
    }

    /** A plan on promotion says its discount and, within a day of the offer's end, the hours left (it showed the string's name). */
    @Test
    public void aPlanOnPromotionSaysTheHoursLeftOfItsOffer() {
        server.answer("store/subscription/plans", PLANS.replace("\"terms\":{\"cdata\":\"1 month\"}",
                "\"terms\":{\"cdata\":\"1 month\"},\"promo_details\":{\"percent_off\":20,\"time_to_expiration\":18000}"));
        SubscriptionActivity activity = openPlans();
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("Limited time only: 20% off"));
        assertTrue(StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("Do not wait! Offer ends in 5 hours"));
    }
}

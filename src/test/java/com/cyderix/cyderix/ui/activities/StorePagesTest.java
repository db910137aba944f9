package com.cyderix.cyderix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.PaymentCountry;
import com.cyderix.cyderix.data.events.USState;
import com.cyderix.cyderix.databinding.AbstractPaymentTermsBinding;
import com.cyderix.cyderix.databinding.CreditCardFormBaseBinding;
import com.cyderix.cyderix.databinding.StoreCreditCardFormBinding;
import com.cyderix.cyderix.databinding.StoreCreditCardLongFormBinding;
import com.cyderix.cyderix.databinding.StoreCreditCardLongPaymentBaseBinding;
import com.cyderix.cyderix.databinding.StoreCreditCardPaymentBaseBinding;
import com.cyderix.cyderix.databinding.StorePromoFormBinding;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.store.CoinConfirmationFragment;
import com.cyderix.cyderix.ui.fragments.store.CoinStoreSuccessFragment;
import com.cyderix.cyderix.ui.fragments.store.CreditCardLongFormFragment;
import com.cyderix.cyderix.ui.fragments.store.PendingTransactionFragment;
import com.cyderix.cyderix.ui.fragments.store.SubscriptionConfirmationFragment;
import com.cyderix.cyderix.ui.fragments.store.SubscriptionPlanFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The plan screen's card form beyond the plain new card: a promo code entered with a new
 * card, or in the saved card's promo row, goes out with the confirmation and the purchase; an expired
 * saved card is updated with its new code and expiry (store/creditcard/update) before it buys; a promo
 * code the server refuses shows its message on the plans; a member in the US pays with the long
 * form, whose billing address goes to the tokenisation; after a card subscription the coin store opens
 * as the upsell and buys coins with the same card; the pending page after a SEPA purchase shows the
 * subscription's state and its Close ends the store; with subscription add-ons on, a plan and an add-on are
 * confirmed together and bought one after the other, and a saved card goes to the add-ons untokenised.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LayoutSelectingSpinner.class, StorePagesTest.SelectingSpinner.class})
public class StorePagesTest {

    /** As in SubscriptionActivityTest: Spinner's own shadow, so an earlier default shadow is not kept. */
    @Implements(Spinner.class)
    public static class SelectingSpinner extends LayoutSelectingSpinner {
    }

    static final String TOKENIZE = SubscriptionActivityTest.TOKENIZE;
    static final String CONFIRM = "store/creditcard/confirmation/get";
    static final String PURCHASE = "store/creditcard/purchase";

    static final String SAVED_CARD = "{\"timestamp\":1700000000,\"data\":{\"credit_card_set\":{\"credit_card\":[{"
            + "\"account_hash\":\"saved9\",\"card_number\":\"4242\",\"card_type\":\"visa\",\"card_month\":12,\"card_year\":%d}]}}}";

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> main;

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        server.stop();
        CyderixPreferences.getInstance().clearAuthSmartToken();
        CyderixPreferences.getInstance().clearAuthUserGuid();
    }

    /** A member of the given country logs in, chooses Subscribe and opens the plans from the benefits. */
    private SubscriptionActivity openPlans(String country) throws Exception {
        return openPlans(country, SubscriptionActivityTest.PLANS, "$29.99 a month");
    }

    private SubscriptionActivity openPlans(String country, String plans, String price) throws Exception {
        server.answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"basic_info\":{",
                        "\"basic_info\":{\"location\":{\"country\":{\"iso\":\"" + country + "\"}},"))
                .answer("store/subscription/plans", plans)
                .answer(TOKENIZE, SubscriptionActivityTest.TOKENIZED)
                .start();
        Sessions.logIn(server);
        server.awaitCall("store/subscription/plans");
        server.awaitCall("store/payments/saved");
        main = Sessions.startMain();
        return StorePages.openPlans(main.get(), price);
    }

    private static StoreCreditCardPaymentBaseBinding shortForm(SubscriptionActivity activity) {
        return DataBindingUtil.getBinding(StorePages.paymentForm(activity).getView());
    }

    private static void continueAndConfirm(SubscriptionActivity activity) {
        activity.findViewById(R.id.progressButtonContinue).performClick();
        StorePages.confirm(activity, SubscriptionConfirmationFragment.class);
    }

    @Test
    public void aPromoCodeWithANewCardGoesWithTheConfirmationAndThePurchase() throws Exception {
        server.answer(CONFIRM, SubscriptionActivityTest.CONFIRMATION).answer(PURCHASE, "{\"timestamp\":1700000000,\"data\":{}}");
        SubscriptionActivity activity = openPlans("GB");

        StorePages.typeNewCard(activity);
        StoreCreditCardFormBinding card = shortForm(activity).includeCreditCardForm;
        // the card number and its code get a number keypad (they got letters)
        assertEquals(InputType.TYPE_CLASS_NUMBER, card.editTextCardNumber.getInputType());
        assertEquals(InputType.TYPE_CLASS_NUMBER, card.editTextSecurityCode.getInputType());
        // The promo entry waits for its offer to be tapped (it stood beside the offer, outside the row it hides in).
        assertFalse(card.editTextPromoCode.isShown());
        card.textViewPromoCode.performClick();
        RpcServer.await(() -> card.layoutPromoInput.getVisibility() == View.VISIBLE);
        card.editTextPromoCode.setText("SPRING20");
        continueAndConfirm(activity);

        server.awaitCall(PURCHASE);
        Map<String, String> confirmation = server.calls(CONFIRM).get(0).params;
        assertEquals(confirmation.toString(), "SPRING20", confirmation.get("promotion_code"));
        assertEquals(confirmation.toString(), "hash1", confirmation.get("account_hash"));
        Map<String, String> purchase = server.calls(PURCHASE).get(0).params;
        assertEquals(purchase.toString(), "SPRING20", purchase.get("promotion_code"));
        assertEquals(purchase.toString(), "10", purchase.get("plan_id"));
    }

    @Test
    public void aCardSubscriptionOffersCoinsBoughtWithTheSameCard() throws Exception {
        server.answer("store/coin/packages", CoinStoreCreditCardTest.PACKAGES)
                .answer(CONFIRM, SubscriptionActivityTest.CONFIRMATION).answer(PURCHASE, "{\"timestamp\":1700000000,\"data\":{}}");
        SubscriptionActivity activity = openPlans("GB");
        StorePages.typeNewCard(activity);
        continueAndConfirm(activity);
        server.awaitCall(PURCHASE);

        // Bought: the coin packages are fetched again and, as there are some, the coin store opens as the
        // upsell with the card just used; no card form, one Purchase button.
        Intent upsell = StoreActivitiesTest.startedForResult(shadowOf(activity), CoinStoreActivity.class.getName()).intent;
        assertTrue(activity.isFinishing());
        CoinStoreActivity coins = Robolectric.buildActivity(CoinStoreActivity.class, upsell).setup().get();
        RpcServer.await(() -> StoreActivitiesTest.texts(coins.getWindow().getDecorView()).contains("GBP 4.99"));
        assertTrue(StoreActivitiesTest.texts(coins.getWindow().getDecorView()).toString(),
                StoreActivitiesTest.texts(coins.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("1111")));
        // The terms of the upsell are agreed to, then Purchase, which says so (it was blank).
        assertEquals(coins.getString(R.string.Buy_Coins), ((TextView) coins.findViewById(R.id.buttonPurchase)).getText().toString());
        // the written words held their names ("Coins subscription successful main")
        assertEquals("Your subscription is active.", ((TextView) coins.findViewById(R.id.textViewSuccessful)).getText().toString());
        Fragment terms = StorePages.shown(coins).getChildFragmentManager().findFragmentById(R.id.layoutTermsContainer);
        DataBindingUtil.<AbstractPaymentTermsBinding>getBinding(terms.getView()).agreeCheckBox.performClick();
        coins.findViewById(R.id.buttonPurchase).performClick();
        // Purchase waits for the confirmation (it showed no progress and could be tapped again)
        assertTrue(((ProgressButton) coins.findViewById(R.id.buttonPurchase)).getShowProgressIndicator());

        server.awaitTelling(() -> server.calls(CONFIRM).size() == 2);
        Map<String, String> confirmation = server.calls(CONFIRM).get(1).params;
        assertEquals(confirmation.toString(), "hash1", confirmation.get("account_hash"));
        assertTrue(confirmation.toString(), String.valueOf(confirmation.get("plan_id_list")).contains("7"));
        assertEquals(1, server.calls(TOKENIZE).size());
        StorePages.confirm(coins, CoinConfirmationFragment.class);
        RpcServer.await(() -> server.calls(PURCHASE).size() == 2);
        Map<String, String> purchase = server.calls(PURCHASE).get(1).params;
        assertEquals(purchase.toString(), "7", purchase.get("plan_id"));
        assertEquals(purchase.toString(), "hash1", purchase.get("account_hash"));
        RpcServer.await(() -> StorePages.shown(coins) instanceof CoinStoreSuccessFragment);
    }

    @Test
    public void aSavedCardsPromoCodeGoesWithItsHash() throws Exception {
        server.answer("store/payments/saved", String.format(SAVED_CARD, Calendar.getInstance().get(Calendar.YEAR) + 2))
                .answer(CONFIRM, SubscriptionActivityTest.CONFIRMATION.replace("hash1", "saved9"))
                .answer(PURCHASE, "{\"timestamp\":1700000000,\"data\":{}}");
        SubscriptionActivity activity = openPlans("GB");

        // The saved card is chosen first; its promo row opens the promo entry.
        StorePromoFormBinding promo = shortForm(activity).includePromoForm;
        // The row offers a promo code and its entry shows once tapped, under the offer (both lay on one spot, the
        // entry always shown); laid out, the offer, the entry, the saved cards and Continue stand apart (a stray view
        // took the plans page's height, leaving the card form and Continue none); neither the new card's fields (they stood
        // outside the container hidden for a saved card) nor a blank copy of them show.
        assertFalse(promo.editPromoCode.isShown());
        promo.layoutPromo.performClick();
        RpcServer.await(() -> promo.layoutPromoError.getVisibility() == View.VISIBLE);
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        assertEquals(activity.getString(R.string.have_a_promo_code), promo.textPromoError.getText().toString());
        MaterialCarouselPlayFragmentTest.assertApart(promo.textPromoError, promo.editPromoCode, shortForm(activity).layoutCardSelector,
                activity.findViewById(R.id.progressButtonContinue));
        assertFalse(StorePages.paymentForm(activity).getView().findViewById(R.id.editTextDocumentId).isShown());
        assertFalse(shortForm(activity).includeCreditCardForm.editTextCardNumber.isShown());
        promo.editPromoCode.setText("SAVED5");
        continueAndConfirm(activity);

        server.awaitCall(PURCHASE);
        assertTrue(server.calls(TOKENIZE).isEmpty());
        Map<String, String> confirmation = server.calls(CONFIRM).get(0).params;
        assertEquals(confirmation.toString(), "saved9", confirmation.get("account_hash"));
        assertEquals(confirmation.toString(), "SAVED5", confirmation.get("promotion_code"));
        Map<String, String> purchase = server.calls(PURCHASE).get(0).params;
        assertEquals(purchase.toString(), "saved9", purchase.get("account_hash"));
        assertEquals(purchase.toString(), "4242", purchase.get("card_number"));
        assertEquals(purchase.toString(), "SAVED5", purchase.get("promotion_code"));
    }

    /** Add a new card hides the saved card's promo row; choosing the saved card again shows it again (it stayed hidden). */
    @Test
    public void aSavedCardChosenAgainAfterANewCardOffersItsPromoCodeAgain() throws Exception {
        server.answer("store/payments/saved", String.format(SAVED_CARD, Calendar.getInstance().get(Calendar.YEAR) + 2));
        SubscriptionActivity activity = openPlans("GB");

        StoreCreditCardPaymentBaseBinding form = shortForm(activity);
        DataBindingUtil.<CreditCardFormBaseBinding>getBinding(form.layoutCardSelector.getChildAt(1)).radioButton.performClick();
        RpcServer.await(() -> form.includeCreditCardForm.editTextCardNumber.isShown());
        DataBindingUtil.<CreditCardFormBaseBinding>getBinding(form.layoutCardSelector.getChildAt(0)).radioButton.performClick();
        RpcServer.await(() -> !form.includeCreditCardForm.editTextCardNumber.isShown());
        assertTrue(form.includePromoForm.textPromoError.isShown());
    }

    @Test
    public void anExpiredSavedCardIsUpdatedWithItsNewCodeAndExpiryBeforeItBuys() throws Exception {
        server.answer("store/payments/saved", String.format(SAVED_CARD, Calendar.getInstance().get(Calendar.YEAR) - 1))
                .answer("store/creditcard/update", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer(CONFIRM, SubscriptionActivityTest.CONFIRMATION.replace("hash1", "saved9"))
                .answer(PURCHASE, "{\"timestamp\":1700000000,\"data\":{}}");
        SubscriptionActivity activity = openPlans("GB");

        CreditCardFormBaseBinding saved = DataBindingUtil.getBinding(shortForm(activity).layoutCardSelector.getChildAt(0));
        assertEquals(View.VISIBLE, saved.expiredFormLayout.getVisibility());
        int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
        CardExpiryPickerTest.pickExpiry(saved.expirationDateView, 4, year);
        // the saved card's field shows the expiry picked (it kept this month's, the pick went to the hidden new card's field)
        assertEquals("05 May - " + year, saved.expirationDateView.getText().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, saved.securityCodeView.getInputType());
        saved.securityCodeView.setText("321");
        continueAndConfirm(activity);

        server.awaitCall(PURCHASE);
        Map<String, String> update = server.calls("store/creditcard/update").get(0).params;
        assertEquals(update.toString(), "saved9", update.get("account_hash"));
        assertEquals(update.toString(), "321", update.get("card_cvv"));
        assertEquals(update.toString(), "05", update.get("card_month"));
        assertEquals(update.toString(), String.valueOf(year), update.get("card_year"));
        assertEquals("saved9", server.calls(PURCHASE).get(0).params.get("account_hash"));
    }

    /**
     * Of two expired saved cards, the second chosen after an expiry was picked for the first is updated with the expiry
     * its own field shows (it went out with the first card's pick, which the form had kept).
     */
    @Test
    public void aSecondExpiredCardIsUpdatedWithTheExpiryItsFieldShows() throws Exception {
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        server.answer("store/payments/saved", String.format(SAVED_CARD, lastYear).replace("}]}", "},{\"account_hash\":\"saved8\","
                        + "\"card_number\":\"1881\",\"card_type\":\"visa\",\"card_month\":5,\"card_year\":" + lastYear + "}]}"))
                .answer("store/creditcard/update", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer(CONFIRM, SubscriptionActivityTest.CONFIRMATION.replace("hash1", "saved8"));
        SubscriptionActivity activity = openPlans("GB");

        CreditCardFormBaseBinding first = DataBindingUtil.getBinding(shortForm(activity).layoutCardSelector.getChildAt(0));
        CreditCardFormBaseBinding second = DataBindingUtil.getBinding(shortForm(activity).layoutCardSelector.getChildAt(1));
        CardExpiryPickerTest.pickExpiry(first.expirationDateView, 4, lastYear + 3);
        second.radioButton.performClick();
        second.securityCodeView.setText("321");
        activity.findViewById(R.id.progressButtonContinue).performClick();

        server.awaitCall("store/creditcard/update");
        Map<String, String> update = server.calls("store/creditcard/update").get(0).params;
        assertEquals(update.toString(), "saved8", update.get("account_hash"));
        String shown = second.expirationDateView.getText().toString();
        assertTrue(update + " " + shown, shown.startsWith(update.get("card_month") + " ") && shown.endsWith(update.get("card_year")));
    }

    @Test
    public void aRefusedPromoCodeShowsTheServersMessageOnThePlans() throws Exception {
        server.answer(CONFIRM, "{\"timestamp\":1700000000,\"error\":{\"type\":\"validation\",\"code\":\"invalid\","
                + "\"field\":\"promo_code\",\"cdata\":\"This promo code has expired\"}}");
        SubscriptionActivity activity = openPlans("GB");

        StorePages.typeNewCard(activity);
        StoreCreditCardFormBinding card = shortForm(activity).includeCreditCardForm;
        card.textViewPromoCode.performClick();
        card.editTextPromoCode.setText("OLD1");
        activity.findViewById(R.id.progressButtonContinue).performClick();

        server.awaitCall(CONFIRM);
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("This promo code has expired"));
        assertTrue(StorePages.shown(activity) instanceof SubscriptionPlanFragment);
        assertTrue(server.calls(PURCHASE).isEmpty());
    }

    @Test
    public void thePendingPageAfterASepaPurchaseShowsTheSubscriptionsStateAndCloses() throws Exception {
        SubscriptionActivity activity = openPendingPage("{\"timestamp\":1700000000,\"data\":{\"user_subscription\":{"
                + "\"payment_type\":\"sepa_direct_debit\"}}}");
        RpcServer.await(() -> activity.findViewById(R.id.textViewPending).getVisibility() == View.VISIBLE);
        // the state in words (it read its string's name)
        assertEquals("Your direct debit is being processed. Your subscription starts once the payment goes through.",
                ((TextView) activity.findViewById(R.id.textViewPending)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutLoading).getVisibility());
        assertFalse(activity.isFinishing());
        assertEquals("Close", ((TextView) activity.findViewById(R.id.buttonClose)).getText().toString());
        // the imprint shown where it is required has its word (the store pages' written imprint was empty)
        TextView imprint = StorePages.shown(activity).getView().findViewById(R.id.textViewImprint);
        assertEquals(View.VISIBLE + " Imprint", imprint.getVisibility() + " " + imprint.getText());
        activity.findViewById(R.id.buttonClose).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Back on the pending page leaves the store as Close does (it brought back the confirmation of the purchase made, whose Confirm bought it again). */
    @Test
    public void backOnThePendingPageLeavesTheStore() throws Exception {
        SubscriptionActivity activity = openPendingPage("{\"timestamp\":1700000000,\"data\":{\"user_subscription\":{"
                + "\"payment_type\":\"sepa_direct_debit\"}}}");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A state the server refuses leaves the spinner, with Close under it (the spinner took the page, leaving Close no room). */
    @Test
    public void thePendingPageWhoseStateIsRefusedKeepsItsSpinnerAndClose() throws Exception {
        SubscriptionActivity activity = openPendingPage("{\"timestamp\":1700000000,\"error\":{\"type\":\"store\","
                + "\"code\":\"unavailable\",\"field\":\"\",\"cdata\":\"Not available\"}}");
        server.awaitCall("store/subscription/get");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(activity.findViewById(R.id.layoutLoading), activity.findViewById(R.id.buttonClose));
    }

    /** A member in Germany (where the imprint shows) buys a plan with SEPA direct debit: the pending page shows, asking for the subscription's state, answered so. */
    private SubscriptionActivity openPendingPage(String subscription) throws Exception {
        server.answer("config/get", Sessions.CONFIG.replace("\"data\":{", "\"data\":{\"show_impressum\":\"DE\","))
                .answer("store/sepadirectdebit/purchase", "{\"timestamp\":1700000000,\"data\":{"
                        + SubscriptionOtherPaymentsTest.CONFIRMATION + ",\"sepa_direct_debit_info\":{\"mandate\":{\"cdata\":\"M-1\"},"
                        + "\"date\":1700000000,\"company\":{\"cdata\":\"Example Ltd\"},\"creditor\":\"DE98ZZZ09999999999\"}}}")
                .answer("store/subscription/get", subscription);
        SubscriptionActivity activity = openPlans("DE", SubscriptionOtherPaymentsTest.plans("sepa_direct_debit"), "EUR 29.99 a month");
        Fragment form = StorePages.paymentForm(activity);
        ((EditText) form.getView().findViewById(R.id.editTextIBAN)).setText("DE89370400440532013000");
        ((EditText) form.getView().findViewById(R.id.editTextBIC)).setText("COBADEFFXXX");
        ((EditText) form.getView().findViewById(R.id.editTextFirstName)).setText("Ann");
        ((EditText) form.getView().findViewById(R.id.editTextLastName)).setText("Smith");
        ((EditText) form.getView().findViewById(R.id.editTextCity)).setText("Berlin");
        ((EditText) form.getView().findViewById(R.id.editTextPostalCode)).setText("10115");
        continueAndConfirm(activity);
        RpcServer.await(() -> server.calls("store/sepadirectdebit/purchase").size() == 2);

        // The pending page asks for the subscription's state and shows it in place of its spinner.
        RpcServer.await(() -> StorePages.shown(activity) instanceof PendingTransactionFragment);
        return activity;
    }

    /** The payment page's long card form, with a card typed in under this name on the card. */
    private static StoreCreditCardLongFormBinding typeCardIntoLongForm(SubscriptionActivity activity, String name) {
        StoreCreditCardLongFormBinding fields = DataBindingUtil.<StoreCreditCardLongPaymentBaseBinding>getBinding(
                StorePages.paymentForm(activity).getView()).includeCreditCardLongForm;
        fields.editTextCardNumber.setText("4111 1111 1111 1111");
        fields.editTextSecurityCode.setText("123");
        fields.editTextExpirationDate.setMonthAndYear(11, Calendar.getInstance().get(Calendar.YEAR) + 2);
        fields.editTextNameOnCard.setText(name);
        return fields;
    }

    @Test
    public void aUsMemberPaysWithTheLongFormAndItsBillingAddress() throws Exception {
        server.answer(CONFIRM, SubscriptionActivityTest.CONFIRMATION);
        SubscriptionActivity activity = openPlans("US");

        assertTrue(StorePages.paymentForm(activity) instanceof CreditCardLongFormFragment);
        StoreCreditCardLongFormBinding fields = typeCardIntoLongForm(activity, "Ann Smith");
        assertEquals(InputType.TYPE_CLASS_NUMBER, fields.editTextCardNumber.getInputType());
        assertEquals(InputType.TYPE_CLASS_NUMBER, fields.editTextSecurityCode.getInputType());
        // no CPF outside emergent payments, and the promo link and each shown field's label have their words
        assertFalse(fields.editTextCpf.isShown());
        List<String> texts = StoreActivitiesTest.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(activity.getString(R.string.have_a_promo_code),
                activity.getString(R.string.Card_Number), activity.getString(R.string.Expiration_Date),
                activity.getString(R.string.Security_Code), activity.getString(R.string.Name_On_Card),
                activity.getString(R.string.Billing_Address), activity.getString(R.string.City),
                activity.getString(R.string.State), activity.getString(R.string.Zipcode))));

        // Without the billing address nothing goes out.
        activity.findViewById(R.id.progressButtonContinue).performClick();
        assertTrue(server.calls(TOKENIZE).isEmpty());

        fields.editTextBillingAddressLine1.setText("1 Main Street");
        fields.editTextCity.setText("Albany");
        fields.spinnerBillingState.setSelection(USState.NY.ordinal() + 1);
        fields.editTextZipCode.setText("12207");
        activity.findViewById(R.id.progressButtonContinue).performClick();

        server.awaitCall(TOKENIZE);
        Map<String, String> card = server.calls(TOKENIZE).get(0).params;
        assertEquals(card.toString(), "4111111111111111", card.get("card_number"));
        assertEquals(card.toString(), "1 Main Street", card.get("address_first"));
        assertEquals(card.toString(), "Albany", card.get("city"));
        assertEquals(card.toString(), "NY", card.get("state"));
        assertEquals(card.toString(), "12207", card.get("postal"));
        assertEquals(card.toString(), "US", card.get("country"));
        server.awaitCall(CONFIRM);
        RpcServer.await(() -> StorePages.shown(activity) instanceof SubscriptionConfirmationFragment);
        assertFalse(activity.isFinishing());
    }

    /**
     * With emergent payments (mission m7164) a Brazilian member pays with the long form: the CPF and the postal code take
     * their masks as they are typed, and the CPF goes to the tokenisation as its digits.
     */
    @Test
    public void withEmergentPaymentsTheCpfAndPostalCodeAreMaskedAndTheCpfIsSent() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m7164\":true}}"))
                .answer(CONFIRM, SubscriptionActivityTest.CONFIRMATION);
        SubscriptionActivity activity = openPlans("BR");

        StoreCreditCardLongFormBinding fields = typeCardIntoLongForm(activity, "Ana Souza");
        assertTrue(fields.textViewCpf.isShown());
        assertEquals(activity.getString(R.string.CPF), fields.textViewCpf.getText().toString());
        fields.editTextCpf.setText("12345678901");
        assertEquals("123.456.789-01", fields.editTextCpf.getText().toString());
        fields.editTextBillingAddressLine1.setText("Avenida Paulista 1000");
        fields.editTextCity.setText("Sao Paulo");
        fields.spinnerBillingState.setSelection(PaymentCountry.SP.ordinal() + 1);
        fields.editTextZipCode.setText("01310100");
        assertEquals("01310-100", fields.editTextZipCode.getText().toString());
        activity.findViewById(R.id.progressButtonContinue).performClick();

        server.awaitCall(TOKENIZE);
        Map<String, String> card = server.calls(TOKENIZE).get(0).params;
        assertEquals(card.toString(), "12345678901", card.get("document_id"));
        assertEquals(card.toString(), "01310-100", card.get("postal"));
        assertEquals(card.toString(), "SP", card.get("state"));
    }

    /**
     * With subscription add-ons on (mission m4488), a new card leads to the add-ons before the confirmation; the
     * plan and the add-on picked are confirmed together, showing a line each, and bought one after the other, and the
     * store closes with the member subscribed.
     */
    @Test
    public void aPlanWithAnAddOnIsBoughtInOneConfirmationAndEndsSubscribed() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m4488\":true}}"))
                .answer("store/addons/available/get", AddOnPurchaseTest.ADD_ONS.replace("\"term_length\":3", "\"term_length\":1"))
                .answer(CONFIRM, SubscriptionActivityTest.CONFIRMATION.replace("29.99}}}]", "29.99}}},"
                        + "{\"base_amt\":{\"title\":{\"cdata\":\"Premium messaging\"},\"value\":{\"cdata\":\"$4.99\",\"value\":4.99}}}]"))
                .answer(PURCHASE, "{\"timestamp\":1700000000,\"data\":{}}");
        SubscriptionActivity activity = openPlans("GB");
        StorePages.typeNewCard(activity);
        activity.findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall(TOKENIZE);

        // The add-ons of the plan's term are offered before any confirmation.
        pickTheFirstAddOnBeforeAnyConfirmation(activity);
        server.awaitCall(CONFIRM);
        String items = String.valueOf(server.calls(CONFIRM).get(0).params.get("plan_id_list"));
        assertTrue(items, items.contains("10") && items.contains("21"));

        // a line each, the add-on's under the plan's (in a row, the plan's as wide as the page left the add-on's no width)
        RpcServer.await(() -> StorePages.shown(activity) instanceof SubscriptionConfirmationFragment && StorePages.shown(activity).getView() != null);
        ViewGroup lines = OneInboxActionsTest.layOut(activity.getWindow().getDecorView()).findViewById(R.id.layoutItems);
        assertEquals(Arrays.asList("1 month", "$29.99", "Premium messaging", "$4.99"), StoreActivitiesTest.texts(lines));
        MaterialCarouselPlayFragmentTest.assertApart(lines.getChildAt(0), lines.getChildAt(1));
        StorePages.confirm(activity, SubscriptionConfirmationFragment.class);
        RpcServer.await(() -> server.calls(PURCHASE).size() == 2);
        assertEquals("10", server.calls(PURCHASE).get(0).params.get("plan_id"));
        assertEquals("21", server.calls(PURCHASE).get(1).params.get("plan_id"));
        assertEquals("hash1", server.calls(PURCHASE).get(1).params.get("account_hash"));
        RpcServer.await(activity::isFinishing);
        assertEquals(Boolean.TRUE, CyderixApplication.getInstance().getUserSession().getPing().getIsSubscriber());
    }

    /** Back on the add-ons offered after the plans brings the plans back, listing the card once (it was listed twice). */
    @Test
    public void backOnTheAddOnsBringsThePlansBackWithEachPaymentOnce() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m4488\":true}}"))
                .answer("store/addons/available/get", AddOnPurchaseTest.ADD_ONS.replace("\"term_length\":3", "\"term_length\":1"));
        SubscriptionActivity activity = openPlans("GB");
        StorePages.typeNewCard(activity);
        activity.findViewById(R.id.progressButtonContinue).performClick();
        RpcServer.await(() -> activity.findViewById(R.id.addonsUpsellView) != null && activity.findViewById(R.id.addonsUpsellView).isShown());

        activity.onBackPressed();
        RpcServer.await(() -> StorePages.shown(activity) instanceof SubscriptionPlanFragment && activity.findViewById(R.id.spinnerPayment) != null);
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinnerPayment)).getAdapter().getCount());
    }

    /**
     * A refused add-on fetch on the add-ons offered after the plans shows the page's alert, and Back brings the plans
     * back (the whole store closed, as a refused fetch closes the store opened on add-ons to buy).
     */
    @Test
    public void aRefusedAddOnFetchAfterThePlansKeepsTheStore() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m4488\":true}}"))
                .answer("store/addons/available/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"invalid\",\"code\":1,\"cdata\":\"No\"}}");
        SubscriptionActivity activity = openPlans("GB");
        StorePages.typeNewCard(activity);
        activity.findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall("store/addons/available/get");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        ShadowDialog.getLatestDialog().dismiss();
        activity.onBackPressed();
        RpcServer.await(() -> StorePages.shown(activity) instanceof SubscriptionPlanFragment);
    }

    /** The add-ons offered (before any confirmation is asked): the first is picked and Continue tapped. */
    private void pickTheFirstAddOnBeforeAnyConfirmation(SubscriptionActivity activity) {
        RecyclerView[] rows = new RecyclerView[1];
        RpcServer.await(() -> (rows[0] = AddOnPurchaseTest.recycler(activity.findViewById(R.id.addonsUpsellView))) != null
                && rows[0].getChildCount() > 0);
        assertTrue(server.calls(CONFIRM).isEmpty());
        rows[0].getChildAt(0).performClick();
        activity.findViewById(R.id.buttonSubscriptionAddOnContinueButton).performClick();
    }

    /**
     * With subscription add-ons on, Continue with the saved card goes to the add-ons with no tokenisation, and the
     * plan and the add-on picked are confirmed with the saved card's hash.
     */
    @Test
    public void withAddOnsOnTheSavedCardGoesToTheAddOnsAndIsConfirmedWithItsHash() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m4488\":true}}"))
                .answer("store/payments/saved", String.format(SAVED_CARD, Calendar.getInstance().get(Calendar.YEAR) + 2))
                .answer("store/addons/available/get", AddOnPurchaseTest.ADD_ONS.replace("\"term_length\":3", "\"term_length\":1"))
                .answer(CONFIRM, SubscriptionActivityTest.CONFIRMATION.replace("hash1", "saved9"));
        SubscriptionActivity activity = openPlans("GB");
        activity.findViewById(R.id.progressButtonContinue).performClick();

        pickTheFirstAddOnBeforeAnyConfirmation(activity);
        server.awaitCall(CONFIRM);
        Map<String, String> confirmation = server.calls(CONFIRM).get(0).params;
        assertEquals(confirmation.toString(), "saved9", confirmation.get("account_hash"));
        String items = String.valueOf(confirmation.get("plan_id_list"));
        assertTrue(items, items.contains("10") && items.contains("21"));
        assertTrue(server.calls(TOKENIZE).isEmpty());
    }
}

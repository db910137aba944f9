package com.cyderix.cyderix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.databinding.StoreCreditCardFormBinding;
import com.cyderix.cyderix.databinding.StoreCreditCardPaymentBaseBinding;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.fragments.store.CoinConfirmationFragment;
import com.cyderix.cyderix.ui.fragments.store.CoinStoreFragment;
import com.cyderix.cyderix.ui.fragments.store.CoinStoreSuccessFragment;
import com.cyderix.cyderix.ui.fragments.store.CreditCardFailureFragment;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * A coin package bought with a card in the coin store. A new card is tokenised on the pay
 * host first, then confirmed with the hash that gave and bought with store/creditcard/purchase; a
 * saved card goes to the confirmation with its own hash; a declined purchase shows the failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LayoutSelectingSpinner.class, CoinStoreCreditCardTest.SelectingSpinner.class})
public class CoinStoreCreditCardTest {

    /** As in SubscriptionActivityTest: Spinner's own shadow, so an earlier default shadow is not kept. */
    @Implements(Spinner.class)
    public static class SelectingSpinner extends LayoutSelectingSpinner {
    }

    static final String TOKENIZE = "v5/store/creditcard/tokenize.php";

    static final String PACKAGES = "{\"timestamp\":1700000000,\"data\":{"
            + "\"coin_package_set\":{\"coin_package\":[{\"id\":7,\"coin_count\":100,\"payment_type\":\"creditcard\","
            + "\"currency\":{\"iso\":\"GBP\"},\"gross_amt\":{\"cdata\":\"GBP 4.99\",\"value\":4.99},\"terms\":{\"cdata\":\"100 coins\"}}]},"
            + "\"store_item_group_set\":{\"store_item_group\":[{\"id\":\"creditcard\",\"count\":1,"
            + "\"group_item_set\":{\"group_item\":[{\"item_id\":7,\"priority\":1}]}}]}}}";

    static final String TOKENIZED = "{\"timestamp\":1700000000,\"data\":{\"credit_card\":{\"account_hash\":\"hash1\","
            + "\"card_number\":\"1111\"}}}";

    static final String CONFIRMATION = "{\"timestamp\":1700000000,\"data\":{\"purchase_confirmation\":{"
            + "\"purchase_total\":{\"gross_amt\":{\"title\":{\"cdata\":\"Total\"},\"value\":{\"cdata\":\"GBP 4.99\",\"value\":4.99}}},"
            + "\"item_info\":[{\"base_amt\":{\"title\":{\"cdata\":\"100 coins\"},\"value\":{\"cdata\":\"GBP 4.99\",\"value\":4.99}}}]},"
            + "\"account_information\":{\"account_hash\":\"%s\"}}}";

    static final String SAVED_CARD = "{\"timestamp\":1700000000,\"data\":{\"credit_card_set\":{\"credit_card\":[{"
            + "\"account_hash\":\"saved9\",\"card_number\":\"4242\",\"card_type\":\"visa\",\"card_month\":12,\"card_year\":%d}]}}}";

    static final String OK = "{\"timestamp\":1700000000,\"data\":{}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // A member in Great Britain: the short card form.
        server.answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"basic_info\":{",
                        "\"basic_info\":{\"location\":{\"country\":{\"iso\":\"GB\"}},"))
                .answer("store/coin/packages", PACKAGES)
                .answer(TOKENIZE, TOKENIZED)
                .start();
    }

    @After
    public void tearDown() {
        server.stop();
        CyderixPreferences.getInstance().clearAuthSmartToken();
        CyderixPreferences.getInstance().clearAuthUserGuid();
    }

    private ActivityController<CoinStoreActivity> store;

    private CoinStoreActivity openStore() {
        SessionManager session = Sessions.logIn(server);
        // the store shows the packages the session holds (without them it closes): they are waited for, not their request
        server.awaitTelling(() -> session.getCoinStoreManager().getStoreItemGroups() != null);
        server.awaitCall("store/payments/saved");
        Intent intent = StoreActivitiesTest.launched(() -> MainActivityBase.launchCoinStore(UpsellPlacement.UPSELL, null));
        store = Robolectric.buildActivity(CoinStoreActivity.class, intent).setup();
        CoinStoreActivity activity = store.get();
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("GBP 4.99"));
        return activity;
    }

    private static Fragment shown(CoinStoreActivity activity) {
        return StorePages.shown(activity);
    }

    private static Fragment cardForm(CoinStoreActivity activity) {
        return StorePages.paymentForm(activity);
    }

    private static void payWithNewCard(CoinStoreActivity activity) {
        StorePages.typeNewCard(activity);
        activity.findViewById(R.id.buttonContinue).performClick();
    }

    /** Ticks the terms on the coin confirmation and confirms. */
    private static void confirm(CoinStoreActivity activity) {
        StorePages.confirm(activity, CoinConfirmationFragment.class);
    }

    /**
     * A new card is tokenised, confirmed and buys the package; the confirmation says what automatic refill and the recurring
     * payments are, and the success page thanks and says what coins do (each read its string's name).
     */
    @Test
    public void aNewCardIsTokenisedConfirmedAndBuysThePackage() {
        server.answer("store/creditcard/confirmation/get", String.format(CONFIRMATION, "hash1"))
                .answer("store/creditcard/purchase", OK);
        CoinStoreActivity activity = openStore();
        // no blank row stands where the upsell after a subscription names the card that pays
        assertFalse(activity.findViewById(R.id.layoutAutomaticPayment).isShown());
        // the form asks for no CPF outside emergent payments (the field stood beside its hidden row)
        assertFalse(DataBindingUtil.<StoreCreditCardPaymentBaseBinding>getBinding(cardForm(activity).getView()).includeCreditCardForm.editTextCpf.isShown());
        // each field the form shows is labelled (the labels stood blank)
        List<String> texts = StoreActivitiesTest.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(activity.getString(R.string.Card_Number),
                activity.getString(R.string.Expiration_Date), activity.getString(R.string.Security_Code), activity.getString(R.string.Name_On_Card))));

        payWithNewCard(activity);
        server.awaitCall(TOKENIZE);
        Map<String, String> card = server.calls(TOKENIZE).get(0).params;
        assertEquals(card.toString(), "4111111111111111", card.get("card_number"));
        assertEquals(card.toString(), "GB", card.get("country"));

        server.awaitCall("store/creditcard/confirmation/get");
        Map<String, String> confirmation = server.calls("store/creditcard/confirmation/get").get(0).params;
        assertEquals(confirmation.toString(), "hash1", confirmation.get("account_hash"));
        assertTrue(confirmation.toString(), String.valueOf(confirmation.get("plan_id_list")).contains("7"));

        RpcServer.await(() -> shown(activity) instanceof CoinConfirmationFragment && activity.findViewById(R.id.text_payment_clause) != null);
        assertEquals("Automatic refill buys this package again to refill your coins. Turn off",
                ((TextView) activity.findViewById(R.id.text_payment_clause)).getText().toString());
        assertEquals("I agree to recurring payments to Cyderix.", ((TextView) activity.findViewById(R.id.text_recurring_clause)).getText().toString());
        int saved = server.calls("store/payments/saved").size();
        confirm(activity);
        // the confirmation shows its progress while the order runs (nothing showed it)
        assertTrue(((ProgressButton) activity.findViewById(R.id.buttonConfirmPurchase)).getShowProgressIndicator());
        server.awaitCall("store/creditcard/purchase");
        // the saved payments are fetched again, so the new card is offered next time and listed in the payment settings
        RpcServer.await(() -> server.calls("store/payments/saved").size() > saved);
        Map<String, String> purchase = server.calls("store/creditcard/purchase").get(0).params;
        assertEquals(purchase.toString(), "7", purchase.get("plan_id"));
        assertEquals(purchase.toString(), "hash1", purchase.get("account_hash"));
        assertEquals(purchase.toString(), "1111", purchase.get("card_number"));
        RpcServer.await(() -> shown(activity) instanceof CoinStoreSuccessFragment && shown(activity).getView() != null);
        List<String> thanks = StoreActivitiesTest.texts(shown(activity).getView());
        assertTrue(thanks.toString(), thanks.containsAll(Arrays.asList("Thank you for your purchase!", "Use your coins to:")));
    }


    @Test
    public void coinsBoughtWhileThePhoneTurnedShowTheSuccessPage() {
        server.answer("store/creditcard/confirmation/get", String.format(CONFIRMATION, "hash1"))
                .answer("store/creditcard/purchase", OK).hold("store/creditcard/purchase");
        CoinStoreActivity activity = openStore();
        payWithNewCard(activity);
        confirm(activity);
        server.awaitCall("store/creditcard/purchase");
        store.recreate();
        server.release();
        RpcServer.await(() -> shown(store.get()) instanceof CoinStoreSuccessFragment && shown(store.get()).isResumed());
    }

    /** Turned on the confirmation, the coin store shows it still and its Confirm buys the package (the packages showed). */
    @Test
    public void theConfirmationTurnedStaysAndBuysThePackage() {
        server.answer("store/creditcard/confirmation/get", String.format(CONFIRMATION, "hash1"))
                .answer("store/creditcard/purchase", OK);
        payWithNewCard(openStore());
        RpcServer.await(() -> shown(store.get()) instanceof CoinConfirmationFragment && shown(store.get()).getView() != null);
        store.recreate();
        CoinStoreActivity activity = store.get();
        RpcServer.await(() -> shown(activity) != null && shown(activity).isResumed());
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof CoinConfirmationFragment);
        confirm(activity);
        server.awaitCall("store/creditcard/purchase");
        assertEquals("7", server.calls("store/creditcard/purchase").get(0).params.get("plan_id"));
        RpcServer.await(() -> shown(activity) instanceof CoinStoreSuccessFragment);
    }

    /**
     * Android ends the app's process while the coin store shows, then rebuilds the store from its saved state: it shows the
     * packages once the new session has them (it closed, the restored page reading the packages before they came).
     */
    @Test
    public void theStoreRestoredInANewProcessShowsThePackages() {
        openStore();
        Bundle saved = new Bundle();
        store.pause().stop().saveInstanceState(saved).destroy();

        // the new process: the app starts from what it stored
        SessionManager ended = Sessions.newProcess();
        store = Robolectric.buildActivity(CoinStoreActivity.class, store.getIntent()).setup(saved);
        CoinStoreActivity activity = store.get();
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("GBP 4.99"));
        assertFalse(activity.isFinishing());
        ended.shutdown();
    }

    @Test
    public void aSavedCardIsConfirmedWithItsHashAndADeclineOffersARetryWithANewCard() {
        server.answer("store/payments/saved", String.format(SAVED_CARD, Calendar.getInstance().get(Calendar.YEAR) + 2))
                .answer("store/creditcard/confirmation/get", String.format(CONFIRMATION, "saved9"))
                .answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"error\":{\"type\":\"declined\","
                        + "\"code\":\"declined\",\"field\":\"\",\"cdata\":\"Your card was declined\"}}");
        CoinStoreActivity activity = openStore();

        // The saved card the session fetched is offered first and chosen: no tokenisation, the
        // confirmation names its hash.
        cardForm(activity);
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.getWindow().getDecorView()).toString().contains("4242"));
        // laid out, the saved card and "Add a new card" stand one under the other (the new card had no width); the coin
        // store asks for no promo code (its offer stood outside the row the form hides)
        ViewGroup cards = OneInboxActionsTest.layOut(activity.getWindow().getDecorView()).findViewById(R.id.layoutCardSelector);
        MaterialCarouselPlayFragmentTest.assertApart(cards.getChildAt(0).findViewById(R.id.radioButton), cards.getChildAt(1).findViewById(R.id.radioButton));
        assertFalse(StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.have_a_promo_code)));
        activity.findViewById(R.id.buttonContinue).performClick();
        server.awaitCall("store/creditcard/confirmation/get");
        assertEquals("saved9", server.calls("store/creditcard/confirmation/get").get(0).params.get("account_hash"));
        assertTrue(server.calls(TOKENIZE).isEmpty());

        confirm(activity);
        server.awaitCall("store/creditcard/purchase");
        Map<String, String> purchase = server.calls("store/creditcard/purchase").get(0).params;
        assertEquals(purchase.toString(), "saved9", purchase.get("account_hash"));
        assertEquals(purchase.toString(), "4242", purchase.get("card_number"));
        RpcServer.await(() -> shown(activity) instanceof CreditCardFailureFragment && shown(activity).getView() != null);
        // laid out, Cancel and the form stand apart; the older screens' Close, which this screen never wires, does not show
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(activity.findViewById(R.id.textViewCancel), activity.findViewById(R.id.layoutPaymentContent));
        assertFalse(activity.findViewById(R.id.textViewClose).isShown());

        // Retry with a new card on the failure screen: it is tokenised and goes to the confirmation again.
        StoreCreditCardFormBinding fields = DataBindingUtil.<StoreCreditCardPaymentBaseBinding>getBinding(
                cardForm(activity).getView()).includeCreditCardForm;
        fields.editTextCardNumber.setText("4111 1111 1111 1111");
        fields.editTextSecurityCode.setText("123");
        fields.editTextExpirationDate.setMonthAndYear(11, Calendar.getInstance().get(Calendar.YEAR) + 2);
        fields.editTextNameOnCard.setText("Ann Smith");
        activity.findViewById(R.id.buttonConfirmPurchase).performClick();
        server.awaitCall(TOKENIZE);
        RpcServer.await(() -> server.calls("store/creditcard/confirmation/get").size() == 2);
        assertEquals("hash1", server.calls("store/creditcard/confirmation/get").get(1).params.get("account_hash"));
        RpcServer.await(() -> shown(activity) instanceof CoinConfirmationFragment);
    }

    /**
     * Back on the declined card's page closes the store, as its Cancel does. It stepped back to the declined purchase's
     * confirmation, and the store's pages under it no longer heard their answers (the declined page stayed the one told):
     * a refusal on the packages page reached then showed nothing and left Continue disabled.
     */
    @Test
    public void backOnTheDeclinedCardPageClosesTheStore() {
        server.answer("store/creditcard/confirmation/get", String.format(CONFIRMATION, "hash1"))
                .answer("store/creditcard/purchase", "{\"timestamp\":1700000000,\"error\":{\"type\":\"declined\","
                        + "\"code\":\"declined\",\"field\":\"\",\"cdata\":\"Your card was declined\"}}");
        CoinStoreActivity activity = openStore();
        payWithNewCard(activity);
        confirm(activity);
        server.awaitCall("store/creditcard/purchase");
        RpcServer.await(() -> shown(activity) instanceof CreditCardFailureFragment && shown(activity).getView() != null);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, server.calls("store/creditcard/purchase").size());
    }

    /**
     * A confirmation that comes after its store was left, once the store is opened again, stays off the new store, which
     * shows its packages (the new store showed it, with no package of its own, and crashed).
     */
    @Test
    public void aLateConfirmationStaysOffTheStoreOpenedAgain() {
        server.answer("store/creditcard/confirmation/get", String.format(CONFIRMATION, "hash1")).hold("store/creditcard/confirmation/get");
        CoinStoreActivity left = openStore();
        payWithNewCard(left);
        server.awaitCall("store/creditcard/confirmation/get");
        left.onBackPressed();
        store.pause().stop().destroy();
        store = Robolectric.buildActivity(CoinStoreActivity.class, store.getIntent()).setup();
        boolean[] answered = new boolean[1];
        com.cyderix.zaframework.core.events.EventListener heard = event -> answered[0] |= event.getType() == com.cyderix.cyderix.data.events.EventType.STORE_COIN_CREDIT_PURCHASE_INITIATE_COMPLETED;
        com.cyderix.cyderix.CyderixApplication.getInstance().getUserSession().getCoinStoreManager().addListener(heard);

        server.release();
        RpcServer.await(() -> answered[0]);
        server.awaitCall("store/creditcard/confirmation/get");
        assertTrue(String.valueOf(shown(store.get())), shown(store.get()) instanceof CoinStoreFragment);
        com.cyderix.cyderix.CyderixApplication.getInstance().getUserSession().getCoinStoreManager().removeListener(heard);
        store.pause().stop().destroy();
    }

    /** A confirmation the server sends without its amounts cannot be shown: its error's OK closes the store, unpaid. */
    @Test
    public void aConfirmationWithoutAmountsShowsAnErrorThatClosesTheStore() {
        server.answer("store/creditcard/confirmation/get", "{\"timestamp\":1700000000,\"data\":{\"purchase_confirmation\":{},"
                + "\"account_information\":{\"account_hash\":\"hash1\"}}}");
        CoinStoreActivity activity = openStore();

        payWithNewCard(activity);
        server.awaitCall("store/creditcard/confirmation/get");
        RpcServer.await(() -> shown(activity) instanceof CoinConfirmationFragment && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.something_went_wrong_try_again)));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        RpcServer.await(activity::isFinishing);
        assertTrue(server.calls("store/creditcard/purchase").isEmpty());
    }

    @Test
    public void aCardThePayHostRefusesShowsItsMessageAndAsksNoConfirmation() {
        server.answer(TOKENIZE, "{\"timestamp\":1700000000,\"error\":{\"type\":\"validation\",\"code\":\"invalid\","
                + "\"field\":\"card_number\",\"cdata\":\"This card number is not valid\"}}");
        CoinStoreActivity activity = openStore();

        payWithNewCard(activity);
        server.awaitCall(TOKENIZE);
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("This card number is not valid"));
        assertTrue(server.calls("store/creditcard/confirmation/get").isEmpty());
        assertTrue(server.calls("store/creditcard/purchase").isEmpty());
        assertTrue(shown(activity) instanceof CoinStoreFragment);
    }

    /** A confirmation the server refuses: the alert shows, Continue stops its progress, the form stays and nothing is bought. */
    @Test
    public void aRefusedConfirmationShowsTheAlertAndKeepsTheForm() {
        server.answer("store/creditcard/confirmation/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"store\","
                + "\"code\":\"unavailable\",\"field\":\"\",\"cdata\":\"Not available\"}}");
        CoinStoreActivity activity = openStore();

        payWithNewCard(activity);
        server.awaitCall("store/creditcard/confirmation/get");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(((ProgressButton) activity.findViewById(R.id.buttonContinue)).getShowProgressIndicator());
        assertFalse(shown(activity) instanceof CoinConfirmationFragment);
        assertTrue(server.calls("store/creditcard/purchase").isEmpty());
    }

    /** The package tapped shows chosen and is the one confirmed; Modify order on the confirmation goes back to the packages, buying nothing. */
    @Test
    public void aTappedPackageIsTheOneConfirmedAndModifyOrderReturnsToThePackages() {
        server.answer("store/coin/packages", PACKAGES.replace("]},\"store_item_group_set\"", ",{\"id\":8,\"coin_count\":300,"
                        + "\"payment_type\":\"creditcard\",\"currency\":{\"iso\":\"GBP\"},\"gross_amt\":{\"cdata\":\"GBP 9.99\",\"value\":9.99},"
                        + "\"terms\":{\"cdata\":\"300 coins\"}}]},\"store_item_group_set\"")
                        .replace("\"count\":1", "\"count\":2").replace("\"priority\":1}", "\"priority\":1},{\"item_id\":8,\"priority\":2}"))
                .answer("store/creditcard/confirmation/get", String.format(CONFIRMATION, "hash1"));
        CoinStoreActivity activity = openStore();
        // laid out, the two packages stand one under the other (the list was a row: the second package had no width)
        ViewGroup packageList = activity.findViewById(R.id.layoutPackages);
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(packageList.getChildAt(0), packageList.getChildAt(1));
        // only the upsell after a subscription offers Purchase (a blank one stood under Continue, and its tap crashed)
        assertFalse(activity.findViewById(R.id.buttonPurchase).isShown());

        // a real tap on the second package shows it chosen, and the first no longer (no row showed which one was chosen)
        Sessions.tap(packageList.getChildAt(1));
        assertNotEquals(0, StorePages.shownColour(packageList.getChildAt(1)));
        assertEquals(0, StorePages.shownColour(packageList.getChildAt(0)));
        payWithNewCard(activity);
        server.awaitCall("store/creditcard/confirmation/get");
        String packages = String.valueOf(server.calls("store/creditcard/confirmation/get").get(0).params.get("plan_id_list"));
        assertTrue(packages, packages.contains("8") && !packages.contains("7"));

        RpcServer.await(() -> shown(activity) instanceof CoinConfirmationFragment && shown(activity).getView() != null);
        activity.findViewById(R.id.textViewModifyOrder).performClick();
        RpcServer.await(() -> shown(activity) instanceof CoinStoreFragment
                && StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("GBP 9.99"));
        assertTrue(server.calls("store/creditcard/purchase").isEmpty());
    }

    /**
     * The expiry picker open as the phone turns, turned once more and picked: the month and year show in the form (the
     * turned store made a new form, and saving it at the second turn threw "has target not in fragment manager").
     */
    @Test
    public void theExpiryPickerOpenAsThePhoneTurnsTwiceSetsTheFormShown() {
        CoinStoreActivity activity = openStore();
        DataBindingUtil.<StoreCreditCardPaymentBaseBinding>getBinding(cardForm(activity).getView())
                .includeCreditCardForm.editTextExpirationDate.performClick();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        int year = Calendar.getInstance().get(Calendar.YEAR) + 3;

        store.recreate();
        RpcServer.await(() -> shown(store.get()) instanceof CoinStoreFragment && cardForm(store.get()) != null);
        store.recreate();
        RpcServer.await(() -> shown(store.get()) instanceof CoinStoreFragment && cardForm(store.get()) != null);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        CardExpiryPickerTest.turn(picker, R.id.numberPickerMonth, 2);
        CardExpiryPickerTest.turn(picker, R.id.numberPickerYear, year);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        StoreCreditCardFormBinding fields = DataBindingUtil.<StoreCreditCardPaymentBaseBinding>getBinding(
                cardForm(store.get()).getView()).includeCreditCardForm;
        assertTrue(fields.editTextExpirationDate.isShown());
        assertEquals("03 Mar - " + year, fields.editTextExpirationDate.getText().toString());
    }
}

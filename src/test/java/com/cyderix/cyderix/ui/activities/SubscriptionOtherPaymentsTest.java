package com.cyderix.cyderix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.StoreResult;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.fragments.store.BankTransferFragment;
import com.cyderix.cyderix.ui.fragments.store.PendingTransactionFragment;
import com.cyderix.cyderix.ui.fragments.store.SubscriptionConfirmationFragment;
import com.cyderix.cyderix.ui.fragments.store.SubscriptionPlanFragment;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Map;

/**
 * The plan screen's payments through the app's own RPCs besides the card: a member in
 * Germany whose plans the server offers by bank transfer gets the transfer's instructions; by direct
 * debit or SEPA the account form is sent for a confirmation, confirmed and ends pending (the direct debit
 * form asks only for the fields of store/subscription/directdebit/required_fields; a refused direct debit
 * is modified from its confirmation with the account kept); a web provider
 * (Sofort) opens its page, whose failure URL ends it unpaid and whose success URL ends it subscribed; PayPal Express's order opens PayPal's page;
 * PayPal's checkout never pays (the stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LayoutSelectingSpinner.class, SubscriptionOtherPaymentsTest.SelectingSpinner.class})
public class SubscriptionOtherPaymentsTest {

    /** As in SubscriptionActivityTest: Spinner's own shadow, so an earlier default shadow is not kept. */
    @Implements(Spinner.class)
    public static class SelectingSpinner extends LayoutSelectingSpinner {
    }

    /** One monthly plan, offered by the given payment type only. */
    static String plans(String paymentType) {
        return "{\"timestamp\":1700000000,\"data\":{"
                + "\"subscription_plan_set\":{\"subscription_plan\":[{\"id\":20,\"term_length\":1,\"payment_type\":\"" + paymentType + "\","
                + "\"currency\":{\"iso\":\"EUR\"},\"gross_amt\":{\"cdata\":\"EUR 29.99\",\"value\":29.99},"
                + "\"cost\":{\"cdata\":\"EUR 29.99 a month\"},\"terms\":{\"cdata\":\"1 month\"}}]},"
                + "\"store_item_group_set\":{\"store_item_group\":[{\"id\":\"" + paymentType + "\",\"count\":1,"
                + "\"group_item_set\":{\"group_item\":[{\"item_id\":20,\"priority\":1}]}}]}}}";
    }

    static final String CONFIRMATION = "\"purchase_confirmation\":{"
            + "\"purchase_info\":{\"base_amt\":{\"title\":{\"cdata\":\"1 month\"},\"value\":{\"cdata\":\"EUR 29.99\",\"value\":29.99}},"
            + "\"gross_amt\":{\"title\":{\"cdata\":\"Total\"},\"value\":{\"cdata\":\"EUR 29.99\",\"value\":29.99}}},"
            + "\"display_info\":{\"terms\":{\"value\":{\"cdata\":\"Renews monthly\"}}}}";

    static final String OK = "{\"timestamp\":1700000000,\"data\":{}}";

    /** A refusal the app shows as a notice (ActionGate's NotificationException). */
    static final String NOTICE = "{\"timestamp\":1700000000,\"error\":{\"type\":\"NotificationException\",\"code\":\"unavailable\","
            + "\"cdata\":\"Bank unavailable\"}}";

    /** The bank transfer's instructions, as key, title and value for each, in the given order. */
    static String instructions(String... keyTitleValue) {
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < keyTitleValue.length; i += 3) {
            json.append(i == 0 ? "" : ",").append("\"").append(keyTitleValue[i]).append("\":{\"title\":{\"cdata\":\"")
                    .append(keyTitleValue[i + 1]).append("\"},\"value\":\"").append(keyTitleValue[i + 2]).append("\"}");
        }
        return "{\"timestamp\":1700000000,\"data\":{\"instructions\":{" + json + "}}}";
    }

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> main;
    private ActivityController<SubscriptionActivity> store;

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

    /** A member in Germany; logs in, chooses Subscribe and opens the plans the server offers. */
    private SubscriptionActivity openPlans(String paymentType) throws Exception {
        server.answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"basic_info\":{",
                        "\"basic_info\":{\"location\":{\"country\":{\"iso\":\"DE\"}},"))
                .answer("store/subscription/plans", plans(paymentType))
                .start();
        Sessions.logIn(server);
        server.awaitCall("store/subscription/plans");
        main = Sessions.startMain();
        MainActivityBase.launchSection(NavigationSection.Subscribe, null);
        Intent intent = StoreActivitiesTest.startedForResult(shadowOf(main.get()), SubscriptionActivity.class.getName()).intent;
        store = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup();
        SubscriptionActivity activity = store.get();
        activity.findViewById(R.id.buttonSubscribe).performClick();
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("EUR 29.99 a month"));
        return activity;
    }

    private static Fragment shown(SubscriptionActivity activity) {
        return StorePages.shown(activity);
    }

    /** The payment form the plan screen shows, once resumed. */
    private static Fragment form(SubscriptionActivity activity) {
        return StorePages.paymentForm(activity);
    }

    private static void type(Fragment form, int id, String text) {
        ((EditText) form.getView().findViewById(id)).setText(text);
    }

    /** Ticks the terms on the confirmation screen and confirms the purchase. */
    private static void confirm(SubscriptionActivity activity) {
        StorePages.confirm(activity, SubscriptionConfirmationFragment.class);
    }

    /** A bank transfer plan says the terms agreed to, and its instructions what the transfer is for (each read its string's name). */
    @Test
    public void aBankTransferShowsTheTransferInstructions() throws Exception {
        server.answer("store/banktransfer/initiate", instructions("iban", "IBAN", "DE00 1234", "reference", "Reference", "REF-77"));
        SubscriptionActivity activity = openPlans("bank_transfer");
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.findViewById(R.id.layoutTermsContainer)).contains(TERMS));

        activity.findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall("store/banktransfer/initiate");
        Map<String, String> initiate = server.calls("store/banktransfer/initiate").get(0).params;
        assertEquals(initiate.toString(), "20", initiate.get("plan_id"));

        RpcServer.await(() -> shown(activity) instanceof BankTransferFragment && shown(activity).getView() != null);
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("REF-77"));
        assertTrue(StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("DE00 1234"));
        assertTrue(StoreActivitiesTest.texts(shown(activity).getView()).containsAll(Arrays.asList("Continue", "Edit",
                "To start your subscription, send a bank transfer with the details below.")));
        // Laid out, the instructions' titles and values (one column each way), Continue and Edit stand apart; Continue is the
        // page's button (each instruction row held bare copies of Continue and Edit, which the page's look-ups found first).
        View iban = ((ViewGroup) activity.findViewById(R.id.layoutBankTransferContainer)).getChildAt(0);
        View reference = ((ViewGroup) activity.findViewById(R.id.layoutBankTransferContainer2)).getChildAt(0);
        assertTrue(activity.findViewById(R.id.buttonContinue) instanceof Button);
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(iban.findViewById(R.id.textViewTitle), iban.findViewById(R.id.textViewValue),
                reference.findViewById(R.id.textViewValue), activity.findViewById(R.id.buttonContinue), activity.findViewById(R.id.textViewModifyOrder));
        // Nothing is bought until the transfer arrives.
        assertTrue(server.calls("store/creditcard/purchase").isEmpty());
    }

    /** The terms a plan without a card form shows. */
    static final String TERMS = "By continuing you agree to the Terms of use and the Privacy policy.";

    /** PayPal's plan says the terms agreed to and that PayPal takes the payment; a web provider's its terms (each read its string's name). */
    @Test
    public void aPayPalPlanSaysItsTermsAndWhereThePurchaseEnds() throws Exception {
        SubscriptionActivity activity = openPlans("paypal_express");
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.findViewById(R.id.layoutTermsContainer)).contains(TERMS));
        assertTrue(StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("You will be taken to PayPal to finish your purchase."));
    }

    @Test
    public void aWebProviderPlanSaysItsTerms() throws Exception {
        SubscriptionActivity activity = openPlans("realtime_bank_transfer_sofort");
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.findViewById(R.id.layoutTermsContainer)).contains(TERMS));
    }

    /**
     * The bank transfer plan's incorrect-payments clause shows its start with Read more; the toggle shows it whole with
     * Read less and back (the toggle read "Incorrect read more", its string's name).
     */
    @Test
    public void theBankTransfersIncorrectPaymentsClauseOpensAndClosesWithItsToggle() throws Exception {
        SubscriptionActivity activity = openPlans("bank_transfer");
        android.widget.TextView toggle = activity.findViewById(R.id.text_view_toggle_incorrect_payment_details);
        android.widget.TextView clause = activity.findViewById(R.id.text_view_incorrect_payment);
        assertTrue(toggle.isShown());
        assertEquals(activity.getString(R.string.read_more), toggle.getText().toString());
        assertTrue(clause.getText().toString(), clause.getText().toString().endsWith("\u2026"));

        toggle.performClick();
        assertEquals(activity.getString(R.string.Read_Less), toggle.getText().toString());
        assertTrue(clause.getText().toString(), clause.getText().toString().endsWith("before you send it."));

        toggle.performClick();
        assertEquals(activity.getString(R.string.read_more), toggle.getText().toString());
        assertTrue(clause.getText().toString().endsWith("\u2026"));
    }

    /**
     * Six instructions read in the order the server gives them, alternating between the two columns: the member saw
     * them shuffled (the reference first, then the bank, the amount ...), since JsonObject.keys gave the instructions'
     * keys in a HashSet's order.
     */
    @Test
    public void aBankTransfersInstructionsKeepTheServersOrder() throws Exception {
        server.answer("store/banktransfer/initiate", instructions("bank", "Bank", "Berliner Bank", "holder", "Account holder", "Cyderix GmbH",
                "iban", "IBAN", "DE00 1234", "bic", "BIC", "BEBEDEBB", "reference", "Reference", "REF-77", "amount", "Amount", "EUR 29.99"));
        SubscriptionActivity activity = openPlans("bank_transfer");

        activity.findViewById(R.id.progressButtonContinue).performClick();
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("REF-77"));
        assertEquals(Arrays.asList("Bank", "Berliner Bank", "IBAN", "DE00 1234", "Reference", "REF-77"),
                StoreActivitiesTest.texts(activity.findViewById(R.id.layoutBankTransferContainer)));
        assertEquals(Arrays.asList("Account holder", "Cyderix GmbH", "BIC", "BEBEDEBB", "Amount", "EUR 29.99"),
                StoreActivitiesTest.texts(activity.findViewById(R.id.layoutBankTransferContainer2)));
    }

    /**
     * With eight instructions (the account number and bank code beside the IBAN and BIC) the member scrolls to Edit
     * and a tap on it goes back to the plans: the page did not scroll, and its two columns of four pushed Edit off the
     * screen's bottom.
     */
    @Test
    public void aBankTransfersEditIsReachedUnderEightInstructions() throws Exception {
        server.answer("store/banktransfer/initiate", instructions("holder", "Account holder", "Cyderix GmbH", "bank", "Bank", "Berliner Bank",
                "account", "Account number", "0532013000", "code", "Bank code", "37040044", "iban", "IBAN", "DE00 1234", "bic", "BIC", "BEBEDEBB",
                "reference", "Reference", "REF-77", "amount", "Amount", "EUR 29.99"));
        SubscriptionActivity activity = openPlans("bank_transfer");

        activity.findViewById(R.id.progressButtonContinue).performClick();
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("REF-77"));
        ShadowLooper.idleMainLooper();
        View edit = activity.findViewById(R.id.textViewModifyOrder);
        Sessions.tapScrolledTo(edit);
        RpcServer.await(() -> shown(activity) instanceof SubscriptionPlanFragment);
    }

    @Test
    public void aDirectDebitIsConfirmedThenBoughtAndEndsPending() throws Exception {
        server.answer("store/directdebit/purchase", "{\"timestamp\":1700000000,\"data\":{" + CONFIRMATION + "}}");
        SubscriptionActivity activity = openPlans("direct_debit");

        Fragment form = form(activity);
        // each field says what goes in it (they were blank boxes)
        assertHints(form, new int[] {R.id.editTextBankCode, R.id.editTextAccountNumber, R.id.editTextAccountName, R.id.editTextBranchCode,
                R.id.editTextBankCheckDigit, R.id.editTextFirstName, R.id.editTextLastName, R.id.editTextStreet, R.id.editTextCity,
                R.id.editTextZipCode}, "Bank code", "Account number", "Account name", "Branch code", "Bank check digit", "First name",
                "Last name", "Street address", "City", "Zipcode");
        typeAccount(form);
        activity.findViewById(R.id.progressButtonContinue).performClick();

        // The account goes out first unconfirmed, for the confirmation the server gives.
        server.awaitCall("store/directdebit/purchase");
        Map<String, String> initiate = server.calls("store/directdebit/purchase").get(0).params;
        assertEquals(initiate.toString(), "0532013000", initiate.get("account_number"));
        assertEquals(initiate.toString(), "20", initiate.get("plan_id"));
        assertEquals(initiate.toString(), "0", initiate.get("is_confirmed"));

        confirm(activity);
        RpcServer.await(() -> server.calls("store/directdebit/purchase").size() == 2);
        Map<String, String> purchase = server.calls("store/directdebit/purchase").get(1).params;
        assertEquals(purchase.toString(), "0532013000", purchase.get("account_number"));
        assertEquals(purchase.toString(), "1", purchase.get("is_confirmed"));
        RpcServer.await(() -> shown(activity) instanceof PendingTransactionFragment);
    }

    /** Each of the form's fields shows its hint. */
    private static void assertHints(Fragment form, int[] ids, String... hints) {
        for (int i = 0; i < ids.length; i++) {
            assertEquals(hints[i], String.valueOf(((EditText) form.getView().findViewById(ids[i])).getHint()));
        }
    }

    /** Types a German direct debit account and its holder into the form. */
    /** Fills the SEPA form with Ann's account under the given IBAN. */
    private static void typeSepaAccount(Fragment form, String iban) {
        type(form, R.id.editTextIBAN, iban);
        type(form, R.id.editTextBIC, "COBADEFFXXX");
        type(form, R.id.editTextFirstName, "Ann");
        type(form, R.id.editTextLastName, "Smith");
        type(form, R.id.editTextCity, "Berlin");
        type(form, R.id.editTextPostalCode, "10115");
    }

    /** Waits for the notice "Bank unavailable" and for Continue given back. */
    private static void awaitTheNoticeAndContinueBack(SubscriptionActivity activity) {
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Bank unavailable"));
        RpcServer.await(activity.findViewById(R.id.progressButtonContinue)::isEnabled);
    }

    private static void typeAccount(Fragment form) {
        type(form, R.id.editTextBankCode, "37040044");
        type(form, R.id.editTextAccountNumber, "0532013000");
        type(form, R.id.editTextAccountName, "Ann Smith");
        type(form, R.id.editTextBranchCode, "001");
        type(form, R.id.editTextBankCheckDigit, "89");
        type(form, R.id.editTextFirstName, "Ann");
        type(form, R.id.editTextLastName, "Smith");
        type(form, R.id.editTextStreet, "Main Street 1");
        type(form, R.id.editTextCity, "Berlin");
        type(form, R.id.editTextZipCode, "10115");
    }

    /**
     * A missing field is marked and nothing is sent; a purchase the server refuses on the confirmation
     * shows its message and frees the confirm button; Modify order goes back to the plans with the
     * account still filled in.
     */
    @Test
    public void aRefusedDirectDebitIsModifiedFromTheConfirmation() throws Exception {
        server.answer("store/directdebit/purchase", "{\"timestamp\":1700000000,\"data\":{" + CONFIRMATION + "}}");
        SubscriptionActivity activity = openPlans("direct_debit");

        Fragment form = form(activity);
        typeAccount(form);
        type(form, R.id.editTextAccountName, "");
        activity.findViewById(R.id.progressButtonContinue).performClick();
        assertEquals(activity.getString(R.string.Account_Name_Is_Required),
                String.valueOf(((EditText) form.getView().findViewById(R.id.editTextAccountName)).getError()));
        assertTrue(server.calls("store/directdebit/purchase").isEmpty());

        type(form, R.id.editTextAccountName, "Ann Smith");
        activity.findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall("store/directdebit/purchase");
        server.answer("store/directdebit/purchase", "{\"timestamp\":1700000000,\"error\":{\"type\":\"ValidationException\","
                + "\"code\":\"invalid\",\"field\":\"\",\"cdata\":\"The bank refused the account\"}}");
        confirm(activity);
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The bank refused the account"));
        assertFalse(((ProgressButton) activity.findViewById(R.id.buttonConfirmPurchase)).getShowProgressIndicator());

        activity.findViewById(R.id.textViewModifyOrder).performClick();
        RpcServer.await(() -> shown(activity) instanceof SubscriptionPlanFragment);
        Fragment again = form(activity);
        assertEquals("0532013000", ((EditText) again.getView().findViewById(R.id.editTextAccountNumber)).getText().toString());
        assertEquals("Ann Smith", ((EditText) again.getView().findViewById(R.id.editTextAccountName)).getText().toString());
    }

    @Test
    public void theDirectDebitFormAsksOnlyForTheFieldsTheServerRequires() throws Exception {
        server.answer("store/subscription/directdebit/required_fields", "{\"timestamp\":1700000000,\"direct_debit_required_fields\":{"
                        + "\"bank_code\":true,\"account_number\":true,\"account_name\":true,\"bank_branch_code\":false,"
                        + "\"bank_check_digit\":false,\"first_name\":false,\"last_name\":false,\"street\":false,\"city\":false,\"zipcode\":false}}")
                .answer("store/directdebit/purchase", "{\"timestamp\":1700000000,\"data\":{" + CONFIRMATION + "}}");
        SubscriptionActivity activity = openPlans("direct_debit");
        server.awaitCall("store/subscription/directdebit/required_fields");

        Fragment form = form(activity);
        assertEquals(View.VISIBLE, form.getView().findViewById(R.id.layoutAccountNumber).getVisibility());
        assertEquals(View.GONE, form.getView().findViewById(R.id.layoutBranchCode).getVisibility());
        assertEquals(View.GONE, form.getView().findViewById(R.id.layoutStreet).getVisibility());
        // a field not asked for is not shown (each stood beside its hidden, empty row)
        assertFalse(form.getView().findViewById(R.id.editTextStreet).isShown());
        type(form, R.id.editTextBankCode, "37040044");
        type(form, R.id.editTextAccountNumber, "0532013000");
        type(form, R.id.editTextAccountName, "Ann Smith");
        activity.findViewById(R.id.progressButtonContinue).performClick();

        server.awaitCall("store/directdebit/purchase");
        Map<String, String> initiate = server.calls("store/directdebit/purchase").get(0).params;
        assertEquals(initiate.toString(), "0532013000", initiate.get("account_number"));
        assertFalse(initiate.toString(), initiate.containsKey("bank_branch_code"));
    }

    /**
     * A SEPA direct debit is confirmed, then bought, and ends pending; its confirmation asks agreement to the recurring
     * payments and the mandate in words (both read their strings' names).
     */
    @Test
    public void aSepaDirectDebitIsConfirmedThenBoughtAndEndsPending() throws Exception {
        server.answer("store/sepadirectdebit/purchase", "{\"timestamp\":1700000000,\"data\":{" + CONFIRMATION
                + ",\"sepa_direct_debit_info\":{\"mandate\":{\"cdata\":\"M-1\"},\"date\":1700000000,"
                + "\"company\":{\"cdata\":\"Example Ltd\"},\"creditor\":\"DE98ZZZ09999999999\"}}}");
        SubscriptionActivity activity = openPlans("sepa_direct_debit");

        Fragment form = form(activity);
        // each field says what goes in it (they were blank boxes)
        assertHints(form, new int[] {R.id.editTextIBAN, R.id.editTextBIC, R.id.editTextFirstName, R.id.editTextLastName, R.id.editTextCity,
                R.id.editTextPostalCode}, "IBAN", "BIC number", "First name", "Last name", "City", "Postal code");
        typeSepaAccount(form, "DE89370400440532013000");
        activity.findViewById(R.id.progressButtonContinue).performClick();

        server.awaitCall("store/sepadirectdebit/purchase");
        Map<String, String> initiate = server.calls("store/sepadirectdebit/purchase").get(0).params;
        assertEquals(initiate.toString(), "DE89370400440532013000", initiate.get("iban"));
        assertEquals(initiate.toString(), "20", initiate.get("plan_id"));

        // The mandate the member agrees to is the server's.
        RpcServer.await(() -> activity.findViewById(R.id.textViewSEPAMandatePrompt) != null && activity.findViewById(R.id.textViewSEPAMandatePrompt).isShown());
        assertEquals("By continuing you agree to the SEPA direct debit mandate. Tap here to read it.",
                ((android.widget.TextView) activity.findViewById(R.id.textViewSEPAMandatePrompt)).getText().toString());
        assertEquals("I agree to recurring payments.", ((android.widget.TextView) activity.findViewById(R.id.text_recurring_clause)).getText().toString());
        activity.findViewById(R.id.textViewSEPAMandatePrompt).performClick();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null
                && StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("M-1"));
        confirm(activity);
        RpcServer.await(() -> server.calls("store/sepadirectdebit/purchase").size() == 2);
        Map<String, String> purchase = server.calls("store/sepadirectdebit/purchase").get(1).params;
        assertEquals(purchase.toString(), "DE89370400440532013000", purchase.get("iban"));
        RpcServer.await(() -> shown(activity) instanceof PendingTransactionFragment);
    }

    @Test
    public void aRefusedAccountShowsTheServersMessageAndBuysNothing() throws Exception {
        server.answer("store/sepadirectdebit/purchase", "{\"timestamp\":1700000000,\"error\":{\"type\":\"validation\","
                + "\"code\":\"invalid\",\"field\":\"iban\",\"cdata\":\"This IBAN is not valid\"}}");
        SubscriptionActivity activity = openPlans("sepa_direct_debit");

        // An empty form sends nothing.
        Fragment form = form(activity);
        activity.findViewById(R.id.progressButtonContinue).performClick();
        assertTrue(server.calls("store/sepadirectdebit/purchase").isEmpty());

        typeSepaAccount(form, "DE00");
        activity.findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall("store/sepadirectdebit/purchase");

        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("This IBAN is not valid"));
        assertEquals(1, server.calls("store/sepadirectdebit/purchase").size());
        assertTrue(shown(activity) instanceof SubscriptionPlanFragment);
    }

    /** A SEPA account refused with a notice shows it, and Continue is given back (it spun for good under the notice). */
    @Test
    public void aSepaAccountRefusedWithANoticeGivesContinueBack() throws Exception {
        server.answer("store/sepadirectdebit/purchase", NOTICE);
        SubscriptionActivity activity = openPlans("sepa_direct_debit");
        Fragment form = form(activity);
        typeSepaAccount(form, "DE89370400440532013000");
        activity.findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall("store/sepadirectdebit/purchase");

        awaitTheNoticeAndContinueBack(activity);
    }

    /** The same for a direct debit account refused with a notice. */
    @Test
    public void aDirectDebitRefusedWithANoticeGivesContinueBack() throws Exception {
        server.answer("store/directdebit/purchase", NOTICE);
        SubscriptionActivity activity = openPlans("direct_debit");
        typeAccount(form(activity));
        activity.findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall("store/directdebit/purchase");

        awaitTheNoticeAndContinueBack(activity);
    }

    @Test
    public void aWebProviderOrderOpensItsPageWhoseFailureEndsItUnpaid() throws Exception {
        server.answer("store/provider/order/create",
                "{\"timestamp\":1700000000,\"data\":{\"redirect_url\":{\"value\":\"https://sofort.example/pay?o=3\"}}}");
        SubscriptionActivity activity = openPlans("realtime_bank_transfer_sofort");

        activity.findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall("store/provider/order/create");
        Map<String, String> order = server.calls("store/provider/order/create").get(0).params;
        assertEquals(order.toString(), "20", order.get("item_id"));
        assertEquals(order.toString(), String.valueOf(PaymentType.SOFORT.methodValue()), order.get("payment_method"));
        assertEquals(order.toString(), StoreResult.FAILURE.getURL(), order.get("failure_url"));

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult page = StoreActivitiesTest.startedForResult(shadow, PaymentProviderWebViewActivity.class.getName());
        assertEquals("https://sofort.example/pay?o=3", page.intent.getStringExtra(PaymentProviderWebViewActivity.EXTRA_URL));
        store.pause();
        StoreActivitiesTest.endProviderPage(shadow, page, StoreResult.FAILURE.getURL() + "?o=3");
        store.resume();

        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Payment failed"));
        assertTrue(shown(activity) instanceof SubscriptionPlanFragment);
        assertFalse(activity.isFinishing());
        assertTrue(server.calls("store/creditcard/purchase").isEmpty());
    }

    @Test
    public void payPalExpressOrdersThePlanAndOpensPayPalsPage() throws Exception {
        server.answer("store/paypalexpress/order/create",
                "{\"timestamp\":1700000000,\"data\":{\"redirect_url\":{\"value\":\"https://paypal.example/checkout?t=20\"}}}");
        SubscriptionActivity activity = openPlans("paypal_express");

        activity.findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall("store/paypalexpress/order/create");
        Map<String, String> order = server.calls("store/paypalexpress/order/create").get(0).params;
        assertEquals(order.toString(), "20", order.get("item_id"));
        assertEquals(order.toString(), "1", order.get("auto_renew"));
        ShadowActivity.IntentForResult page = StoreActivitiesTest.startedForResult(shadowOf(activity), PaymentProviderWebViewActivity.class.getName());
        assertEquals("https://paypal.example/checkout?t=20", page.intent.getStringExtra(PaymentProviderWebViewActivity.EXTRA_URL));
    }

    @Test
    public void payPalCheckoutNeverPaysAndNothingIsGranted() throws Exception {
        server.answer("store/paypal/order/create",
                "{\"timestamp\":1700000000,\"data\":{\"order_set\":{\"order\":[{\"order_id\":\"PP-20\"}]}}}");
        SubscriptionActivity activity = openPlans("paypal");

        activity.findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall("store/paypal/order/create");
        assertEquals("20", server.calls("store/paypal/order/create").get(0).params.get("item_id_list"));
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult checkout = StoreActivitiesTest.startedForResult(shadow, "com.paypal.android.MEP.PayPalActivity");
        assertEquals(SubscriptionActivity.PAYPAL_REQUEST_CODE, checkout.requestCode);

        // No PayPal screen answers here: the checkout comes back cancelled.
        shadow.receiveResult(checkout.intent, Activity.RESULT_CANCELED, null);
        RpcServer.await(() -> activity.findViewById(R.id.progressButtonContinue).isEnabled());
        assertTrue(shown(activity) instanceof SubscriptionPlanFragment);
        assertFalse(activity.isFinishing());
        assertFalse(Boolean.TRUE.equals(CyderixApplication.getInstance().getUserSession().getPing().getIsSubscriber()));
    }

    /**
     * The provider sends its page to the success URL the order named: the coin packages are fetched again, the
     * session counts the member as a subscriber, the store closes and the coin upsell opens (the store, clearing
     * the promo code of a card this purchase has none of, never closed). No card purchase is made.
     */
    @Test
    public void aWebProviderPageReachingItsSuccessUrlEndsSubscribed() throws Exception {
        server.answer("store/coin/packages", CoinStoreCreditCardTest.PACKAGES);
        server.answer("store/provider/order/create",
                "{\"timestamp\":1700000000,\"data\":{\"redirect_url\":{\"value\":\"https://sofort.example/pay?o=5\"}}}");
        SubscriptionActivity activity = openPlans("realtime_bank_transfer_sofort");

        activity.findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall("store/provider/order/create");
        assertEquals(StoreResult.SUCCESS.getURL(), server.calls("store/provider/order/create").get(0).params.get("success_url"));
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult page = StoreActivitiesTest.startedForResult(shadow, PaymentProviderWebViewActivity.class.getName());
        store.pause();
        int packagesFetched = server.calls("store/coin/packages").size();
        StoreActivitiesTest.endProviderPage(shadow, page, StoreResult.SUCCESS.getURL() + "?o=5");
        store.resume();

        server.awaitTelling(() -> server.calls("store/coin/packages").size() > packagesFetched);
        RpcServer.await(activity::isFinishing);
        assertEquals(Boolean.TRUE, CyderixApplication.getInstance().getUserSession().getPing().getIsSubscriber());
        assertTrue(server.calls("store/creditcard/purchase").isEmpty());
        assertEquals(CoinStoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A bank transfer the server refuses shows the alert and leaves the plans with Continue usable again. */
    @Test
    public void aRefusedBankTransferShowsTheAlertOnThePlans() throws Exception {
        server.answer("store/banktransfer/initiate", "{\"timestamp\":1700000000,\"error\":{\"type\":\"store\",\"code\":\"failed\",\"cdata\":\"No\"}}");
        SubscriptionActivity activity = openPlans("bank_transfer");

        activity.findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall("store/banktransfer/initiate");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(activity) instanceof SubscriptionPlanFragment);
        assertTrue(activity.findViewById(R.id.progressButtonContinue).isEnabled());
    }

    /** A SEPA form without its account sends nothing and Continue stays usable. */
    @Test
    public void aSepaFormWithoutItsAccountSendsNothing() throws Exception {
        SubscriptionActivity activity = openPlans("sepa_direct_debit");

        Fragment form = form(activity);
        type(form, R.id.editTextFirstName, "Ann");
        type(form, R.id.editTextLastName, "Smith");
        activity.findViewById(R.id.progressButtonContinue).performClick();
        RpcServer.await(() -> ((EditText) form.getView().findViewById(R.id.editTextIBAN)).getError() != null);
        assertTrue(server.calls("store/sepadirectdebit/purchase").isEmpty());
        assertTrue(activity.findViewById(R.id.progressButtonContinue).isEnabled());
    }

}

package com.cyderix.cyderix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.payments.StoreResult;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.store.BankTransferFragment;
import com.cyderix.cyderix.ui.fragments.store.CoinStoreFragment;
import com.cyderix.cyderix.ui.fragments.store.CoinStoreSuccessFragment;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The coin store's payments besides the card and the provider page of StoreActivitiesTest:
 * a bank transfer shows the server's instructions; Boku opens its page, whose failure URL ends it
 * unpaid with the failure shown; PayPal opens the PayPal checkout, which never pays (the stand-in
 * answers nothing): nothing is granted; PayPal Express orders the package and opens PayPal's page;
 * an order the server refuses shows the default alert; a provider page that reaches its success URL shows
 * the coins bought.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LayoutSelectingSpinner.class)
public class CoinStoreOtherPaymentsTest {

    /** One package of 100 coins, offered by the given payment type only. */
    static String packages(String paymentType) {
        return "{\"timestamp\":1700000000,\"data\":{"
                + "\"coin_package_set\":{\"coin_package\":[{\"id\":5,\"coin_count\":100,\"payment_type\":\"" + paymentType + "\","
                + "\"currency\":{\"iso\":\"EUR\"},\"gross_amt\":{\"cdata\":\"EUR 4.99\",\"value\":4.99},\"terms\":{\"cdata\":\"100 coins\"}}]},"
                + "\"store_item_group_set\":{\"store_item_group\":[{\"id\":\"" + paymentType + "\",\"count\":1,"
                + "\"group_item_set\":{\"group_item\":[{\"item_id\":5,\"priority\":1}]}}]}}}";
    }

    private final RpcServer server = new RpcServer();
    private ActivityController<CoinStoreActivity> store;

    @After
    public void tearDown() {
        server.stop();
        CyderixPreferences.getInstance().clearAuthSmartToken();
        CyderixPreferences.getInstance().clearAuthUserGuid();
    }

    /** Logs in, opens the coin store and presses Continue on the one package. */
    private CoinStoreActivity buy(String paymentType) throws Exception {
        CoinStoreActivity activity = open(paymentType);
        activity.findViewById(R.id.buttonContinue).performClick();
        return activity;
    }

    /** Logs in and opens the coin store on the one package. */
    private CoinStoreActivity open(String paymentType) throws Exception {
        server.answer("store/coin/packages", packages(paymentType)).start();
        SessionManager session = Sessions.logIn(server);
        // the store shows the packages the session holds (without them it closes): they are waited for, not their request
        server.awaitTelling(() -> session.getCoinStoreManager().getStoreItemGroups() != null);
        Intent intent = StoreActivitiesTest.launched(() -> MainActivityBase.launchCoinStore(UpsellPlacement.UPSELL, null));
        store = Robolectric.buildActivity(CoinStoreActivity.class, intent).setup();
        CoinStoreActivity activity = store.get();
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("EUR 4.99"));
        return activity;
    }

    /** The terms the packages without a card form show. */
    static final String TERMS = "By continuing you agree to the Terms of use, the Virtual goods currency terms of use and the Privacy policy.";

    /**
     * PayPal's packages say the terms agreed to and that PayPal takes the payment, and the refill line names no card (it
     * read "buys this package again with your card"; each text read its string's name).
     */
    @Test
    public void theRefillLineOfAPaymentWithoutACardNamesNoCard() throws Exception {
        CoinStoreActivity activity = open("paypal");
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.findViewById(R.id.layoutTermsContainer)).contains(TERMS));
        assertTrue(StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("You will be taken to PayPal to finish your purchase."));
        assertTrue(StoreActivitiesTest.texts(activity.findViewById(R.id.layoutTermsContainer)).toString(),
                StoreActivitiesTest.texts(activity.findViewById(R.id.layoutTermsContainer)).contains("Automatic refill buys this package again to refill your coins. Turn off"));
    }

    @Test
    public void bokusPackagesSayTheirTerms() throws Exception {
        CoinStoreActivity activity = open("boku");
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.findViewById(R.id.layoutTermsContainer)).contains(TERMS));
    }

    private static void assertNothingGranted(CoinStoreActivity activity) {
        RpcServer.await(() -> activity.findViewById(R.id.buttonContinue).isEnabled());
        assertTrue(StorePages.shown(activity) instanceof CoinStoreFragment);
    }

    /** A bank transfer's packages say the terms agreed to, and its instructions what the transfer is for (each read its string's name). */
    @Test
    public void aBankTransferShowsTheTransferInstructions() throws Exception {
        server.answer("store/banktransfer/initiate", "{\"timestamp\":1700000000,\"data\":{\"instructions\":{"
                + "\"iban\":{\"title\":{\"cdata\":\"IBAN\"},\"value\":\"DE00 5678\"},"
                + "\"reference\":{\"title\":{\"cdata\":\"Reference\"},\"value\":\"REF-COINS\"}}}}");
        CoinStoreActivity activity = open("bank_transfer");
        RpcServer.await(() -> StoreActivitiesTest.texts(activity.findViewById(R.id.layoutTermsContainer)).contains(TERMS));
        activity.findViewById(R.id.buttonContinue).performClick();

        server.awaitCall("store/banktransfer/initiate");
        Map<String, String> initiate = server.calls("store/banktransfer/initiate").get(0).params;
        assertEquals(initiate.toString(), "5", initiate.get("plan_id"));
        RpcServer.await(() -> StorePages.shown(activity) instanceof BankTransferFragment
                && StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("REF-COINS"));
        assertTrue(StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("DE00 5678"));
        assertTrue(StoreActivitiesTest.texts(StorePages.shown(activity).getView())
                .contains("To get your coins, send a bank transfer with the details below."));
    }

    @Test
    public void bokuOpensItsPageWhoseFailureEndsItUnpaid() throws Exception {
        server.answer("store/coins/boku/initiate",
                "{\"timestamp\":1700000000,\"data\":{\"boku_redirect\":{\"url\":\"https://boku.example/pay?o=2\"}}}");
        CoinStoreActivity activity = buy("boku");

        server.awaitCall("store/coins/boku/initiate");
        assertEquals("5", server.calls("store/coins/boku/initiate").get(0).params.get("plan_id"));
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult page = StoreActivitiesTest.startedForResult(shadow, PaymentProviderWebViewActivity.class.getName());
        assertEquals("https://boku.example/pay?o=2", page.intent.getStringExtra(PaymentProviderWebViewActivity.EXTRA_URL));

        store.pause();
        StoreActivitiesTest.endProviderPage(shadow, page, StoreResult.FAILURE.getURL());
        // The failure is told once the store shows again.
        store.resume();
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreActivitiesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Payment failed"));
        assertNothingGranted(activity);
    }

    @Test
    public void payPalCheckoutNeverPaysAndNothingIsGranted() throws Exception {
        server.answer("store/paypal/order/create",
                "{\"timestamp\":1700000000,\"data\":{\"order_set\":{\"order\":[{\"order_id\":\"PP-9\"}]}}}");
        CoinStoreActivity activity = buy("paypal");

        server.awaitCall("store/paypal/order/create");
        assertEquals("5", server.calls("store/paypal/order/create").get(0).params.get("item_id_list"));
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult checkout = StoreActivitiesTest.startedForResult(shadow, "com.paypal.android.MEP.PayPalActivity");
        assertEquals(CoinStoreActivity.PAYPAL_REQUEST_CODE, checkout.requestCode);

        // No PayPal screen answers here: the checkout comes back cancelled.
        shadow.receiveResult(checkout.intent, Activity.RESULT_CANCELED, null);
        assertNothingGranted(activity);
        assertFalse(StorePages.shown(activity) instanceof CoinStoreSuccessFragment);
        assertTrue(server.calls("store/creditcard/purchase").isEmpty());
    }

    @Test
    public void payPalExpressOrdersThePackageAndOpensPayPalsPage() throws Exception {
        server.answer("store/paypalexpress/order/create",
                "{\"timestamp\":1700000000,\"data\":{\"redirect_url\":{\"value\":\"https://paypal.example/checkout?t=5\"}}}");
        CoinStoreActivity activity = buy("paypal_express");

        server.awaitCall("store/paypalexpress/order/create");
        Map<String, String> order = server.calls("store/paypalexpress/order/create").get(0).params;
        assertEquals(order.toString(), "5", order.get("item_id"));
        assertEquals(StoreResult.FAILURE.getURL(), order.get("failure_url"));
        ShadowActivity.IntentForResult page = StoreActivitiesTest.startedForResult(shadowOf(activity), PaymentProviderWebViewActivity.class.getName());
        assertEquals("https://paypal.example/checkout?t=5", page.intent.getStringExtra(PaymentProviderWebViewActivity.EXTRA_URL));
    }

    @Test
    public void anOrderTheServerRefusesShowsTheAlert() throws Exception {
        server.answer("store/provider/order/create", "{\"timestamp\":1700000000,\"error\":{\"type\":\"store\","
                + "\"code\":\"unavailable\",\"field\":\"\",\"cdata\":\"Not available\"}}");
        CoinStoreActivity activity = buy("ideal");
        // Continue waits for the order (it showed no progress and stayed enabled: nothing called the store's showProgress).
        assertTrue(((ProgressButton) activity.findViewById(R.id.buttonContinue)).getShowProgressIndicator());
        assertFalse(activity.findViewById(R.id.buttonContinue).isEnabled());

        server.awaitCall("store/provider/order/create");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNothingGranted(activity);
        for (ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult(); next != null;
                next = shadowOf(activity).getNextStartedActivityForResult()) {
            assertFalse(PaymentProviderWebViewActivity.class.getName().equals(next.intent.getComponent().getClassName()));
        }
    }

    /**
     * The provider sends its page to the success URL the order named: the success page shows the coins of the
     * package bought, and Use coins now closes the store. No card purchase is made.
     */
    @Test
    public void aProviderPageReachingItsSuccessUrlShowsTheCoinsBought() throws Exception {
        server.answer("store/provider/order/create",
                "{\"timestamp\":1700000000,\"data\":{\"redirect_url\":{\"value\":\"https://provider.example/pay?o=4\"}}}");
        CoinStoreActivity activity = buy("ideal");
        // Continue waits for the order (it showed no progress and stayed enabled: nothing called the store's showProgress).
        assertTrue(((ProgressButton) activity.findViewById(R.id.buttonContinue)).getShowProgressIndicator());
        assertFalse(activity.findViewById(R.id.buttonContinue).isEnabled());

        server.awaitCall("store/provider/order/create");
        assertEquals(StoreResult.SUCCESS.getURL(), server.calls("store/provider/order/create").get(0).params.get("success_url"));
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult page = StoreActivitiesTest.startedForResult(shadow, PaymentProviderWebViewActivity.class.getName());
        store.pause();
        assertEquals(Activity.RESULT_OK, shadowOf(StoreActivitiesTest.endProviderPage(shadow, page, StoreResult.SUCCESS.getURL() + "?o=4")).getResultCode());
        store.resume();

        RpcServer.await(() -> StorePages.shown(activity) instanceof CoinStoreSuccessFragment && StorePages.shown(activity).getView() != null);
        assertTrue(StoreActivitiesTest.texts(activity.getWindow().getDecorView()).toString(),
                StoreActivitiesTest.texts(activity.getWindow().getDecorView()).contains("100 coins were added to your account"));
        activity.findViewById(R.id.buttonClose).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(server.calls("store/creditcard/purchase").isEmpty());
    }
}

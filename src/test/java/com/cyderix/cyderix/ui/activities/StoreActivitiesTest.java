package com.cyderix.cyderix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.cyderix.cyderix.CyderixPreferences;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.List;
import static org.junit.Assert.assertNotNull;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.payments.StoreResult;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.fragments.store.CoinStoreSuccessFragment;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** The coin store shows the packages the login fetched and a purchase goes to the provider's page, which fails unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LayoutSelectingSpinner.class)
public class StoreActivitiesTest {

    static final String PACKAGES = "{\"timestamp\":1700000000,\"data\":{"
            + "\"coin_package_set\":{\"coin_package\":[{\"id\":3,\"coin_count\":100,\"payment_type\":\"ideal\","
            + "\"currency\":{\"iso\":\"EUR\"},\"gross_amt\":{\"cdata\":\"EUR 4.99\",\"value\":4.99},\"terms\":{\"cdata\":\"100 coins\"}}]},"
            + "\"store_item_group_set\":{\"store_item_group\":[{\"id\":\"ideal\",\"count\":1,"
            + "\"group_item_set\":{\"group_item\":[{\"item_id\":3,\"savings\":{\"cdata\":\"Popular\"}}]}}]}}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("store/coin/packages", PACKAGES).start();
    }

    @After
    public void tearDown() {
        server.stop();
        CyderixPreferences.getInstance().clearAuthSmartToken();
        CyderixPreferences.getInstance().clearAuthUserGuid();
    }

    /** The next activity started of that class (others the session started before are passed over). */
    static ShadowActivity.IntentForResult startedForResult(ShadowActivity shadow, String className) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        RpcServer.await(() -> {
            for (ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult(); next != null;
                    next = shadow.getNextStartedActivityForResult()) {
                if (next.intent.getComponent() != null && className.equals(next.intent.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void packagesComeFromTheServerAndTheProviderPageEndsUnpaid() {
        server.answer("store/provider/order/create",
                "{\"timestamp\":1700000000,\"data\":{\"redirect_url\":{\"value\":\"https://provider.example/pay?o=1\"}}}");
        SessionManager session = Sessions.logIn(server);
        // the store shows the packages the session holds (without them it closes): they are waited for, not their request
        server.awaitTelling(() -> session.getCoinStoreManager().getStoreItemGroups() != null);
        Intent intent = launched(() -> MainActivityBase.launchCoinStore(UpsellPlacement.UPSELL, null));
        CoinStoreActivity activity = Robolectric.buildActivity(CoinStoreActivity.class, intent).setup().get();
        RpcServer.await(() -> texts(activity.getWindow().getDecorView()).contains("EUR 4.99"));
        assertTrue(texts(activity.findViewById(R.id.textViewCancel)).contains("Cancel"));
        // laid out, the packages, the payment choice, Continue and Cancel stand one under another (a bare content view took the page, leaving them no height)
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(activity.findViewById(R.id.layoutPackages), activity.findViewById(R.id.spinnerPayment),
                activity.findViewById(R.id.buttonContinue), activity.findViewById(R.id.textViewCancel));

        activity.findViewById(R.id.buttonContinue).performClick();
        server.awaitCall("store/provider/order/create");
        Map<String, String> order = server.calls("store/provider/order/create").get(0).params;
        assertEquals(order.toString(), "3", order.get("item_id"));

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult page = startedForResult(shadow, PaymentProviderWebViewActivity.class.getName());
        assertEquals(CoinStoreActivity.PAYMENT_REQUEST_CODE, page.requestCode);
        assertEquals("https://provider.example/pay?o=1", page.intent.getStringExtra(PaymentProviderWebViewActivity.EXTRA_URL));

        // The provider sends the page to the store's failure URL: the page ends with the failure code.
        PaymentProviderWebViewActivity web = endProviderPage(shadow, page, StoreResult.FAILURE.getURL() + "?o=1");
        assertTrue(web.isFinishing());
        assertEquals(PaymentProviderWebViewActivity.RESULT_FAILED, shadowOf(web).getResultCode());
        RpcServer.await(() -> activity.findViewById(R.id.buttonContinue).isEnabled());
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof CoinStoreSuccessFragment);
        assertTrue(server.calls("store/creditcard/purchase").isEmpty());
        // unpaid, Cancel leaves the store (it showed the same packages again, as did back)
        activity.findViewById(R.id.textViewCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The phone turned on the provider's pages: the page it had reached stays (it came back blank, loading nothing). */
    @Test
    public void theProviderPageTurnedKeepsItsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentProviderWebViewActivity.class)
                .putExtra(PaymentProviderWebViewActivity.EXTRA_URL, "https://provider.example/pay?o=1");
        ActivityController<PaymentProviderWebViewActivity> page = Robolectric.buildActivity(PaymentProviderWebViewActivity.class, intent).setup();
        // the pages the provider went through, in the history a device's web view keeps
        WebView webView = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(webView).pushEntryToHistory("https://provider.example/pay?o=1");
        shadowOf(webView).pushEntryToHistory("https://provider.example/bank?o=1");
        page.recreate();
        webView = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://provider.example/bank?o=1", webView.getUrl());
        page.pause().stop().destroy();
    }

    /** Packages answered empty: the store has nothing to show and closes (it crashed choosing the first payment type of none). */
    @Test
    public void packagesAnsweredEmptyCloseTheStore() {
        server.answer("store/coin/packages", "{\"timestamp\":1700000000,\"data\":{\"coin_package_set\":{\"coin_package\":[]},"
                + "\"store_item_group_set\":{\"store_item_group\":[]}}}");
        SessionManager session = Sessions.logIn(server);
        server.awaitTelling(() -> session.getCoinStoreManager().getStoreItemGroups() != null);
        Intent intent = launched(() -> MainActivityBase.launchCoinStore(UpsellPlacement.UPSELL, null));
        assertTrue(Robolectric.buildActivity(CoinStoreActivity.class, intent).setup().get().isFinishing());
    }

    /** Opens the provider's page, sends it to the given address and hands its result back to the store; the page is returned. */
    static PaymentProviderWebViewActivity endProviderPage(ShadowActivity store, ShadowActivity.IntentForResult page, String url) {
        PaymentProviderWebViewActivity web = Robolectric.buildActivity(PaymentProviderWebViewActivity.class, page.intent).setup().get();
        assertTrue(web.onProviderUrl(url));
        store.receiveResult(page.intent, shadowOf(web).getResultCode(), null);
        return web;
    }

    /** The intent the app's own launcher sends (activities started before are passed over). */
    public static Intent launched(Runnable launch) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // passed over
        }
        launch.run();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}

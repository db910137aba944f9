package com.cyderix.cyderix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Job 30: the subscription store loads its plans from the server and a purchase goes out through the app's own path. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LayoutSelectingSpinner.class)
public class SubscriptionActivityTest {

    static String plans(String paymentType) {
        return "{\"timestamp\":1700000000,\"data\":{"
                + "\"subscription_plan_set\":{\"subscription_plan\":[{\"id\":7,\"term_length\":3,\"payment_type\":\"" + paymentType + "\","
                + "\"currency\":{\"iso\":\"USD\",\"symbol\":\"$\"},\"terms\":{\"cdata\":\"3 months\"},\"cost\":{\"cdata\":\"$9.99/mo\"},"
                + "\"gross_amt\":{\"cdata\":\"$29.97\",\"value\":29.97},\"paypal\":{\"app_id\":\"APP\",\"app_email\":\"pay@example.com\"}}]},"
                + "\"store_item_group_set\":{\"store_item_group\":[{\"id\":\"" + paymentType + "\",\"count\":1,"
                + "\"group_item_set\":{\"group_item\":[{\"item_id\":7,\"title\":{\"cdata\":\"Best value\"}}]}}]}}}";
    }

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SubscriptionActivity openPlans(String paymentType) {
        server.answer("store/subscription/plans", plans(paymentType));
        Sessions.logIn(server);
        Intent intent = launched(() -> MainActivityBase.launchSubscriptionStore(UpsellPlacement.UPSELL, true));
        assertEquals(SubscriptionActivity.class.getName(), intent.getComponent().getClassName());
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        server.awaitCall("store/subscription/plans");
        RpcServer.await(() -> texts(activity.getWindow().getDecorView()).contains("3 months"));
        return activity;
    }

    @Test
    public void plansComeFromTheServerAndPayPalCheckoutLeavesTheUserUnpaid() {
        server.answer("store/paypal/order/create",
                "{\"timestamp\":1700000000,\"data\":{\"order_set\":{\"order\":[{\"order_id\":\"ORDER1\"}]}}}");
        SubscriptionActivity activity = openPlans("paypal");
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("$9.99/mo"));

        activity.findViewById(R.id.progressButtonContinue).performClick();
        server.awaitCall("store/paypal/order/create");
        java.util.Map<String, String> order = server.calls("store/paypal/order/create").get(0).params;
        assertTrue(order.toString(), order.containsValue("7"));

        ShadowActivity shadow = shadowOf(activity);
        RpcServer.await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult checkout = shadow.getNextStartedActivityForResult();
        assertEquals(SubscriptionActivity.PAYPAL_REQUEST_CODE, checkout.requestCode);
        assertEquals("com.paypal.android.MEP.PayPalActivity", checkout.intent.getComponent().getClassName());

        // The PayPal stand-in never pays: the checkout comes back cancelled, the store stays open.
        shadow.receiveResult(checkout.intent, Activity.RESULT_CANCELED, null);
        RpcServer.await(() -> activity.findViewById(R.id.progressButtonContinue).isEnabled());
        assertFalse(activity.isFinishing());
        assertTrue(server.calls("store/creditcard/purchase").isEmpty());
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

package com.cyderix.cyderix.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.views.store.AddOnsUpsellView;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Add-on reactivation: a subscriber whose cancelled subscription still runs, with a cancelled
 * add-on the server lets him reactivate, taps the add-on's Reactivate; store/addons/reactivate names
 * the add-on and the area shows the subscription fetched again; a refusal leaves the button ready for another try. The
 * subscription's own Reactivate, with its add-ons unticked, reactivates the subscription alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AddOnReactivationTest {

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true")
                        .replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m4488\":true}}"))
                .answer("store/subscription/get", "{\"timestamp\":1700000000,\"data\":{\"user_subscription\":{"
                        + "\"status\":\"leftover_time\",\"is_renew_enabled\":false,\"start_date\":1690000000,\"until_date\":1700864000,"
                        + "\"subscription_plan\":{\"id\":7,\"term_length\":1,\"term_type\":3}}}}")
                .answer("store/addons/get", cancelledAddOns(31))
                .start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** store/addons/get: the member's cancelled add-ons, which the server lets him reactivate (31 instant crush, 32 read receipts). */
    private static String cancelledAddOns(int... ids) {
        StringBuilder addOns = new StringBuilder();
        for (int id : ids) {
            addOns.append(addOns.length() == 0 ? "" : ",").append("{\"status\":\"canceled\",\"end_date\":1700864000,\"can_reactivate_add_on\":true,"
                    + "\"add_on\":{\"id\":").append(id).append(",\"subtype\":").append(id == 31 ? 4 : 3).append(",\"term_length\":1,\"term_type\":3}}");
        }
        return "{\"timestamp\":1700000000,\"data\":{\"user_add_on_set\":{\"user_add_on\":[" + addOns + "]}}}";
    }

    /** The add-on's Reactivate in the subscription area's list of add-ons. */
    private static ProgressButton reactivateAddOn(FragmentActivity activity) {
        ProgressButton[] button = new ProgressButton[1];
        RpcServer.await(() -> {
            View upgrades = activity.findViewById(R.id.subscriptionUpgradesView);
            ViewGroup rows = upgrades == null ? null : upgrades.findViewById(R.id.upgradesContainer);
            button[0] = rows == null || rows.getChildCount() == 0 ? null
                    : rows.getChildAt(0).findViewById(R.id.buttonReactivateOfSubscriptionUpgrade);
            return button[0] != null && button[0].isShown();
        });
        return button[0];
    }

    @Test
    public void aCancelledAddOnIsReactivatedAndARefusalCanBeTriedAgain() {
        // A Retrofit call: its answers come in the v5 envelope.
        server.answer("store/addons/reactivate", "{\"response\":{\"info\":{\"type\":\"error\",\"timestamp\":1700000000,"
                + "\"error\":{\"type\":\"store\"},\"message\":{\"cdata\":\"no\"}}}}");
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        ProgressButton reactivate = reactivateAddOn(activity);
        assertEquals(activity.getString(R.string.reactivate_deactivated_add_on_button_text), reactivate.getText().toString());

        reactivate.performClick();
        server.awaitCall("store/addons/reactivate");
        assertEquals("31", server.calls("store/addons/reactivate").get(0).params.get("add_on_plan_ids"));
        RpcServer.await(() -> !((ProgressButton) activity.findViewById(R.id.buttonReactivate)).getShowProgressIndicator());

        server.answer("store/addons/reactivate", "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},\"data\":{}}}");
        int fetches = server.calls("store/subscription/get").size();
        reactivate.performClick();
        // the area no longer spins on (it fetched the plans and waited for them to bring a subscription)
        RpcServer.await(() -> server.calls("store/addons/reactivate").size() == 2 && server.calls("store/subscription/get").size() > fetches
                && !((ProgressButton) activity.findViewById(R.id.buttonReactivate)).getShowProgressIndicator());
    }

    /**
     * The subscription's Reactivate offers to bring the add-ons back too, ticked; unticked, the subscription is
     * reactivated with only_sub 0 (ticked, or with no add-ons, it sends 1: SubscriptionManagementTest).
     */
    @Test
    public void theSubscriptionIsReactivatedWithoutItsAddOnsWhenUnticked() {
        server.answer("store/subscription/reactivate", "{\"timestamp\":1700000000,\"data\":{}}");
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.checkBox_addOns) != null && activity.findViewById(R.id.checkBox_addOns).isShown());
        CheckBox withAddOns = activity.findViewById(R.id.checkBox_addOns);
        assertTrue(withAddOns.isChecked());

        withAddOns.performClick();
        int fetches = server.calls("store/addons/get").size();
        activity.findViewById(R.id.buttonReactivate).performClick();
        server.awaitCall("store/subscription/reactivate");
        assertEquals("0", server.calls("store/subscription/reactivate").get(0).params.get("only_sub"));
        RpcServer.await(() -> server.calls("store/addons/get").size() > fetches);
    }

    /** store/addons/available/get: the premium messaging add-on on the subscription's term (1 month). */
    private static final String ADD_ONS = "{\"timestamp\":1700000000,\"data\":{"
            + "\"add_on_set\":{\"add_on\":[{\"id\":21,\"subtype\":1,\"term_length\":1,\"terms\":{\"cdata\":\"1 month\"},\"payment_type\":\"creditcard\","
            + "\"gross_amt\":{\"cdata\":\"$4.99\",\"value\":4.99},\"cost\":{\"cdata\":\"$4.99\",\"raw_cost\":4.99,\"localized_cost\":\"$4.99\"}}]},"
            + "\"store_item_group_list\":{\"store_item_group\":[{\"id\":\"creditcard\",\"count\":1,"
            + "\"group_item_set\":{\"group_item\":[{\"item_id\":21}]}}]}}}";

    /**
     * Offered two add-ons, the member sees both in the area and a tap on the second's Add picks it and shows Continue.
     * Only the first showed: the area's ScrollView let the list lay out rows only down to the screen's bottom; and the pick
     * hid Continue (the upsell reports a first pick as the empty selection it left).
     */
    @Test
    public void aSecondAddOnOfferedShowsAndATapOnItsAddPicksIt() {
        server.answer("store/addons/available/get", ADD_ONS.replace("}}]},", "}},{\"id\":22,\"subtype\":2,\"term_length\":1,"
                + "\"terms\":{\"cdata\":\"1 month\"},\"payment_type\":\"creditcard\",\"gross_amt\":{\"cdata\":\"$2.99\",\"value\":2.99},"
                + "\"cost\":{\"cdata\":\"$2.99\",\"raw_cost\":2.99,\"localized_cost\":\"$2.99\"}}]},"));
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.addonsUpsellView) != null && activity.findViewById(R.id.addonsUpsellView).isShown()
                && StoreActivitiesTest.texts(activity.findViewById(R.id.addonsUpsellView)).contains(activity.getString(R.string.Add)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AddOnsUpsellView list = activity.findViewById(R.id.addonsUpsellView);
        assertTrue(StoreActivitiesTest.texts(list).toString(), StoreActivitiesTest.texts(list).contains("$2.99"));

        // the list's second row, under the first
        View add = SettingsFragmentTest.rowWithText(((ViewGroup) list.getChildAt(1)).getChildAt(1), activity.getString(R.string.Add));
        Sessions.tapScrolledTo(add);
        assertEquals(1, list.getSelectedAddons().size());
        assertEquals(22, list.getSelectedAddons().get(0).getId().intValue());
        assertTrue(activity.findViewById(R.id.continueButton).isShown());
    }

    /** The add-on picked, Continue opens the store to buy it, from the settings, past the benefits. */
    @Test
    public void aPickedAddOnsContinueOpensTheStoreForIt() {
        server.answer("store/addons/available/get", ADD_ONS);
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        RpcServer.await(() -> activity.findViewById(R.id.addonsUpsellView) != null && activity.findViewById(R.id.addonsUpsellView).isShown()
                && StoreActivitiesTest.texts(activity.findViewById(R.id.addonsUpsellView)).contains(activity.getString(R.string.Add)));
        Sessions.tapScrolledTo(SettingsFragmentTest.rowWithText(activity.findViewById(R.id.addonsUpsellView), activity.getString(R.string.Add)));
        Sessions.tapScrolledTo(activity.findViewById(R.id.continueButton));

        android.content.Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.cyderix.cyderix.ui.activities.SubscriptionActivity.class.getName(), store.getComponent().getClassName());
        org.junit.Assert.assertArrayEquals(new int[] {com.cyderix.cyderix.data.events.AddOnType.PREMIUM_MESSAGING.ordinal()},
                store.getIntArrayExtra(com.cyderix.cyderix.ui.activities.SubscriptionActivity.EXTRA_ADD_ONS_TO_PURCHASE_CONFIRMATION));
        assertEquals(com.cyderix.cyderix.data.payments.UpsellPlacement.SETTINGS, store.getSerializableExtra(com.cyderix.cyderix.data.payments.UpsellPlacement.class.getCanonicalName()));
        assertTrue(store.getBooleanExtra(com.cyderix.cyderix.ui.activities.SubscriptionActivity.EXTRA_SKIP_BENEFITS, false));
    }

    /**
     * Of two cancelled add-ons, a real tap on the second's Reactivate names the second, and after a refusal it takes
     * another tap: the refusal put back only the subscription's Reactivate, so the add-on's span on, disabled.
     */
    @Test
    public void ofTwoAddOnsTheSecondIsReactivatedAndARefusalCanBeTriedAgain() {
        server.answer("store/addons/get", cancelledAddOns(31, 32))
                .answer("store/addons/reactivate", "{\"response\":{\"info\":{\"type\":\"error\",\"timestamp\":1700000000,"
                        + "\"error\":{\"type\":\"store\"},\"message\":{\"cdata\":\"no\"}}}}");
        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        reactivateAddOn(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup rows = activity.findViewById(R.id.subscriptionUpgradesView).findViewById(R.id.upgradesContainer);
        ProgressButton second = rows.getChildAt(1).findViewById(R.id.buttonReactivateOfSubscriptionUpgrade);
        // the written add-on names and row words held their names ("Read receipts add on name cancelled. 11/24/2023")
        assertEquals("Read receipts: cancelled. It stays active until 11/24/2023.",
                ((TextView) rows.getChildAt(1).findViewById(R.id.textViewDescriptionOfAddOn)).getText().toString());
        Sessions.tapScrolledTo(second);
        server.awaitCall("store/addons/reactivate");
        assertEquals("32", server.calls("store/addons/reactivate").get(0).params.get("add_on_plan_ids"));
        RpcServer.await(() -> !((ProgressButton) activity.findViewById(R.id.buttonReactivate)).getShowProgressIndicator());
        assertTrue(second.isEnabled());
        Sessions.tapScrolledTo(second);
        RpcServer.await(() -> server.calls("store/addons/reactivate").size() == 2);
        assertEquals("32", server.calls("store/addons/reactivate").get(1).params.get("add_on_plan_ids"));
    }

    /**
     * An add-on's reactivation answered after the area was left leaves the area opened again working: its answer set the
     * gone area listening again, and a refused reactivation in the new area then crashed in the gone one.
     */
    @Test
    public void anAddOnReactivationAnsweredAfterLeavingLeavesTheAreaOpenedAgainWorking() {
        server.answer("store/addons/reactivate", "{\"response\":{\"info\":{\"type\":\"success\",\"timestamp\":1700000000},\"data\":{}}}")
                .answer("store/subscription/reactivate", "{\"timestamp\":1700000000,\"error\":{\"type\":\"store\",\"code\":\"failed\",\"cdata\":\"no\"}}")
                .hold("store/addons/reactivate");
        ActivityController<SimpleFullscreenFragmentActivity> left = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class,
                SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, SubscriptionSettingsFragment.class)).setup();
        reactivateAddOn(left.get()).performClick();
        server.awaitCall("store/addons/reactivate");
        left.pause().stop().destroy();
        server.release();
        server.awaitCall("store/addons/reactivate");

        FragmentActivity activity = SettingsHub.open(Sessions.launcher.getString(R.string.Subscription), SubscriptionSettingsFragment.class);
        reactivateAddOn(activity);
        ProgressButton reactivate = activity.findViewById(R.id.buttonReactivate);
        reactivate.performClick();
        server.awaitCall("store/subscription/reactivate");
        RpcServer.await(() -> !reactivate.getShowProgressIndicator());
        assertTrue(reactivate.isEnabled());
    }
}

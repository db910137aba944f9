package com.cyderix.cyderix.ui.fragments.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest;
import com.cyderix.cyderix.ui.fragments.settings.SettingsFragmentTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.views.store.AddOnsUpsellView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * For a subscriber with add-ons on, the store opens on the add-on store
 * (subscription_add_ons_store, whose views need the session), which lists the add-ons the server offers.
 */
@RunWith(RobolectricTestRunner.class)
public class AddOnsStoreFragmentTest {

    /** store/addons/available/get: the premium messaging add-on on the subscription's term (3 months). */
    static final String ADD_ONS = "{\"timestamp\":1700000000,\"data\":{"
            + "\"add_on_set\":{\"add_on\":[{\"id\":21,\"subtype\":1,\"term_length\":3,\"terms\":{\"cdata\":\"3 months\"},\"payment_type\":\"creditcard\","
            + "\"gross_amt\":{\"cdata\":\"$4.99\",\"value\":4.99},\"cost\":{\"cdata\":\"$4.99\",\"raw_cost\":4.99,\"localized_cost\":\"$4.99\"}}]},"
            + "\"store_item_group_list\":{\"store_item_group\":[{\"id\":\"creditcard\",\"count\":1,"
            + "\"group_item_set\":{\"group_item\":[{\"item_id\":21}]}}]}}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true")
                        .replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m4488\":true}}"))
                .answer("store/subscription/get", "{\"timestamp\":1700000000,\"data\":{\"user_subscription\":{"
                        + "\"payment_type\":\"creditcard\",\"subscription_plan\":{\"term_length\":3}}}}")
                .start();
    }

    @After
    public void tearDown() {
        server.stop();
        CyderixPreferences.getInstance().clearAuthSmartToken();
        CyderixPreferences.getInstance().clearAuthUserGuid();
    }

    private SessionManager session;

    private SubscriptionActivity openStore() {
        session = Sessions.logIn(server);
        session.getSubscriptionStoreManager().fetchSubscription();
        RpcServer.await(() -> session.getSubscriptionStoreManager().getUserSubscription() != null);
        Intent intent = StoreActivitiesTest.launched(() -> MainActivityBase.launchSubscriptionStore(UpsellPlacement.UPSELL, false));
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof AddOnsStoreFragment);
        return activity;
    }

    /** Opens the store offering the premium messaging add-on and a second one (id 22, $2.99), once the add-ons are in. */
    private SubscriptionActivity openStoreOfferingTwoAddOns() {
        server.answer("store/addons/available/get", ADD_ONS.replace("}}]},", "}},{\"id\":22,\"subtype\":2,\"term_length\":3,"
                + "\"terms\":{\"cdata\":\"3 months\"},\"payment_type\":\"creditcard\",\"gross_amt\":{\"cdata\":\"$2.99\",\"value\":2.99},"
                + "\"cost\":{\"cdata\":\"$2.99\",\"raw_cost\":2.99,\"localized_cost\":\"$2.99\"}}]},"));
        SubscriptionActivity activity = openStore();
        server.awaitCall("store/addons/available/get");
        RpcServer.await(() -> activity.findViewById(R.id.progressBarSubscriptionAddOns).getVisibility() == View.GONE);
        return activity;
    }

    /** A refused add-on list shows the alert and leaves no spinner turning on the store (it turned for good). */
    @Test
    public void aRefusedAddOnListLeavesNoSpinner() {
        server.answer("store/addons/available/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"invalid\",\"code\":1,\"cdata\":\"No\"}}");
        SubscriptionActivity activity = openStore();
        server.awaitCall("store/addons/available/get");
        RpcServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        assertFalse(activity.findViewById(R.id.progressBarSubscriptionAddOns).isShown());
    }

    @Test
    public void addOnStoreListsTheServersAddOns() {
        server.answer("store/addons/available/get", ADD_ONS).hold("store/addons/available/get");
        SubscriptionActivity activity = openStore();
        // while the add-ons load, the empty offers and a blank Continue do not show
        server.awaitCall("store/addons/available/get");
        assertFalse(activity.findViewById(R.id.buttonSubscriptionAddOnContinueButton).isShown());
        server.release();
        RpcServer.await(() -> activity.findViewById(R.id.progressBarSubscriptionAddOns).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonSubscriptionAddOnContinueButton).getVisibility());
        // the written label held its name, "Add ons store continue button text"
        assertEquals("Continue", ((android.widget.TextView) activity.findViewById(R.id.buttonSubscriptionAddOnContinueButton)).getText().toString());
        // laid out, the add-ons and Continue stand apart (the add-on list took the page's height, leaving Continue none)
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(activity.findViewById(R.id.addonsUpsellView), activity.findViewById(R.id.buttonSubscriptionAddOnContinueButton));
        // the add-on's row offers it with a word (its control was blank)
        assertTrue(StoreActivitiesTest.texts(activity.findViewById(R.id.addonsUpsellView)).contains(activity.getString(R.string.Add)));
        assertEquals(21, session.getSubscriptionStoreManager().getAddOns().get(0).getId().intValue());

        // a subscriber's Continue waits for a pick (tapped with none, it spun for good and sent nothing)
        assertFalse(activity.findViewById(R.id.buttonSubscriptionAddOnContinueButton).isEnabled());
        // once picked, the row shows its check and no longer offers Add (whose tap picked again whatever add-on its recycled row last offered)
        SettingsFragmentTest.rowWithText(activity.findViewById(R.id.addonsUpsellView), activity.getString(R.string.Add)).performClick();
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(StoreActivitiesTest.texts(activity.findViewById(R.id.addonsUpsellView)).contains(activity.getString(R.string.Add)));
        assertTrue(activity.findViewById(R.id.buttonSubscriptionAddOnContinueButton).isEnabled());
    }

    /**
     * Offered two add-ons, the member sees both and a tap on the second's Add picks it. Only the first showed: the
     * page's ScrollView let the list lay out rows only down to the screen's bottom, and each row was as high as the list.
     */
    @Test
    public void aSecondAddOnOfferedShowsAndATapOnItsAddPicksIt() {
        SubscriptionActivity activity = openStoreOfferingTwoAddOns();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AddOnsUpsellView list = activity.findViewById(R.id.addonsUpsellView);
        assertTrue(StoreActivitiesTest.texts(list).toString(), StoreActivitiesTest.texts(list).contains("$2.99"));

        // the list's second row, under the first
        View add = SettingsFragmentTest.rowWithText(((ViewGroup) list.getChildAt(1)).getChildAt(1), activity.getString(R.string.Add));
        Sessions.tapScrolledTo(add);
        assertEquals(1, list.getSelectedAddons().size());
        assertEquals(22, list.getSelectedAddons().get(0).getId().intValue());
        assertTrue(activity.findViewById(R.id.buttonSubscriptionAddOnContinueButton).isEnabled());
    }

    /**
     * Offered two add-ons, the member sees the select-all row named and its tap picks both, each row showing its pick,
     * and Continue enables. The row was wordless until first ticked (the written layout gave its label no text).
     */
    @Test
    public void selectAllOfTwoAddOnsIsNamedAndPicksBoth() {
        SubscriptionActivity activity = openStoreOfferingTwoAddOns();
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AddOnsUpsellView list = activity.findViewById(R.id.addonsUpsellView);
        android.widget.TextView selectAll = list.findViewById(R.id.textViewSelectAll);
        assertTrue(selectAll.isShown());
        assertEquals("Select all add-ons", selectAll.getText().toString());

        selectAll.performClick();
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, list.getSelectedAddons().size());
        assertFalse(StoreActivitiesTest.texts(list).contains(activity.getString(R.string.Add)));
        assertEquals("Deselect all add-ons", selectAll.getText().toString());
        assertTrue(activity.findViewById(R.id.buttonSubscriptionAddOnContinueButton).isEnabled());
    }

    /**
     * A row tapped picks its add-on and tapped again unpicks it: the row offers Add and its price again, nothing stays
     * picked and a subscriber's Continue waits again for a pick.
     */
    @Test
    public void aPickedAddOnsRowTappedAgainIsUnpicked() {
        SubscriptionActivity activity = openStoreOfferingTwoAddOns();
        AddOnsUpsellView list = activity.findViewById(R.id.addonsUpsellView);
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) list.getChildAt(1);
        Sessions.touchMode(activity.getWindow().getDecorView());
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(21, list.getSelectedAddons().get(0).getId().intValue());
        assertFalse(StoreActivitiesTest.texts(rows.findViewHolderForAdapterPosition(0).itemView).contains("$4.99"));
        assertTrue(activity.findViewById(R.id.buttonSubscriptionAddOnContinueButton).isEnabled());

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(list.getSelectedAddons().isEmpty());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(StoreActivitiesTest.texts(row).containsAll(java.util.Arrays.asList("$4.99", activity.getString(R.string.Add))));
        assertFalse(activity.findViewById(R.id.buttonSubscriptionAddOnContinueButton).isEnabled());
    }

    /**
     * Whichever add-on is picked, the rows' words read on the colours the rows take: the picked row's name and terms
     * were grey on its purple (2.5:1) or light green (3.6:1).
     */
    @Test
    public void aPickedAddOnsNameAndTermsRead() {
        SubscriptionActivity activity = openStoreOfferingTwoAddOns();
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) ((ViewGroup) activity.findViewById(R.id.addonsUpsellView)).getChildAt(1);
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        for (int picked = 0; picked < 2; picked++) {
            rows.findViewHolderForAdapterPosition(picked).itemView.performClick();
            OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (int i = 0; i < 2; i++) {
                View row = rows.findViewHolderForAdapterPosition(i).itemView;
                for (String text : StoreActivitiesTest.texts(row)) {
                    if (text.isEmpty()) {
                        continue;
                    }
                    double contrast = ChatHistoryAndGreetingTest.contrast((android.widget.TextView) SettingsFragmentTest.rowWithText(row, text));
                    assertTrue(text + " is hard to read: " + contrast, contrast >= 4.5);
                }
            }
        }
    }

    /** An add-on picked here leaves Hide & Seek's modes on their own grey cards (the cards took the pick's purple: the row recolours its shape). */
    @Test
    public void aPickedAddOnsColourStaysOffHideAndSeeksModes() {
        server.answer("store/addons/available/get", ADD_ONS.replace("\"subtype\":1", "\"subtype\":2"));
        SubscriptionActivity activity = openStore();
        server.awaitCall("store/addons/available/get");
        RpcServer.await(() -> activity.findViewById(R.id.progressBarSubscriptionAddOns).getVisibility() == View.GONE);
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        ((androidx.recyclerview.widget.RecyclerView) ((ViewGroup) activity.findViewById(R.id.addonsUpsellView)).getChildAt(1)).getChildAt(0).performClick();
        OneInboxActionsTest.layOut(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        android.app.Activity settings = SettingsFragmentTest.host(com.cyderix.cyderix.ui.fragments.settings.HideAndSeekFragment.class);
        for (int id : new int[]{R.id.visibilitySeek, R.id.visibilitySneak, R.id.visibilityHide}) {
            android.widget.TextView mode = settings.findViewById(id);
            assertFalse(mode.getText() + " lies on the picked add-on's purple", ((android.graphics.drawable.GradientDrawable) mode.getBackground()).getColor().getDefaultColor() == settings.getColor(R.color.invisibilityPurple));
        }
    }

    /**
     * On a tablet the add-ons stand in the store's 600 dp column, not across the screen: the page gave its container
     * the resource's id for a width in pixels (about two billion), so the list stretched across the whole 800 dp screen.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w800dp-h1280dp-xhdpi")
    public void onATabletTheAddOnsStandInTheStoresColumn() {
        SubscriptionActivity activity = openStoreOfferingTwoAddOns();
        android.util.DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, screen.widthPixels, screen.heightPixels);
        assertEquals(1600, screen.widthPixels);
        assertEquals(1200, activity.findViewById(R.id.addonsUpsellView).getWidth());
    }
}

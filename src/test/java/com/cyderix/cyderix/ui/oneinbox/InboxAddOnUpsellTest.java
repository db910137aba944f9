package com.cyderix.cyderix.ui.oneinbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest;
import com.cyderix.cyderix.ui.fragments.dialogs.HideAndSeekUpsellFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The inbox's add-on upsell: a subscriber who has had premium messaging for over two days
 * (with the add-ons and premium messaging optimization missions on) gets the row the server names
 * (store/addon/upsell/get); its tap offers the add-on, whose upgrade opens the store on it.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxAddOnUpsellTest {

    /** store/addons/get: premium messaging bought three days ago, then the further add-ons given. */
    static String userAddOns(String more) {
        return "{\"timestamp\":1700000000,\"data\":{\"user_add_on_set\":{\"user_add_on\":[{\"status\":\"active\","
                + "\"start_date\":" + (System.currentTimeMillis() / 1000 - 3 * 86400) + ",\"add_on\":{\"id\":21,\"subtype\":1}}" + more + "]}}}";
    }

    /** store/addons/available/get: Hide & Seek, three months for $2.99 by card. */
    static final String AVAILABLE = "{\"timestamp\":1700000000,\"data\":{"
            + "\"add_on_set\":{\"add_on\":[{\"id\":22,\"subtype\":2,\"term_length\":3,\"terms\":{\"cdata\":\"3 months\"},\"payment_type\":\"creditcard\","
            + "\"gross_amt\":{\"cdata\":\"$2.99\",\"value\":2.99},\"cost\":{\"cdata\":\"$2.99\",\"raw_cost\":2.99,\"localized_cost\":\"$2.99\"}}]},"
            + "\"store_item_group_list\":{\"store_item_group\":[{\"id\":\"creditcard\",\"count\":1,"
            + "\"group_item_set\":{\"group_item\":[{\"item_id\":22}]}}]}}}";

    static final String HIDE_AND_SEEK_UPSELL =
            "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{\"add_on_upsell_data\":{\"next_upsell_type\":2,\"upsell_position\":0}}}}";

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true")
                        .replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m4488\":true,\"m5916\":true}}"))
                .answer("store/subscription/get", "{\"timestamp\":1700000000,\"data\":{\"user_subscription\":{"
                        + "\"payment_type\":\"creditcard\",\"subscription_plan\":{\"term_length\":3}}}}")
                .answer("convo/previews/get", OneInboxFragmentTest.PREVIEWS)
                .answer("store/addon/upsell/get", HIDE_AND_SEEK_UPSELL)
                .answer("store/addon/upsell/shown", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}")
                .start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /** Logs in (the session fetches the own add-ons and subscription), then opens Messages from the main screen. */
    private RecyclerView openInbox() {
        Sessions.logIn(server);
        server.awaitCall("store/addons/get");
        server.awaitCall("store/subscription/get");
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        MainActivityBase.launchSection(NavigationSection.Conversations, null);
        server.awaitTelling(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer) instanceof OneInboxFragment);
        server.awaitCall("convo/previews/get");
        return main.findViewById(R.id.recyclerViewOneInbox);
    }

    @Test
    public void theUpsellRowOffersHideAndSeekAndOpensTheStoreOnIt() {
        server.answer("store/addons/get", userAddOns(""))
                .answer("store/addons/available/get", AVAILABLE);
        RecyclerView list = openInbox();
        server.awaitCall("store/addon/upsell/get");
        assertEquals("all", server.calls("store/addon/upsell/get").get(0).params.get("context"));

        server.awaitTelling(() -> list.getAdapter().getItemViewType(0) == 1 && OneInboxActionsTest.layOut(list).getChildCount() > 1);
        View row = list.getChildAt(0);
        // the row's and the offer's words held their names ("One inbox hide seek upsell title", "Hide and seek upsell a description")
        assertEquals("Choose who sees you", ((TextView) row.findViewById(R.id.textViewUpsellTitle)).getText().toString());
        // its words read on its pink (grey on pink, 2.4:1)
        assertTrue(com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast(row.findViewById(R.id.textViewUpsellTitle)) >= 4.5 && com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast(row.findViewById(R.id.textViewUpsellDesc)) >= 4.5);
        server.awaitCall("store/addon/upsell/shown");
        assertEquals("hide_and_seek", server.calls("store/addon/upsell/shown").get(0).params.get("upsell_type"));

        row.performClick();
        MainActivityV2 main = controller.get();
        HideAndSeekUpsellFragment[] offer = new HideAndSeekUpsellFragment[1];
        server.awaitTelling(() -> (offer[0] = find(main.getSupportFragmentManager())) != null && offer[0].getView() != null
                && "$2.99".equals(((TextView) offer[0].getView().findViewById(R.id.textViewAddOnEasyPayment)).getText().toString()));
        // its controls show (the written layouts' were empty): Upgrade, Cancel and the slides' two arrows
        assertTrue(StoreActivitiesTest.texts(offer[0].getView()).containsAll(Arrays.asList("Upgrade", "Cancel")));
        assertTrue(StoreActivitiesTest.texts(offer[0].getView()).contains("Choose who sees you while you browse."));
        assertNotNull(((ImageView) offer[0].getView().findViewById(R.id.imageViewArrowLeft)).getDrawable());
        assertNotNull(((ImageView) offer[0].getView().findViewById(R.id.imageViewArrowRight)).getDrawable());
        // laid out, the slides, their arrow, Upgrade and Cancel stand apart (the slides took the offer's height, leaving the rest none)
        View at = OneInboxActionsTest.layOut(offer[0].getView().getRootView());
        MaterialCarouselPlayFragmentTest.assertApart(at.findViewById(R.id.viewPagerHideAndSeek), at.findViewById(R.id.imageViewArrowLeft),
                at.findViewById(R.id.progressButtonUpgradeSubscription), at.findViewById(R.id.textViewCancel));
        // the arrow a member taps to turn the slides is as high as an icon (the placeholder art, 4 px, made it a speck)
        assertTrue(at.findViewById(R.id.imageViewArrowRight).getHeight() >= 24);
        offer[0].getView().findViewById(R.id.progressButtonUpgradeSubscription).performClick();

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), store.getComponent().getClassName());
        assertArrayEquals(new int[] {AddOnType.HIDE_AND_SEEK.ordinal()},
                store.getIntArrayExtra(SubscriptionActivity.EXTRA_ADD_ONS_TO_PURCHASE_CONFIRMATION));
    }


    /** The Hide & Seek offer's arrows turn its three slides, the dot of the slide shown lit, and stop at either end; the last slide names Sneak mode, and each slide shows its picture. */
    @Test
    public void theOffersArrowsTurnItsSlides() {
        server.answer("store/addons/get", userAddOns("")).answer("store/addons/available/get", AVAILABLE);
        RecyclerView list = openInbox();
        server.awaitTelling(() -> list.getAdapter().getItemViewType(0) == 1 && OneInboxActionsTest.layOut(list).getChildCount() > 1);
        list.getChildAt(0).performClick();
        MainActivityV2 main = controller.get();
        HideAndSeekUpsellFragment[] offer = new HideAndSeekUpsellFragment[1];
        server.awaitTelling(() -> (offer[0] = find(main.getSupportFragmentManager())) != null && offer[0].getView() != null
                && "$2.99".equals(((TextView) offer[0].getView().findViewById(R.id.textViewAddOnEasyPayment)).getText().toString()));
        View at = OneInboxActionsTest.layOut(offer[0].getView().getRootView());
        androidx.viewpager.widget.ViewPager slides = at.findViewById(R.id.viewPagerHideAndSeek);
        View left = at.findViewById(R.id.imageViewArrowLeft);
        View right = at.findViewById(R.id.imageViewArrowRight);
        android.widget.LinearLayout dots = at.findViewById(R.id.linearLayoutDots);

        right.performClick();
        assertEquals(1, slides.getCurrentItem());
        assertEquals(1f, left.getAlpha(), 0f);
        // each slide shows its picture (the mode placeholders had no size, so the pictures were 1 px high)
        OneInboxActionsTest.layOut(at);
        assertEquals(3, slides.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView picture = slides.getChildAt(i).findViewById(R.id.imageViewUpsellIcon);
            assertTrue("slide " + i + "'s picture is " + (picture.getHeight() - picture.getPaddingBottom()) + " px high",
                    picture.getHeight() - picture.getPaddingBottom() >= 24);
        }
        right.performClick();
        right.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the last slide, its dot lit, the right arrow dimmed (its words held their names: "Hide and seek upsell c title")
        assertEquals(2, slides.getCurrentItem());
        assertTrue(StoreActivitiesTest.texts(slides).containsAll(Arrays.asList("Sneak mode", "Be seen only by the people you like.")));
        assertEquals(3, dots.getChildCount());
        assertEquals(android.graphics.Color.WHITE, ((TextView) dots.getChildAt(2)).getCurrentTextColor());
        assertTrue(((TextView) dots.getChildAt(0)).getCurrentTextColor() != android.graphics.Color.WHITE);
        // the lit dot shows (white on the offer's white)
        assertTrue(com.cyderix.cyderix.ui.fragments.chat.ChatHistoryAndGreetingTest.contrast((TextView) dots.getChildAt(2)) >= 3);
        assertEquals(0.3f, right.getAlpha(), 0f);
        left.performClick();
        left.performClick();
        left.performClick();
        assertEquals(0, slides.getCurrentItem());
        assertEquals(0.3f, left.getAlpha(), 0f);
        assertEquals(1f, right.getAlpha(), 0f);
    }

    @Test
    public void aMemberWhoHasTheNamedAddOnGetsNoRow() {
        server.answer("store/addons/get", userAddOns(",{\"status\":\"active\",\"mode\":1,\"add_on\":{\"id\":22,\"subtype\":2}}"));
        RecyclerView list = openInbox();
        server.awaitCall("store/addon/upsell/get");

        server.awaitTelling(() -> OneInboxActionsTest.layOut(list).getChildCount() > 0);
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertTrue(server.calls("store/addon/upsell/shown").isEmpty());
    }

    /** Where the config asks for an imprint, an upsell the server places past the end of the list shows above the imprint row (the last conversation showed twice, the upsell not at all). */
    @Test
    public void anUpsellPastTheEndShowsAboveTheImprint() {
        server.answer("config/get", Sessions.CONFIG.replace("\"data\":{", "\"data\":{\"show_impressum\":\"DE\","))
                .answer("store/addons/get", userAddOns(""))
                .answer("store/addon/upsell/get", HIDE_AND_SEEK_UPSELL.replace("\"upsell_position\":0", "\"upsell_position\":10"));
        RecyclerView list = openInbox();
        server.awaitCall("store/addon/upsell/get");
        server.awaitTelling(() -> list.getAdapter().getItemCount() == 3);

        assertEquals(Arrays.asList(0, 1, 3), Arrays.asList(list.getAdapter().getItemViewType(0), list.getAdapter().getItemViewType(1), list.getAdapter().getItemViewType(2)));
    }

    /**
     * A filter chosen while the upsell of All incoming is out, All's answer come last puts no row under the filter chosen, for
     * which the server names none (the late Hide & Seek row showed under Unread).
     */
    @Test
    public void allsUpsellAnsweredAfterAnotherFilterWasChosenShowsNoRowUnderIt() {
        server.answer("store/addons/get", userAddOns("")).hold("store/addon/upsell/get");
        RecyclerView list = openInbox();
        server.awaitCall("store/addon/upsell/get");
        server.stopHolding();
        server.answer("store/addon/upsell/get", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}");
        ((android.widget.Spinner) controller.get().findViewById(R.id.spinnerFilterType)).setSelection(OneInboxFragment.FilterType.Unread.ordinal());
        server.awaitTelling(() -> server.calls("store/addon/upsell/get").stream().anyMatch(call -> "unread".equals(call.params.get("context"))));
        server.awaitCall("convo/previews/get");
        server.release();
        // Time for All's late answer to land (each wait idles the looper and sleeps a little).
        for (int i = 0; i < 20; i++) server.awaitCall("store/addon/upsell/get");

        server.awaitTelling(() -> OneInboxActionsTest.layOut(list).getChildCount() > 0);
        assertEquals(0, list.getAdapter().getItemViewType(0));
    }

    private static HideAndSeekUpsellFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof HideAndSeekUpsellFragment) {
                return (HideAndSeekUpsellFragment) fragment;
            }
            HideAndSeekUpsellFragment inner = fragment.isAdded() ? find(fragment.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}

package com.cyderix.cyderix.ui.oneinbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.SubscriptionPlan;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.fragments.BoostFragment;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.ChatActivity;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.fragments.dialogs.SimpleTwoButtonPopover;
import com.cyderix.cyderix.ui.fragments.profile.material.HorizontalProfileFragment;
import com.cyderix.cyderix.ui.inbox.MaterialInboxPaywallFragment;
import com.cyderix.zaframework.json.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The inbox: a conversation is opened, deleted or greeted back; the filters fetch their lists; a free user sees the paywall. */
@RunWith(RobolectricTestRunner.class)
public class OneInboxActionsTest {

    static final String OK = "{\"timestamp\":1700000000,\"data\":{}}";

    /** Bea's conversation, whose last message is a wink, and her relationship (an inbound wink not answered). */
    static final String PREVIEWS = OneInboxFragmentTest.PREVIEWS
            .replace("\"type\":\"message\"", "\"type\":\"wink\"")
            .replace("\"photos\":{\"photo_set\":{\"public_id\":\"p2\",\"width\":100,\"height\":100}}}}]}",
                    "\"photos\":{\"photo_set\":{\"public_id\":\"p2\",\"width\":100,\"height\":100}}}}]},"
                    + "\"personals_user_relationship_set\":{\"personals_user_relationship\":[{\"with_guid\":\"guid2\",\"friend_status\":\"none\","
                    + "\"convo_info\":{\"inbound_greeting_msg_type\":\"wink\",\"rcvd_count\":1,\"sent_count\":0,\"total_count\":1}}]}");

    /** The ping of a free member with these user config tests and missions. */
    static String pingWith(String abTests, String missions) {
        return Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"ab_tests\":{" + abTests + "},\"missions\":{" + missions + "}}");
    }

    private final RpcServer server = new RpcServer();
    private SimpleFullscreenFragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // the own photo with its size: the empty inbox shows it on the boost card
        server.answer("convo/previews/get", PREVIEWS)
                .answer("profile/me/get_v42", Sessions.PROFILE_ME.replace("\"public_id\":\"p1\"", "\"public_id\":\"p1\",\"width\":100,\"height\":100"))
                .start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView openInbox() {
        Sessions.logIn(server);
        return showInbox();
    }

    private RecyclerView showInbox() {
        Intent intent = SimpleFullscreenFragmentActivity.createIntent(Sessions.launcher, OneInboxFragment.class);
        activity = Robolectric.buildActivity(SimpleFullscreenFragmentActivity.class, intent).setup().get();
        server.awaitCall("convo/previews/get");
        RecyclerView list = activity.findViewById(R.id.recyclerViewOneInbox);
        RpcServer.await(() -> list.getAdapter().getItemCount() > 0 && layOut(list).getChildCount() > 0);
        return list;
    }

    /** Lays the view out at a phone screen's size, as the shown screen would. */
    public static <T extends View> T layOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    @Test
    public void tappingAConversationOpensTheChatAndMarksItRead() {
        server.answer("convo/mark", OK);
        RecyclerView list = openInbox();

        layOut(list).getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("guid2", started.getStringExtra(ChatActivity.EXTRA_USER_GUID_KEY));

        server.awaitCall("convo/mark");
        RpcServer.Call mark = server.calls("convo/mark").get(0);
        assertEquals("guid2", mark.params.get("guid_list"));
        assertEquals("read", mark.params.get("status"));
    }

    @Test
    public void aConversationChosenInEditModeIsDeletedOnConfirmation() {
        server.answer("convo/delete", OK);
        RecyclerView list = openInbox();

        // the edit and delete controls show their word and image
        assertEquals("Edit", ((TextView) activity.findViewById(R.id.textViewEdit)).getText().toString());
        activity.findViewById(R.id.textViewEdit).performClick();
        layOut(list).getChildAt(0).performClick();
        assertNotNull(((ImageView) activity.findViewById(R.id.imageViewDelete)).getDrawable());
        activity.findViewById(R.id.imageViewDelete).performClick();
        RpcServer.await(() -> popover(activity.getSupportFragmentManager()) != null && popover(activity.getSupportFragmentManager()).getView() != null);
        assertTrue(server.calls("convo/delete").isEmpty());
        // the question stands above its answers
        View confirm = layOut(popover(activity.getSupportFragmentManager()).getView());
        assertTrue(confirm.findViewById(R.id.textViewMessage).getBottom() <= confirm.findViewById(R.id.textViewPositiveButton).getTop());
        confirm.findViewById(R.id.textViewPositiveButton).performClick();

        server.awaitCall("convo/delete");
        assertEquals("guid2", server.calls("convo/delete").get(0).params.get("guid_list"));
        // the only conversation gone, the empty state shows
        RpcServer.await(() -> activity.findViewById(R.id.scrollViewEmptyState).getVisibility() == View.VISIBLE);
        assertEquals(0, com.cyderix.cyderix.CyderixApplication.getInstance().getSession().getOneInboxManager().getAllStore().size());
    }

    /**
     * A conversation read under All after Conversations was listed, then deleted, is gone from Conversations too (a read
     * conversation stands there twice, side by side, and the removal skipped the row after each one it removed).
     */
    @Test
    public void aConversationReadThenDeletedIsGoneFromConversations() {
        server.answer("convo/delete", OK).answer("convo/mark", OK);
        RecyclerView list = openInbox();
        Spinner filters = activity.findViewById(R.id.spinnerFilterType);
        filters.setSelection(OneInboxFragment.FilterType.Conversations.ordinal());
        RpcServer.await(() -> server.calls("convo/previews/get").stream().anyMatch(c -> "conversations".equals(c.params.get("context"))));
        filters.setSelection(OneInboxFragment.FilterType.All.ordinal());
        RpcServer.await(() -> layOut(list).getChildCount() > 0);
        list.getChildAt(0).performClick();
        server.awaitCall("convo/mark");

        activity.findViewById(R.id.textViewEdit).performClick();
        layOut(list).getChildAt(0).performClick();
        activity.findViewById(R.id.imageViewDelete).performClick();
        RpcServer.await(() -> popover(activity.getSupportFragmentManager()) != null && popover(activity.getSupportFragmentManager()).getView() != null);
        popover(activity.getSupportFragmentManager()).getView().findViewById(R.id.textViewPositiveButton).performClick();
        server.awaitCall("convo/delete");
        assertEquals(-1, com.cyderix.cyderix.CyderixApplication.getInstance().getSession().getOneInboxManager().getConversationsStore().indexOfGuid("guid2"));
    }

    /**
     * Laid out, the filter and Edit stand apart above a row's picture, name, preview and time, Back and Delete hidden; in
     * edit mode Back, Delete and the row's check box show apart (the written layouts laid them all at their top left).
     */
    @Test
    public void theTopBarAndARowsViewsStandApart() {
        RecyclerView list = openInbox();
        View screen = layOut(activity.getWindow().getDecorView());
        View row = list.getChildAt(0);
        MaterialCarouselPlayFragmentTest.assertApart(activity.findViewById(R.id.spinnerFilterType), activity.findViewById(R.id.textViewEdit),
                row.findViewById(R.id.userImageView), row.findViewById(R.id.textViewUserName), row.findViewById(R.id.textViewMessagePreview),
                row.findViewById(R.id.textViewTimeAgo));
        assertFalse(activity.findViewById(R.id.imageViewDelete).isShown() || activity.findViewById(R.id.imageViewBackButton).isShown());

        activity.findViewById(R.id.textViewEdit).performClick();
        layOut(screen);
        row = list.getChildAt(0);
        MaterialCarouselPlayFragmentTest.assertApart(activity.findViewById(R.id.imageViewBackButton), activity.findViewById(R.id.imageViewDelete),
                row.findViewById(R.id.checkBox), row.findViewById(R.id.userImageView), row.findViewById(R.id.textViewUserName));
    }

    /** Back from edit mode leaves it with nothing chosen: a tapped conversation opens the chat again. */
    @Test
    public void backFromEditModeLeavesItSoATapOpensTheChat() {
        server.answer("convo/mark", OK);
        RecyclerView list = openInbox();

        activity.findViewById(R.id.textViewEdit).performClick();
        assertEquals(null, StoreActivitiesTest.launched(layOut(list).getChildAt(0)::performClick));
        assertNotNull(((ImageView) activity.findViewById(R.id.imageViewBackButton)).getDrawable());
        activity.findViewById(R.id.imageViewBackButton).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewEdit).getVisibility());
        Intent chat = StoreActivitiesTest.launched(layOut(list).getChildAt(0)::performClick);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    /** A filter with no conversations offers a boost, whose button opens the boost panel. */
    @Test
    public void anEmptyFilterOffersABoostThatOpensTheBoostPanel() {
        RecyclerView list = openInbox();
        server.answer("convo/previews/get", "{\"timestamp\":1700000000,\"data\":{\"convo_preview_list\":{\"list_item\":[]}}}");

        ((Spinner) activity.findViewById(R.id.spinnerFilterType)).setSelection(OneInboxFragment.FilterType.Unread.ordinal());
        View boost = activity.findViewById(R.id.buttonBoost);
        RpcServer.await(() -> boost.isShown());
        assertEquals("Boost", ((TextView) boost).getText().toString());
        // the suggestion over it reads as a sentence (it read "Change filter or boost profile")
        assertEquals("Change your filter, or boost your profile so more members see you.",
                ((TextView) activity.findViewById(R.id.textViewSuggestedAction)).getText().toString());
        boost.performClick();

        assertEquals(BoostFragment.class, shadowOf(activity).getNextStartedActivity().getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
    }

    @Test
    public void choosingAFilterFetchesThatList() {
        RecyclerView list = openInbox();

        Spinner filters = activity.findViewById(R.id.spinnerFilterType);
        filters.setSelection(OneInboxFragment.FilterType.Unread.ordinal());
        RpcServer.await(() -> server.calls("convo/previews/get").stream().anyMatch(c -> "unread".equals(c.params.get("context"))));
        assertEquals(OneInboxFragment.FilterType.Unread, com.cyderix.cyderix.CyderixApplication.getInstance().getSession().getOneInboxManager().getFilter());
    }

    @Test
    public void aFreeMemberSeesThePaywallWithTheCountsWaiting() {
        View paywall = openPaywall("", 3);
        assertEquals(View.VISIBLE, paywall.getVisibility());
        assertTrue(((TextView) paywall.findViewById(R.id.textViewPaywallInformation)).getText().toString().contains("3"));
    }

    /** With the counts added up, one message waiting reads right ("1 people are into you"). */
    @Test
    public void theAddedUpPaywallReadsRightForOneMessage() {
        View paywall = openPaywall(",\"paywall_aggregation_enabled\":true", 1);
        assertEquals("People into you: 1", ((TextView) paywall.findViewById(R.id.textViewPaywallInformation)).getText().toString());
    }

    /** Opens the inbox with the old pay wall on (and the given further ping flags) and that many messages waiting; gives the shown pay wall. */
    private View openPaywall(String flags, int messages) {
        server.answer("ping/get_v41", pingWith("\"one_inbox_paywall_enabled\":true,\"material_inbox_paywall_enabled\":false" + flags, ""))
                .answer("convo/paywall/get", "{\"timestamp\":1700000000,\"data\":{\"message_count\":" + messages + ",\"greeting_count\":0}}");
        openInbox();
        server.awaitCall("convo/paywall/get");
        View paywall = activity.findViewById(R.id.oneInboxPaywallLayout);
        RpcServer.await(() -> paywall.findViewById(R.id.relativeLayoutPaywall).getVisibility() == View.VISIBLE);
        return paywall;
    }

    /** A subscriber gets no paywall: the screen read the old session's ping, which nothing fills (a free member's). */
    @Test
    public void aSubscriberSeesNoPaywall() {
        server.answer("ping/get_v41", pingWith("\"one_inbox_paywall_enabled\":true,\"material_inbox_paywall_enabled\":false", "")
                .replace("\"is_subscriber\":false", "\"is_subscriber\":true"))
                .answer("convo/paywall/get", "{\"timestamp\":1700000000,\"data\":{\"message_count\":3,\"greeting_count\":0}}");
        openInbox();
        assertEquals(View.GONE, activity.findViewById(R.id.oneInboxPaywallLayout).getVisibility());
    }

    /** The paywall's button for the free premium messages hides it and lists the premium conversations only. */
    /** The paywall's Subscribe opens the subscription store on the messages pay wall; a subscription bought there takes the paywall away. */
    @Test
    public void thePaywallsSubscribeOpensTheStore() {
        server.answer("ping/get_v41", pingWith("\"one_inbox_paywall_enabled\":true,\"material_inbox_paywall_enabled\":false", ""))
                .answer("convo/paywall/get", "{\"timestamp\":1700000000,\"data\":{\"message_count\":3,\"greeting_count\":0}}");
        openInbox();
        View subscribe = activity.findViewById(R.id.oneInboxPaywallLayout).findViewById(R.id.buttonSubscribe);
        RpcServer.await(subscribe::isShown);
        assertEquals("Subscribe", ((TextView) subscribe).getText().toString());

        Intent store = StoreActivitiesTest.launched(subscribe::performClick);

        assertEquals(SubscriptionActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(UpsellPlacement.PAY_WALL_MESSAGES, store.getSerializableExtra(UpsellPlacement.class.getCanonicalName()));

        // the subscription bought there (its store's card purchase), the paywall leaves the inbox
        server.answer("store/creditcard/purchase", OK);
        StorePurchaseData card = new StorePurchaseData();
        card.setCardHash("hash1");
        card.setCreditCardNumber("4111111111111111");
        com.cyderix.cyderix.CyderixApplication.getInstance().getUserSession().getStoreManager().purchaseWithCreditCard(
                new SubscriptionPlan(new JsonObject("{\"id\":10}")), card, null);
        server.awaitCall("store/creditcard/purchase");
        RpcServer.await(() -> activity.findViewById(R.id.oneInboxPaywallLayout).getVisibility() == View.GONE);
    }

    @Test
    public void thePaywallsPremiumMessagesButtonListsThemWithoutThePaywall() {
        server.answer("ping/get_v41", pingWith("\"one_inbox_paywall_enabled\":true,\"material_inbox_paywall_enabled\":false", ""))
                .answer("convo/paywall/get", "{\"timestamp\":1700000000,\"data\":{\"message_count\":3,\"greeting_count\":0,\"premium_message_count\":2}}");
        openInbox();
        View paywall = activity.findViewById(R.id.oneInboxPaywallLayout);
        RpcServer.await(() -> paywall.findViewById(R.id.relativeLayoutPremiumMessagesPaywall).getVisibility() == View.VISIBLE);

        paywall.findViewById(R.id.buttonViewPremiumMessages).performClick();
        assertEquals(View.GONE, paywall.getVisibility());
        assertEquals(OneInboxFragment.FilterType.Premium, com.cyderix.cyderix.CyderixApplication.getInstance().getSession().getOneInboxManager().getFilter());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinnerFilterType)).getAdapter().getCount());
        RpcServer.await(() -> server.calls("convo/previews/get").stream().anyMatch(c -> "premium".equals(c.params.get("context"))));
    }

    /**
     * Touching the premium-only filter brings the paywall back with every filter, fetching it once; the next tap opens
     * the filters (the touch stayed caught: each tap fetched twice and set All again, and the filters never opened).
     */
    @Test
    public void touchingThePremiumFilterBringsThePaywallBackOnceAndFreesTheFilters() throws Exception {
        server.answer("ping/get_v41", pingWith("\"one_inbox_paywall_enabled\":true,\"material_inbox_paywall_enabled\":false", ""))
                .answer("convo/paywall/get", "{\"timestamp\":1700000000,\"data\":{\"message_count\":3,\"greeting_count\":0,\"premium_message_count\":2}}");
        openInbox();
        View paywall = activity.findViewById(R.id.oneInboxPaywallLayout);
        RpcServer.await(() -> paywall.findViewById(R.id.relativeLayoutPremiumMessagesPaywall).getVisibility() == View.VISIBLE);
        paywall.findViewById(R.id.buttonViewPremiumMessages).performClick();
        Spinner filters = activity.findViewById(R.id.spinnerFilterType);

        tap(filters);
        assertEquals(View.VISIBLE, paywall.getVisibility());
        assertEquals(OneInboxFragment.FilterType.All, com.cyderix.cyderix.CyderixApplication.getInstance().getSession().getOneInboxManager().getFilter());
        assertTrue(filters.getAdapter().getCount() > 1);
        RpcServer.await(() -> server.calls("convo/paywall/get").size() >= 2);
        server.awaitCall("convo/paywall/get");
        assertEquals(2, server.calls("convo/paywall/get").size());

        tap(filters);
        // the filters' drop-down, the framework spinner's own (a field of that name in the subclass stays empty)
        java.lang.reflect.Field popup = Spinner.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        Object dropDown = popup.get(filters);
        RpcServer.await(() -> ReflectionHelpers.<Boolean>callInstanceMethod(dropDown, "isShowing"));
    }

    private static void tap(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** A pull on the list (the written layout's refresh view holds no list to drag, so its listener is called) fetches the conversations again. */
    @Test
    public void aPullFetchesTheConversationsAgain() {
        openInbox();
        int fetches = server.calls("convo/previews/get").size();
        SwipeRefreshLayout pull = activity.findViewById(R.id.swipeRefreshLayout);

        // the user pulls the list down
        layOut(pull);
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{android.view.MotionEvent.ACTION_DOWN, 50}, {android.view.MotionEvent.ACTION_MOVE, 100},
                {android.view.MotionEvent.ACTION_MOVE, 400}, {android.view.MotionEvent.ACTION_MOVE, 750}, {android.view.MotionEvent.ACTION_UP, 750}}) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, step[0], 240, step[1], 0));
        }
        assertTrue(pull.isRefreshing());
        // the spinner's animation, whose end calls the listener, does not run undrawn: it is called as it would
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        server.awaitTelling(() -> server.calls("convo/previews/get").size() > fetches);
        server.awaitTelling(() -> !pull.isRefreshing());
    }

    @Test
    public void aPaywallFetchThatFailsLeavesTheInboxOpen() {
        server.answer("ping/get_v41", pingWith("\"one_inbox_paywall_enabled\":true,\"material_inbox_paywall_enabled\":false", ""))
                .answer("convo/paywall/get", "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\",\"code\":\"general_error\",\"cdata\":\"Try again\"}}");
        openInbox();
        server.awaitCall("convo/paywall/get");

        RpcServer.await(() -> activity.findViewById(R.id.oneInboxPaywallLayout).getVisibility() == View.GONE);
    }

    @Test
    public void withTheMaterialPaywallOnAFreeMemberSeesItsScreen() {
        server.answer("ping/get_v41", pingWith("\"one_inbox_paywall_enabled\":true,\"material_inbox_paywall_enabled\":true", ""))
                .answer("convo/paywall/get", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{\"message_count\":3,\"greeting_count\":2}}}");
        openInbox();

        RpcServer.await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.isAdded()
                && f.getChildFragmentManager().getFragments().stream().anyMatch(c -> c instanceof MaterialInboxPaywallFragment && c.getView() != null)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frameLayout_materialInboxPaywallContainer).getVisibility());
        server.awaitCall("convo/paywall/get");
        // once the counts came, the old paywall's spinner is not left turning over the inbox
        assertFalse(activity.findViewById(R.id.progressBarPaywall).isShown());
    }

    /**
     * The material paywall says how many people are into the member, and a tap on its Subscribe opens the store on the
     * messages pay wall (its written page held two empty views: a blank page over the inbox, with no words and no Subscribe).
     */
    @Test
    public void theMaterialPaywallSaysWhoIsIntoTheMemberAndItsSubscribeOpensTheStore() {
        server.answer("ping/get_v41", pingWith("\"one_inbox_paywall_enabled\":true,\"material_inbox_paywall_enabled\":true", ""))
                .answer("convo/paywall/get", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{\"message_count\":3,\"greeting_count\":2}}}");
        openInbox();
        View page = activity.findViewById(R.id.frameLayout_materialInboxPaywallContainer);
        RpcServer.await(() -> StoreActivitiesTest.texts(page).contains("Subscribe to reply"));
        assertTrue(StoreActivitiesTest.texts(page).contains("5 people are into you"));

        page.getRootView().requestLayout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View subscribe = com.cyderix.cyderix.ui.fragments.settings.SettingsFragmentTest.rowWithText(page, "Subscribe to reply");
        Intent store = StoreActivitiesTest.launched(() -> Sessions.tap(subscribe));

        assertEquals(SubscriptionActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(UpsellPlacement.PAY_WALL_MESSAGES, store.getSerializableExtra(UpsellPlacement.class.getCanonicalName()));
    }

    @Test
    public void anInboundWinkIsGreetedBackFromItsRow() {
        server.answer("ping/get_v41", pingWith("", "\"m4668\":true"))
                .answer("convo/send/greeting", OK)
                .answer("convo/mark", OK);
        RecyclerView list = openInbox();

        View reply = layOut(list).getChildAt(0).findViewById(R.id.linearLayoutGreetingReply);
        assertEquals(View.VISIBLE, reply.getVisibility());
        reply.performClick();
        server.awaitCall("convo/send/greeting");

        RpcServer.Call sent = server.calls("convo/send/greeting").get(0);
        assertEquals("guid2", sent.params.get("with"));
        assertEquals("wink", sent.params.get("message_type"));
        assertTrue(!reply.isEnabled());
        // redrawn, the spent greeting keeps its spent emoji (the row's rebind put back the live wink)
        assertEquals(R.drawable.emoji_wink_disabled, shadowOf(((ImageView) layOut(list).getChildAt(0).findViewById(R.id.imageViewGreetingResponse)).getDrawable()).getCreatedFromResId());
        // the greeted row is now read and shows the replied arrow in place of the unread dot
        assertEquals(R.drawable.replied_arrow, shadowOf(((ImageView) layOut(list).getChildAt(0).findViewById(R.id.imageViewUnreadDotOrReplied)).getDrawable()).getCreatedFromResId());
    }

    /**
     * A conversation tapped while the list is fetched again, whose answer lists fewer conversations, opens the chat and is
     * marked read, and the inbox lists the fetched ones (the read row went back at the position it was bound at, past the
     * shorter list's end: the inbox crashed).
     */
    @Test
    public void aConversationTappedWhileAShorterListComesIsMarkedReadWithoutACrash() {
        server.answer("convo/mark", OK).answer("convo/previews/get", OneInboxFragmentTest.PREVIEWS.replace("\"list_item\":[{", "\"list_item\":[{\"sort_key\":\"k0\","
                + "\"convo_preview\":{\"personals_user_ref\":{\"guid\":\"guid3\"},\"unread_count\":1,\"last_updated\":1700000100,"
                + "\"message_preview\":{\"content\":\"Yo\",\"type\":\"message\"}}},{")
                .replace("\"personals_user\":[{", "\"personals_user\":[{\"guid\":\"guid3\",\"basic_info\":{\"name\":{\"cdata\":\"Cal\"}}},{"));
        RecyclerView list = openInbox();
        RpcServer.await(() -> layOut(list).getChildCount() == 2);
        server.answer("convo/previews/get", OneInboxFragmentTest.PREVIEWS).hold("convo/previews/get");
        int fetches = server.calls("convo/previews/get").size();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(activity.findViewById(R.id.swipeRefreshLayout), "mListener")).onRefresh();
        server.awaitTelling(() -> server.calls("convo/previews/get").size() > fetches);

        layOut(list).getChildAt(1).performClick();
        server.release();
        server.awaitCall("convo/mark");

        assertEquals("guid2", server.calls("convo/mark").get(0).params.get("guid_list"));
        assertEquals(List.of("Bea"), List.of(((TextView) layOut(list).getChildAt(0).findViewById(R.id.textViewUserName)).getText().toString()));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private static SimpleTwoButtonPopover popover(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof SimpleTwoButtonPopover) {
                return (SimpleTwoButtonPopover) fragment;
            }
            SimpleTwoButtonPopover inner = fragment.isAdded() ? popover(fragment.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** In the inbox: the boosted member that boost/users/get names at login heads the All list with the boost rocket; a tap opens the profile. */
    @Test
    public void theBoostedMemberHeadsTheListAndOpensItsProfile() {
        server.answer("boost/users/get", "{\"timestamp\":1700000000,\"data\":{\"personals_user_ref_set\":{\"personals_user_ref\":[{\"guid\":\"guid3\"}]}},"
                + "\"opt\":{\"personals_user_set\":{\"personals_user\":[{\"guid\":\"guid3\",\"basic_info\":{\"name\":{\"cdata\":\"Cal\"}}}]}}}");
        Sessions.logIn(server);
        server.awaitCall("boost/users/get");
        RecyclerView list = showInbox();
        RpcServer.await(() -> list.getAdapter().getItemCount() == 2);

        View row = layOut(list).getChildAt(0);
        assertEquals("Cal", ((TextView) row.findViewById(R.id.textViewUserName)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageViewBoostRocket).getVisibility());
        row.performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(HorizontalProfileFragment.class, main.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
        assertEquals("guid3", main.getBundleExtra(MainActivityBase.EXTRA_OVERLAY_ARGS).getString("ARG_USER_GUID"));
    }

    /** A boosted member that comes in on a pull takes the row of an unread conversation and shows no unread dot of it (the dot stayed on the recycled row). */
    @Test
    public void aBoostedMemberComingInOnAPullShowsNoUnreadDotOfTheRowItTakes() {
        RecyclerView list = openInbox();
        assertEquals(View.VISIBLE, layOut(list).getChildAt(0).findViewById(R.id.imageViewUnreadDotOrReplied).getVisibility());
        server.answer("boost/users/get", "{\"timestamp\":1700000000,\"data\":{\"personals_user_ref_set\":{\"personals_user_ref\":[{\"guid\":\"guid3\"}]}},"
                + "\"opt\":{\"personals_user_set\":{\"personals_user\":[{\"guid\":\"guid3\",\"basic_info\":{\"name\":{\"cdata\":\"Cal\"}}}]}}}");
        com.cyderix.cyderix.CyderixApplication.getInstance().getUserSession().getBoostManager().getBoostUserStore().fetch();
        RpcServer.await(() -> !com.cyderix.cyderix.CyderixApplication.getInstance().getUserSession().getBoostManager().getBoostUserStore().isEmpty());

        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(activity.findViewById(R.id.swipeRefreshLayout), "mListener")).onRefresh();
        RpcServer.await(() -> list.getAdapter().getItemCount() == 2);

        View row = layOut(list).getChildAt(0);
        assertEquals("Cal", ((TextView) row.findViewById(R.id.textViewUserName)).getText().toString());
        assertFalse(row.findViewById(R.id.imageViewUnreadDotOrReplied).isShown());
    }

    /** Where the config asks for an imprint, the boosted row's list still shows its last conversation above the imprint row (it was a second imprint row). */
    @Test
    public void underTheBoostedMemberTheLastConversationShowsAboveTheImprint() {
        server.answer("config/get", Sessions.CONFIG.replace("\"data\":{", "\"data\":{\"show_impressum\":\"DE\","))
                .answer("boost/users/get", "{\"timestamp\":1700000000,\"data\":{\"personals_user_ref_set\":{\"personals_user_ref\":[{\"guid\":\"guid3\"}]}},"
                + "\"opt\":{\"personals_user_set\":{\"personals_user\":[{\"guid\":\"guid3\",\"basic_info\":{\"name\":{\"cdata\":\"Cal\"}}}]}}}");
        Sessions.logIn(server);
        server.awaitCall("boost/users/get");
        RecyclerView list = showInbox();
        RpcServer.await(() -> list.getAdapter().getItemCount() == 3);

        assertEquals(List.of(0, 0, 3), List.of(list.getAdapter().getItemViewType(0), list.getAdapter().getItemViewType(1), list.getAdapter().getItemViewType(2)));
    }

    /** Where the config asks for an imprint, the inbox's last row says Imprint and a tap opens it (the written row was empty, 0 px, so no tap reached it). */
    @Test
    public void theImprintRowSaysImprintAndATapOpensIt() {
        server.answer("config/get", Sessions.CONFIG.replace("\"data\":{", "\"data\":{\"show_impressum\":\"DE\","));
        RecyclerView list = openInbox();
        RpcServer.await(() -> list.getAdapter().getItemCount() == 2);
        // laid out in its window again (openInbox laid the list out alone)
        list.getRootView().requestLayout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View imprint = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(List.of("Imprint"), StoreActivitiesTest.texts(imprint));

        Intent opened = StoreActivitiesTest.launched(() -> Sessions.tap(imprint));

        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getData().toString().endsWith("/imprint"));
    }

    /** The inbox opened again from the main screen after a filter was chosen opens on All incoming, as its filter says (it listed the last filter's conversations under All incoming). */
    @Test
    public void theInboxOpenedAgainOpensOnAllIncoming() {
        Sessions.logIn(server);
        org.robolectric.android.controller.ActivityController<com.cyderix.cyderix.ui.activities.MainActivityV2> main = Sessions.startMain();
        MainActivityBase.launchConversations(null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Spinner) main.get().findViewById(R.id.spinnerFilterType)).setSelection(OneInboxFragment.FilterType.Unread.ordinal());
        RpcServer.await(() -> server.calls("convo/previews/get").stream().anyMatch(c -> "unread".equals(c.params.get("context"))));

        MainActivityBase.launchSection(com.cyderix.cyderix.data.events.NavigationSection.Search, null);
        MainActivityBase.launchConversations(null);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(main.get().getString(R.string.All_Incoming), ((Spinner) main.get().findViewById(R.id.spinnerFilterType)).getSelectedItem());
        assertEquals(OneInboxFragment.FilterType.All, com.cyderix.cyderix.CyderixApplication.getInstance().getSession().getOneInboxManager().getFilter());
        main.pause().stop().destroy();
    }
}

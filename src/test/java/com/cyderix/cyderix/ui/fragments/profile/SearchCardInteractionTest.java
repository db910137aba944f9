package com.cyderix.cyderix.ui.fragments.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.databinding.ProfileInteractionsViewBinding;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.ui.adapters.ProfileSectionsAdapter;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfileAboutFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.LimitReachedFragment;
import com.cyderix.cyderix.ui.fragments.gift.GiftSendFragment;
import com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyderix.cyderix.ui.views.profile.material.ProfilePagerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The search card's bar with unified interaction on (mission m9672) and quick hello (m8172): a No to a waiting request
 * and a gift, each as a member drives it through the search.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = OtherProfileTest.GestureDisplay.class)
public class SearchCardInteractionTest {

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        server.answer("profile/me/get_v42", ProfileFragmentTest.PROFILE_ME).start();
        Sessions.logIn(server);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /** The message counts the results' relationships carry, for a test that opens a chat from them. */
    private String counts = "";

    private String result(int offset, String guid, String status) {
        return "{\"offset\":" + offset + ",\"user\":{\"guid\":\"" + guid + "\",\"basic_info\":{\"name\":{\"cdata\":\"" + guid + "\"}}},"
                + "\"user_relationship\":{\"with_guid\":\"" + guid + "\",\"friend_status\":\"" + status + "\","
                + "\"convo_info\":{" + counts + "\"unread_msg_count\":0,\"has_convo\":false}}}";
    }

    private static String detailed(String guid, String status) {
        return OtherProfileTest.DETAILED.replace(OtherProfileTest.OTHER_GUID, guid).replace("\"friend_status\":\"none\"", "\"friend_status\":\"" + status + "\"")
                .replace("{\"offset\":2,\"page\":\"secret\"}", "{\"offset\":2,\"page\":\"interests\"},{\"offset\":3,\"page\":\"secret\"}")
                .replace("\"can_message_text\":true", "\"can_message_text\":true,\"can_message_canned\":true");
    }

    /** One gallery answer holding the members' galleries, each of one photo named after its member (guid + "a"). */
    private static String galleries(String... guids) {
        StringBuilder refs = new StringBuilder(), sets = new StringBuilder(), photos = new StringBuilder();
        for (String guid : guids) {
            String comma = refs.length() > 0 ? "," : "";
            refs.append(comma).append("{\"guid\":\"").append(guid).append("\"}");
            sets.append(comma).append("{\"guid\":\"").append(guid).append("\",\"photo_ref_set\":{\"photo_ref\":[{\"id\":\"").append(guid).append("a\"}]}}");
            photos.append(comma).append("{\"sort_key\":1,\"photo\":{\"public_id\":\"").append(guid).append("a\",\"original_id\":\"o").append(guid)
                    .append("a\",\"is_primary\":true,\"is_verified\":false,\"width\":600,\"height\":800,\"url_base\":\"http://localhost/photo/\"}}");
        }
        return "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{\"gallery_ref_set\":{\"gallery_ref\":[" + refs + "]}},"
                + "\"opt\":{\"gallery_set\":{\"gallery\":[" + sets + "]},\"photo_list\":{\"list_item\":[" + photos + "]}}}}";
    }

    /** The search of the members (guid, status pairs) opened on its first card, whose bar is laid out. */
    /** Her card first in the results with her request waiting (one message from her), its request header shown. */
    private ProfilePagerView openHerCardWithHerRequest() {
        counts = "\"can_message_text\":true,\"can_message_canned\":true,\"sent_count\":0,\"rcvd_count\":1,\"total_count\":1,";
        ProfilePagerView card = openSearch(OtherProfileTest.OTHER_GUID, "pending_in", "u3", "none");
        server.awaitTelling(() -> bar(card).headerImage.getVisibility() == View.VISIBLE);
        return card;
    }

    private ProfilePagerView openSearch(String... members) {
        StringBuilder results = new StringBuilder();
        for (int i = 0; i < members.length; i += 2) {
            results.append(i > 0 ? "," : "").append(result(i / 2 + 1, members[i], members[i + 1]));
        }
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m9672\":true,\"m8172\":true}}")
                        .replace("\"coin_count\":0", "\"coin_count\":0,\"friend_request_count\":1"))
                .answer("seen/users/mark", OtherProfileTest.v5("{}")).answer("gallery/get", OtherProfileTest.GALLERY)
                .answer("search/get_v42", "{\"response\":{\"data\":{\"result_list\":{\"result\":[" + results + "]},\"subset_info\":{\"total_count\":"
                        + members.length / 2 + ",\"count\":" + members.length / 2 + ",\"has_more\":false},\"criteria\":{}}}}")
                .answer("profile/detailed/get_v42", detailed(members[0], members[1]));
        CyderixApplication.getInstance().getUserSession().restartPing();
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getUserConfig().isUnifiedInteractionEnabled());
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        ProfilePagerView[] card = new ProfilePagerView[1];
        server.awaitTelling(() -> (card[0] = OtherProfileTest.find(main.getWindow().getDecorView(), ProfilePagerView.class)) != null
                && card[0].getProfileViewModel().progressVisibility.get() == View.GONE);
        return card[0];
    }

    /**
     * The member moves on card by card to the card at last; each step answers, under its own name, the profile it asks
     * for (the member after the card scrolled to: u4 at 1, u5 at 2, ...); prefetch is off, so each answer is for the
     * member asked for.
     */
    private void moveOn(RecyclerView cards, int first, int last) {
        cards.getLayoutManager().setItemPrefetchEnabled(false);
        for (int i = first; i <= last; i++) {
            String guid = "u" + (i + 3);
            server.answer("profile/detailed/get_v42", detailed(guid, "none").replace("\"Bea\"", "\"" + guid + "\""));
            cards.smoothScrollToPosition(i);
            server.awaitTelling(() -> server.calls("profile/detailed/get_v42").stream().anyMatch(call -> guid.equals(call.params.get("guid"))));
        }
    }

    /**
     * The member moves on till her card (the first) is used again and shown for u6, the fifth member; then turns its pages
     * back to the first and on to the next, which asks for his interests, and to his interests.
     */
    private void moveOnToU6sInterests(RecyclerView cards, ProfilePagerView card, RecyclerView pages) {
        moveOn(cards, 1, 4);
        server.awaitTelling(() -> ((LinearLayoutManager) cards.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 4 && card.isShown()
                && "u6".equals(card.getProfileViewModel().getUser().getGuid()) && card.getProfileViewModel().progressVisibility.get() == View.GONE);
        pages.scrollToPosition(0);
        settle();
        pages.scrollBy(pages.getWidth(), 0);
        server.awaitTelling(() -> server.calls("affinity/get_v41").stream().anyMatch(call -> "u6".equals(call.params.get("guid"))));
        pages.scrollToPosition(3);
    }

    /** About a second of the main looper and real time, for an answer that is to change nothing. */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static ProfileInteractionsViewBinding bar(ProfilePagerView card) {
        return DataBindingUtil.getBinding(OtherProfileTest.find(card, ProfileInteractionsView.class).getChildAt(0));
    }

    /**
     * A No (the smile) to her waiting request takes her from the search and declines her request a second later. The
     * decline went to whichever member the card showed by then: a member who moved on at once found the card, used
     * again for the member after the next, declining that member instead.
     */
    @Test
    public void aNoDeclinesHerRequestThoughTheMemberMovesOnAtOnce() {
        server.answer("friends/requests/deny", "{\"timestamp\":1700000000,\"data\":{}}");
        ProfilePagerView card = openSearch(OtherProfileTest.OTHER_GUID, "pending_in", "u3", "none", "u4", "none", "u5", "none");
        RecyclerView cards = (RecyclerView) card.getParent();
        ProfileInteractionsViewBinding bar = bar(card);
        server.awaitTelling(() -> bar.primaryFab.isShown() && !bar.primaryFab.isLayoutRequested());
        server.answer("profile/detailed/get_v42", detailed("u3", "none"));

        Sessions.tap(bar.primaryFab);
        // she leaves the search and the next member comes
        server.awaitTelling(() -> server.calls("profile/detailed/get_v42").stream().anyMatch(call -> "u3".equals(call.params.get("guid"))));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        // the member moves on at once, before the decline went out
        server.answer("profile/detailed/get_v42", detailed("u4", "none"));
        assertEquals(0, server.calls("friends/requests/deny").size());
        cards.smoothScrollToPosition(1);

        server.awaitCall("friends/requests/deny");
        assertEquals(1, server.calls("friends/requests/deny").size());
        assertEquals(OtherProfileTest.OTHER_GUID, server.calls("friends/requests/deny").get(0).params.get("guid"));
    }

    /** Her request declined with a No, a new search that finds her again keeps her when the results start again (a chat opened over them and closed). */
    @Test
    public void aMemberDeclinedAndFoundAgainStaysWhenTheResultsStartAgain() {
        server.answer("friends/requests/deny", "{\"timestamp\":1700000000,\"data\":{}}");
        ProfileInteractionsViewBinding bar = bar(openSearch(OtherProfileTest.OTHER_GUID, "pending_in", "u3", "none"));
        server.awaitTelling(() -> bar.primaryFab.isShown() && !bar.primaryFab.isLayoutRequested());
        Sessions.tap(bar.primaryFab);
        server.awaitCall("friends/requests/deny");

        server.answer("search/get_v42", "{\"response\":{\"data\":{\"result_list\":{\"result\":[" + result(1, OtherProfileTest.OTHER_GUID, "none") + ","
                + result(2, "u3", "none") + "]},\"subset_info\":{\"total_count\":2,\"count\":2,\"has_more\":false},\"criteria\":{}}}}");
        com.cyderix.cyderix.data.managers.SessionManager session = CyderixApplication.getInstance().getUserSession();
        session.getSearchResultsPager().reset();
        com.cyderix.cyderix.data.managers.ActionDispatcher.getSharedInstance().sendRefresh();
        server.awaitTelling(() -> session.getSearchResultsPager().getResultGuids().contains(OtherProfileTest.OTHER_GUID));
        controller.pause().stop();
        controller.start().resume();

        settle();
        assertTrue(session.getSearchResultsPager().getResultGuids().contains(OtherProfileTest.OTHER_GUID));
    }

    /**
     * Her request declined in her chat, opened over the search, takes the request's header off her card: the decline
     * posted her changed status as a bare user, which no card hears, so the card showed her request still waiting.
     */
    @Test
    public void aRequestDeclinedInHerChatLeavesHerCard() {
        server.answer("friends/requests/deny", "{\"timestamp\":1700000000,\"data\":{}}");
        ProfilePagerView card = openHerCardWithHerRequest();
        // the chat's request bar is in the dv2 test
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"ab_tests\":{\"dv2_enabled\":true},\"missions\":{\"m9672\":true,\"m8172\":true}}")
                        .replace("\"coin_count\":0", "\"coin_count\":0,\"friend_request_count\":1"))
                .answer("profile/basic/get_v42", "{\"timestamp\":1700000000,\"data\":{\"result_list\":{\"result\":[{\"user\":{\"guid\":\"" + OtherProfileTest.OTHER_GUID
                        + "\",\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},\"gender\":2}},\"user_relationship\":{\"with_guid\":\"" + OtherProfileTest.OTHER_GUID
                        + "\",\"friend_status\":\"pending_in\",\"convo_info\":{" + counts + "\"has_convo\":true,\"unread_msg_count\":1}}}]}}}");
        CyderixApplication.getInstance().getUserSession().restartPing();
        RpcServer.await(() -> CyderixApplication.getInstance().getSession().getConfig().isDV2Enabled());
        controller.pause().stop();

        com.cyderix.cyderix.ui.activities.ChatActivity chat = com.cyderix.cyderix.ui.fragments.chat.ChatFragmentTest.startChat(OtherProfileTest.OTHER_GUID).get();
        RpcServer.await(() -> chat.findViewById(R.id.buttonRejectRequest).isShown());
        chat.findViewById(R.id.buttonRejectRequest).performClick();
        server.awaitCall("friends/requests/deny");
        RpcServer.await(() -> chat.findViewById(R.id.inboundRequestLayout).getVisibility() == View.GONE);
        com.cyderix.cyderix.ui.fragments.chat.ChatFragmentTest.closeChats();
        controller.start().resume();

        server.awaitTelling(() -> bar(card).headerImage.getVisibility() == View.GONE);
    }

    /**
     * Her request liked back on her about page, opened over her card, takes the request's header off her card: the
     * greeting marked her cached user and posted it bare, which no card hears.
     */
    @Test
    public void herRequestLikedBackOnHerAboutPageLeavesHerCard() {
        server.answer("convo/send/greeting", "{\"response\":{\"data\":{}}}");
        ProfilePagerView card = openHerCardWithHerRequest();
        MainActivityV2 main = controller.get();
        MainActivityBase.launchOverlayWithArgs(ProfileAboutFragment.class, ProfileAboutFragment.createArguments(card.getProfileViewModel().getUser(), 0));
        ProfileInteractionsView[] about = new ProfileInteractionsView[1];
        server.awaitTelling(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ProfileAboutFragment && f.getView() != null
                && (about[0] = OtherProfileTest.find(f.getView(), ProfileInteractionsView.class)).getViewModel().getUser() != null));

        // the bar's second button likes her back
        OtherProfileTest.find(about[0], FloatingActionButton.class, 1).performClick();
        server.awaitCall("convo/send/greeting");
        server.awaitTelling(() -> bar(card).headerImage.getVisibility() == View.GONE);
    }

    /** The card's menu button opens her menu: the bar's gift row, across the card's top, lay over it and took the tap. */
    @Test
    public void theCardsMenuButtonOpensHerMenu() {
        ProfilePagerView card = openSearch(OtherProfileTest.OTHER_GUID, "none", "u3", "none");
        RecyclerView rows = bar(card).recyclerView;
        server.awaitTelling(() -> rows.isShown() && rows.findViewHolderForAdapterPosition(0) != null && !rows.isLayoutRequested());

        Sessions.tap(DataBindingUtil.<com.cyderix.cyderix.databinding.ProfilePagerViewBinding>getBinding(card.getChildAt(0)).backButton);
        org.junit.Assert.assertNotNull(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu());
    }

    /**
     * A gift from the card's bar (its gift row) is sent to her and offers the quick hello lines (DetailViewModel.onGiftSent);
     * a line tapped is sent, the card runs its exit and the search moves on to the next member.
     */
    @Test
    public void aGiftThenAQuickHelloMovesTheSearchOn() {
        server.answer("gift/available/get", "{\"timestamp\":1700000000,\"available_gifts\":{\"gift\":[{\"id\":\"7\",\"cost\":0,\"count\":1}]}}")
                .answer("convo/send/flirt", OtherProfileTest.v5("{}")).answer("convo/send/quickhello/flirt", OtherProfileTest.v5("{}"))
                .answer("convo/quickhello/options/get", OtherProfileTest.v5("{\"QuickHelloOption_set\":{\"QuickHelloOption\":["
                        + "{\"id\":7,\"quick_hello_option\":\"Seen any good films lately?\",\"type\":\"text\"}]}}"));
        ProfilePagerView card = openSearch(OtherProfileTest.OTHER_GUID, "none", "u3", "none");
        MainActivityV2 main = controller.get();
        LinearLayoutManager cards = (LinearLayoutManager) ((RecyclerView) card.getParent()).getLayoutManager();
        RecyclerView rows = bar(card).recyclerView;
        server.awaitTelling(() -> rows.isShown() && rows.findViewHolderForAdapterPosition(0) != null && !rows.isLayoutRequested());

        Sessions.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_gift));
        RecyclerView[] grid = new RecyclerView[1];
        server.awaitTelling(() -> {
            GiftSendFragment picker = ProfileGiftSendTest.find(main.getSupportFragmentManager(), GiftSendFragment.class);
            return picker != null && picker.getView() != null
                    && (grid[0] = OtherProfileTest.find(picker.getView(), RecyclerView.class)).getAdapter().getItemCount() == 1;
        });
        grid[0].measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid[0].layout(0, 0, 320, 480);
        grid[0].getChildAt(0).performClick();
        server.awaitCall("convo/send/flirt");
        assertEquals(OtherProfileTest.OTHER_GUID, server.calls("convo/send/flirt").get(0).params.get("with"));
        assertEquals("7", server.calls("convo/send/flirt").get(0).params.get("gift_id"));

        server.awaitTelling(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals(OtherProfileTest.OTHER_GUID, server.calls("convo/quickhello/options/get").get(0).params.get("target_guid"));
        rows.scrollToPosition(2);
        server.awaitTelling(() -> rows.findViewHolderForAdapterPosition(2) != null && !rows.isLayoutRequested());
        Sessions.tap(rows.findViewHolderForAdapterPosition(2).itemView);
        server.awaitCall("convo/send/quickhello/flirt");
        assertEquals(1, server.calls("convo/send/quickhello/flirt").size());
        assertEquals(OtherProfileTest.OTHER_GUID, server.calls("convo/send/quickhello/flirt").get(0).params.get("with"));
        assertEquals("7", server.calls("convo/send/quickhello/flirt").get(0).params.get("quick_hello_id"));

        // the card's exit done, the next member is brought and reported seen
        server.awaitTelling(() -> server.calls("seen/users/mark").size() == 2 && cards.findFirstCompletelyVisibleItemPosition() == 1);
        assertEquals("u3", server.calls("seen/users/mark").get(1).params.get("seen_user_guids"));
        assertEquals(1, server.calls("convo/send/flirt").size());
    }

    /**
     * A like whose greeting is refused over the day's limit shows the limit pop-over naming her. The refusal named
     * whichever member the card showed when it came: a member who moved on before it found the card used again for
     * another member, named in the pop-over instead.
     */
    @Test
    public void aLikeRefusedOverTheLimitNamesHerThoughTheMemberMovedOn() {
        server.answer("convo/send/greeting", "{\"timestamp\":1700000000,\"error\":{\"type\":\"notification\",\"code\":\"limit\",\"cdata\":\"Limit reached\"}}")
                .hold("convo/send/greeting");
        ProfilePagerView card = openSearch(OtherProfileTest.OTHER_GUID, "none", "u3", "none", "u4", "none", "u5", "none", "u6", "none", "u7", "none", "u8", "none", "u9", "none");
        MainActivityV2 main = controller.get();
        RecyclerView cards = (RecyclerView) card.getParent();
        ProfileInteractionsViewBinding bar = bar(card);
        server.awaitTelling(() -> bar.secondaryFab.isShown() && !bar.secondaryFab.isLayoutRequested());

        Sessions.tap(bar.secondaryFab);
        server.awaitCall("convo/send/greeting");
        // the member moves on before the answer comes, till her card is used again (for u6, the fifth member)
        moveOn(cards, 1, 3);
        server.awaitTelling(() -> "u6".equals(OtherProfileTest.find(card, ProfileInteractionsView.class).getViewModel().getUser().getGuid()));

        server.release();
        server.awaitTelling(() -> ProfileGiftSendTest.find(main.getSupportFragmentManager(), LimitReachedFragment.class) != null
                && ProfileGiftSendTest.find(main.getSupportFragmentManager(), LimitReachedFragment.class).getView() != null);
        String body = ((TextView) ProfileGiftSendTest.find(main.getSupportFragmentManager(), LimitReachedFragment.class).getView()
                .findViewById(R.id.textViewMessageBody)).getText().toString();
        // the greetings' limit reads as a sentence (it read its name, "We are sorry you hit greeting limit")
        assertEquals("Sorry, you can't send any more greetings today. Come back tomorrow to greet Bea.", body);
        assertEquals("You've been busy! You reached today's limit for greetings.", ((TextView) ProfileGiftSendTest.find(main.getSupportFragmentManager(),
                LimitReachedFragment.class).getView().findViewById(R.id.textViewMessageHeader)).getText().toString());
    }

    /**
     * A like offers her the quick hello lines once they come. Lines that came after the member had moved on were offered
     * on whichever member the card showed by then: her card, used again for another member (never greeted), offered
     * her lines, a tap sending them to that member.
     */
    @Test
    public void quickHelloLinesForHerStayOffTheCardUsedAgainForAnother() {
        server.answer("convo/send/greeting", OtherProfileTest.v5("{}"))
                .answer("convo/quickhello/options/get", OtherProfileTest.v5("{\"QuickHelloOption_set\":{\"QuickHelloOption\":["
                        + "{\"id\":7,\"quick_hello_option\":\"Seen any good films lately?\",\"type\":\"text\"}]}}")).hold("convo/quickhello/options/get");
        ProfilePagerView card = openSearch(OtherProfileTest.OTHER_GUID, "none", "u3", "none", "u4", "none", "u5", "none", "u6", "none", "u7", "none");
        RecyclerView cards = (RecyclerView) card.getParent();
        ProfileInteractionsViewBinding bar = bar(card);
        server.awaitTelling(() -> bar.secondaryFab.isShown() && !bar.secondaryFab.isLayoutRequested());
        Sessions.tap(bar.secondaryFab);
        server.awaitCall("convo/quickhello/options/get");
        // the member moves on before the lines come, till her card is used again (for u6, the fifth member)
        moveOn(cards, 1, 3);
        server.awaitTelling(() -> "u6".equals(OtherProfileTest.find(card, ProfileInteractionsView.class).getViewModel().getUser().getGuid()));
        int rows = bar.recyclerView.getAdapter().getItemCount();

        server.release();
        settle();
        assertEquals(rows, bar.recyclerView.getAdapter().getItemCount());
    }

    /**
     * A like offers her the quick hello lines on her card's bar. The lines stayed on the bar when the member moved on and
     * her card was used again for another member (never greeted): a tap sent her line to that member.
     */
    @Test
    public void herQuickHelloLinesLeaveTheCardUsedAgainForAnother() {
        server.answer("convo/send/greeting", OtherProfileTest.v5("{}")).answer("convo/send/quickhello/flirt", OtherProfileTest.v5("{}"))
                .answer("convo/quickhello/options/get", OtherProfileTest.v5("{\"QuickHelloOption_set\":{\"QuickHelloOption\":["
                        + "{\"id\":7,\"quick_hello_option\":\"Seen any good films lately?\",\"type\":\"text\"}]}}"));
        ProfilePagerView card = openSearch(OtherProfileTest.OTHER_GUID, "none", "u3", "none", "u4", "none", "u5", "none", "u6", "none", "u7", "none");
        RecyclerView cards = (RecyclerView) card.getParent();
        ProfileInteractionsViewBinding bar = bar(card);
        server.awaitTelling(() -> bar.secondaryFab.isShown() && !bar.secondaryFab.isLayoutRequested());
        Sessions.tap(bar.secondaryFab);
        server.awaitTelling(() -> bar.recyclerView.getAdapter().getItemCount() == 3);
        // the member moves on till her card is used again and shown (for u6, the fifth member)
        moveOn(cards, 1, 4);
        server.awaitTelling(() -> ((LinearLayoutManager) cards.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 4 && card.isShown()
                && "u6".equals(OtherProfileTest.find(card, ProfileInteractionsView.class).getViewModel().getUser().getGuid()));

        assertEquals(2, bar.recyclerView.getAdapter().getItemCount());
    }

    /**
     * A card whose member's profile came late: the member moved on till the card was used again for another member, and
     * the late answer then set the member before back on it, the card showing u3 in u7's place.
     */
    @Test
    public void aLateProfileAnswerStaysOffTheCardUsedAgainForAnother() {
        ProfilePagerView card = openSearch(OtherProfileTest.OTHER_GUID, "none", "u3", "none", "u4", "none", "u5", "none", "u6", "none", "u7", "none", "u8", "none");
        RecyclerView cards = (RecyclerView) card.getParent();
        cards.getLayoutManager().setItemPrefetchEnabled(false);
        server.answer("profile/detailed/get_v42", detailed("u3", "none")).hold("profile/detailed/get_v42");
        cards.smoothScrollToPosition(1);
        server.awaitTelling(() -> server.calls("profile/detailed/get_v42").stream().anyMatch(call -> "u3".equals(call.params.get("guid"))));
        server.stopHolding();
        View u3card = cards.findViewHolderForAdapterPosition(1).itemView;
        // the member moves on till u3's card is used again (for u7, the fifth member after)
        moveOn(cards, 2, 5);
        ProfileInteractionsView bar = OtherProfileTest.find(u3card, ProfileInteractionsView.class);
        server.awaitTelling(() -> cards.getChildAdapterPosition(u3card) == 5 && bar.getViewModel().getUser() != null
                && "u7".equals(bar.getViewModel().getUser().getGuid()));

        server.release();
        settle();
        assertEquals("u7", bar.getViewModel().getUser().getGuid());
    }

    /**
     * A card whose member's photos came late: the member moved on till the card was used again for another member, and
     * the late answer then put the member before's photos on it in place of his own (u3's in u7's place).
     */
    @Test
    public void latePhotosStayOffTheCardUsedAgainForAnother() {
        ProfilePagerView card = openSearch(OtherProfileTest.OTHER_GUID, "none", "u3", "none", "u4", "none", "u5", "none", "u6", "none", "u7", "none", "u8", "none");
        RecyclerView cards = (RecyclerView) card.getParent();
        cards.getLayoutManager().setItemPrefetchEnabled(false);
        server.answer("profile/detailed/get_v42", detailed("u3", "none")).answer("gallery/get", galleries("u3", "u4", "u5", "u6", "u7", "u8"))
                .hold("gallery/get");
        cards.smoothScrollToPosition(1);
        server.awaitTelling(() -> server.calls("gallery/get").stream().anyMatch(call -> "u3".equals(call.params.get("guid_list"))));
        server.stopHolding();
        ProfilePagerView u3card = (ProfilePagerView) cards.findViewHolderForAdapterPosition(1).itemView;
        // the member moves on till u3's card is used again (for u7, the fifth member after) and shows his photos
        moveOn(cards, 2, 5);
        server.awaitTelling(() -> cards.getChildAdapterPosition(u3card) == 5 && "u7".equals(u3card.getProfileViewModel().getUser().getGuid())
                && u3card.getProfileViewModel().progressVisibility.get() == View.GONE);
        ProfileSectionsAdapter pages = (ProfileSectionsAdapter) OtherProfileTest.pages(u3card).getAdapter();
        assertEquals("u7a", pages.getPhotoSets().get(0).getPublicId());

        server.release();
        settle();
        assertEquals("u7a", pages.getPhotoSets().get(0).getPublicId());
    }

    /**
     * Her interests, asked once the member left her card's first page, came after the member had moved on: her card, used
     * again for another member (u6) whose own interests had come (Alien), showed hers (Jazz) in their place.
     */
    @Test
    public void herLateInterestsStayOffTheCardUsedAgainForAnother() {
        server.answer("affinity/get_v41", ProfileInterestsPageTest.AFFINITIES).hold("affinity/get_v41");
        ProfilePagerView card = openSearch(OtherProfileTest.OTHER_GUID, "none", "u3", "none", "u4", "none", "u5", "none", "u6", "none", "u7", "none");
        RecyclerView cards = (RecyclerView) card.getParent();
        RecyclerView pages = OtherProfileTest.pages(card);
        pages.scrollBy(pages.getWidth(), 0);
        server.awaitTelling(() -> !server.calls("affinity/get_v41").isEmpty());
        server.stopHolding();
        server.answer("affinity/get_v41", ProfileInterestsPageTest.AFFINITIES.replace(OtherProfileTest.OTHER_GUID, "u6").replace("Jazz", "Alien"))
                .answer("gallery/get", galleries("u3", "u4", "u5", "u6", "u7"));
        // the member moves on before her interests come, till her card is used again and shown (for u6, the fifth member);
        // his interests page shows his own
        moveOnToU6sInterests(cards, card, pages);
        server.awaitTelling(() -> ProfileInterestsPageTest.shows(pages, "Alien"));

        server.release();
        settle();
        assertTrue(ProfileInterestsPageTest.shows(pages, "Alien"));
    }

    /**
     * Her interests, shown on her card's interests page, stayed on the card when the member moved on and it was used again
     * for another member (u6): his own refused (HTTP 500), his interests page showed hers (Jazz).
     */
    @Test
    public void herInterestsLeaveTheCardUsedAgainForAnother() {
        server.answer("affinity/get_v41", ProfileInterestsPageTest.AFFINITIES);
        ProfilePagerView card = openSearch(OtherProfileTest.OTHER_GUID, "none", "u3", "none", "u4", "none", "u5", "none", "u6", "none", "u7", "none");
        RecyclerView cards = (RecyclerView) card.getParent();
        RecyclerView pages = OtherProfileTest.pages(card);
        pages.scrollBy(pages.getWidth(), 0);
        pages.scrollToPosition(3);
        server.awaitTelling(() -> ProfileInterestsPageTest.shows(pages, "Jazz"));
        server.answerWhole("affinity/get_v41", 500, "{}").answer("gallery/get", galleries("u3", "u4", "u5", "u6", "u7"));
        // the member moves on till her card is used again and shown (for u6, the fifth member)
        moveOnToU6sInterests(cards, card, pages);
        settle();
        assertFalse(ProfileInterestsPageTest.shows(pages, "Jazz"));
    }

    /**
     * With unified interaction the card's interactions bar stands at its foot, its gift row and buttons over the pages;
     * her interests page of five categories ran on under the bar, her lower interests under its buttons, out of a finger's
     * reach. The list ends above the bar and scrolls.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h731dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void herInterestsEndAboveTheBarAtTheCardsFoot() {
        StringBuilder categories = new StringBuilder();
        for (int c = 0; c < 5; c++) {
            categories.append(c > 0 ? "," : "").append("{\"category_id\":").append(c + 2).append(",\"category\":\"music\",\"count\":2,\"affinity_list\":[{\"affinity\":[")
                    .append("{\"object\":{\"id\":").append(c * 10 + 1).append(",\"name\":\"Jazz\"}},{\"object\":{\"id\":").append(c * 10 + 2).append(",\"name\":\"Blues\"}}]}]}");
        }
        server.answer("affinity/get_v41", ProfileInterestsPageTest.AFFINITIES.substring(0, ProfileInterestsPageTest.AFFINITIES.indexOf("[{\"list_item\":[") + 15) + categories + "]}]}}");
        ProfilePagerView card = openSearch(OtherProfileTest.OTHER_GUID, "none", "u3", "none");
        RecyclerView pages = OtherProfileTest.pages(card);
        pages.scrollBy(pages.getWidth(), 0);
        pages.scrollToPosition(3);
        server.awaitTelling(() -> ProfileInterestsPageTest.shows(pages, "Jazz") && !pages.isLayoutRequested());
        com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest.assertApart(pages.findViewById(R.id.recyclerView_interests),
                OtherProfileTest.find(card, ProfileInteractionsView.class));
    }

    /**
     * A card used again for another member opens its menu (Report/Block) once his profile has come: it opened the menu of
     * the member the card showed before, so a report or a block went to her.
     */
    @Test
    public void theMenuOfACardUsedAgainWaitsForItsNewMembersProfile() {
        ProfilePagerView card = openSearch(OtherProfileTest.OTHER_GUID, "none", "u3", "none", "u4", "none", "u5", "none", "u6", "none", "u7", "none");
        RecyclerView cards = (RecyclerView) card.getParent();
        server.awaitTelling(() -> card.getProfileViewModel().getUser() != null);
        moveOn(cards, 1, 2);
        // the member moves on till her card is used again (for u6, the fifth member), whose profile is still on its way
        server.hold("profile/detailed/get_v42");
        cards.smoothScrollToPosition(3);
        settle();
        cards.smoothScrollToPosition(4);
        server.awaitTelling(() -> cards.getChildAdapterPosition(card) == 4 && card.isShown());

        DataBindingUtil.<com.cyderix.cyderix.databinding.ProfilePagerViewBinding>getBinding(card.getChildAt(0)).backButton.performClick();
        settle();
        org.junit.Assert.assertNull(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu());
    }
}

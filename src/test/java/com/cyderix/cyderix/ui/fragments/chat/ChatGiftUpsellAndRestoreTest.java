package com.cyderix.cyderix.ui.fragments.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.ConvoManager;
import com.cyderix.cyderix.data.paging.ConvoStore;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.ChatActivity;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.fragments.gift.GiftSendTest;
import com.cyderix.cyderix.ui.fragments.profile.OtherProfileTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.views.profile.ProfileView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Chat: with the gift optimization test on, a gift tapped in the chat's gift panel goes out
 * at once on its own as convo/send/upsell (a refusal shows the server's message); a deleted
 * conversation shows only its restore row, whose tap sends convo/restore and brings the messages back; the
 * delivery confirmation below one's last message is bought with convo/send/upsell.
 * chat_fragment showed its sending spinner (progressBarSending) from the start, and ChatFragment reads a
 * shown spinner as a send in flight, so a tapped gift was never sent; the staged-gift layout
 * (layoutUpsellGift) showed with no gift staged. Both now start hidden, as a finished send leaves them.
 * The gift panel (messageUpsellPurchaseContainer) showed from the start too, so the gift button (buttonUpsellToggle, the
 * one ChatFragment's binder binds) closed it at its first tap; it now starts hidden, as ChatFragment's toggle, back key
 * and input taps read it (the tests tapped toggleUpsellButton, an unbound twin in the written layout).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGiftUpsellAndRestoreTest {

    private static final String RELATIONSHIP = ChatHistoryAndGreetingTest.RELATIONSHIP;

    private final RpcServer server = new RpcServer();
    private ActivityController<MainActivityV2> controller;
    private ActivityController<ChatActivity> chatController;

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        if (chatController != null) {
            chatController.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ChatFragmentTest.closeChats();
        CyderixApplication.getInstance().logout();
        server.stop();
    }

    /** Opens the chat of a member in the gift optimization test and taps the one gift of the panel. */
    private ChatActivity tapAGift() {
        return tapAGift(giftOptimizationPing(40), RELATIONSHIP);
    }

    private ChatActivity tapAGift(String ping, String relationship) {
        server.answer("ping/get_v41", ping).answer("gift/available/get", GiftSendTest.GIFTS.replace("\"cost\":0", "\"cost\":30"));
        ChatActivity chat = ChatFragmentTest.openChat(server, relationship);

        chat.findViewById(R.id.buttonUpsellToggle).performClick();
        RpcServer.await(() -> chat.findViewById(R.id.messageUpsellPurchaseContainer).getVisibility() == View.VISIBLE);
        server.awaitCall("gift/available/get");
        RecyclerView grid = chat.findViewById(R.id.gifts_container);
        RpcServer.await(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getItemCount() == 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 480);
        grid.getChildAt(0).performClick();
        // while it goes out the panel shows its spinner (gift_selector_fragment's progress view held none)
        View progress = chat.findViewById(R.id.layoutProgress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(((ViewGroup) progress).getChildAt(0) instanceof ProgressBar);
        server.awaitCall("convo/send/upsell");

        RpcServer.Call sent = server.calls("convo/send/upsell").get(0);
        assertEquals(ChatFragmentTest.OTHER_GUID, sent.params.get("with"));
        assertEquals("7", sent.params.get("gift_id"));
        assertTrue("the gift is not staged for a message", server.calls("convo/send/flirt").isEmpty());
        return chat;
    }

    private static String giftOptimizationPing(int coins) {
        return Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"ab_tests\":{\"gift_optimization_enabled\":true}}")
                .replace("\"coin_count\":0", "\"coin_count\":" + coins);
    }

    /** The send over, the coins the server says are left come at once (the count from before stayed until the next ping). */
    @Test
    public void aTappedGiftGoesOutAloneAsAnUpsellAndTheSendEnds() {
        server.answer("convo/send/upsell", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}").hold("convo/send/upsell");
        ChatActivity chat = tapAGift();
        server.answer("ping/get_v41", giftOptimizationPing(10));
        server.release();

        // the send is over: the input is given back and the panel's progress goes
        server.awaitTelling(() -> chat.findViewById(R.id.progressBarSending).getVisibility() != View.VISIBLE
                && chat.findViewById(R.id.layoutProgress).getVisibility() == View.GONE);
        assertEquals(View.GONE, chat.findViewById(R.id.layoutUpsellGift).getVisibility());
        assertTrue("no alert", SendUpsellPopoverTest.find(chat.getSupportFragmentManager(), MessageDialogFragment.class) == null);
        server.awaitCall("ping/get_v41"); // a second of looper time, well within the 60 s between pings
        assertEquals(10, (int) CyderixApplication.getInstance().getUserSession().getPing().getCoinCount());
    }

    /** With a free reply to a premium member, a tap in the reply input closes the open gift panel; the gift button closes it too. */
    @Test
    public void theFreeReplyInputAndTheGiftButtonCloseTheGiftPanel() {
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP.replace("\"can_message_text\":true", "\"can_message_text\":true,\"can_message_premium_member\":true"));
        View panel = chat.findViewById(R.id.messageUpsellPurchaseContainer);
        View gift = chat.findViewById(R.id.buttonUpsellToggle);
        assertTrue("the gift button shows its gift", ((android.widget.ImageButton) gift).getDrawable() != null);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.editTextMessageForFree).getVisibility());

        gift.performClick();
        RpcServer.await(() -> panel.getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.editTextMessageWithHint).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        gift.performClick();
        RpcServer.await(() -> panel.getVisibility() == View.VISIBLE);
        gift.performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * The open gift panel sits under the chat, whose messages stay in view (the written panel filled the chat); a paid
     * gift shows its price (it read "%1$s coins").
     */
    @Test
    public void theOpenGiftPanelLeavesTheMessagesInView() {
        String gift = GiftSendTest.GIFTS.substring(GiftSendTest.GIFTS.indexOf("{\"id\""), GiftSendTest.GIFTS.lastIndexOf("]}}")).replace("\"cost\":0", "\"cost\":5");
        server.answer("gift/available/get", GiftSendTest.GIFTS.replace("\"cost\":0", "\"cost\":5").replace(gift, String.join(",", gift, gift, gift, gift)));
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);
        chat.findViewById(R.id.buttonUpsellToggle).performClick();
        RpcServer.await(() -> chat.findViewById(R.id.messageUpsellPurchaseContainer).getVisibility() == View.VISIBLE);
        RecyclerView grid = chat.findViewById(R.id.gifts_container);
        RpcServer.await(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);

        OneInboxActionsTest.layOut(chat.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(chat.findViewById(R.id.messageListFragmentContainer), grid.getChildAt(0));
        assertTrue(com.cyderix.cyderix.ui.activities.StoreActivitiesTest.texts(grid).contains("5 coins"));
        // the second row of gifts shows too (the written cell filled the panel)
        assertTrue(grid.findViewHolderForAdapterPosition(3) != null);
    }

    /** Back with the gift panel open closes the panel and keeps the chat open. */
    @Test
    public void backClosesTheGiftPanelBeforeTheChat() {
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);
        View panel = chat.findViewById(R.id.messageUpsellPurchaseContainer);
        chat.findViewById(R.id.buttonUpsellToggle).performClick();
        RpcServer.await(() -> panel.getVisibility() == View.VISIBLE);

        chat.onBackPressed();

        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(chat.isFinishing());
    }

    /** After a turn of the phone, Back with the gift panel open still closes the panel (it closed the chat). */
    @Test
    public void afterATurnBackClosesTheGiftPanelBeforeTheChat() {
        server.answer("profile/basic/get_v42", ChatFragmentTest.basicUser(RELATIONSHIP));
        Sessions.logIn(server);
        chatController = ChatFragmentTest.startChat();
        chatController.recreate();
        ChatActivity chat = chatController.get();
        View panel = chat.findViewById(R.id.messageUpsellPurchaseContainer);
        chat.findViewById(R.id.buttonUpsellToggle).performClick();
        RpcServer.await(() -> panel.getVisibility() == View.VISIBLE);

        chat.onBackPressed();

        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(chat.isFinishing());
    }

    /** The gift sent from the panel shows as the chat's last message (nothing fetched the conversation again: it showed only when the chat was opened again). */
    @Test
    public void aGiftSentFromThePanelShowsInTheChat() {
        server.answer("convo/get_v43", ChatHistoryAndGreetingTest.CONVO)
                .answer("convo/send/upsell", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}").hold("convo/send/upsell");
        ChatActivity chat = tapAGift();
        server.answer("convo/get_v43", ChatHistoryAndGreetingTest.CONVO.replaceAll("\"msg\":\\[.*\\],", "\"msg\":[{\"id\":\"m3\",\"sent_time\":1699990200,"
                + "\"sender_guid\":\"" + Sessions.USER_GUID + "\",\"type\":\"chat\",\"content\":{\"cdata\":\"A rose\"},\"gift\":{\"id\":\"7\",\"cost\":30}}],"));
        server.release();

        ListView list = chat.findViewById(android.R.id.list);
        server.awaitTelling(() -> ChatHistoryAndGreetingTest.texts(list).contains("A rose"));
    }

    /**
     * With discovery 2.1 on, a gift sent from the panel of a new match's chat (its intro shown: her smile, no message yet)
     * gives way to the messages and shows there, as a message sent does (the intro stayed and the gift was never shown).
     */
    @Test
    public void aGiftSentFromANewMatchsIntroShowsInTheMessages() {
        server.answer("convo/get_v43", ChatHistoryAndGreetingTest.CONVO.replaceAll("\"msg\":\\[.*\\],", "\"msg\":[{\"id\":\"m3\",\"sent_time\":1699990200,"
                        + "\"sender_guid\":\"" + Sessions.USER_GUID + "\",\"type\":\"chat\",\"content\":{\"cdata\":\"A rose\"},\"gift\":{\"id\":\"7\",\"cost\":30}}],"))
                .answer("convo/send/upsell", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}");
        String newMatch = "{\"with_guid\":\"" + ChatFragmentTest.OTHER_GUID + "\",\"friend_status\":\"friends\","
                + "\"convo_info\":{\"inbound_greeting_msg_type\":\"smile\",\"can_message_text\":true,\"has_convo\":true,\"sent_count\":0,\"rcvd_count\":1,\"total_count\":1}}";
        ChatActivity chat = tapAGift(giftOptimizationPing(40).replace("\"gift_optimization_enabled\":true",
                "\"gift_optimization_enabled\":true,\"discovery_v21_enabled\":true"), newMatch);

        server.awaitTelling(() -> chat.findViewById(android.R.id.list) != null
                && ChatHistoryAndGreetingTest.texts(chat.findViewById(android.R.id.list)).contains("A rose"));
    }

    @Test
    public void aRefusedGiftUpsellShowsTheServersMessage() {
        server.answer("convo/send/upsell", "{\"timestamp\":1700000000,\"error\":{\"type\":\"input\",\"code\":\"invalid\","
                + "\"field\":\"gift_id\",\"cdata\":\"This gift is gone\"}}");
        ChatActivity chat = tapAGift();

        MessageDialogFragment[] alert = new MessageDialogFragment[1];
        server.awaitTelling(() -> (alert[0] = SendUpsellPopoverTest.find(chat.getSupportFragmentManager(), MessageDialogFragment.class)) != null
                && alert[0].getDialog() != null);
        assertEquals("This gift is gone", ((TextView) alert[0].getDialog().findViewById(android.R.id.message)).getText().toString());
        server.awaitTelling(() -> chat.findViewById(R.id.progressBarSending).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aDeletedConversationIsRestoredFromItsRow() {
        server.answer("convo/get_v43", ChatHistoryAndGreetingTest.CONVO.replace("\"msg\":", "\"is_deleted\":true,\"msg\":"))
                .answer("convo/restore", "{\"timestamp\":1700000000,\"data\":{}}");
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);
        server.awaitCall("convo/get_v43");
        ListView list = chat.findViewById(android.R.id.list);
        // only the restore row shows, none of the messages
        server.awaitTelling(() -> list.getHeaderViewsCount() == 0 && list.getAdapter().getCount() == 1);
        assertTrue(!ChatHistoryAndGreetingTest.texts(list).contains("Hi Ann"));
        assertEquals("Restore\n", ChatHistoryAndGreetingTest.texts(list));

        // the server has the conversation back once restored
        server.answer("convo/get_v43", ChatHistoryAndGreetingTest.CONVO);
        list.performItemClick(list.getChildAt(0), 0, 0);
        server.awaitCall("convo/restore");
        assertEquals(ChatFragmentTest.OTHER_GUID, server.calls("convo/restore").get(0).params.get("with"));
        server.awaitTelling(() -> ChatHistoryAndGreetingTest.texts(list).contains("Hi Ann"));
    }

    /**
     * The chat's own gift panel asks no upsell costs: the delivery confirmation offered below one's last message
     * has its price once a gift picker (here the profile's) fetched them with convo/upsell/get. Its tap buys it
     * with convo/send/upsell and the row then tells the delivery is confirmed.
     */
    @Test
    public void theDeliveryConfirmationBelowTheLastMessageIsBought() {
        server.answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0", "\"coin_count\":5"))
                .answer("profile/detailed/get_v42", OtherProfileTest.detailedV4(1).replace("\"can_message_canned\":true",
                        "\"can_message_canned\":true,\"has_convo\":true,\"sent_count\":1,\"rcvd_count\":1,\"total_count\":2"))
                .answer("gift/user/get", OtherProfileTest.GIFTS)
                .answer("affinity/get", OtherProfileTest.INTERESTS).answer("search/get_v42", "{\"response\":{\"data\":{}}}")
                .answer("gift/available/get", GiftSendTest.GIFTS)
                .answer("convo/upsell/get", "{\"timestamp\":1700000000,\"data\":{\"upsell\":[{\"type\":\"delivery_confirmation\",\"cost_coins\":2}]}}")
                .answer("convo/get_v43", ChatHistoryAndGreetingTest.CONVO)
                .answer("convo/send/upsell", "{\"timestamp\":1700000000,\"data\":{}}");
        Sessions.logIn(server);
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        OtherProfileTest.openProfileView(ChatFragmentTest.OTHER_GUID);
        ProfileView[] profile = new ProfileView[1];
        server.awaitTelling(() -> (profile[0] = OtherProfileTest.find(main.getWindow().getDecorView(), ProfileView.class)) != null
                && "Bea".equals(((TextView) profile[0].findViewById(R.id.textViewDisplayNameValue)).getText().toString())
                && profile[0].findViewById(R.id.giftProfileModuleView).getVisibility() == View.VISIBLE);
        profile[0].findViewById(R.id.button_sendGift).performClick();
        server.awaitCall("convo/upsell/get");

        server.answer("profile/basic/get_v42", ChatFragmentTest.basicUser(RELATIONSHIP));
        ChatActivity chat = (chatController = Robolectric.buildActivity(ChatActivity.class, new Intent(main, ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_USER_GUID_KEY, ChatFragmentTest.OTHER_GUID)).setup()).get();
        ListView list = chat.findViewById(android.R.id.list);
        View[] row = new View[1];
        server.awaitTelling(() -> ChatHistoryAndGreetingTest.texts(list).contains("Hi Bea")
                && (row[0] = list.getChildAt(list.getChildCount() - 1)).findViewById(R.id.textViewCoinCost) != null);
        assertEquals("(2 coins)", ((TextView) row[0].findViewById(R.id.textViewCoinCost)).getText().toString());
        // the offer says what the coins buy (it read its name, "Delivery confirmation upsell")
        assertEquals("Find out when she reads your message", ((TextView) row[0].findViewById(R.id.textViewDeliveryConfirmationUpsell)).getText().toString());

        server.answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0", "\"coin_count\":3"));
        list.performItemClick(row[0], list.getPositionForView(row[0]), 0);
        server.awaitCall("convo/send/upsell");
        RpcServer.Call sent = server.calls("convo/send/upsell").get(0);
        assertEquals(ChatFragmentTest.OTHER_GUID, sent.params.get("with"));
        assertEquals("delivery_confirmation", sent.params.get("type"));
        // the coins left come at once (the count from before stayed until the next ping)
        assertEquals(3, (int) CyderixApplication.getInstance().getUserSession().getPing().getCoinCount());
        server.awaitTelling(() -> ChatHistoryAndGreetingTest.texts(list).contains(chat.getString(R.string.delivery_confirmed_female)));
        // the offer and its price are gone
        assertFalse(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.textViewDeliveryConfirmationUpsell).isShown());
    }

    /** A delivery confirmation answered while the app was left shows confirmed on return (the row's progress stood for good and taps did nothing). */
    @Test
    public void aDeliveryConfirmationAnsweredWhileTheAppWasLeftShowsConfirmedOnReturn() {
        ActivityController<ChatActivity> bea = buyADeliveryConfirmationInBeasChat();
        ListView list = bea.get().findViewById(android.R.id.list);
        bea.pause().stop().saveInstanceState(new android.os.Bundle());
        ChatFragmentTest.releaseAndAwait(server, EventType.CONVO_PURCHASE_DELIVERY_CONFIRMATION_COMPLETE);

        bea.restart().start().resume();

        server.awaitTelling(() -> ChatHistoryAndGreetingTest.texts(list).contains(bea.get().getString(R.string.delivery_confirmed_female)));
    }

    /**
     * A delivery confirmation bought in one chat and left before its answer came is not shown as bought in the next
     * member's chat (that chat took the answer: Cleo's row said the delivery was confirmed).
     */
    @Test
    public void aDeliveryConfirmationLeftBeforeItsAnswerIsNotConfirmedInTheNextChat() {
        ActivityController<ChatActivity> bea = buyADeliveryConfirmationInBeasChat();
        leave(bea);

        ChatActivity cleo = openCleosChat(ChatHistoryAndGreetingTest.CONVO);
        assertTrue(ChatHistoryAndGreetingTest.texts(cleo.findViewById(android.R.id.list)).contains("(2 coins)"));
        ChatFragmentTest.releaseAndAwait(server, EventType.CONVO_PURCHASE_DELIVERY_CONFIRMATION_COMPLETE);

        assertFalse(ChatHistoryAndGreetingTest.texts(cleo.findViewById(android.R.id.list)).contains(cleo.getString(R.string.delivery_confirmed_female)));
    }

    /**
     * A message sent in one chat and left before its answer came leaves the delivery confirmed in the next member's chat
     * (that chat took the answer as its own new message: once drawn again, Cleo's row offered the confirmation anew).
     */
    @Test
    public void aMessageLeftBeforeItsAnswerLeavesTheNextChatsDeliveryConfirmed() {
        server.answer("convo/send/flirt", "{\"timestamp\":1700000000,\"data\":{}}").hold("convo/send/flirt")
                .answer("profile/basic/get_v42", ChatFragmentTest.basicUser(RELATIONSHIP));
        Sessions.logIn(server);
        ActivityController<ChatActivity> bea = ChatFragmentTest.startChat();
        ((EditText) bea.get().findViewById(R.id.editTextMessage)).setText("Hi again");
        bea.get().findViewById(R.id.buttonSendMessage).performClick();
        server.awaitCall("convo/send/flirt");
        leave(bea);

        ChatActivity cleo = openCleosChat(ChatHistoryAndGreetingTest.CONVO.replace("\"type\":\"chat\"", "\"type\":\"chat\",\"has_delivery_confirmation\":true"));
        ListView list = cleo.findViewById(android.R.id.list);
        String confirmed = cleo.getString(R.string.delivery_confirmed_female);
        assertTrue(ChatHistoryAndGreetingTest.texts(list).contains(confirmed));
        // the answer has Cleo's chat fetch what is newer: nothing
        server.answer("convo/get_v43", ChatHistoryAndGreetingTest.CONVO.replace(ChatFragmentTest.OTHER_GUID, "guid3").replaceAll("\"msg\":\\[.*\\],", "\"msg\":[],"));
        ConvoStore convo = CyderixApplication.getInstance().getSession().getConvoManager().getConvoMap().get("guid3");
        int fetches = server.calls("convo/get_v43").size();
        server.release();
        RpcServer.await(() -> server.calls("convo/get_v43").size() > fetches && !convo.hasPendingRequest());

        assertTrue(ChatHistoryAndGreetingTest.texts(list).contains(confirmed));
    }

    /**
     * Opens Bea's chat, the delivery confirmation below one's last message priced, and taps it; its purchase
     * (convo/send/upsell) is held out.
     */
    private ActivityController<ChatActivity> buyADeliveryConfirmationInBeasChat() {
        server.answer("ping/get_v41", Sessions.PING.replace("\"coin_count\":0", "\"coin_count\":5"))
                .answer("convo/upsell/get", "{\"timestamp\":1700000000,\"data\":{\"upsell\":[{\"type\":\"delivery_confirmation\",\"cost_coins\":2}]}}")
                .answer("convo/get_v43", ChatHistoryAndGreetingTest.CONVO)
                .answer("convo/send/upsell", "{\"timestamp\":1700000000,\"data\":{}}").hold("convo/send/upsell")
                .answer("profile/basic/get_v42", ChatFragmentTest.basicUser(RELATIONSHIP));
        Sessions.logIn(server);
        // the price a gift picker fetches
        ConvoManager convos = CyderixApplication.getInstance().getSession().getConvoManager();
        convos.requestUpsellCosts();
        RpcServer.await(() -> convos.getUpsellCosts() != null);
        ActivityController<ChatActivity> bea = ChatFragmentTest.startChat();
        ListView list = bea.get().findViewById(android.R.id.list);
        server.awaitTelling(() -> ChatHistoryAndGreetingTest.texts(list).contains("(2 coins)"));
        View row = list.getChildAt(list.getChildCount() - 1);
        list.performItemClick(row, list.getPositionForView(row), 0);
        server.awaitCall("convo/send/upsell");
        return bea;
    }

    /** The member leaves the chat with Back. */
    static void leave(ActivityController<ChatActivity> chat) {
        chat.get().onBackPressed();
        chat.pause().stop().destroy();
    }

    /** Opens the chat with Cleo (guid3), whose conversation is the given one of Bea's with her guid in it, once its messages show. */
    private ChatActivity openCleosChat(String convo) {
        server.answer("profile/basic/get_v42", ChatFragmentTest.basicUser(RELATIONSHIP).replace(ChatFragmentTest.OTHER_GUID, "guid3").replace("Bea", "Cleo"))
                .answer("convo/get_v43", convo.replace(ChatFragmentTest.OTHER_GUID, "guid3"));
        ChatActivity cleo = (chatController = Robolectric.buildActivity(ChatActivity.class, new Intent(CyderixApplication.getInstance(), ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_USER_GUID_KEY, "guid3")).setup()).get();
        server.awaitTelling(() -> cleo.findViewById(android.R.id.list) != null
                && ChatHistoryAndGreetingTest.texts(cleo.findViewById(android.R.id.list)).contains("Hi Bea"));
        return cleo;
    }
}

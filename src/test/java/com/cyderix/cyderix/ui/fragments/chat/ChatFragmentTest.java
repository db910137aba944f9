package com.cyderix.cyderix.ui.fragments.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.ConvoManager;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.ChatActivity;
import com.cyderix.cyderix.ui.fragments.gift.GiftSendTest;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.zaframework.core.events.EventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Chat: the chat with one user opens, and a message typed and sent with the send button (which shows its image) goes out as a flirt. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    static final String OTHER_GUID = "guid2";

    /** profile/basic/get_v42 as UserProfileManager reads it: one result with its relationship. */
    static String basicUser(String relationship) {
        return "{\"timestamp\":1700000000,\"data\":{\"result_list\":{\"result\":[{\"user\":{\"guid\":\"" + OTHER_GUID + "\","
                + "\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},\"gender\":2,\"photos\":{\"photo_set\":{\"public_id\":\"p2\",\"width\":100,\"height\":100}}}},"
                + "\"user_relationship\":" + relationship + "}]}}}";
    }

    /** A user who may message the premium member: the chat offers the reply for free box. */
    static final String FREE_REPLY = ChatHistoryAndGreetingTest.RELATIONSHIP.replace("\"can_message_text\":true", "\"can_message_text\":true,\"can_message_premium_member\":true");

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        closeChats();
        server.stop();
    }

    /**
     * The chats {@link #startChat} started: a chat left open stays on the app-wide EventBus, and a later test's fetch of
     * its user sets it up again under that test's session (a new match's intro, then its message list under its own
     * app, logged out: getLoginComponent() null). Each chat test class closes them after each test, as a member leaves.
     */
    private static final List<ActivityController<ChatActivity>> started = new ArrayList<>();

    public static void closeChats() {
        started.forEach(ActivityController::close);
        started.clear();
    }

    static ChatActivity openChat(RpcServer server, String relationship) {
        server.answer("profile/basic/get_v42", basicUser(relationship));
        Sessions.logIn(server);
        ChatActivity chat = startChat().get();
        server.awaitCall("profile/basic/get_v42");
        return chat;
    }

    /** Sends the answers the server holds back and waits until the conversations' manager tells of the event. */
    static void releaseAndAwait(RpcServer server, EventType type) {
        ConvoManager convos = CyderixApplication.getInstance().getSession().getConvoManager();
        boolean[] answered = {false};
        EventListener heard = event -> answered[0] |= event.getType() == type;
        convos.addListener(heard);
        server.release();
        RpcServer.await(() -> answered[0]);
        convos.removeListener(heard);
    }

    /** Starts the chat with the other user, set up once the user is in: the loading spinner goes. */
    static ActivityController<ChatActivity> startChat() {
        return startChat(OTHER_GUID);
    }

    /** Starts the chat with the user of that guid, set up once the user is in. */
    public static ActivityController<ChatActivity> startChat(String userGuid) {
        Intent intent = new Intent(CyderixApplication.getInstance(), ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_USER_GUID_KEY, userGuid);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        started.add(chat);
        RpcServer.await(() -> chat.get().findViewById(R.id.progress_user_loading).getVisibility() == View.GONE);
        return chat;
    }

    @Test
    public void aTypedMessageIsSentAsAFlirtAndTheInputClears() {
        server.answer("convo/send/flirt", "{\"timestamp\":1700000000,\"data\":{}}");
        ChatActivity chat = openChat(server, "{\"with_guid\":\"" + OTHER_GUID + "\",\"friend_status\":\"none\",\"convo_info\":{\"can_message_text\":true,\"sent_count\":0,\"rcvd_count\":0,\"total_count\":0}}");

        EditText input = chat.findViewById(R.id.editTextMessage);
        input.setText("Hello Bea");
        ImageView send = chat.findViewById(R.id.buttonSendMessage);
        assertNotNull(send.getDrawable());
        send.performClick();
        server.awaitCall("convo/send/flirt");

        RpcServer.Call sent = server.calls("convo/send/flirt").get(0);
        assertEquals(OTHER_GUID, sent.params.get("with"));
        assertEquals("Hello Bea", sent.params.get("message"));
        // the input clears once the send's answer is in
        server.awaitTelling(() -> input.getText().length() == 0);
        assertEquals("", input.getText().toString());
    }

    /** A message sent into a conversation shows once in the chat (the sent flirt dropped the conversation and nothing fetched it again). */
    @Test
    public void aSentMessageShowsOnceInTheChat() {
        server.answer("convo/get_v43", ChatHistoryAndGreetingTest.CONVO).answer("convo/send/flirt", "{\"timestamp\":1700000000,\"data\":{}}");
        server.answer("profile/basic/get_v42", basicUser(ChatHistoryAndGreetingTest.RELATIONSHIP));
        Sessions.logIn(server);
        ActivityController<ChatActivity> shown = startChat();
        ChatActivity chat = shown.get();
        ListView list = chat.findViewById(android.R.id.list);
        RpcServer.await(() -> ChatHistoryAndGreetingTest.texts(list).contains("Hi Bea"));
        // what is newer than the messages shown
        server.answer("convo/get_v43", ChatHistoryAndGreetingTest.CONVO.replaceAll("\"msg\":\\[.*\\],", "\"msg\":[{\"id\":\"m3\",\"sent_time\":1699990200,"
                + "\"sender_guid\":\"" + Sessions.USER_GUID + "\",\"type\":\"chat\",\"content\":{\"cdata\":\"See you\"}}],"));

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("See you");
        chat.findViewById(R.id.buttonSendMessage).performClick();

        server.awaitTelling(() -> ChatHistoryAndGreetingTest.texts(list).split("See you", -1).length == 2);
        // the chat listens on the event bus
        shown.pause().stop().destroy();
    }

    /** A message out when the phone is turned leaves the input once its answer comes (the turned chat never heard it). */
    @Test
    public void aMessageOutWhenThePhoneTurnsLeavesTheInputOnItsAnswer() {
        server.answer("convo/send/flirt", "{\"timestamp\":1700000000,\"data\":{}}").hold("convo/send/flirt")
                .answer("profile/basic/get_v42", basicUser(ChatHistoryAndGreetingTest.RELATIONSHIP));
        Sessions.logIn(server);
        ActivityController<ChatActivity> shown = startChat();
        ((EditText) shown.get().findViewById(R.id.editTextMessage)).setText("See you");
        shown.get().findViewById(R.id.buttonSendMessage).performClick();
        server.awaitCall("convo/send/flirt");

        shown.recreate();
        EditText input = shown.get().findViewById(R.id.editTextMessage);
        server.release();
        server.awaitTelling(() -> input.getText().length() == 0);
        shown.pause().stop().destroy();
    }

    /** A gift picked while a message is out leaves Send hidden until the answer (Send came back, and a tap sent the message again). */
    @Test
    public void aGiftPickedWhileAMessageIsOutLeavesSendHidden() {
        server.answer("gift/available/get", GiftSendTest.GIFTS).answer("convo/send/flirt", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("profile/basic/get_v42", basicUser("{\"with_guid\":\"" + OTHER_GUID + "\",\"friend_status\":\"none\",\"convo_info\":{\"can_message_text\":true,\"sent_count\":0,\"rcvd_count\":0,\"total_count\":0}}"));
        Sessions.logIn(server);
        ActivityController<ChatActivity> shown = startChat();
        ChatActivity chat = shown.get();
        server.awaitCall("gift/available/get");
        server.hold("convo/send/flirt");
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hello Bea");
        View send = chat.findViewById(R.id.buttonSendMessage);
        send.performClick();
        server.awaitCall("convo/send/flirt");

        chat.findViewById(R.id.buttonUpsellToggle).performClick();
        RecyclerView grid = chat.findViewById(R.id.gifts_container);
        RpcServer.await(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getItemCount() == 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 480);
        grid.getChildAt(0).performClick();
        RpcServer.await(() -> chat.findViewById(R.id.layoutUpsellGift).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, send.getVisibility());
        server.release();
        shown.pause().stop().destroy();
    }

    /**
     * A message being typed to Cleo stays in the input when the answer comes to one sent to Bea in a chat left before it
     * came (Cleo's chat took the answer as its own: the input emptied).
     */
    @Test
    public void aMessageBeingTypedStaysWhenTheAnswerComesToOneSentInAChatLeftBefore() {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"ab_tests\":{\"dv2_enabled\":true}}"))
                .answer("convo/send/flirt", "{\"timestamp\":1700000000,\"data\":{}}").hold("convo/send/flirt")
                .answer("convo/send/greeting", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("profile/basic/get_v42", basicUser(ChatHistoryAndGreetingTest.RELATIONSHIP));
        Sessions.logIn(server);
        ActivityController<ChatActivity> bea = startChat();
        ((EditText) bea.get().findViewById(R.id.editTextMessage)).setText("Hi Bea");
        bea.get().findViewById(R.id.buttonSendMessage).performClick();
        server.awaitCall("convo/send/flirt");
        bea.get().onBackPressed();
        bea.pause().stop().destroy();

        // Cleo's chat request, accepted
        server.answer("profile/basic/get_v42", basicUser(ChatHistoryAndGreetingTest.RELATIONSHIP.replace("\"none\"", "\"pending_in\"")
                .replace("\"can_message_text\":true", "\"can_message_text\":true,\"can_message_canned\":true")).replace(OTHER_GUID, "guid3"));
        ActivityController<ChatActivity> cleo = startChat("guid3");
        cleo.get().findViewById(R.id.buttonAcceptRequest).performClick();
        RpcServer.await(() -> cleo.get().findViewById(R.id.inboundRequestLayout).getVisibility() == View.GONE);
        EditText input = cleo.get().findViewById(R.id.editTextMessage);
        input.setText("How are");
        releaseAndAwait(server, EventType.CONVO_SEND_FLIRT_SUCCEEDED);

        assertEquals("How are", input.getText().toString());
        // the chat listens on the event bus
        cleo.pause().stop().destroy();
    }

    /** Logs in and opens the chat with Bea, her profile's answer held back, so the chat is not yet set up. */
    private ActivityController<ChatActivity> openWhileHerProfileLoads() {
        server.answer("profile/basic/get_v42", basicUser(ChatHistoryAndGreetingTest.RELATIONSHIP)).hold("profile/basic/get_v42");
        Sessions.logIn(server);
        ActivityController<ChatActivity> shown = Robolectric.buildActivity(ChatActivity.class, new Intent(CyderixApplication.getInstance(), ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_USER_GUID_KEY, OTHER_GUID)).setup();
        started.add(shown);
        server.awaitCall("profile/basic/get_v42");
        return shown;
    }

    /** The member's profile answered while the app was left (the chat stopped) sets the chat up on return (its spinner stood for good: the answer told no one). */
    @Test
    public void aProfileAnsweredWhileTheAppWasLeftSetsTheChatUpOnReturn() {
        ActivityController<ChatActivity> shown = openWhileHerProfileLoads();
        shown.pause().stop().saveInstanceState(new android.os.Bundle());
        server.release();
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get(OTHER_GUID) != null);

        shown.restart().start().resume();

        assertEquals(View.GONE, shown.get().findViewById(R.id.progress_user_loading).getVisibility());
        assertNotNull(shown.get().findViewById(android.R.id.list));
    }

    /**
     * The message box tapped while the other member's profile still loads takes the tap, and what is typed there stays
     * once the chat is set up: the free-reply box, which the set-up hides for this member, lay over it and took the tap.
     */
    @Test
    public void theMessageBoxTappedWhileTheProfileLoadsKeepsWhatIsTyped() {
        ActivityController<ChatActivity> shown = openWhileHerProfileLoads();
        EditText input = shown.get().findViewById(R.id.editTextMessage);

        Sessions.tap(input);
        assertTrue(input.isFocused());
        input.setText("Hi Bea");
        server.release();
        RpcServer.await(() -> shown.get().findViewById(R.id.progress_user_loading).getVisibility() == View.GONE);
        assertTrue(input.isShown());
        assertEquals("Hi Bea", input.getText().toString());
    }

    /** A message typed and left unsent is kept as a draft: the chat opened again with that user shows it in the input. */
    @Test
    public void anUnsentMessageIsBackInTheInputWhenTheChatOpensAgain() {
        openChat(server, ChatHistoryAndGreetingTest.RELATIONSHIP);
        ActivityController<ChatActivity> chat = startChat();
        ((EditText) chat.get().findViewById(R.id.editTextMessage)).setText("See you at eight");
        chat.pause().stop().destroy();

        ChatActivity again = startChat().get();

        assertEquals("See you at eight", ((EditText) again.findViewById(R.id.editTextMessage)).getText().toString());
    }

    /** A message sent in a chat left before its answer came is not back in the input when the chat opens again (its draft was, as though unsent). */
    @Test
    public void aMessageSentInAChatLeftBeforeItsAnswerCameIsNotBackInTheInput() {
        server.answer("convo/send/flirt", "{\"timestamp\":1700000000,\"data\":{}}").hold("convo/send/flirt")
                .answer("profile/basic/get_v42", basicUser(ChatHistoryAndGreetingTest.RELATIONSHIP));
        Sessions.logIn(server);
        ActivityController<ChatActivity> chat = startChat();
        ((EditText) chat.get().findViewById(R.id.editTextMessage)).setText("Hi Bea");
        chat.get().findViewById(R.id.buttonSendMessage).performClick();
        server.awaitCall("convo/send/flirt");
        chat.get().onBackPressed();
        chat.pause().stop().destroy();
        releaseAndAwait(server, EventType.CONVO_SEND_FLIRT_SUCCEEDED);

        ActivityController<ChatActivity> again = startChat();

        assertEquals("", ((EditText) again.get().findViewById(R.id.editTextMessage)).getText().toString());
        again.pause().stop().destroy();
    }

    /** The reply for free box (a user who may message the premium member): a reply left unsent is back in that box when the chat opens again (only the other box's text was kept). */
    @Test
    public void anUnsentFreeReplyIsBackInItsBoxWhenTheChatOpensAgain() {
        openChat(server, FREE_REPLY);
        ActivityController<ChatActivity> chat = startChat();
        ((EditText) chat.get().findViewById(R.id.editTextMessageWithHint)).setText("Thanks Bea");
        chat.pause().stop().destroy();

        ActivityController<ChatActivity> again = startChat();

        assertEquals("Thanks Bea", ((EditText) again.get().findViewById(R.id.editTextMessageWithHint)).getText().toString());
        again.pause().stop().destroy();
    }

    /** A free reply the server refuses stays in its box with its send button (the button went, as the other, empty box was read). */
    @Test
    public void aRefusedFreeReplyKeepsItsSendButton() {
        server.answer("convo/send/flirt", "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\",\"code\":\"general_error\",\"cdata\":\"Try again\"}}");
        server.answer("profile/basic/get_v42", basicUser(FREE_REPLY));
        Sessions.logIn(server);
        ActivityController<ChatActivity> shown = startChat();
        ChatActivity chat = shown.get();
        EditText input = chat.findViewById(R.id.editTextMessageWithHint);
        input.setText("Thanks Bea");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        server.awaitCall("convo/send/flirt");
        assertEquals("Thanks Bea", server.calls("convo/send/flirt").get(0).params.get("message"));

        RpcServer.await(() -> chat.findViewById(R.id.progressBarSending).getVisibility() != View.VISIBLE);
        assertEquals("Thanks Bea", input.getText().toString());
        assertTrue(chat.findViewById(R.id.buttonSendMessage).isShown() && chat.findViewById(R.id.buttonSendMessage).isEnabled());
        shown.pause().stop().destroy();
    }

    /** Another member's profile fetched while the chat is open (one who may reply for free) leaves the chat's input as it was (the chat was set up again for that member: the typed text went behind the reply for free box). */
    @Test
    public void anotherMembersProfileFetchedLeavesTheChatsInput() {
        server.answer("profile/basic/get_v42", basicUser(ChatHistoryAndGreetingTest.RELATIONSHIP));
        Sessions.logIn(server);
        ActivityController<ChatActivity> shown = startChat();
        EditText input = shown.get().findViewById(R.id.editTextMessage);
        input.setText("Hi Bea");
        server.answer("profile/basic/get_v42", basicUser(FREE_REPLY).replace(OTHER_GUID, "guid3"));
        CyderixApplication.getInstance().getUserSession().getUserProfileManager().fetchBasicUser("guid3");
        RpcServer.await(() -> CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get("guid3") != null);

        assertTrue(input.isShown());
        // the chat listens on the event bus
        shown.pause().stop().destroy();
    }

    /** Laid out, the chat's list stands above the message input and the input above the send button (chat_fragment laid them all over one another at its top, blank buttons over the send button). */
    @Test
    public void theListStandsAboveTheInputAndTheSendButton() {
        ChatActivity chat = openChat(server, ChatHistoryAndGreetingTest.RELATIONSHIP);
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hi");
        View root = chat.getWindow().getDecorView();
        OneInboxActionsTest.layOut(root);
        Rect list = MaterialCarouselPlayFragmentTest.onScreen(chat.findViewById(R.id.messageListFragmentContainer));
        Rect input = MaterialCarouselPlayFragmentTest.onScreen(chat.findViewById(R.id.editTextMessage));
        Rect send = MaterialCarouselPlayFragmentTest.onScreen(chat.findViewById(R.id.buttonSendMessage));
        assertTrue(list.bottom > list.top && list.bottom <= input.top);
        assertTrue(input.bottom <= send.top && send.bottom <= 800);
    }

    /** The chat's close control shows its image (chat_fragment gave it none) and a tap leaves the chat. */
    @Test
    public void theCloseControlShowsAndLeavesTheChat() {
        ChatActivity chat = openChat(server, ChatHistoryAndGreetingTest.RELATIONSHIP);
        ImageView close = chat.findViewById(R.id.imageViewCloseButton);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertNotNull(close.getDrawable());

        close.performClick();
        assertTrue(chat.isFinishing());
    }

    /** Without quick hello in the config the chat shows no quick hello toggle (chat_fragment showed one, whose tap threw a NullPointerException). */
    @Test
    public void withoutQuickHelloTheChatShowsNoQuickHelloToggle() {
        ChatActivity chat = openChat(server, ChatHistoryAndGreetingTest.RELATIONSHIP);
        assertFalse(chat.findViewById(R.id.button_quick_hello).isShown());
    }

    /** A subscriber outside the premium messaging test sees no star in the input, nor after a typed word is erased (the star came back). */
    @Test
    public void aSubscriberOutsideThePremiumMessagingTestSeesNoStarInTheInput() {
        server.answer("ping/get_v41", Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true"));
        EditText input = openChat(server, ChatHistoryAndGreetingTest.RELATIONSHIP).findViewById(R.id.editTextMessage);
        assertEquals(null, input.getCompoundDrawables()[0]);
        input.setText("Hi");
        input.setText("");
        assertEquals(null, input.getCompoundDrawables()[0]);
    }

    /**
     * The first chat with a member who may reply for free explains it (the premium_messaging_tutorial module): once the
     * keyboard is up a tip over the input names her, is recorded shown once, and a tap closes it (the tip's written
     * layout had no words, so the chat crashed as the keyboard came up).
     */
    @Test
    public void thePremiumMessagingTipNamesTheMemberOnceAndATapClosesIt() {
        android.widget.PopupWindow tip = freeReplyTip("premium_messaging_tutorial");
        assertEquals(CyderixApplication.getInstance().getString(R.string.premium_messaging_tutorial, "Bea"),
                ((android.widget.TextView) tip.getContentView().findViewById(R.id.textViewDescription)).getText().toString());
    }

    /**
     * As above, the reply-for-free tip (the premium_messaging_reply_tutorial module; its written layout was empty). It
     * says the member may reply to her for free, as her relationship's can_message_premium_member lets the member send
     * (it read "Bea can reply to you for free.").
     */
    @Test
    public void theReplyForFreeTipNamesTheMemberOnceAndATapClosesIt() {
        android.widget.PopupWindow tip = freeReplyTip("premium_messaging_reply_tutorial");
        assertEquals("You can reply to Bea for free.",
                ((android.widget.TextView) tip.getContentView().findViewById(R.id.textViewDescription)).getText().toString());
    }

    /** Opens the chat with a member who may reply for free, with the premium messaging test on and the server's module, and brings the keyboard up; the tip shown. */
    private android.widget.PopupWindow freeReplyTip(String module) {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m4488\":true,\"m5916\":true}}"))
                .answer("userexperience/get", "{\"timestamp\":1700000000,\"data\":{\"module_set\":{\"module\":[{\"name\":\"" + module + "\",\"priority\":1}]}}}")
                .answer("userexperience/markshown", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("profile/basic/get_v42", basicUser(FREE_REPLY));
        com.cyderix.cyderix.data.managers.UserExperienceManager experience = Sessions.logIn(server).getUserExperienceManager();
        RpcServer.await(() -> experience.isPremiumMessagingTutorial() || experience.isPremiumMessagingReplyTutorial());
        ActivityController<ChatActivity> shown = startChat();
        View root = shown.get().findViewById(R.id.editTextMessageWithHint).getRootView();
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowDisplay.getDefaultDisplay()).setHeight(root.getHeight() - 300);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);

        android.widget.PopupWindow tip = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        // the tip's window draws nothing, so its words lay over the chat (nothing opaque behind)
        assertTrue(ChatHistoryAndGreetingTest.contrast(tip.getContentView().findViewById(R.id.textViewDescription)) >= 4.5);
        server.awaitCall("userexperience/markshown");
        assertEquals(1, server.calls("userexperience/markshown").size());
        assertEquals(module, server.calls("userexperience/markshown").get(0).params.get("experience_name"));
        tip.getContentView().performClick();
        assertFalse(tip.isShowing());
        shown.pause().stop().destroy();
        return tip;
    }
}

package com.cyderix.cyderix.ui.fragments.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.CreditCardStore;
import com.cyderix.cyderix.data.managers.ManagerRegistry;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.ChatActivity;
import com.cyderix.cyderix.ui.views.chat.AnimatingComposingChatRow;
import com.cyderix.cyderix.util.TimeUtils;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * The open chat in real time: what the chat connection (CreditCardStore) receives
 * from the other user over XMPP shows in the open conversation, and what the chat sends back over it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRealtimeTest {

    private static final String JID = ChatFragmentTest.OTHER_GUID + "@chat3.host";
    private static final String FROM = "from='" + JID + "/r'";
    private static final String CHAT_STATES = "http://jabber.org/protocol/chatstates";

    /** The conversation of ChatHistoryAndGreetingTest, its user with a chat address. */
    private static final String CONVO = ChatHistoryAndGreetingTest.CONVO.replace("\"name\":{\"cdata\":\"Bea\"}", "\"name\":{\"cdata\":\"Bea\"},\"jid\":\"" + JID + "\"");

    /** The conversation in which each member has written to the other. */
    private static final String CONVO_BOTH_WRITTEN = CONVO.replace("\"msg\":", "\"has_sent\":true,\"has_received\":true,\"msg\":");

    private static final String SUBSCRIBER_PING = Sessions.PING.replace("\"is_subscriber\":false", "\"is_subscriber\":true");
    /** A subscriber, with read receipts on in the user config (store/addons/get says whether they are bought). */
    private static final String READ_RECEIPTS_PING = SUBSCRIBER_PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m4488\":true,\"m5604\":true}}");
    private static final String READ_RECEIPT_ADD_ON = "{\"timestamp\":1700000000,\"data\":{\"user_add_on_set\":{\"user_add_on\":[{\"add_on\":{\"subtype\":3}}]}}}";

    /** Stands in for the connection to the chat node: connected, and keeps what the app sends. */
    static class RecordingConnection extends XMPPConnection {
        final List<Packet> sent = new ArrayList<>();

        RecordingConnection() {
            super(new ConnectionConfiguration("localhost", 5222));
        }

        @Override
        public boolean isConnected() {
            return true;
        }

        @Override
        public void sendPacket(Packet packet) {
            synchronized (sent) {
                sent.add(packet);
            }
        }

        @Override
        public void disconnect(Presence presence) {
        }

        @Override
        public String getUser() {
            return Sessions.USER_GUID + "@chat3.host/r";
        }

        /** The chat messages sent to the other user with the given child element. */
        List<Message> sentWith(String element, String namespace) {
            List<Message> found = new ArrayList<>();
            synchronized (sent) {
                for (Packet packet : sent) {
                    if (packet instanceof Message && JID.equals(packet.getTo()) && packet.getExtension(element, namespace) != null) {
                        found.add((Message) packet);
                    }
                }
            }
            return found;
        }
    }

    private final RpcServer server = new RpcServer();
    private final RecordingConnection connection = new RecordingConnection();

    @Before
    public void setUp() throws Exception {
        server.answer("convo/get_v43", CONVO).start();
    }

    @After
    public void tearDown() throws Exception {
        ChatFragmentTest.closeChats();
        connectionField().set(chatStore(), null);
        loggedInField().set(chatStore(), false);
        server.stop();
    }

    /** The session's chat connection manager, as its registry holds it. */
    private static CreditCardStore chatStore() throws Exception {
        Field managers = SessionManager.class.getDeclaredField("managers");
        managers.setAccessible(true);
        return ((ManagerRegistry) managers.get(CyderixApplication.getInstance().getUserSession())).getCreditCardStore();
    }

    private static Field connectionField() throws Exception {
        Field field = CreditCardStore.class.getDeclaredField("connection");
        field.setAccessible(true);
        return field;
    }

    private static Field loggedInField() throws Exception {
        Field field = CreditCardStore.class.getDeclaredField("loggedIn");
        field.setAccessible(true);
        return field;
    }

    /** A chat message from the other user, as the chat connection receives it. */
    private static void receive(String inner) throws Exception {
        receiveStanza("<message type='chat' " + FROM + ">" + inner + "</message>");
    }

    /** A message stanza as Smack parses it off the wire, handed to the chat connection manager. */
    private static void receiveStanza(String xml) throws Exception {
        XmlPullParser parser = new MXParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        parser.next();
        chatStore().processPacket(PacketParserUtils.parseMessage(parser));
    }

    /** Opens the chat with the conversation shown, the chat connection logged in. */
    private ChatActivity openConversation(String convo) throws Exception {
        return startConversation(convo).get();
    }

    /** As {@link #openConversation}, with the chat's controller to pause and resume it. */
    private ActivityController<ChatActivity> startConversation(String convo) throws Exception {
        server.answer("convo/get_v43", convo).answer("profile/basic/get_v42", ChatFragmentTest.basicUser(ChatHistoryAndGreetingTest.RELATIONSHIP));
        Sessions.logIn(server);
        ActivityController<ChatActivity> chat = ChatFragmentTest.startChat();
        connectionField().set(chatStore(), connection);
        ListView list = chat.get().findViewById(android.R.id.list);
        RpcServer.await(() -> texts(list).contains("Hi Bea"));
        return chat;
    }

    @Test
    public void aMessageFromTheOtherUserShowsInTheOpenChatAndIsAcknowledged() throws Exception {
        ListView list = openConversation(CONVO).findViewById(android.R.id.list);

        receive("<body>Are you there?</body><active xmlns='" + CHAT_STATES + "'/>");

        RpcServer.await(() -> texts(list).contains("Are you there?"));
        // the conversation is not fetched again for it
        assertEquals(1, server.calls("convo/get_v43").size());
        assertEquals(1, connection.sentWith("received", "urn:xmpp:receipts").size());
    }

    /** With the server's clock an hour ahead of the device's (adjust_timestamps), a message just in over the chat connection reads A moment ago (it took the device's clock: 1 hour ago). */
    @Test
    public void aMessageJustInReadsAMomentAgoOnTheServersClock() throws Exception {
        ListView list = openConversation(CONVO).findViewById(android.R.id.list);
        Field offset = TimeUtils.class.getDeclaredField("clockOffsetSeconds");
        offset.setAccessible(true);
        offset.set(null, 3600L);
        try {
            receive("<body>Are you there?</body><active xmlns='" + CHAT_STATES + "'/>");

            RpcServer.await(() -> texts(list).contains("Are you there?"));
            assertTrue(row(list, "Are you there?").contains(list.getContext().getString(R.string.A_Moment_Ago)));
        } finally {
            offset.set(null, 0L);
        }
    }

    @Test
    public void theOtherUsersTypingShowsAndClearsAfterAPause() throws Exception {
        // the other user wrote last, so no delivery-confirmation row takes the last row
        ListView list = openConversation(CONVO.replace("1699990100", "1699980000")).findViewById(android.R.id.list);
        // the dots pulse without end while the row shows: frames run only as the looper's clock is moved on
        ShadowChoreographer.setPaused(true);

        receive("<composing xmlns='" + CHAT_STATES + "'/>");
        RpcServer.await(() -> typing(list));
        ViewGroup dots = list.findViewById(R.id.layoutDots);
        assertEquals(3, dots.getChildCount());
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertNotNull(dots.getChildAt(i).getAnimation());
        }

        receive("<paused xmlns='" + CHAT_STATES + "'/>");
        assertTrue(typing(list));
        RpcServer.await(() -> !typing(list));
    }

    /** The typing the other user paused clears after a return to the chat too (the pause dropped its timer, so the dots stayed). */
    @Test
    public void theOtherUsersPausedTypingClearsAfterAReturnToTheChat() throws Exception {
        ActivityController<ChatActivity> chat = startConversation(CONVO.replace("1699990100", "1699980000"));
        ListView list = chat.get().findViewById(android.R.id.list);
        ShadowChoreographer.setPaused(true);
        receive("<composing xmlns='" + CHAT_STATES + "'/>");
        receive("<paused xmlns='" + CHAT_STATES + "'/>");
        RpcServer.await(() -> typing(list));

        chat.pause().resume();

        RpcServer.await(() -> !typing(list));
        chat.pause().stop().destroy();
    }

    @Test
    public void aReadReceiptMarksTheLastSentMessageRead() throws Exception {
        server.answer("ping/get_v41", READ_RECEIPTS_PING).answer("store/addons/get", READ_RECEIPT_ADD_ON);
        ChatActivity chat = openConversation(CONVO);
        server.awaitCall("store/addons/get");
        ListView list = chat.findViewById(android.R.id.list);
        String read = chat.getString(R.string.Read);
        RpcServer.await(() -> row(list, "Hi Bea").contains(chat.getString(R.string.Unread_messages)));

        receive("<received xmlns='urn:xmpp:receipts' id='m2'/>");

        RpcServer.await(() -> row(list, "Hi Bea").contains(read + "\n"));
        assertFalse(row(list, "Hi Ann").contains(read + "\n"));
        // beside the word, the receipt's mark shows
        assertNotNull(((ImageView) rowView(list, "Hi Bea").findViewById(R.id.imageViewReadReceipt)).getDrawable());
    }

    /**
     * A chat whose last sent message the other user has read opens with Read under it, not under the other user's message,
     * and Read reads clearly (white on the light chat, it showed nothing).
     */
    @Test
    public void aChatOpensWithReadUnderTheLastSentMessageTheOtherUserRead() throws Exception {
        server.answer("ping/get_v41", READ_RECEIPTS_PING).answer("store/addons/get", READ_RECEIPT_ADD_ON);
        ChatActivity chat = openConversation(CONVO.replace("\"msg\":", "\"last_read_by_recipient\":1699990200,\"msg\":"));
        server.awaitCall("store/addons/get");
        ListView list = chat.findViewById(android.R.id.list);

        RpcServer.await(() -> row(list, "Hi Bea").contains(chat.getString(R.string.Read) + "\n"));
        assertFalse(row(list, "Hi Ann").contains(chat.getString(R.string.Read) + "\n"));
        assertTrue(ChatHistoryAndGreetingTest.contrast(rowView(list, "Hi Bea").findViewById(R.id.textViewReadReceipt)) >= 4.5);
    }

    @Test
    public void typingSendsTheUsersOwnChatState() throws Exception {
        server.answer("ping/get_v41", SUBSCRIBER_PING);
        ChatActivity chat = openConversation(CONVO);

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hel");

        assertEquals(1, connection.sentWith("composing", CHAT_STATES).size());
        RpcServer.await(() -> connection.sentWith("paused", CHAT_STATES).size() == 1);
    }

    /** Typing again after a return to the chat shows the other user the typing once more (the pause dropped the paused timer but kept its flag). */
    @Test
    public void typingAfterAReturnToTheChatSendsItsChatStateAgain() throws Exception {
        server.answer("ping/get_v41", SUBSCRIBER_PING);
        ActivityController<ChatActivity> chat = startConversation(CONVO);
        EditText input = chat.get().findViewById(R.id.editTextMessage);
        input.setText("Hel");

        chat.pause().resume();
        input.setText("Hello");

        assertEquals(2, connection.sentWith("composing", CHAT_STATES).size());
        chat.pause().stop().destroy();
    }

    /** Typing the next message after a send shows the other user the typing again (the send dropped the paused timer but kept its flag). */
    @Test
    public void typingTheNextMessageAfterASendSendsItsChatStateAgain() throws Exception {
        server.answer("ping/get_v41", SUBSCRIBER_PING);
        ChatActivity chat = openConversation(CONVO_BOTH_WRITTEN);
        loggedInField().set(chatStore(), true);
        EditText input = chat.findViewById(R.id.editTextMessage);
        input.setText("Hi");
        chat.findViewById(R.id.buttonSendMessage).performClick();

        input.setText("How");

        assertEquals(2, connection.sentWith("composing", CHAT_STATES).size());
    }

    /** Outside the read receipts test, the other user's receipt shows no empty message from her and is not acknowledged in turn. */
    @Test
    public void aReadReceiptOutsideTheReadReceiptsTestShowsNoMessage() throws Exception {
        ListView list = openConversation(CONVO).findViewById(android.R.id.list);

        receive("<received xmlns='urn:xmpp:receipts' id='m2'/>");
        receive("<body>Are you there?</body><active xmlns='" + CHAT_STATES + "'/>");

        RpcServer.await(() -> texts(list).contains("Are you there?"));
        // Hi Ann, Hi Bea and the message
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(1, connection.sentWith("received", "urn:xmpp:receipts").size());
    }

    @Test
    public void aFlirtPushedAsAPremiumPacketShowsButAnotherUsersMessageDoesNot() throws Exception {
        ListView list = openConversation(CONVO).findViewById(android.R.id.list);
        // the other user's message has its sender looked up, whom the server knows
        server.answer("profile/basic/get_v42", ChatFragmentTest.basicUser(ChatHistoryAndGreetingTest.RELATIONSHIP).replace(ChatFragmentTest.OTHER_GUID, "g9"));

        receiveStanza("<message type='chat' from='g9@chat3.host/r'><body>Hi from Cy</body></message>");
        receiveStanza("<message from='chat3.host'><premium xmlns='urn:cyderix:premium' type='detailed_flirt'><message>{\"id\":\"m4\",\"sent_time\":1700000000,"
                + "\"sender_guid\":\"" + ChatFragmentTest.OTHER_GUID + "\",\"type\":\"flirt\",\"content\":{\"cdata\":\"Nice photos\"}}</message></premium></message>");

        RpcServer.await(() -> texts(list).contains("Nice photos"));
        assertFalse(texts(list).contains("Hi from Cy"));
    }

    /**
     * Once both users have written, a message sent while the chat connection is logged in goes over it
     * to the other user's chat address, not as a flirt, and shows in the chat.
     */
    @Test
    public void aMessageBetweenUsersWhoHaveBothWrittenGoesOverTheChatConnection() throws Exception {
        ChatActivity chat = openConversation(CONVO_BOTH_WRITTEN);
        loggedInField().set(chatStore(), true);
        ListView list = chat.findViewById(android.R.id.list);

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Free tonight?");
        chat.findViewById(R.id.buttonSendMessage).performClick();

        RpcServer.await(() -> texts(list).contains("Free tonight?"));
        List<Message> sent = connection.sentWith("active", CHAT_STATES);
        assertEquals(1, sent.size());
        assertEquals("Free tonight?", sent.get(0).getBody());
        assertTrue(server.calls("convo/send/flirt").isEmpty());
    }

    /** The read receipt's Unread stands under a message just sent over the chat connection (the sent copy had no sender, so it stood under an older one). */
    @Test
    public void aMessageSentOverTheChatConnectionTakesTheUnreadMark() throws Exception {
        server.answer("ping/get_v41", READ_RECEIPTS_PING).answer("store/addons/get", READ_RECEIPT_ADD_ON);
        ChatActivity chat = openConversation(CONVO_BOTH_WRITTEN);
        server.awaitCall("store/addons/get");
        loggedInField().set(chatStore(), true);
        ListView list = chat.findViewById(android.R.id.list);
        String unread = chat.getString(R.string.Unread_messages);
        RpcServer.await(() -> row(list, "Hi Bea").contains(unread));

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Free tonight?");
        chat.findViewById(R.id.buttonSendMessage).performClick();

        RpcServer.await(() -> row(list, "Free tonight?").contains(unread));
    }

    /** A message sent over the chat connection after the last one's delivery was confirmed is not shown as confirmed (the row under it said so). */
    @Test
    public void aMessageSentOverTheChatConnectionIsNotShownAsDeliveryConfirmed() throws Exception {
        ChatActivity chat = openConversation(CONVO_BOTH_WRITTEN
                .replace("\"cdata\":\"Hi Bea\"}", "\"cdata\":\"Hi Bea\"},\"has_delivery_confirmation\":true"));
        loggedInField().set(chatStore(), true);
        ListView list = chat.findViewById(android.R.id.list);
        String confirmed = chat.getString(R.string.delivery_confirmed_female);
        RpcServer.await(() -> texts(list).contains(confirmed));

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Free tonight?");
        chat.findViewById(R.id.buttonSendMessage).performClick();

        RpcServer.await(() -> texts(list).contains("Free tonight?"));
        assertFalse(texts(list).contains(confirmed));
    }

    /** A message sent over the chat connection in Cleo's chat, opened over Bea's, leaves the text typed in Bea's (Bea's chat took the send as its own: its input emptied). */
    @Test
    public void aMessageSentInAChatOpenedOverAnotherLeavesTheOthersInput() throws Exception {
        ActivityController<ChatActivity> bea = startConversation(CONVO_BOTH_WRITTEN);
        loggedInField().set(chatStore(), true);
        EditText typed = bea.get().findViewById(R.id.editTextMessage);
        typed.setText("See you Bea");
        bea.pause().stop();
        server.answer("profile/basic/get_v42", ChatFragmentTest.basicUser(ChatHistoryAndGreetingTest.RELATIONSHIP).replace(ChatFragmentTest.OTHER_GUID, "guid3"))
                .answer("convo/get_v43", CONVO_BOTH_WRITTEN.replace(ChatFragmentTest.OTHER_GUID, "guid3"));
        ChatActivity cleo = ChatFragmentTest.startChat("guid3").get();
        RpcServer.await(() -> texts(cleo.findViewById(android.R.id.list)).contains("Hi Bea"));

        ((EditText) cleo.findViewById(R.id.editTextMessage)).setText("Hi Cleo");
        cleo.findViewById(R.id.buttonSendMessage).performClick();

        RpcServer.await(() -> texts(cleo.findViewById(android.R.id.list)).contains("Hi Cleo"));
        assertEquals("See you Bea", typed.getText().toString());
    }

    @Test
    public void aFreeMemberTypingSendsNoChatState() throws Exception {
        ChatActivity chat = openConversation(CONVO);

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Hel");

        assertTrue(chat.findViewById(R.id.buttonSendMessage).isEnabled());
        assertTrue(connection.sentWith("composing", CHAT_STATES).isEmpty());
    }

    private static boolean typing(ListView list) {
        texts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof AnimatingComposingChatRow) {
                return true;
            }
        }
        return false;
    }

    /** The texts of the row that shows the given message. */
    private static String row(ListView list, String message) {
        View row = rowView(list, message);
        StringBuilder out = new StringBuilder();
        if (row != null) {
            collect(row, out);
        }
        return out.toString();
    }

    /** The row that shows the given message, or null. */
    private static View rowView(ListView list, String message) {
        texts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder out = new StringBuilder();
            collect(list.getChildAt(i), out);
            if (out.indexOf(message + "\n") >= 0) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts of the list's rows, as laid out. */
    static String texts(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), out);
        }
        return out.toString();
    }

    /** The texts shown in the view: those of visible views inside visible groups. */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

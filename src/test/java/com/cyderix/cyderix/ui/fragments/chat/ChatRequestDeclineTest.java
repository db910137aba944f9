package com.cyderix.cyderix.ui.fragments.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.ui.oneinbox.OneInboxActionsTest;
import com.cyderix.cyderix.ui.fragments.carousel.MaterialCarouselPlayFragmentTest;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.activities.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Connection requests: the one place the main version answers a request with
 * friends/requests/deny is the chat's inbound request bar (its accept replies with a greeting,
 * ChatHistoryAndGreetingTest). A declined request goes out and the bar goes; a refused decline
 * shows an alert and frees the buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRequestDeclineTest {

    private static final String REQUEST = "{\"with_guid\":\"" + ChatFragmentTest.OTHER_GUID + "\",\"friend_status\":\"pending_in\","
            + "\"convo_info\":{\"can_message_text\":true,\"can_message_canned\":true,\"has_convo\":true,\"unread_msg_count\":1,\"sent_count\":0,\"rcvd_count\":1,\"total_count\":1}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"ab_tests\":{\"dv2_enabled\":true}}")
                        .replace("\"coin_count\":0", "\"coin_count\":0,\"friend_request_count\":1"))
                .start();
    }

    @After
    public void tearDown() {
        ChatFragmentTest.closeChats();
        server.stop();
    }

    private ChatActivity declineTheRequest() {
        ChatActivity chat = ChatFragmentTest.openChat(server, REQUEST);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.inboundRequestLayout).getVisibility());
        // each button shows its icon
        View reject = chat.findViewById(R.id.buttonRejectRequest);
        assertTrue(reject.isShown());
        assertNotNull(((ImageView) reject.findViewById(R.id.declineIcon)).getDrawable());
        assertNotNull(((ImageView) chat.findViewById(R.id.buttonAcceptRequest).findViewById(R.id.acceptIcon)).getDrawable());
        // laid out, the request's text and its two buttons stand apart
        OneInboxActionsTest.layOut(chat.getWindow().getDecorView());
        MaterialCarouselPlayFragmentTest.assertApart(chat.findViewById(R.id.inboundTV), reject, chat.findViewById(R.id.buttonAcceptRequest));
        reject.performClick();
        assertFalse(chat.findViewById(R.id.buttonAcceptRequest).isEnabled());
        server.awaitCall("friends/requests/deny");
        assertEquals(ChatFragmentTest.OTHER_GUID, server.calls("friends/requests/deny").get(0).params.get("guid"));
        return chat;
    }

    /** The quick hello options take the request bar's place while open; closed, the request's bar is back. */
    @Test
    public void theRequestBarIsBackOnceTheQuickHelloOptionsClose() {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"ab_tests\":{\"dv2_enabled\":true},\"missions\":{\"m8172\":true}}")
                .replace("\"coin_count\":0", "\"coin_count\":0,\"friend_request_count\":1"));
        ChatActivity chat = ChatFragmentTest.openChat(server, REQUEST);
        View bar = chat.findViewById(R.id.inboundRequestLayout);
        View quickHello = chat.findViewById(R.id.button_quick_hello);
        RpcServer.await(() -> quickHello.getVisibility() == View.VISIBLE);

        quickHello.performClick();
        assertEquals(View.GONE, bar.getVisibility());
        RpcServer.await(quickHello::isEnabled);
        quickHello.performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.quick_hello_options_view).getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    /** Outside the dv2 test the chat shows no request bar, nor once the quick hello options close (a blank bar whose buttons did nothing came up). */
    @Test
    public void outsideTheDv2TestNoRequestBarShowsOnceTheQuickHelloOptionsClose() {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"missions\":{\"m8172\":true}}"));
        ChatActivity chat = ChatFragmentTest.openChat(server, REQUEST);
        View quickHello = chat.findViewById(R.id.button_quick_hello);
        RpcServer.await(() -> quickHello.getVisibility() == View.VISIBLE);

        quickHello.performClick();
        RpcServer.await(quickHello::isEnabled);
        quickHello.performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.inboundRequestLayout).getVisibility());
    }

    @Test
    public void aDeclinedRequestIsSentAndItsBarGoes() {
        server.answer("friends/requests/deny", "{\"timestamp\":1700000000,\"data\":{}}");
        ChatActivity chat = declineTheRequest();

        RpcServer.await(() -> chat.findViewById(R.id.inboundRequestLayout).getVisibility() == View.GONE);
        assertFalse(chat.findViewById(R.id.buttonRejectRequest).isShown());
    }

    /** Decline tapped, its spinner up: Decline waits for the answer, so a second tap sends no second deny (it stayed on, and each tap declined again). */
    @Test
    public void declineWaitsForItsAnswer() {
        server.answer("friends/requests/deny", "{\"timestamp\":1700000000,\"data\":{}}").hold("friends/requests/deny");
        ChatActivity chat = declineTheRequest();
        assertFalse(chat.findViewById(R.id.buttonRejectRequest).isEnabled());

        server.release();
        RpcServer.await(() -> chat.findViewById(R.id.inboundRequestLayout).getVisibility() == View.GONE);
        assertEquals(1, server.calls("friends/requests/deny").size());
    }

    @Test
    public void aRefusedDeclineShowsAnAlertAndFreesTheButtons() {
        server.answer("friends/requests/deny", "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\",\"code\":\"general_error\",\"cdata\":\"Try again\"}}");
        ChatActivity chat = declineTheRequest();

        RpcServer.await(() -> chat.findViewById(R.id.buttonAcceptRequest).isEnabled());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.inboundRequestLayout).getVisibility());
        RpcServer.await(() -> chat.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MessageDialogFragment)
                || chat.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.isAdded()
                        && f.getChildFragmentManager().getFragments().stream().anyMatch(c -> c instanceof MessageDialogFragment)));
    }

    /** Bea's request accepted and her chat left before the greeting's answer: the answer opens no quick hello options over Cleo's request, still pending (it did). */
    @Test
    public void aGreetingAnsweredAfterItsChatWasLeftOpensNoQuickHelloInTheNext() {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"ab_tests\":{\"dv2_enabled\":true},\"missions\":{\"m8172\":true}}"))
                .answer("convo/send/greeting", "{\"timestamp\":1700000000,\"data\":{}}").hold("convo/send/greeting");
        Sessions.logIn(server);
        ActivityController<ChatActivity> bea = openWinked(ChatFragmentTest.OTHER_GUID);
        bea.get().findViewById(R.id.buttonAcceptRequest).performClick();
        server.awaitCall("convo/send/greeting");
        ChatGiftUpsellAndRestoreTest.leave(bea);

        ChatActivity cleo = openWinked("guid3").get();
        ChatFragmentTest.releaseAndAwait(server, EventType.CONVO_SEND_GREETING_SUCCEEDED);

        assertEquals(View.GONE, cleo.findViewById(R.id.quick_hello_options_view).getVisibility());
        assertEquals(View.VISIBLE, cleo.findViewById(R.id.inboundRequestLayout).getVisibility());
    }

    /** Opens the chat with the member of that guid, whose one message is a wink and who asks to connect. */
    private ActivityController<ChatActivity> openWinked(String guid) {
        String wink = "\"msg\":[{\"id\":\"w1\",\"sent_time\":1699990000,\"sender_guid\":\"" + ChatFragmentTest.OTHER_GUID + "\",\"type\":\"wink\"}],";
        server.answer("profile/basic/get_v42", ChatFragmentTest.basicUser(REQUEST).replace(ChatFragmentTest.OTHER_GUID, guid))
                .answer("convo/get_v43", ChatHistoryAndGreetingTest.CONVO.replace(ChatHistoryAndGreetingTest.RELATIONSHIP, REQUEST)
                        .replaceAll("\"msg\":\\[.*\\],", wink).replace(ChatFragmentTest.OTHER_GUID, guid));
        ActivityController<ChatActivity> chat = ChatFragmentTest.startChat(guid);
        server.awaitCall("convo/get_v43");
        return chat;
    }
}

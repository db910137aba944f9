package com.cyderix.cyderix.ui.fragments.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.ChatActivity;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.StoreActivitiesTest;
import com.cyderix.cyderix.ui.fragments.profile.material.HorizontalProfileFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Chat: the history of a conversation (convo/get_v43) is shown, and accepting a chat request sends the greeting back. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryAndGreetingTest {

    static final String RELATIONSHIP = "{\"with_guid\":\"" + ChatFragmentTest.OTHER_GUID + "\",\"friend_status\":\"none\","
            + "\"convo_info\":{\"can_message_text\":true,\"has_convo\":true,\"sent_count\":1,\"rcvd_count\":1,\"total_count\":2}}";

    /** convo/get_v43 as ConvoStore reads it: the user, the relationship, the messages and their paging. */
    static final String CONVO = "{\"timestamp\":1700000000,\"data\":{\"convo\":{"
            + "\"user\":{\"guid\":\"" + ChatFragmentTest.OTHER_GUID + "\",\"basic_info\":{\"name\":{\"cdata\":\"Bea\"},\"gender\":2,"
            + "\"photos\":{\"photo_set\":{\"public_id\":\"p2\",\"width\":100,\"height\":100}}}},"
            + "\"user_relationship\":" + RELATIONSHIP + ","
            + "\"msg\":[{\"id\":\"m1\",\"sent_time\":1699990000,\"sender_guid\":\"" + ChatFragmentTest.OTHER_GUID + "\",\"type\":\"chat\",\"content\":{\"cdata\":\"Hi Ann\"}},"
            + "{\"id\":\"m2\",\"sent_time\":1699990100,\"sender_guid\":\"" + Sessions.USER_GUID + "\",\"type\":\"chat\",\"content\":{\"cdata\":\"Hi Bea\"}}],"
            + "\"subset_info\":{\"count\":2,\"total_count\":2,\"has_more\":false}}}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        ChatFragmentTest.closeChats();
        server.stop();
    }

    /**
     * The conversation's messages show, each reading clearly on its bubble (the other member's dark text lay on a dark slate
     * bubble), and a member without read receipts sees no read mark under them (every row showed the mark).
     */
    @Test
    public void theHistoryOfTheConversationIsShown() {
        server.answer("convo/get_v43", CONVO);
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);
        server.awaitCall("convo/get_v43");

        assertEquals(ChatFragmentTest.OTHER_GUID, server.calls("convo/get_v43").get(0).params.get("with"));
        ListView list = chat.findViewById(android.R.id.list);
        RpcServer.await(() -> texts(list).contains("Hi Ann") && texts(list).contains("Hi Bea"));

        for (int i = 0; i < list.getChildCount(); i++) {
            View receipt = list.getChildAt(i).findViewById(R.id.linearLayoutReadReceipt);
            assertTrue(receipt == null || receipt.getVisibility() == View.GONE);
            TextView message = list.getChildAt(i).findViewById(R.id.textViewMessageContent);
            if (message != null && message.isShown()) {
                assertTrue(message.getText() + " is hard to read", contrast(message) >= 4.5);
            }
        }
    }

    /** The row of a smile sent back (a match, with both members' pictures), used again for a message, shows no pictures (they stayed). */
    @Test
    public void aMatchsRowUsedAgainForAMessageShowsNoPictures() {
        String bea = ChatFragmentTest.OTHER_GUID;
        server.answer("convo/get_v43", CONVO.replace("\"type\":\"chat\",\"content\":{\"cdata\":\"Hi Bea\"}", "\"type\":\"smile\",\"content\":{\"cdata\":\"\"}")
                .replace("\"msg\":[", "\"msg\":[{\"id\":\"m0\",\"sent_time\":1699980000,\"sender_guid\":\"" + bea + "\",\"type\":\"smile\",\"content\":{\"cdata\":\"\"}},").replace("\"count\":2,\"total_count\":2", "\"count\":3,\"total_count\":3"));
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);
        ListView list = chat.findViewById(android.R.id.list);
        RpcServer.await(() -> texts(list).contains("Hi Ann") && texts(list).contains(chat.getString(R.string.it_is_a_match_female)));
        View match = null;
        int message = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textViewMessageContent);
            if (text != null && text.getText().toString().equals("Hi Ann")) message = list.getFirstVisiblePosition() + i;
            if (text != null && text.getText().toString().equals(chat.getString(R.string.it_is_a_match_female))) match = list.getChildAt(i);
        }

        // the list binds the message into the match's row, as it does with a row scrolled off
        View row = list.getAdapter().getView(message, match, list);
        assertEquals("Hi Ann", ((TextView) row.findViewById(R.id.textViewMessageContent)).getText().toString());
        for (int id : new int[]{R.id.userImageOther, R.id.userImageCurrent}) {
            android.widget.ImageView picture = row.findViewById(id);
            assertFalse(picture.isShown() && picture.getDrawable() != null);
        }
    }

    /** A free member's trimmed message shows its first 20 characters, a line break among them (the second line showed in full). */
    @Test
    public void aTrimmedMessageOfTwoLinesShowsOnlyItsStart() {
        server.answer("convo/get_v43", CONVO.replace("\"content\":{\"cdata\":\"Hi Ann\"}",
                "\"content\":{\"cdata\":\"Hi Ann, call me\\nat 555 0100\"},\"obfuscation_level\":\"1\""));
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);
        ListView list = chat.findViewById(android.R.id.list);
        RpcServer.await(() -> texts(list).contains("Hi Bea"));

        assertTrue(texts(list), texts(list).contains("Hi Ann, call me\nat 5\u2026") && !texts(list).contains("0100"));
    }

    /**
     * A message tapped on the return to the chat while its newer messages are fetched does not crash the app (the list's
     * loading row came with the fetch untold, and the tap's layout threw "The content of the adapter has changed").
     */
    @Test
    public void aMessageTappedOnTheReturnWhileNewerMessagesAreFetchedKeepsTheChat() {
        server.answer("convo/get_v43", CONVO).answer("profile/basic/get_v42", ChatFragmentTest.basicUser(RELATIONSHIP));
        Sessions.logIn(server);
        ActivityController<ChatActivity> chat = ChatFragmentTest.startChat();
        ListView list = chat.get().findViewById(android.R.id.list);
        RpcServer.await(() -> texts(list).contains("Hi Bea"));
        server.hold("convo/get_v43");

        chat.pause().stop();
        ShadowLooper.idleMainLooper();
        chat.restart().start().resume();
        ShadowLooper.idleMainLooper();
        Sessions.tap(list.getChildAt(1));

        assertTrue(texts(list).contains("Hi Bea"));
        server.release();
    }

    /** A free member's trimmed message tapped opens the subscription store (its bubble, made long-clickable on every row, kept the tap from the row). */
    @Test
    public void aTappedTrimmedMessageOpensTheSubscriptionStore() {
        server.answer("convo/get_v43", CONVO.replace("\"content\":{\"cdata\":\"Hi Ann\"}", "\"content\":{\"cdata\":\"Hi Ann, call me at eight\"},\"obfuscation_level\":\"1\""));
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);
        ListView list = chat.findViewById(android.R.id.list);
        RpcServer.await(() -> texts(list).contains("Hi Bea"));

        Intent store = StoreActivitiesTest.launched(() -> {
            Sessions.tap(list.getChildAt(0).findViewById(R.id.layoutBackground));
            RpcServer.await(() -> org.robolectric.Shadows.shadowOf(chat).peekNextStartedActivity() != null);
        });
        assertEquals(com.cyderix.cyderix.ui.activities.SubscriptionActivity.class.getName(), store.getComponent().getClassName());
    }

    /** An older page puts a free member's trimmed message in the row of the smile sent: it shows no smiley beside it (the row kept the smile's icon). */
    @Test
    public void aTrimmedMessageInTheRowOfASmileShowsNoSmiley() {
        String me = Sessions.USER_GUID, bea = ChatFragmentTest.OTHER_GUID;
        server.answer("convo/get_v43", CONVO.replaceAll("\"msg\":\\[.*\\],", "\"msg\":[{\"id\":\"m3\",\"sent_time\":1699990200,\"sender_guid\":\"" + me + "\",\"type\":\"smile\",\"content\":{\"cdata\":\"\"}},"
                + "{\"id\":\"m4\",\"sent_time\":1699990300,\"sender_guid\":\"" + bea + "\",\"type\":\"chat\",\"content\":{\"cdata\":\"See you\"}}],").replace("\"has_more\":false", "\"has_more\":true"));
        server.answer("profile/basic/get_v42", ChatFragmentTest.basicUser(RELATIONSHIP));
        Sessions.logIn(server);
        org.robolectric.android.controller.ActivityController<ChatActivity> shown = ChatFragmentTest.startChat();
        ListView list = shown.get().findViewById(android.R.id.list);
        RpcServer.await(() -> texts(list).contains("See you"));

        // the older page: a trimmed message from Bea now takes the smile's row
        server.answer("convo/get_v43", CONVO.replace("\"content\":{\"cdata\":\"Hi Bea\"}", "\"content\":{\"cdata\":\"Hi Ann, call me at eight\"},\"obfuscation_level\":\"1\"")
                .replace("\"sender_guid\":\"" + me + "\",\"type\":\"chat\"", "\"sender_guid\":\"" + bea + "\",\"type\":\"chat\""));
        RpcServer.await(() -> texts(list).contains("Hi Ann, call me at e"));

        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textViewMessageContent);
            if (text != null && text.getText().toString().startsWith("Hi Ann, call me")) {
                assertEquals(null, text.getCompoundDrawables()[0]);
            }
        }
        // the chat listens on the event bus
        shown.pause().stop().destroy();
    }

    /** The other user's photo at the top of the chat opens their profile and closes the chat. */
    @Test
    public void theOtherUsersPhotoOpensTheirProfile() {
        server.answer("convo/get_v43", CONVO);
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);

        Intent main = StoreActivitiesTest.launched(() -> chat.findViewById(R.id.userImageView).performClick());

        assertEquals(HorizontalProfileFragment.class, main.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
        assertEquals(ChatFragmentTest.OTHER_GUID, main.getBundleExtra(MainActivityBase.EXTRA_OVERLAY_ARGS).getString("ARG_USER_GUID"));
        assertTrue(chat.isFinishing());
    }

    /** In a long conversation the other user's photo keeps its room and a tap opens their profile (the written message list took the whole chat, leaving the photo 0 px high). */
    @Test
    public void inALongConversationATapOnTheOtherUsersPhotoOpensTheirProfile() {
        StringBuilder messages = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            messages.append(i == 0 ? "" : ",").append("{\"id\":\"m" + i + "\",\"sent_time\":" + (1699990000 + i * 10) + ",\"sender_guid\":\""
                    + (i % 2 == 0 ? ChatFragmentTest.OTHER_GUID : Sessions.USER_GUID) + "\",\"type\":\"chat\",\"content\":{\"cdata\":\"Line " + i + "\"}}");
        }
        server.answer("convo/get_v43", CONVO.replaceAll("\"msg\":\\[.*\\],", "\"msg\":[" + messages + "],").replace("\"count\":2,\"total_count\":2", "\"count\":40,\"total_count\":40"));
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);
        ListView list = chat.findViewById(android.R.id.list);
        RpcServer.await(() -> list.getCount() > 40 && list.getChildCount() > 0);

        Intent main = StoreActivitiesTest.launched(() -> Sessions.tap(chat.findViewById(R.id.userImageView)));

        assertEquals(HorizontalProfileFragment.class, main.getSerializableExtra(MainActivityBase.EXTRA_OVERLAY_CLASS));
    }

    @Test
    public void aLongPressedMessageBubbleCopiesItsText() {
        server.answer("convo/get_v43", CONVO);
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);
        ListView list = chat.findViewById(android.R.id.list);
        RpcServer.await(() -> texts(list).contains("Hi Bea"));

        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textViewMessageContent);
            if (text != null && "Hi Bea".contentEquals(text.getText())) {
                assertTrue(((View) text.getParent()).performLongClick());
            }
        }
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hi Bea", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A member who blocked the user: the history's refusal shows the server's message, and its OK closes the chat. */
    @Test
    public void aBlockedHistoryShowsTheServersMessageAndItsOkClosesTheChat() {
        server.answer("convo/get_v43", "{\"timestamp\":1700000000,\"error\":{\"type\":\"input\",\"code\":\"blocked\",\"cdata\":\"Bea is not available\"}}");
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);
        server.awaitCall("convo/get_v43");

        MessageDialogFragment[] alert = new MessageDialogFragment[1];
        server.awaitTelling(() -> (alert[0] = SendUpsellPopoverTest.find(chat.getSupportFragmentManager(), MessageDialogFragment.class)) != null
                && alert[0].getDialog() != null);
        assertEquals("Bea is not available", ((TextView) alert[0].getDialog().findViewById(android.R.id.message)).getText().toString());
        ((android.app.AlertDialog) alert[0].getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        RpcServer.await(chat::isFinishing);
    }

    /** A history fetch that fails leaves a retry row; its tap fetches the history again and shows it. */
    @Test
    public void aFailedHistoryIsFetchedAgainFromItsRetryRow() {
        server.answer("convo/get_v43", "{\"timestamp\":1700000000,\"error\":{\"type\":\"input\",\"code\":\"x\"}}");
        ChatActivity chat = ChatFragmentTest.openChat(server, RELATIONSHIP);
        server.awaitCall("convo/get_v43");
        ListView list = chat.findViewById(android.R.id.list);
        // the retry row, not the loading row's spinner
        RpcServer.await(() -> texts(list) != null && list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.progressBar) == null);

        server.answer("convo/get_v43", CONVO);
        list.performItemClick(list.getChildAt(0), 0, 0);

        RpcServer.await(() -> texts(list).contains("Hi Bea"));
        assertEquals(2, server.calls("convo/get_v43").size());
    }

    /** The contrast of the text's colour with the first opaque colour behind it. */
    public static double contrast(TextView text) {
        for (View view = text; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            android.graphics.drawable.Drawable background = view.getBackground();
            Integer colour = background instanceof android.graphics.drawable.ColorDrawable ? Integer.valueOf(((android.graphics.drawable.ColorDrawable) background).getColor())
                    : background instanceof android.graphics.drawable.GradientDrawable ? ((android.graphics.drawable.GradientDrawable) background).getColor().getDefaultColor() : null;
            if (colour != null && android.graphics.Color.alpha(colour) == 255) {
                return androidx.core.graphics.ColorUtils.calculateContrast(text.getCurrentTextColor(), colour);
            }
        }
        throw new AssertionError("nothing opaque behind " + text.getText());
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

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void acceptingAChatRequestSendsTheGreetingThatCameIn() {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"ab_tests\":{\"dv2_enabled\":true}}"))
                .answer("convo/send/greeting", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}");
        ChatActivity chat = ChatFragmentTest.openChat(server, "{\"with_guid\":\"" + ChatFragmentTest.OTHER_GUID + "\",\"friend_status\":\"pending_in\","
                + "\"convo_info\":{\"can_message_text\":true,\"can_message_canned\":true,\"inbound_greeting_msg_type\":\"wink\",\"sent_count\":0,\"rcvd_count\":1,\"total_count\":1}}");

        View accept = chat.findViewById(R.id.buttonAcceptRequest);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.inboundRequestLayout).getVisibility());
        // the request's question reads as one (it read its name, "She's into you do you like her too")
        assertEquals("She's into you. Do you like her too?", ((TextView) chat.findViewById(R.id.inboundTV)).getText().toString());
        accept.performClick();
        server.awaitCall("convo/send/greeting");

        RpcServer.Call sent = server.calls("convo/send/greeting").get(0);
        assertEquals(ChatFragmentTest.OTHER_GUID, sent.params.get("with"));
        assertEquals("wink", sent.params.get("message_type"));
        assertTrue(server.calls("convo/send/wink").isEmpty());
        // the request answered, its bar goes
        RpcServer.await(() -> chat.findViewById(R.id.inboundRequestLayout).getVisibility() == View.GONE);
    }

    /**
     * The request of a member met on a search card: accepting sends the greeting that came in, as from the inbox (the
     * search's relationship lost inbound_greeting_msg_type on its way to the cache, so a smile went back).
     */
    @Test
    public void acceptingTheRequestOfAMemberFromSearchSendsTheGreetingThatCameIn() {
        String request = "{\"with_guid\":\"" + ChatFragmentTest.OTHER_GUID + "\",\"friend_status\":\"pending_in\",\"convo_info\":{\"can_message_text\":true,"
                + "\"can_message_canned\":true,\"inbound_greeting_msg_type\":\"wink\",\"sent_count\":0,\"rcvd_count\":1,\"total_count\":1}}";
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"ab_tests\":{\"dv2_enabled\":true}}"))
                .answer("convo/send/greeting", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}")
                .answer("search/get_v42", "{\"response\":{\"data\":{\"result_list\":{\"result\":[{\"offset\":1,\"user\":{\"guid\":\"" + ChatFragmentTest.OTHER_GUID
                        + "\",\"basic_info\":{\"name\":{\"cdata\":\"Bea\"}}},\"user_relationship\":" + request + "}]},\"subset_info\":{\"total_count\":1,\"count\":1,\"has_more\":false},\"criteria\":{}}}}");
        Sessions.logIn(server);
        org.robolectric.android.controller.ActivityController<com.cyderix.cyderix.ui.activities.MainActivityV2> main = Sessions.startMain();
        RpcServer.await(() -> com.cyderix.cyderix.CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get(ChatFragmentTest.OTHER_GUID) != null);
        ChatActivity chat = ChatFragmentTest.startChat().get();

        chat.findViewById(R.id.buttonAcceptRequest).performClick();
        server.awaitCall("convo/send/greeting");
        assertEquals("wink", server.calls("convo/send/greeting").get(0).params.get("message_type"));
        main.pause().stop().destroy();
    }

    /**
     * Accept tapped, its spinner up: Accept waits for the answer, so a second tap sends no second greeting (it stayed on, and each tap
     * greeted again). The spinner shows in the check's place (the placeholder had no size: the check went and nothing showed).
     */
    @Test
    public void acceptWaitsForTheGreetingsAnswer() {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"ab_tests\":{\"dv2_enabled\":true}}"))
                .answer("convo/send/greeting", "{\"response\":{\"info\":{\"type\":\"success\"},\"data\":{}}}").hold("convo/send/greeting");
        ChatActivity chat = ChatFragmentTest.openChat(server, "{\"with_guid\":\"" + ChatFragmentTest.OTHER_GUID + "\",\"friend_status\":\"pending_in\","
                + "\"convo_info\":{\"can_message_text\":true,\"can_message_canned\":true,\"inbound_greeting_msg_type\":\"wink\",\"sent_count\":0,\"rcvd_count\":1,\"total_count\":1}}");

        View accept = chat.findViewById(R.id.buttonAcceptRequest);
        accept.performClick();
        server.awaitCall("convo/send/greeting");
        assertFalse(accept.isEnabled());
        assertTrue(((android.widget.ImageView) chat.findViewById(R.id.acceptIcon)).getDrawable().getIntrinsicWidth() > 0);

        server.release();
        RpcServer.await(() -> chat.findViewById(R.id.inboundRequestLayout).getVisibility() == View.GONE);
        assertEquals(1, server.calls("convo/send/greeting").size());
    }

    @Test
    public void aGreetingTheServerRefusesShowsAnAlertAndFreesTheButtons() {
        server.answer("ping/get_v41", Sessions.PING.replace("\"user_config\":{}", "\"user_config\":{\"ab_tests\":{\"dv2_enabled\":true}}"))
                .answer("convo/send/greeting", "{\"timestamp\":1700000000,\"error\":{\"type\":\"system\",\"code\":\"general_error\",\"cdata\":\"Try again\"}}");
        ChatActivity chat = ChatFragmentTest.openChat(server, "{\"with_guid\":\"" + ChatFragmentTest.OTHER_GUID + "\",\"friend_status\":\"pending_in\","
                + "\"convo_info\":{\"can_message_text\":true,\"can_message_canned\":true,\"sent_count\":0,\"rcvd_count\":1,\"total_count\":1}}");

        chat.findViewById(R.id.buttonAcceptRequest).performClick();
        assertFalse(chat.findViewById(R.id.buttonRejectRequest).isEnabled());
        server.awaitCall("convo/send/greeting");
        // no inbound greeting: a smile goes back
        assertEquals("smile", server.calls("convo/send/greeting").get(0).params.get("message_type"));

        RpcServer.await(() -> chat.findViewById(R.id.buttonRejectRequest).isEnabled());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.inboundRequestLayout).getVisibility());
        assertTrue(chat.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MessageDialogFragment)
                || chat.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.isAdded()
                        && f.getChildFragmentManager().getFragments().stream().anyMatch(c -> c instanceof MessageDialogFragment)));
    }
}

/*
 * Tests what the session's chat store does with packets the chat server pushes, against a local
 * RPC server that answers the login's calls. setUp logs in against that server and gets the chat
 * store through ChatEventsTest. Each test hands a parsed packet to store.processPacket and idles
 * the Robolectric main looper, so that work posted to the main thread has run before the test
 * asserts. The helpers action and presence build the two packet shapes the tests use, and counts
 * sums the badge counters so a test can check that only one counter moved. Tests that start
 * MainActivityV2 keep its controller so tearDown can destroy the activity.
 */
package com.cyderix.cyderix.data.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;

import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.EventType2;
import com.cyderix.cyderix.data.objects.interfaces.Event;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.cyderix.ui.activities.MainActivityV2;

import java.io.StringReader;

import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * The other packets the chat server pushes (see ChatEventsTest) and what each changes: the
 * events list (the right drawer) and its counters, the user cache's chat status, the boost panel's info.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPushEventsTest {

    /**
     * Each test gets its own server; answer registers a reply per RPC path, and the later answer
     * calls made inside tests, including one for a path already answered in setUp, decide what the
     * next call to that path receives.
     */
    private final RpcServer server = new RpcServer();
    private SessionManager session;
    private CreditCardStore store;
    /**
     * Stays null unless a test starts the main activity; tearDown checks it to decide whether
     * there is an activity to tear down and a logout to do.
     */
    private ActivityController<MainActivityV2> controller;

    @Before
    public void setUp() throws Exception {
        // The boost answer carries both purchase_boost (cost_coins 50) and a campaign; the boost
        // test relies on that 50 surviving a later packet that carries only the campaign.
        server.answer("ping/get_v41", ChatEventsTest.PING).answer("profile/basic/get_v42", ChatEventsTest.USER_G7)
                .answer("reporting/client", "{\"timestamp\":1700000000,\"data\":{}}")
                .answer("boost/info/get", "{\"timestamp\":1700000000,\"data\":{\"purchase_boost\":{\"count\":10,\"cost_coins\":50},"
                        + "\"boost_campaign\":{\"has_boost\":false,\"views_remaining\":0,\"views_total\":0}}}").start();
        // The login must come first, because the chat store is taken from this session.
        session = Sessions.logIn(server);
        store = ChatEventsTest.chatStore(session);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The activity is paused, stopped and destroyed before the logout, following the
            // lifecycle order.
            controller.pause().stop().destroy();
            CyderixApplication.getInstance().logout();
        }
        server.stop();
    }

    /** A premium personals action by g7, handled on the main looper as the chat connection does. */
    private void action(String actionType, String inner) throws Exception {
        // actor_guid g7 is the member whose profile USER_G7 answers, so a first action for g7 can
        // resolve its member; inner is placed inside the premium element, where a notice's own
        // text travels.
        store.processPacket(ChatEventsTest.receive("<message from='chat3.host'><premium xmlns='urn:cyderix:premium' type='personals_action'"
                + " action_type='" + actionType + "' actor_guid='g7'>" + inner + "</premium></message>"));
        // Runs the handlers the store posted to the main looper; without this the assertions would
        // read the events and counters before they change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void presence(String xml) throws Exception {
        XmlPullParser parser = new MXParser();
        // Namespace processing is on so the presence parser sees element namespaces as the chat
        // connection would.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        // Moves the parser from the document start onto the presence start tag, where
        // parsePresence begins reading.
        parser.next();
        store.processPacket(PacketParserUtils.parsePresence(parser));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sums every BadgeType counter; with INBOX at 2, CAROUSEL at 1 and the rest at 0 this gives 3,
     * and one flirt then makes it 4.
     */
    private int counts() {
        int sum = 0;
        for (BadgeType type : BadgeType.values()) {
            sum += session.getCounterManager().getCount(type);
        }
        return sum;
    }

    /** The action lands on top of the events as the given type and raises only the given counter (none: null). */
    private void assertLandsOnTop(String actionType, EventType2 shown, BadgeType counter) throws Exception {
        // Read before the action so the named counter's rise can be checked; for a null counter
        // the value is unused.
        int before = counter == null ? 0 : session.getCounterManager().getCount(counter);
        int all = counts();
        action(actionType, "");
        Event top = session.getEventManager().getEvents().get(0);
        assertEquals(actionType, shown, top.getEventType());
        assertEquals("g7", top.getActorGuid());
        // The total must rise by exactly one when a counter is named and not at all otherwise;
        // together with the next check this shows that no other counter moved.
        assertEquals(actionType, all + (counter == null ? 0 : 1), counts());
        if (counter != null) {
            assertEquals(actionType, before + 1, session.getCounterManager().getCount(counter));
        }
    }

    @Test
    public void actionsLandOnTopOfTheEventsAndRaiseTheirCounters() throws Exception {
        // the first action of an unknown member waits for the member's profile
        action("view", "");
        // Polls instead of only idling the looper, since this first action waits for g7's profile
        // fetch to answer before its event appears.
        RpcServer.await(() -> !session.getEventManager().getEvents().isEmpty());
        assertEquals(EventType2.VIEW, session.getEventManager().getEvents().get(0).getEventType());

        // Each call puts a newer event on top, so get(0) inside assertLandsOnTop always reads the
        // action just sent.
        assertLandsOnTop("flirt", EventType2.FLIRT, BadgeType.INBOX);
        assertLandsOnTop("carousel_superlike_notification", EventType2.CAROUSEL_SUPERLIKE, BadgeType.INBOX);
        assertLandsOnTop("carousel_mutual", EventType2.CAROUSEL_MUTUAL, BadgeType.CAROUSEL);
        assertLandsOnTop("carousel_interested", EventType2.CAROUSEL_INTERESTED, BadgeType.CAROUSEL);
        assertLandsOnTop("wink_flirt", EventType2.WINK, null);
        assertLandsOnTop("chat_intent", EventType2.CHAT_INTENT, null);
        assertLandsOnTop("delivery_confirmation", EventType2.DELIVERY_CONFIRMATION, null);
        assertLandsOnTop("zsms_match", EventType2.SMARTPICK, null);
        assertLandsOnTop("smartpick_mutual_match_notification", EventType2.SMARTPICK_MUTUAL_MATCHES, null);
        // an accepted connection also comes as a subscription presence
        presence("<presence type='subscribed' from='g7@chat3.host'/>");
        assertEquals(EventType2.CONNECTION_ACCEPTED, session.getEventManager().getEvents().get(0).getEventType());
        // and a view as a premium packet of its own type, naming the viewer as its guid
        store.processPacket(ChatEventsTest.receive("<message from='chat3.host'><premium xmlns='urn:cyderix:premium' type='view' guid='g7'/></message>"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EventType2.VIEW, session.getEventManager().getEvents().get(0).getEventType());
    }

    /** A member's read receipt (a chat message without a body) tells of no new message: no event, no counter (it read "sent you a chat request"). */
    @Test
    public void aReadReceiptLandsInNoEvent() throws Exception {
        // The view gives the events list exactly one entry, which the read receipt must leave at
        // one.
        action("view", "");
        RpcServer.await(() -> !session.getEventManager().getEvents().isEmpty());
        int all = counts();

        // A chat message with only a receipt child and no body.
        store.processPacket(ChatEventsTest.receive("<message type='chat' from='g7@chat3.host/r'><received xmlns='urn:xmpp:receipts' id='msg_3'/></message>"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, session.getEventManager().getEvents().size());
        assertEquals(all, counts());
    }

    /** A greeting pushed as a detailed flirt is told as one in the events (its flag was dropped: "sent you a chat request"). */
    @Test
    public void aPushedGreetingReadsAsAReaction() throws Exception {
        // The message JSON marks the flirt with is_greeting true.
        store.processPacket(ChatEventsTest.receive("<message from='chat3.host'><premium xmlns='urn:cyderix:premium' type='detailed_flirt'><message>"
                + "{\"id\":\"m4\",\"sent_time\":1700000000,\"sender_guid\":\"g7\",\"type\":\"flirt\",\"is_greeting\":true}</message></premium></message>"));
        RpcServer.await(() -> !session.getEventManager().getEvents().isEmpty());
        // The description is built from the name passed in ("Bo"), so the check covers only the
        // wording chosen for a greeting.
        assertEquals("Bo reacted to your profile", session.getEventManager().getEvents().get(0).getDescription(null, "Bo").toString());
    }

    @Test
    public void aPhotoImportNoticeNeedsNoMemberAndShowsTheServersTextInTheDrawer() throws Exception {
        // An empty event list from the server means the drawer's first row can only be the pushed
        // notice.
        server.answer("event/get", "{\"timestamp\":1700000000,\"data\":{\"event_list\":{\"event\":[]}}}");
        // The controller is stored in the same expression so tearDown can destroy the activity
        // even if a later check fails.
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        server.awaitCall("event/get");
        int events = session.getCounterManager().getCount(BadgeType.EVENTS);

        action("fb_photo_import_success_notification", "<facebook_result_message>3 photos imported</facebook_result_message>");

        assertEquals(EventType2.FB_PHOTO_IMPORT_SUCCEDED, session.getEventManager().getEvents().get(0).getEventType());
        assertEquals(events + 1, session.getCounterManager().getCount(BadgeType.EVENTS));
        // No profile call for the actor shows that the notice was shown without fetching a member.
        assertTrue(server.calls("profile/basic/get_v42").isEmpty());
        RecyclerView list = main.findViewById(R.id.eventFragmentContainer).findViewById(R.id.recyclerView_events);
        // Waits until the RecyclerView has bound a holder at position 0; before that,
        // findViewHolderForAdapterPosition returns null.
        server.awaitTelling(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("3 photos imported", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.text_eventDescription)).getText().toString());
    }

    /** With the chat intent's changed copy (m9552), his chat intent reads in the drawer as his look at the member (it read its name). */
    @Test
    public void aChatIntentWithTheChangedCopySaysHeIsLookingAtYou() throws Exception {
        // The profile answer adds sex m and photo dimensions to g7, and the ping answer turns on
        // mission m9552 in user_config.
        server.answer("event/get", "{\"timestamp\":1700000000,\"data\":{\"event_list\":{\"event\":[]}}}")
                .answer("profile/basic/get_v42", ChatEventsTest.USER_G7.replace("{\"cdata\":\"Bo\"}", "{\"cdata\":\"Bo\"},\"sex\":\"m\"")
                        .replace("\"public_id\":\"p7\"", "\"public_id\":\"p7\",\"width\":100,\"height\":100"))
                .answer("ping/get_v41", ChatEventsTest.PING.replace("\"user_config\":{", "\"user_config\":{\"missions\":{\"m9552\":true},"));
        // Restarting the ping makes the session fetch the new ping answer; the await holds the
        // activity start until the config reports the changed copy.
        session.restartPing();
        RpcServer.await(() -> session.getUserConfig().isChatIntentNotificationCopyChanged());
        MainActivityV2 main = (controller = Sessions.startMain()).get();
        server.awaitCall("event/get");

        action("chat_intent", "");
        RecyclerView list = main.findViewById(R.id.eventFragmentContainer).findViewById(R.id.recyclerView_events);
        // Polls until the first row is bound and shows the changed copy, since binding and the
        // text update happen on later looper passes.
        server.awaitTelling(() -> list.findViewHolderForAdapterPosition(0) != null && "He is looking at you. Visit his profile.".equals(
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_eventDescription)).getText().toString()));
    }

    @Test
    public void presenceSetsWhetherACachedMemberCanChat() throws Exception {
        action("view", "");
        // The view fetches g7's profile, which puts g7 in the user cache that the presence checks
        // read.
        RpcServer.await(() -> session.getUserProfileManager().getUsers().get("g7") != null);

        // An available presence (no type) from one of g7's resources sets canChat to TRUE; the
        // friend_unavailable action then sets it to FALSE.
        presence("<presence from='g7@chat3.host/r'/>");
        assertEquals(Boolean.TRUE, ((User) session.getUserProfileManager().getUsers().get("g7")).getCanChat());
        action("friend_unavailable", "");
        assertEquals(Boolean.FALSE, ((User) session.getUserProfileManager().getUsers().get("g7")).getCanChat());
    }

    @Test
    public void aBoostBarPacketUpdatesTheBoostInfo() throws Exception {
        // Waits for the reply to setUp's boost/info/get, so the packet updates existing info.
        RpcServer.await(() -> session.getBoostManager().getBoostInfo() != null);

        store.processPacket(ChatEventsTest.receive("<message from='chat3.host'><premium xmlns='urn:cyderix:premium' type='boost_bar'><boost_info>"
                + "{\"boost_campaign\":{\"has_boost\":true,\"views_remaining\":25,\"views_total\":40}}</boost_info></premium></message>"));
        shadowOf(Looper.getMainLooper()).idle();

        // 25 and TRUE come from the pushed campaign, while the coin cost of 50 is still the one
        // from the earlier RPC answer.
        assertEquals(25, (int) session.getBoostManager().getBoostInfo().getBoostCampaignViewsRemaining());
        assertEquals(Boolean.TRUE, session.getBoostManager().getBoostInfo().getHasBoostCampaign());
        assertEquals(50, (int) session.getBoostManager().getBoostInfo().getPurchasableViewsCoinCost());
    }
}

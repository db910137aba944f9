/*
 * Drives the session's chat connection against a hand-played chat node. The socket tests point
 * NetworkSettings' host template at localhost, listen on port 5222, and replay the XMPP handshake
 * through read and write; streamToLogin covers the part every new stream repeats. The other tests
 * skip the socket and feed stanzas, parsed by receive, straight into processPacket. Reflection
 * reaches the store through SessionManager's managers registry and its private handler, connection
 * and startPing. Advancing the handler's looper fires the keep-alive ping. Each test that changes
 * the shared host template puts it back in finally.
 */
package com.cyderix.cyderix.data.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;

import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.EventType2;
import com.cyderix.cyderix.data.objects.interfaces.Event;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.testing.RpcServer;
import com.cyderix.cyderix.testing.Sessions;
import com.cyderix.zaframework.core.events.EventListener;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * The chat connection (CreditCardStore) connects to the node the user config names, and the
 * packets it receives, parsed by Smack, become the session's live events and counters.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatEventsTest {

    /**
     * This ping names chat node 3 and sets a chat_requests count of 1, which is the baseline the
     * connection-request test expects to rise to 2.
     */
    static final String PING = "{\"timestamp\":1700000000,\"data\":{\"user_config\":{\"xmpp\":{\"chat_node\":3}},"
            + "\"pong\":{\"type\":\"ping\",\"user_status\":{\"is_subscriber\":false,\"coin_count\":0,"
            + "\"counter_set\":{\"chat_requests\":{\"count\":1}}}}}}";

    /**
     * The profile reply for g7, the actor of the packets below, lets an event about g7 be
     * completed once the app has fetched that profile.
     */
    static final String USER_G7 = "{\"timestamp\":1700000000,\"data\":{\"result_list\":{\"result\":[{\"user\":{\"guid\":\"g7\","
            + "\"basic_info\":{\"name\":{\"cdata\":\"Bo\"},\"photos\":{\"photo_set\":{\"public_id\":\"p7\"}}}},\"user_relationship\":{\"with_guid\":\"g7\"}}]}}}";

    private final RpcServer server = new RpcServer();

    @Before
    public void setUp() throws Exception {
        // setUp only registers answers and starts the server. Each test logs in itself, and the
        // socket tests do so only once their ServerSocket is listening.
        // aStreamTheServerClosedGetsNoMorePings replaces the ping answer with Sessions.PING.
        server.answer("ping/get_v41", PING).answer("profile/basic/get_v42", USER_G7)
                .answer("reporting/client", "{\"timestamp\":1700000000,\"data\":{}}").start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The session's chat connection manager, as its registry holds it. */
    static CreditCardStore chatStore(SessionManager session) throws Exception {
        // The store is read out of the private managers field of SessionManager, then taken from
        // the ManagerRegistry it holds.
        Field managers = SessionManager.class.getDeclaredField("managers");
        managers.setAccessible(true);
        return ((ManagerRegistry) managers.get(session)).getCreditCardStore();
    }

    static Packet receive(String xml) throws Exception {
        // Namespace processing is switched on so that extensions such as premium and composing
        // keep their xmlns. next() moves the parser onto the opening message tag before
        // parseMessage reads the stanza.
        XmlPullParser parser = new MXParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        parser.next();
        return PacketParserUtils.parseMessage(parser);
    }

    /**
     * On the chat node the connection logs in as the member (guid, session token, a resource of the store version and
     * the time), then announces itself available and names its client; a minute on it pings the node.
     */
    @Test
    public void theChatConnectionLogsInAsTheMemberAndAnnouncesItself() throws Exception {
        Field template = NetworkSettings.class.getDeclaredField("chatNodeHostTemplate");
        template.setAccessible(true);
        // The original template is saved here and restored in finally. Plain "localhost" replaces
        // it, so the connection meant for node 3 reaches the ServerSocket below.
        Object host = template.get(NetworkSettings.getInstance());
        template.set(NetworkSettings.getInstance(), "localhost");
        // A backlog of 1 on the loopback address. The 10 s accept timeout turns a connection that
        // never arrives into a failure instead of a hang.
        try (ServerSocket chatNode = new ServerSocket(5222, 1, InetAddress.getLoopbackAddress())) {
            chatNode.setSoTimeout(10000);
            SessionManager session = Sessions.logIn(server);
            try (Socket client = chatNode.accept()) {
                client.setSoTimeout(10000);
                StringBuilder sent = new StringBuilder();
                // The app opens the stream first, and the fake node answers with its own stream
                // header, whose id is c1.
                read(client, sent, "<stream:stream[^>]*>");
                write(client, "<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='c1' from='localhost'>");
                // the server offers plain-password login
                String ask = read(client, sent, "<iq id=\"([^\"]+)\" type=\"get\">.*?</iq>");
                // The reply lists username, password and resource fields, which are the
                // jabber:iq:auth fields the app fills in the set iq that follows.
                write(client, "<iq type='result' id='" + ask + "'><query xmlns='jabber:iq:auth'><username/><password/><resource/></query></iq>");
                String login = read(client, sent, "(<iq id=\"[^\"]+\" type=\"set\">.*?</iq>)");
                assertTrue(login, login.matches(".*<username>guid1</username><password>token1</password><resource>" + com.cyderix.cyderix.CyderixApplication.getStoreVersion() + "_\\d+</resource>.*"));
                // replaceAll pulls the id out of the captured set iq, so the empty result
                // acknowledges that same login request.
                write(client, "<iq type='result' id='" + login.replaceAll("(?s).*?id=\"([^\"]+)\".*", "$1") + "'/>");

                // available: a presence with no type
                String presence = read(client, sent, "(<presence[^>]*>)");
                assertTrue(presence, presence.matches("<presence id=\"[^\"]+\">"));
                read(client, sent, "<client xmlns=\"urn:cyderix:client\" type=\"android\"/>");
                CreditCardStore store = chatStore(session);
                // RpcServer.await polls until the store reports the login done; the handshake
                // above has no direct way to tell the test.
                RpcServer.await(store::isLoggedIn);

                // a minute on, the keep-alive ping
                Field handler = CreditCardStore.class.getDeclaredField("handler");
                handler.setAccessible(true);
                // Moving the store's own handler looper 61 s forward passes the one-minute mark,
                // so the keep-alive ping goes out. read then waits for that ping iq addressed to
                // localhost.
                shadowOf(((Handler) handler.get(store)).getLooper()).idleFor(Duration.ofSeconds(61));
                read(client, sent, "<iq id=\"[^\"]+\" to=\"localhost\" type=\"get\"><ping xmlns=\"urn:xmpp:ping\"/></iq>");
            }
        } finally {
            template.set(NetworkSettings.getInstance(), host);
        }
    }

    /**
     * A login the chat node refused is tried again 15 s on, on a new stream, and logs in (the retry's connect ran again on
     * the refused stream, still open, whose writer thread closed the new stream after its first packet).
     */
    @Test
    public void aRefusedChatLoginIsTriedAgainAndLogsIn() throws Exception {
        Field template = NetworkSettings.class.getDeclaredField("chatNodeHostTemplate");
        template.setAccessible(true);
        Object host = template.get(NetworkSettings.getInstance());
        template.set(NetworkSettings.getInstance(), "localhost");
        try (ServerSocket chatNode = new ServerSocket(5222, 1, InetAddress.getLoopbackAddress())) {
            chatNode.setSoTimeout(10000);
            CreditCardStore store = chatStore(Sessions.logIn(server));
            try (Socket refused = chatNode.accept()) {
                refused.setSoTimeout(10000);
                // streamToLogin plays the handshake up to the login and returns its id, and the
                // node refuses that login with a 401 not-authorized error carrying the same id.
                write(refused, "<iq type='error' id='" + streamToLogin(refused, new StringBuilder()) + "'><error code='401' type='auth'>"
                        + "<not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                // the chat node answers the retry as it comes, while the clock runs on
                FutureTask<String> retry = new FutureTask<>(() -> {
                    try (Socket client = chatNode.accept()) {
                        client.setSoTimeout(10000);
                        StringBuilder sent = new StringBuilder();
                        write(client, "<iq type='result' id='" + streamToLogin(client, sent) + "'/>");
                        return read(client, sent, "(<presence[^>]*>)");
                    }
                });
                // The retry is accepted on a separate thread so the test thread can stay in
                // RpcServer.await. The FutureTask hands back the presence the retry sends once its
                // login is acknowledged.
                new Thread(retry).start();

                RpcServer.await(store::isLoggedIn);
                // A presence that starts with an id attribute shows the new stream got past login
                // and announced itself. get gives up after 10 s.
                assertTrue(retry.get(10, TimeUnit.SECONDS).startsWith("<presence id="));
            }
        } finally {
            template.set(NetworkSettings.getInstance(), host);
        }
    }

    /** A stream the chat node drops with an error is connected again 15 s on, logs in again, and its packets are heard. */
    @Test
    public void aStreamDroppedWithAnErrorIsConnectedAgainAndHeard() throws Exception {
        Field template = NetworkSettings.class.getDeclaredField("chatNodeHostTemplate");
        template.setAccessible(true);
        Object host = template.get(NetworkSettings.getInstance());
        template.set(NetworkSettings.getInstance(), "localhost");
        // A list that tolerates concurrent access, because the listener may be called on a
        // different thread from the one that polls it.
        List<Object> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        EventListener listener = event -> {
            if (event.getType() == EventType.XMPP_MESSAGE) {
                heard.add(event);
            }
        };
        try (ServerSocket chatNode = new ServerSocket(5222, 1, InetAddress.getLoopbackAddress())) {
            chatNode.setSoTimeout(10000);
            // The listener is attached before the first stream exists and must still hear packets
            // on the stream that replaces it.
            chatStore(Sessions.logIn(server)).addListener(listener);
            try (Socket dropped = chatNode.accept()) {
                dropped.setSoTimeout(10000);
                StringBuilder sent = new StringBuilder();
                write(dropped, "<iq type='result' id='" + streamToLogin(dropped, sent) + "'/>");
                read(dropped, sent, "<client xmlns=\"urn:cyderix:client\" type=\"android\"/>");
                // A stream:error with conflict drops the stream. read then waits until the app
                // closes its side with </stream:stream>.
                write(dropped, "<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error>");
                read(dropped, sent, "</stream:stream>");
            }
            // the chat node answers the retry as it comes, while the clock runs on
            FutureTask<Socket> again = new FutureTask<>(() -> {
                Socket client = chatNode.accept();
                client.setSoTimeout(10000);
                StringBuilder sent = new StringBuilder();
                write(client, "<iq type='result' id='" + streamToLogin(client, sent) + "'/>");
                read(client, sent, "<client xmlns=\"urn:cyderix:client\" type=\"android\"/>");
                return client;
            });
            new Thread(again).start();
            // The second accept runs on its own thread. await polls until that thread has played
            // the handshake and seen the client element, and the socket it returns is kept open
            // for the message below.
            RpcServer.await(again::isDone);
            try (Socket client = again.get()) {
                write(client, "<message type='chat' id='m1' from='g7@chat3.host/r'><body>hi</body></message>");
                // A chat message written to the reconnected stream must reach the listener, which
                // proves the new stream's packets are read.
                RpcServer.await(() -> !heard.isEmpty());
            }
            // Using listener here keeps it strongly referenced until the message has been heard.
            assertNotNull(listener);
        } finally {
            template.set(NetworkSettings.getInstance(), host);
        }
    }

    /** A stream dropped with an error and connected again announces the member available again, before it names its client. */
    @Test
    public void aStreamConnectedAgainAfterAnErrorAnnouncesItselfAgain() throws Exception {
        Field template = NetworkSettings.class.getDeclaredField("chatNodeHostTemplate");
        template.setAccessible(true);
        Object host = template.get(NetworkSettings.getInstance());
        template.set(NetworkSettings.getInstance(), "localhost");
        try (ServerSocket chatNode = new ServerSocket(5222, 1, InetAddress.getLoopbackAddress())) {
            chatNode.setSoTimeout(10000);
            Sessions.logIn(server);
            try (Socket dropped = chatNode.accept()) {
                dropped.setSoTimeout(10000);
                StringBuilder sent = new StringBuilder();
                write(dropped, "<iq type='result' id='" + streamToLogin(dropped, sent) + "'/>");
                read(dropped, sent, "<client xmlns=\"urn:cyderix:client\" type=\"android\"/>");
                write(dropped, "<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error>");
                read(dropped, sent, "</stream:stream>");
            }
            FutureTask<String> again = new FutureTask<>(() -> {
                try (Socket client = chatNode.accept()) {
                    client.setSoTimeout(10000);
                    StringBuilder sent = new StringBuilder();
                    write(client, "<iq type='result' id='" + streamToLogin(client, sent) + "'/>");
                    // The lazy group captures everything sent between the login and the client
                    // element, so the assertion can look for the presence inside that span.
                    return read(client, sent, "(.*?)<client xmlns=\"urn:cyderix:client\" type=\"android\"/>");
                }
            });
            new Thread(again).start();
            RpcServer.await(again::isDone);
            String beforeClient = again.get();
            // Finding the presence in that span means it was sent before the client element.
            assertTrue(beforeClient, beforeClient.contains("<presence id="));
        } finally {
            template.set(NetworkSettings.getInstance(), host);
        }
    }

    /** Plays the chat node from the stream's opening to the member's login; returns the login's id. */
    private static String streamToLogin(Socket client, StringBuilder sent) throws Exception {
        // Swaps stream headers, then answers the auth query with the fields to fill. The last read
        // matches only a set iq whose username is guid1 and returns its id, for the caller to
        // answer with a result or an error.
        read(client, sent, "<stream:stream[^>]*>");
        write(client, "<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='c1' from='localhost'>");
        String ask = read(client, sent, "<iq id=\"([^\"]+)\" type=\"get\">.*?</iq>");
        write(client, "<iq type='result' id='" + ask + "'><query xmlns='jabber:iq:auth'><username/><password/><resource/></query></iq>");
        return read(client, sent, "<iq id=\"([^\"]+)\" type=\"set\">.*?<username>guid1</username>.*?</iq>");
    }

    /** Reads what the app sends until the pattern shows; returns its first group (or all of it) and drops what was read. */
    private static String read(Socket client, StringBuilder sent, String pattern) throws Exception {
        // DOTALL lets .*? run across line breaks in what the app sends. The matcher is reset on
        // every loop pass because sent grows between attempts.
        java.util.regex.Matcher found = java.util.regex.Pattern.compile(pattern, java.util.regex.Pattern.DOTALL).matcher(sent);
        byte[] buffer = new byte[4096];
        while (!found.reset(sent).find()) {
            // Up to 4096 bytes are read per call and appended as UTF-8. A return of -1 at end of
            // stream, or 0, fails the assertion and reports everything collected so far.
            int n = client.getInputStream().read(buffer);
            assertTrue("no " + pattern + " in " + sent, n > 0);
            sent.append(new String(buffer, 0, n, java.nio.charset.StandardCharsets.UTF_8));
        }
        // If the pattern has a group, its first group is returned, for example the id from "<iq
        // id=\"([^\"]+)\"...". Otherwise the whole match is returned.
        String match = found.group(found.groupCount() > 0 ? 1 : 0);
        // Only the text up to the end of the match is dropped. Anything already received after it
        // stays buffered for the next read.
        sent.delete(0, found.end());
        return match;
    }

    private static void write(Socket client, String xml) throws Exception {
        // Flushing sends the node's reply at once, so the app is never left waiting on buffered
        // bytes.
        client.getOutputStream().write(xml.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        client.getOutputStream().flush();
    }

    /** A chat stream the server closed gets no more keep-alive pings (the next one, on the closed connection, threw on the chat thread). */
    @Test
    public void aStreamTheServerClosedGetsNoMorePings() throws Exception {
        // Replaces setUp's ping answer with Sessions.PING before logging in.
        server.answer("ping/get_v41", Sessions.PING);
        CreditCardStore store = chatStore(Sessions.logIn(server));
        Field connection = CreditCardStore.class.getDeclaredField("connection");
        connection.setAccessible(true);
        // An unconnected XMPPConnection is placed in the private connection field, so startPing
        // has a connection to schedule pings for without any socket.
        connection.set(store, new XMPPConnection(new ConnectionConfiguration("localhost", 5222)));
        Method startPing = CreditCardStore.class.getDeclaredMethod("startPing");
        startPing.setAccessible(true);
        startPing.invoke(store);
        Field handler = CreditCardStore.class.getDeclaredField("handler");
        handler.setAccessible(true);
        try {
            // The test makes no assertion: it passes as long as calling connectionClosed and then
            // idling the store's looper past the next ping time raises nothing.
            store.connectionClosed();

            shadowOf(((Handler) handler.get(store)).getLooper()).idleFor(Duration.ofSeconds(61));
        } finally {
            // Clears the planted connection, so it is not left in the store after the test.
            connection.set(store, null);
        }
    }

    @Test
    public void aConnectionRequestPacketBecomesAnEventOnTopAndRaisesTheRequestsCounter() throws Exception {
        SessionManager session = Sessions.logIn(server);
        CreditCardStore store = chatStore(session);
        // The starting count of 1 comes from PING's chat_requests counter_set.
        assertEquals(1, session.getCounterManager().getCount(BadgeType.CHAT_REQUESTS));
        // The counter as the event lands: the session also pings every 60 s of looper time (the
        // waits may pass that), and a ping sets the server's count again afterwards.
        List<Integer> countsWithEvent = new ArrayList<>();
        EventListener counters = changed -> {
            if (changed.getType() == EventType.SESSION_PING_MODIFIED && !session.getEventManager().getEvents().isEmpty()) {
                countsWithEvent.add(session.getCounterManager().getCount(BadgeType.CHAT_REQUESTS));
            }
        };
        session.addListener(counters);

        // A premium stanza with action_type connection_request and actor_guid g7, processed
        // directly without any socket.
        store.processPacket(receive("<message from='chat3.host'><premium xmlns='urn:cyderix:premium'"
                + " type='personals_action' action_type='connection_request' actor_guid='g7'/></message>"));

        // the actor is not known yet: the app fetches g7's profile, then shows the event
        server.awaitCall("profile/basic/get_v42");
        // The profile fetch must ask for the actor's guid, g7.
        assertEquals("g7", server.calls("profile/basic/get_v42").get(0).params.get("guid"));
        RpcServer.await(() -> !session.getEventManager().getEvents().isEmpty());
        Event event = session.getEventManager().getEvents().get(0);
        assertEquals(EventType2.CONNECTION_REQUEST, event.getEventType());
        assertEquals("g7", event.getActorGuid());
        // The first count recorded once the event exists is 2, so the request raised the counter
        // by one above the ping's 1.
        assertEquals(2, (int) countsWithEvent.get(0));
        // Using counters here keeps the listener referenced until the assertions on it are done.
        assertNotNull(counters);
    }

    @Test
    public void aChatMessageBecomesAMessageEventAndAChatStateOnlyTellsTheComposer() throws Exception {
        SessionManager session = Sessions.logIn(server);
        CreditCardStore store = chatStore(session);
        List<Object> seen = new ArrayList<>();
        EventListener listener = event -> {
            if (event.getType() == EventType.XMPP_CHAT_STATE || event.getType() == EventType.XMPP_MESSAGE) {
                seen.add(event.getType());
            }
        };
        store.addListener(listener);

        // A composing chat state with no body is processed first, then a body message with id m1.
        store.processPacket(receive("<message type='chat' from='g7@chat3.host/r'>"
                + "<composing xmlns='http://jabber.org/protocol/chatstates'/></message>"));
        store.processPacket(receive("<message type='chat' id='m1' from='g7@chat3.host/r'><body>hi</body></message>"));

        // Both stanzas reach the store's listeners, in the order they were processed.
        RpcServer.await(() -> seen.size() == 2);
        assertEquals(EventType.XMPP_CHAT_STATE, seen.get(0));
        assertEquals(EventType.XMPP_MESSAGE, seen.get(1));
        RpcServer.await(() -> !session.getEventManager().getEvents().isEmpty());
        // The session's first event is a CHAT_MESSAGE, so the composing state did not put an event
        // ahead of it.
        assertEquals(EventType2.CHAT_MESSAGE, session.getEventManager().getEvents().get(0).getEventType());
        // Using listener here keeps it referenced until the events have been seen.
        assertNotNull(listener);
    }
}

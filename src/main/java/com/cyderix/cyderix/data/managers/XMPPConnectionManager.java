/*
 * Keeps one XMPP chat connection for the signed-in session: it connects, logs in, announces
 * presence, pings the server to keep the link alive, and retries with exponential backoff after
 * failures. Connection work runs as Runnables on one private HandlerThread, so connect, login,
 * logout, pings and presence sends happen one after another. Incoming packets are turned into
 * UpdateEvents and handed to listeners on the main thread. The connection field is the shared
 * state: login creates it, the logout and cleanup Runnables set it to null, and most methods first
 * copy it into a local and do nothing when it is null. Call login before sending, and call cleanup
 * last, since it stops the background thread.
 */
package com.cyderix.cyderix.data.managers;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.cyderix.zaframework.content.listener.ListenerManager;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IStringValuedEnum;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.json.BoostInfo;
import com.cyderix.cyderix.data.objects.json.Message;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.util.Analytics;
import com.cyderix.cyderix.util.DateTimeUtils;
import com.cyderix.cyderix.util.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.packet.ChatStateExtension;
import org.jivesoftware.smackx.packet.PingPacket;
import org.jivesoftware.smackx.packet.PremiumPacket;

/**
 * Once a connect succeeds, this object registers itself on the connection as connection listener,
 * incoming packet listener and outgoing packet interceptor. The ListenerManager base holds the
 * app-side listeners that receive the translated events.
 */
public class XMPPConnectionManager extends ListenerManager implements ConnectionListener, PacketListener, PacketInterceptor {

    /**
     * Multiplied by 1000 where it is used, so while the keep-alive loop is active a ping goes out
     * every 60 seconds.
     */
    private static int KEEP_ALIVE_INTERVAL = 60; // In seconds

    /**
     * Non-null from login until the logout or cleanup Runnable disconnects it. It stays set while
     * reconnection attempts are pending, so login refuses to create a second one.
     */
    private XMPPConnection connection;
    /**
     * Counter for outgoing message packet IDs, giving "msg_1", "msg_2" and so on in the order
     * packets are built.
     */
    private int messageId = 1;
    /**
     * Bound to the looper of the thread started in the constructor, and set to null by
     * cleanupRunnable after that looper is told to quit.
     */
    private Handler threadedHandler;
    /**
     * Checked by the ping Runnable after each ping to decide whether to post itself again.
     */
    private boolean keepAliveActive = false;
    /**
     * Seconds value of the last error disconnect, or -1 for none. Login resets it, so a fresh
     * login is not logged as a recovery.
     */
    private long disconnectedTimestamp = -1;
    /**
     * Index into the backoff sequence; it is reset to zero only when a login completes.
     */
    private int reconnectionAttempts = 0;

    public static String guidFromJID(String jid) {
        String guid = null;
        if (jid != null && jid.contains("@")) {
            guid = jid.substring(0, jid.indexOf('@'));
        }
        return guid;
    }

    /**
     * The thread is named after the class and keeps running until cleanup quits its looper, so
     * each instance owns one background thread.
     */
    public XMPPConnectionManager() {
        HandlerThread thread = new HandlerThread(this.getClass().getSimpleName());
        thread.start();
        threadedHandler = new Handler(thread.getLooper());
    }

    /**
     * Returns false while a connection object exists even if it is not connected, such as during
     * the backoff delay between reconnection attempts.
     */
    public boolean shouldAttemptLogin() {
        return connection == null;
    }

    /**
     * The connection object is built here on the caller's thread, but the blocking connect and
     * login run later on the background thread. Nothing happens when there is no session.
     */
    public void login(int node) {
        // If there is already a connection, don't create another one!
        if (connection != null) {
            Logger.log(this, "Unable to login because a connection already exists.");
        } else {
            CyderixSession session = CyderixApplication.getApplication().getSession();
            if (session != null) {
                // The node number is substituted into the configured host template, so the
                // template must contain a matching format specifier.
                String host = String.format(NetworkSettings.getInstance().getChatNodeHostTemplate(), node);
                // 5222 is the standard XMPP client port.
                int port = 5222;
                ConnectionConfiguration config = new ConnectionConfiguration(host, port);
                // Automatic presence is off because connectionEstablished sends its own. Automatic
                // reconnection is off because scheduleReconnection does its own backoff, which is
                // why the reconnect callbacks below are empty.
                config.setSendPresence(false);
                config.setReconnectionAllowed(false);
                config.setRosterLoadedAtLogin(false);

                connection = new XMPPConnection(config);
                // Reset here so the next connectionEstablished is treated as a fresh login and
                // logs no recovery time.
                disconnectedTimestamp = -1;

                // Post a connection and login to the threaded handler
                // First, remove any old Runnables that may exist to prevent overlapping reconnections
                threadedHandler.removeCallbacks(connectionAndLoginRunnable);
                threadedHandler.post(connectionAndLoginRunnable);
            }
        }
    }

    public boolean isConnected() {
        // Reads the field once, so the null check and the isConnected call use the same object
        // even if another thread sets the field to null in between.
        XMPPConnection connection = this.connection;
        return (connection != null && connection.isConnected());
    }
    
    /**
     * Sends directly on the caller's thread rather than through the background handler. When not
     * connected it sends nothing and returns null.
     */
    public Message sendChatMessage(String recipientJid, String message, UserInteractionDataBuilder userInteractionDataBuilder) {
        XMPPConnection connection = this.connection;
        Message returnedMessage = null;
        if (connection != null && connection.isConnected()) {
            org.jivesoftware.smack.packet.Message msg = getMessagePacket(recipientJid);

            if (userInteractionDataBuilder != null) {
                // Each attribute value must implement IStringValuedEnum; any other value type
                // makes the cast throw ClassCastException before anything is sent.
                Map<String, Object> attrsMap = userInteractionDataBuilder.asMap();
                Map<String, String> attributes = new HashMap<String, String>(attrsMap.size());
                for (String key : attrsMap.keySet()) {
                    IStringValuedEnum value = (IStringValuedEnum) attrsMap.get(key);
                    attributes.put(key, value.stringValue());
                }
                XmppMessages.setAttributes(msg, attributes);
            }

            msg.setBody(message);
            // Mark the message with an "active" chat state
            ChatStateExtension stateExt = new ChatStateExtension(ChatState.active);
            msg.addExtension(stateExt);
            connection.sendPacket(msg);
            
            // The analytics event is recorded only after sendPacket returns without throwing.
            HashMap<String, Object> attributeMap = new HashMap<String, Object>(1);
            attributeMap.put("version", CyderixApplication.getApplication().getVersionCode());
            Analytics.getSharedInstance().trackHiveEvent(AnalyticsEventId.ChatMessageSent, attributeMap);
            
            // The returned Message is built from the packet that was just sent, so it carries the
            // generated "msg_N" ID and the attributes added above.
            returnedMessage = new Message(XmppMessages.getMessageJSON(msg), true);
        } else {
            Logger.log(this, "Cannot send chat message because connection hasn't been established");
        }
        return returnedMessage;
    }

    /**
     * Uses the same connection check as sendChatMessage; the packet carries only the chat state
     * extension and no body.
     */
    public void sendChatState(String recipientJid, ChatState state) {
        XMPPConnection connection = this.connection;
        if (connection != null && connection.isConnected()) {
            org.jivesoftware.smack.packet.Message msg = getMessagePacket(recipientJid);
            ChatStateExtension stateExt = new ChatStateExtension(state);
            msg.addExtension(stateExt);
            connection.sendPacket(msg);
        } else {
            Logger.log(this, "Cannot send chat chat state because connection hasn't been established");
        }
    }

    /**
     * Only posts the disconnect. The connection field is set to null later on the background
     * thread, so isConnected may still report true right after this returns.
     */
    public void logout() {
        if (connection != null) {
            // Keep-alive is stopped first so that no ping stays queued behind the logout.
            stopKeepAlive();
            // First, remove any pending connection Runnables to prevent overlapping reconnections
            threadedHandler.removeCallbacks(connectionAndLoginRunnable);
            threadedHandler.post(logoutRunnable);
        }
    }

    /**
     * Listeners are removed at once, so no further events reach them, even for packets that arrive
     * before the disconnect runs.
     */
    public void cleanup() {
        removeAllListeners();
        stopKeepAlive();
        // First, remove any pending connection Runnables to prevent overlapping reconnections
        threadedHandler.removeCallbacks(connectionAndLoginRunnable);
        // Any Runnable posted after this one is dropped, because cleanupRunnable quits the looper.
        threadedHandler.post(cleanupRunnable);
    }

    // Private Stuff

    private Runnable connectionAndLoginRunnable = new Runnable() {
        // Runs on the background thread, either right after login or after a backoff delay from
        // scheduleReconnection. Both failure paths schedule another attempt.
        public void run() {
            XMPPConnection connection = XMPPConnectionManager.this.connection;
            if (connection == null) {
                Logger.log(XMPPConnectionManager.this, "Unable to login because connection hasn't been initialized");
            } else {
                // Attempt to connect
                try {
                    Logger.log(XMPPConnectionManager.this, "Attempting connection");
                    // connectionEstablished registers the listeners only after connect returns, so
                    // a failed connect leaves none registered.
                    connection.connect();
                    connectionEstablished();
                } catch (Exception e) {
                    connectionFailed(e);
                    return;
                }

                // If there is an active connection use it, otherwise login
                if (!connection.isAuthenticated()) {
                    // Reached only when connect left the connection unauthenticated. An already
                    // authenticated connection skips straight to loginSucceeded.
                    CyderixSession session = CyderixApplication.getApplication().getSession();
                    // Without a session, logout posts logoutRunnable. It runs after this Runnable
                    // returns and sets the connection to null, so no reconnection follows.
                    if (session == null) {
                        // We can't login without a session - kill the connection
                        logout();
                        return;
                    } else {

                        try {
                            Logger.log(XMPPConnectionManager.this, "Attempting login");
                            // The smart token is the password; the timestamped resource identifies this client
                            String chatKey = String.format(Locale.US, "android_%d", DateTimeUtils.currentSystemTimeInSeconds());
                            // Locale.US keeps the seconds value in ASCII digits, giving a resource
                            // such as "android_12345".
                            XMPPConnectionManager.this.connection.login(
                                    session.getUserGuid(),
                                    session.getUserCredentials().getSmartToken(),
                                    chatKey);
                        } catch (Exception e) {
                            loginFailed(e);
                            return;
                        }
                    }
                }
                // Reached both after a new login and when the connection was already
                // authenticated. It resets the backoff counter and starts the ping loop.
                loginSucceeded();
            }
        }
    };

    /**
     * Each run sends one ping to the server host. While keepAliveActive is true it posts itself
     * again for one interval later. stopKeepAlive both clears the flag and removes the pending
     * post.
     */
    private Runnable keepAliveLoopRunnable = new Runnable() {
        public void run() {
            XMPPConnection connection = XMPPConnectionManager.this.connection;
            if (connection == null) {
                Logger.log(XMPPConnectionManager.this, "Unable to send ping because connection hasn't been initialized");
            } else {
                // Send the ping
                PingPacket p = new PingPacket();
                p.setTo(connection.getHost());
                connection.sendPacket(p);

                // Handle rescheduling if configured to do so
                if (keepAliveActive) {
                    threadedHandler.postDelayed(this, KEEP_ALIVE_INTERVAL*1000);
                }
            }
        }
    };

    /**
     * Setting the field to null after the disconnect means later sends, pings and pending
     * reconnection attempts find no connection and stop.
     */
    private Runnable logoutRunnable = new Runnable() {
        public void run() {
            XMPPConnection connection = XMPPConnectionManager.this.connection;
            if (connection == null) {
                Logger.log(XMPPConnectionManager.this, "Unable to logout because connection hasn't been initialized");
            } else {
                // Logout and kill our reference to the connection
                connection.disconnect();
                XMPPConnectionManager.this.connection = null;
            }
        }
    };

    /**
     * Runs on the background thread itself, so quitting the looper takes effect once this Runnable
     * returns, and any later posts are discarded.
     */
    private Runnable cleanupRunnable = new Runnable() {
        public void run () {
            // If we have a connection - kill it and remove our reference
            XMPPConnection connection = XMPPConnectionManager.this.connection;
            if (connection != null) {
                connection.disconnect();
                XMPPConnectionManager.this.connection = null;
            }

            // If we have a threaded handler - kill it
            if (threadedHandler != null) {
                threadedHandler.getLooper().quit();
                threadedHandler = null;
            }
        }
    };

    /**
     * Called on the background thread from connectionAndLoginRunnable, right after connect
     * succeeds and before login.
     */
    private void connectionEstablished() {
        // If the connection has already been destroyed, bail out
        XMPPConnection connection = XMPPConnectionManager.this.connection;
        if (connection == null) {
            Logger.log(this, "Connection not established because it has already been destroyed");
        } else {
            Logger.log(this, "Connection established");

            // A timestamp of -1 means this is a fresh login rather than a recovery after
            // connectionClosedOnError. Presence is announced on every connect, a recovered one too
            // (it is a new session on the server), because the configuration turns off automatic
            // presence sending.
            if (disconnectedTimestamp != -1) {
                // For example, a drop recorded at second 1000 and a reconnect at second 1045 logs
                // 45 seconds.
                int numSeconds = (int)(DateTimeUtils.currentSystemTimeInSeconds() - disconnectedTimestamp);
                Logger.log(this, "Connection recovered in %d seconds", numSeconds);
            }
            // setPresence only posts the packet to the background thread, and this code is already
            // running there. So the presence goes out after the current connect-and-login Runnable
            // finishes, which is after login.
            setPresence(Presence.Type.available);

            // Listeners are added on every successful connect, and connectionClosed removes them
            // when the connection closes normally.
            connection.addConnectionListener(this);
            connection.addPacketListener(this, null);
            connection.addPacketInterceptor(this, null);
        }
    }

    /**
     * Connect failures and login failures lead to the same backoff schedule.
     */
    private void connectionFailed(Exception e) {
        Logger.log(this, "Connection failed - %s", e.getMessage());
        scheduleReconnection();
    }

    private void loginSucceeded() {
        Logger.log(this, "Login succeeded");
        reconnectionAttempts = 0;
        startKeepAlive();
    }

    private void loginFailed(Exception e) {
        Logger.log(this, "Login failed - %s", e.getMessage());
        scheduleReconnection();
    }

    /**
     * A null type sends nothing; any other type is queued on the background thread through
     * sendPacket.
     */
    private void setPresence(Presence.Type type) {
        if (!isConnected()) {
            Logger.log(this, "Cannot set presence because connection hasn't been established");
        } else if (type != null) {
            Presence presence = new Presence(type);
            sendPacket(presence);
        }
    }

    /**
     * Builds a chat-type message with the next packet ID. Each call uses up one ID whether or not
     * the packet is then sent.
     */
    private org.jivesoftware.smack.packet.Message getMessagePacket(String recipientJid) {
        org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message(recipientJid, org.jivesoftware.smack.packet.Message.Type.chat);
        String id = String.format("msg_%s", String.valueOf(messageId++));
        msg.setPacketID(id);
        return msg;
    }

    /**
     * A null packet is ignored. The packet is also dropped if the connection has been set to null
     * by the time the Runnable runs.
     */
    private void sendPacket(final Packet packet) {
        if (packet != null) {
            // Send the packet on our thread to guarantee serial packet delivery
            threadedHandler.post(new Runnable() {
                public void run () {
                    XMPPConnection connection = XMPPConnectionManager.this.connection;
                    if (connection != null) {
                        connection.sendPacket(packet);
                    }
                }
            });
        }
    }

    /**
     * The first ping waits a full interval rather than going out right after login.
     */
    private void startKeepAlive() {
        // Start the keep-alive loop
        keepAliveActive = true;
        threadedHandler.postDelayed(keepAliveLoopRunnable, KEEP_ALIVE_INTERVAL*1000);
    }

    private void stopKeepAlive() {
        // Stop the keep alive loop
        // (Removing the Runnable stops the rescheduling)
        keepAliveActive = false;
        threadedHandler.removeCallbacks(keepAliveLoopRunnable);
    }

    /**
     * Does nothing once the connection has been set to null, so a logout or cleanup between
     * attempts ends the retry chain.
     */
    private void scheduleReconnection() {
        if (connection == null) {
            Logger.log(this, "Not rescheduling because connection has already been destroyed");
        } else {
            // If a problem occurs, we reschedule a reconnection attempt with exponential backoff.

            final int baseReconnectionTime = 15; // In seconds
            final int exponent = 2;
            final int maxReconnectionTime = 15*60; // In seconds
            // Attempts numbered 0 to 10 each schedule a retry, so eleven retries are made before
            // the next failure gives up.
            final int maxReconnectionAttempts = 10;

            // Give up once the max reconnection attempts are exceeded
            if (reconnectionAttempts > maxReconnectionAttempts) {
                Logger.log(LogLevel.WARN, this, "Reached max reconnection attempts... giving up!");
                // Logging out disconnects the connection and sets it to null, so further failures
                // schedule nothing.
                logout();
            } else {
                // The delay is 15 * 2^attempts seconds: 15, 30, 60, 120, 240, 480. At attempt 6
                // the value 960 is capped to 900, and every later attempt also uses 900.
                int nextInterval = baseReconnectionTime * (int)Math.pow(exponent, reconnectionAttempts);
                if (nextInterval > maxReconnectionTime) {
                    nextInterval = maxReconnectionTime;
                }

                Logger.log(this, "Reconnecting in %d seconds", nextInterval);
                // Removing first keeps only one pending attempt, even if both a failure path and
                // an error callback schedule one.
                threadedHandler.removeCallbacks(connectionAndLoginRunnable);
                threadedHandler.postDelayed(connectionAndLoginRunnable, nextInterval*1000);
                reconnectionAttempts++;
            }
        }
    }

    /**
     * Listeners always run on the main thread, whatever thread the packet or callback arrived on.
     */
    private void updateListenersOnMainThread(final UpdateEvent updateEvent, final Object data) {
        CyderixApplication.getMainHandler().post(new Runnable() {
            public void run() {
                XMPPConnectionManager.this.updateListeners(XMPPConnectionManager.this, updateEvent, data);
            }
        });
    }

    // ConnectionListener Implementation

    @Override
    public void connectionClosed() {
        // Removing these stops this object from getting callbacks and packets from a connection it
        // has let go.
        XMPPConnection connection = XMPPConnectionManager.this.connection;
        connection.removeConnectionListener(this);
        connection.removePacketListener(this);
        connection.removePacketInterceptor(this);

        Logger.log(this, "Connection closed");
    }

    /**
     * Called by the connection after an unexpected drop. Because automatic reconnection is off,
     * the manager schedules its own retry on the same connection object.
     */
    @Override
    public void connectionClosedOnError(Exception e) {
        // The disconnect time is recorded before rescheduling, so connectionEstablished logs a
        // recovery.
        Logger.log(this, "Connection closed with error - %s", e.getMessage());
        // The ping loop stays stopped until the next successful login starts it again.
        stopKeepAlive();
        disconnectedTimestamp = DateTimeUtils.currentSystemTimeInSeconds();
        scheduleReconnection();
    }

    /**
     * These callbacks belong to the library's own reconnection, which the configuration disables,
     * so they are left empty.
     */
    @Override
    public void reconnectingIn(int i) {
        /* You shall not reconnect! */
    }

    @Override
    public void reconnectionSuccessful() {
        /* See above... */
    }

    @Override
    public void reconnectionFailed(Exception e) {
        /* See above... */
    }

    // PacketListener Implementation

    @Override
    public void interceptPacket(Packet packet) {
        // Because of the null filter given in connectionEstablished, this logs the XML of every
        // outgoing packet before it is sent.
        Logger.log(this, "Sending packet - %s", packet.toXML());
    }

    /**
     * Only packets whose class is exactly Presence, PremiumPacket or Message are handled.
     * Subclasses and other packet types pass all the checks below and are only logged.
     */
    @Override
    public void processPacket(Packet packet) {
        Logger.log(this, "Received packet - %s", packet.toXML());

        // A premium notification arrives inside a message and is handled as a packet of its own.
        packet = PremiumPacket.unwrap(packet);

        // We only support presence updates, premium packets, and chat messages
        // Any other packets are simply logged and ignored

        if (packet.getClass() == Presence.class) {
            Presence presence = (Presence)packet;
            // A presence whose sender and recipient share the same GUID is ignored, so the user's
            // own presence raises no event.
            String userGuid = guidFromJID(presence.getFrom());
            if (userGuid != null && !userGuid.equals(guidFromJID(presence.getTo()))) {
                Presence.Type type = presence.getType();
                // A presence with no type is treated as available.
                if (type == null || type == Presence.Type.available) {
                    updateListenersOnMainThread(UpdateEvent.XMPP_EVENT_CONNECTION_ONLINE, userGuid);
                } else if (type == Presence.Type.unavailable) {
                    updateListenersOnMainThread(UpdateEvent.XMPP_EVENT_CONNECTION_UNAVAILABLE, userGuid);
                } else if (type == Presence.Type.subscribed) {
                    updateListenersOnMainThread(UpdateEvent.XMPP_EVENT_CONNECTION_ACCEPTED, userGuid);
                }
            }
        } else if (packet.getClass() == PremiumPacket.class) {
            PremiumPacket premiumPacket = (PremiumPacket)packet;
            PremiumPacket.Type type = premiumPacket.getType();

            // Personal actions are keyed by the actor's GUID. An action type with no matching case
            // raises no event.
            if (type == PremiumPacket.Type.personals_action) {
                PremiumPacket.ActionType actionType = premiumPacket.getActionType();
                String name = premiumPacket.getActorGuid();

                if (actionType != null && name != null) {
                    UpdateEvent event = null;
                    switch (actionType) {
                        case friend_available:
                            event = UpdateEvent.XMPP_EVENT_CONNECTION_ONLINE;
                            break;
                        case friend_unavailable:
                            event = UpdateEvent.XMPP_EVENT_CONNECTION_UNAVAILABLE;
                            break;
                        case view:
                            event = UpdateEvent.XMPP_EVENT_VIEW;
                            break;
                        case flirt:
                            event = UpdateEvent.XMPP_EVENT_FLIRT;
                            break;
                        case chat_intent:
                            event = UpdateEvent.XMPP_EVENT_CHAT_INTENT;
                            break;
                        case chat_message:
                            event = UpdateEvent.XMPP_EVENT_CHAT_MESSAGE;
                            break;
                        case delivery_confirmation:
                            event = UpdateEvent.XMPP_EVENT_DELIVERY_CONFIRMATION;
                            break;
                        case connection_request:
                            event = UpdateEvent.XMPP_EVENT_CONNECTION_REQUEST;
                            break;
                        case connection_accepted:
                            event = UpdateEvent.XMPP_EVENT_CONNECTION_ACCEPTED;
                            break;
                        case zsms_match:
                            event = UpdateEvent.XMPP_EVENT_SMARTPICK;
                            break;
                        case carousel_interested:
                            event = UpdateEvent.XMPP_EVENT_CAROUSEL_INTERESTED;
                            break;
                        case carousel_mutual:
                            event = UpdateEvent.XMPP_EVENT_CAROUSEL_MUTUAL;
                            break;
                        case wink_flirt:
                            event = UpdateEvent.XMPP_EVENT_WINK_FLIRT;
                        default:
                            break;
                    }
                    if (event != null) {
                        updateListenersOnMainThread(event, name);
                    }
                }
            } else if (type == PremiumPacket.Type.boost_bar) {
                JsonObject object = premiumPacket.getBoostInfoJSON();
                if (object != null) {
                    updateListenersOnMainThread(UpdateEvent.XMPP_BOOST_INFO, new BoostInfo(object));
                }
            } else if (type == PremiumPacket.Type.detailed_flirt) {
                JsonObject object = premiumPacket.getMessageJSON();
                if (object != null) {
                    Message flirtMessage = new Message(object, true);
                    updateListenersOnMainThread(UpdateEvent.XMPP_MESSAGE, flirtMessage);
                }
            } else if (type != null) {
                String guid = premiumPacket.getGuid();
                if (guid != null) {
                    UpdateEvent event = null;
                    switch (type) {
                        case detailed_flirt:
                            event = UpdateEvent.XMPP_EVENT_FLIRT;
                            break;
                        case view:
                            event = UpdateEvent.XMPP_EVENT_VIEW;
                            break;
                        default:
                            break;
                    }
                    if (event != null) {
                        updateListenersOnMainThread(event, guid);
                    }
                }
            }
        } else if (packet.getClass() == org.jivesoftware.smack.packet.Message.class) {
            org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message)packet;
            String userGuid = guidFromJID(message.getFrom());
            if (userGuid != null) {
                // Only chat-type messages are handled. A chat message without a chat state
                // extension raises no event at all, even if it has a body.
                if (message.getType() != null && message.getType() == org.jivesoftware.smack.packet.Message.Type.chat) {
                    PacketExtension extension = message.getExtension("http://jabber.org/protocol/chatstates");
                    ChatState state = null;
                    if (extension != null) {
                        // The extension's element name must equal a ChatState constant name such
                        // as "active" or "composing", otherwise valueOf throws
                        // IllegalArgumentException.
                        state = ChatState.valueOf(extension.getElementName());
                    }
                    if (state != null) {
                        // Send a chat state notification
                        HashMap<String, Object> data = new HashMap<String, Object>(2);
                        // Listeners read the sender GUID and the state under the canonical class
                        // names "java.lang.String" and "org.jivesoftware.smackx.ChatState".
                        data.put(String.class.getCanonicalName(), userGuid);
                        data.put(ChatState.class.getCanonicalName(), state);
                        updateListenersOnMainThread(UpdateEvent.XMPP_CHAT_STATE, data);

                        // If the message is valid, send a chat message notification
                        // This is done in addition to the chat state notification, not as a replacement
                        String body = message.getBody();
                        // TextUtils.isEmpty treats both null and "" as empty, so state-only
                        // messages raise just the chat state event.
                        if (state == ChatState.active && !TextUtils.isEmpty(body)) {
                            JsonObject messageJson = XmppMessages.getMessageJSON(message);
                            if (messageJson != null) {
                                Message messageObject = new Message(messageJson, true);
                                updateListenersOnMainThread(UpdateEvent.XMPP_MESSAGE, messageObject);
                            }
                        }
                    }
                }
            }
        }
    }

}

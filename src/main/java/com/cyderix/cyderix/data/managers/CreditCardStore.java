package com.cyderix.cyderix.data.managers;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.IStringValuedEnum;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.objects.builders.ChatMessageEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.json.BoostInfo;
import com.cyderix.cyderix.data.objects.json.Message;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.util.AnalyticsTracker;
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
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.packet.ChatStateExtension;
import org.jivesoftware.smackx.packet.ClientTypePacket;
import org.jivesoftware.smackx.packet.PingPacket;
import org.jivesoftware.smackx.packet.PremiumPacket;
import org.jivesoftware.smackx.packet.ReadReceiptReceivedPacketExtension;

/**
 * Manages one XMPP chat connection. Connect, login, logout, release and pings all run on a private
 * HandlerThread, and listener events are posted to the application's main handler. A null
 * connection means "not connected" throughout.
 */
public class CreditCardStore extends ActivityAwareListener implements ConnectionListener, PacketInterceptor, PacketListener {

	/**
	 * The keep-alive ping interval, in seconds.
	 */
	private static int pingIntervalSeconds = 60;

	private Handler handler;

	private XMPPConnection connection;

	/**
	 * Suffix for outgoing chat packet IDs; starts at 1, so the first message is "msg_1". It is
	 * never reset on reconnect.
	 */
	private int packetIdCounter = 1;
	private int reconnectAttempts;
	/**
	 * -1 means no error disconnect since the last connect(); any other value is the time of the
	 * last disconnect in milliseconds.
	 */
	private long lastDisconnectTime = -1;
	private boolean loggedIn = false;
	private boolean pingScheduled = false;

	private Runnable loginRunnable = () -> doLogin();

	private Runnable logoutRunnable = () -> logoutInternal();

	private Runnable releaseRunnable = () -> releaseResources();

	/**
	 * Keep-alive ping. It reposts itself only while pingScheduled is true, so stopPing() ends the
	 * loop even if a run is already in progress.
	 */
	private Runnable pingRunnable = new Runnable() {
		@Override
		public void run() {
			if (connection == null) {
				Logger.log(CreditCardStore.this, "Unable to send ping because connection hasn't been initialized");
				return;
			}
			PingPacket packet = new PingPacket();
			packet.setTo(connection.getHost());

			connection.sendPacket(packet);

			if (pingScheduled) {
				handler.postDelayed(this, pingIntervalSeconds * 1000);
			}
		}
	};

	public CreditCardStore() {
		// A dedicated thread, so blocking connect, login and send calls stay off the main thread.
		HandlerThread thread = new HandlerThread(getClass().getSimpleName());
		thread.start();
		handler = new Handler(thread.getLooper());

		registerReceiptProvider();
	}

	/**
	 * Runs on the handler thread. Nulling connection afterwards makes isDisconnected() true and
	 * lets connect() build a new connection.
	 */
	private void logoutInternal() {
		if (connection == null) {
			Logger.log(this, "Unable to logout because connection hasn't been initialized");
			return;
		}

		connection.disconnect();
		connection = null;
	}

	/**
	 * Runs on the handler thread after destroy(). Quitting the looper ends the thread, and handler
	 * is null from then on.
	 */
	private void releaseResources() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}

		if (handler != null) {
			handler.getLooper().quit();
			handler = null;
		}
	}

	/**
	 * Runs on the handler thread. On a failed connect or login it schedules a retry and returns
	 * before onLoginSucceeded.
	 */
	private void doLogin() {
		if (connection == null) {
			Logger.log(this, "Unable to login because connection hasn't been initialized");
			return;
		}

		try {
			Logger.log(this, "Attempting connection");
			connection.connect();
			registerListeners();
		} catch (Exception e) {
			onConnectFailed(e);
			return;
		}

		// A connection that is already authenticated skips login and goes straight to the success
		// path.
		if (!connection.isAuthenticated()) {
			SessionManager session = CyderixApplication.getInstance().getUserSession();

			// With no user session there are no credentials, so it logs out instead of retrying.
			if (session == null) {
				logout();
				return;
			}

			try {
				Logger.log(this, "Attempting login");
				// The resource is the store version and the current time joined by "_", for
				// example "412_1700000000000", so each login gets a distinct resource.
				String resource = String.format(Locale.US, "%s_%s", String.valueOf(CyderixApplication.getStoreVersion()), String.valueOf(System.currentTimeMillis()));
				connection.login(session.getUserGuid(), session.getUserCredentials().getSmartToken(), resource);
			} catch (Exception e) {
				onLoginFailed(e);
				return;
			}
		}

		onLoginSucceeded();
	}

	/**
	 * Returns the part before the first '@', so "abc@host/res" gives "abc". Returns null for null
	 * input or input without '@'.
	 */
	public static String getUsernameFromJid(String jid) {
		if (jid != null && jid.contains("@")) {
			return jid.substring(0, jid.indexOf('@'));
		}

		return null;
	}

	public boolean isDisconnected() {
		// Return true if a connection hasn't been established
		return connection == null;
	}

	/**
	 * Builds a new connection to the chat node whose number is put into the host template, on port
	 * 5222. It does nothing if a connection already exists or there is no user session.
	 */
	public void connect(int node) {
		if (connection != null) {
			Logger.log(this, "Unable to login because a connection already exists.");
			return;
		}

		if (CyderixApplication.getInstance().getUserSession() == null) {
			return;
		}

		String host = String.format(NetworkSettings.getInstance().getChatNodeHostTemplate(), node);
		ConnectionConfiguration config = new ConnectionConfiguration(host, 5222);
		// Presence is sent by hand in onLoginSucceeded after every login.
		config.setSendPresence(false);
		config.setReconnectionAllowed(false); // handle reconnection manually
		config.setRosterLoadedAtLogin(false);
		connection = new XMPPConnection(config);
		// Resets the marker so the first successful login does not log a recovery time, and
		// gives the new connection a full set of retries.
		lastDisconnectTime = -1;
		reconnectAttempts = 0;

		// Attempt to login
		if (handler != null) {
			// Removing the callback first means only one login is queued.
			handler.removeCallbacks(loginRunnable);
			handler.post(loginRunnable);
		}
	}

	private boolean isOnline() {
		return connection != null && connection.isConnected() && this.loggedIn;
	}

	public boolean isLoggedIn() {
		return this.loggedIn;
	}

	/**
	 * Send a chat message to the user with the given username
	 *
	 * @param jid Target user's JID (Jabber ID)
	 * @param message Message
	 * @param eventData Event data
	 * @return Message object being sent to JID.  If the connection is offline, no packet will be sent and this will return null.
	 */
	public Message sendChatMessage(String jid, String message, UserInteractionDataBuilder eventData) {
		// Return null if a connection hasn't been established
		if (connection == null || !connection.isConnected()) {
			Logger.log(this, "Cannot send chat message because connection hasn't been established");
			return null;
		}

		// Create message object
		org.jivesoftware.smack.packet.Message msg = newChatMessage(jid);

		// Add relevant event data to the packet
		if (eventData != null) {
			// Attribute values must be strings. IStringValuedEnum entries use stringValue(), and
			// everything else uses toString(). A null value would throw here.
			Map<String, Object> dataMap = eventData.asMap();

			HashMap<String, String> stringifiedMap = new HashMap<>(dataMap.size());
			for (String key : dataMap.keySet()) {
				Object obj = dataMap.get(key);

				if (obj instanceof IStringValuedEnum) {
					IStringValuedEnum eventValue = (IStringValuedEnum)obj;
					stringifiedMap.put(key, eventValue.stringValue());
				} else {
					stringifiedMap.put(key, obj.toString());
				}
			}

			XmppMessages.setAttributes(msg, stringifiedMap);
		}

		msg.setBody(message);
		msg.addExtension(new ChatStateExtension(ChatState.active));
		// The sender is this user's own address, so the copy shown in the chat counts as this user's message.
		msg.setFrom(connection.getUser());
		connection.sendPacket(msg);

		// This is built from the packet that was just sent and is already marked with the second
		// Message argument true.
		return new Message(XmppMessages.getMessageJSON(msg), true);
	}

	public void sendChatState(String jid, ChatState state) {
		// Return immediately if a connection hasn't been established
		if (connection == null || !connection.isConnected()) {
			Logger.log(this, "Cannot send chat chat state because connection hasn't been established");
			return;
		}

		// Create chat message and add chat state extension
		org.jivesoftware.smack.packet.Message msg = newChatMessage(jid);
		msg.addExtension(new ChatStateExtension(state));

		// Send message
		connection.sendPacket(msg);
	}

	public void sendReadReceipt(String jid, String message) {
		// Return immediately if a connection hasn't been established
		if (connection == null || !connection.isConnected()) {
			Logger.log(this, "Cannot send chat read receipt because connection hasn't been established");
			return;
		}

		// Just need default values
		if (message == null) {
			message = "";
		}

		// Create chat message and add read receipt extension
		org.jivesoftware.smack.packet.Message msg = newChatMessage(jid);
		msg.addExtension(new ReadReceiptReceivedPacketExtension(message));

		// Send message
		connection.sendPacket(msg);
	}

	/**
	 * loggedIn is cleared at once, but the disconnect runs later on the handler thread.
	 */
	public void logout() {
		if (connection == null) {
			return;
		}

		stopPing();
		// Dropping a pending login or reconnect keeps a queued retry from running after logout.
		handler.removeCallbacks(loginRunnable);
		handler.post(logoutRunnable);

		loggedIn = false;
	}

	/**
	 * After this call the handler is released on its own thread, so it must not be used again.
	 */
	public void destroy() {
		stopPing();

		handler.removeCallbacks(loginRunnable);
		handler.post(releaseRunnable);

		clear();
	}

	/**
	 * Called only after connect() succeeds. The null check covers a connection that was released
	 * while the connect was blocking.
	 */
	private void registerListeners() {
		if (connection == null) {
			Logger.log(this, "Connection not established because it has already been destroyed");
			return;
		}
		Logger.log(this, "Connection established");

		// Attach listening objects to connection
		connection.addConnectionListener(this);
		connection.addPacketListener(this, null);
		connection.addPacketInterceptor(this, null);
	}

	private void onConnectFailed(Exception e) {
		Logger.log(this, "Connection failed - %s", e.getMessage());

		loggedIn = false;

		scheduleReconnect();
	}

	private void onLoginSucceeded() {
		Logger.log(this, "Login succeeded");

		reconnectAttempts = 0;
		loggedIn = true;

		// After an error disconnect it also logs the recovery time. Each login is a new session,
		// so available presence is always sent.
		if (lastDisconnectTime != -1) {
			Logger.log(this, "Connection recovered in %d seconds", (int)(System.currentTimeMillis() - lastDisconnectTime) / 1000);
		}
		sendPresence(Presence.Type.available);

		startPing();
		// Queued on the handler so it is sent after presence.
		sendPacketAsync(new ClientTypePacket());
	}

	private void onLoginFailed(Exception e) {
		Logger.log(this, "Login failed - %s", e.getMessage());

		loggedIn = false;
		// The refused stream is closed, so the retry connects afresh.
		connection.disconnect();

		scheduleReconnect();
	}

	private void sendPresence(Presence.Type presenceType) {
		if (!isOnline()) {
			Logger.log(this, "Cannot set presence because connection hasn't been established");
			return;
		}

		if (presenceType == null) {
			return;
		}

		sendPacketAsync(new Presence(presenceType));
	}

	/**
	 * Each call uses the next packet ID.
	 */
	private org.jivesoftware.smack.packet.Message newChatMessage(String jid) {
		return newMessage(jid, org.jivesoftware.smack.packet.Message.Type.chat);
	}

	private org.jivesoftware.smack.packet.Message newMessage(String jid, org.jivesoftware.smack.packet.Message.Type type) {
		// Create object
		org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message(jid, type);

		// Generate message ID
		String idFormat = "msg_%s";
		String messageId = String.format(idFormat, packetIdCounter++);

		message.setPacketID(messageId);
		return message;
	}

	private void sendPacketAsync(Packet packet) {
		if (packet == null) {
			return;
		}
		// The connection is read when the post runs, so the packet is dropped if the connection
		// was released in the meantime.
		handler.post(() -> sendPacketNow(packet));
	}

	private void sendPacketNow(Packet packet) {
		// Return immediately if a connection hasn't been established
		if (connection == null) {
			return;
		}

		connection.sendPacket(packet);
	}

	private void startPing() {
		this.pingScheduled = true;
		handler.postDelayed(pingRunnable, pingIntervalSeconds * 1000);
	}

	private void stopPing() {
		this.pingScheduled = false;
		handler.removeCallbacks(pingRunnable);
	}

	/**
	 * Backoff is 15 * 2^attempts seconds, capped at 900: 15, 30, 60, 120, 240, 480, then 900.
	 * Attempts 0 to 10 are retried; after that it logs out.
	 */
	private void scheduleReconnect() {
		if (connection == null) {
			Logger.log(this, "Not rescheduling because connection has already been destroyed");
			return;
		}

		// At most 11 retries per login success or connect(), because reconnectAttempts is reset
		// only in onLoginSucceeded and connect().
		if (reconnectAttempts > 10) {
			Logger.log(LogLevel.WARN, this, "Reached max reconnection attempts... giving up!");
			logout();
			return;
		}

		// Max interval is 15 minutes
		final int MAX_RECONNECT_SECONDS = 60 * 15;

		// Double the interval
		int seconds = (int)Math.pow(2, reconnectAttempts) * 15;
		if (seconds > MAX_RECONNECT_SECONDS) {
			seconds = MAX_RECONNECT_SECONDS;
		}

		Logger.log(this, "Reconnecting in %d seconds", seconds);

		handler.removeCallbacks(loginRunnable);
		// Any earlier pending retry is replaced rather than stacked.
		handler.postDelayed(loginRunnable, seconds * 1000);

		reconnectAttempts++;
	}

	private void postEvent(final EventType event, final Object data) {
		// Listeners are always notified on the main thread.
		CyderixApplication.getMainHandler().post(() -> fireEvent(CreditCardStore.this, event, data));
	}

	@Override
	public void connectionClosed() {
		// Detaches this object so a closed connection sends no more callbacks, and stops the
		// keep-alive, which cannot be sent on a closed connection (a stream the server closed).
		stopPing();
		connection.removeConnectionListener(this);
		connection.removePacketListener(this);
		connection.removePacketInterceptor(this);

		Logger.log(this, "Connection closed");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Logger.log(this, "Connection closed with error - %s", e.getMessage());

		stopPing();

		// Recorded so onLoginSucceeded logs the recovery time.
		lastDisconnectTime = System.currentTimeMillis();

		scheduleReconnect();
	}

	/**
	 * These are empty because library reconnection is turned off in connect().
	 */
	@Override
	public void reconnectionSuccessful() {
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionFailed(Exception e) {
	}

	@Override
	public void interceptPacket(Packet packet) {
		Logger.log(this, "Sending packet - %s", packet.toXML());
	}

	@Override
	public void processPacket(Packet packet) {
		Logger.log(this, "Received packet - %s", packet.toXML());

		// A premium notification arrives inside a message and is handled as a packet of its own.
		packet = PremiumPacket.unwrap(packet);

		// Exact class match, so a subclass of Presence, Message or PremiumPacket falls through and
		// is ignored.
		if (packet.getClass() == Presence.class) {
			Presence presence = (Presence)packet;

			String from = getUsernameFromJid(presence.getFrom());
			String to = getUsernameFromJid(presence.getTo());
			// Ignores presence without a sender and presence from this user to themselves.
			if (from == null || from.equals(to)) {
				return;
			}

			Presence.Type presenceType = presence.getType();
			// A missing type is treated as available.
			if (presenceType == null || presenceType == Presence.Type.available) {
				postEvent(EventType.XMPP_EVENT_CONNECTION_ONLINE, from);
			} else if (presenceType == Presence.Type.unavailable) {
				postEvent(EventType.XMPP_EVENT_CONNECTION_UNAVAILABLE, from);
			} else if (presenceType == Presence.Type.subscribed) {
				postEvent(EventType.XMPP_EVENT_CONNECTION_ACCEPTED, from);
			}

		} else if (packet.getClass() == PremiumPacket.class) {
			PremiumPacket premiumPacket = (PremiumPacket)packet;
			PremiumPacket.Type packetType = premiumPacket.getType();

			// Actions need both a type and an actor guid; unknown actions are dropped.
			if (packetType == PremiumPacket.Type.personals_action) {
				PremiumPacket.ActionType actionType = premiumPacket.getActionType();
				String guid = premiumPacket.getActorGuid();

				if (actionType != null && guid != null) {

					EventType event = null;
					switch (actionType) {
						case connection_request:
							event = EventType.XMPP_EVENT_CONNECTION_REQUEST;
							break;
						case connection_accepted:
							event = EventType.XMPP_EVENT_CONNECTION_ACCEPTED;
							break;
						case chat_message:
							event = EventType.XMPP_EVENT_CHAT_MESSAGE;
							break;
						case chat_intent:
							event = EventType.XMPP_EVENT_CHAT_INTENT;
							break;
						case delivery_confirmation:
							event = EventType.XMPP_EVENT_DELIVERY_CONFIRMATION;
							break;
						case flirt:
							event = EventType.XMPP_EVENT_FLIRT;
							break;
						case wink_flirt:
							event = EventType.XMPP_EVENT_WINK_FLIRT;
							break;
						case view:
							event = EventType.XMPP_EVENT_VIEW;
							break;
						case friend_unavailable:
							event = EventType.XMPP_EVENT_CONNECTION_UNAVAILABLE;
							break;
						case friend_available:
							event = EventType.XMPP_EVENT_CONNECTION_ONLINE;
							break;
						case zsms_match:
							event = EventType.XMPP_EVENT_SMARTPICK;
							break;
						case smartpick_mutual_match_notification:
							event = EventType.XMPP_EVENT_SMARTPICK_MUTUAL_MATCHES;
							break;
						case carousel_interested:
							event = EventType.XMPP_EVENT_CAROUSEL_INTERESTED;
							break;
						case carousel_mutual:
							event = EventType.XMPP_EVENT_CAROUSEL_MUTUAL;
							break;
						case carousel_superlike_notification:
							event = EventType.XMPP_EVENT_CAROUSEL_SUPER_LIKE;
							break;
						case fb_photo_import_success_notification:
							event = EventType.XMPP_EVENT_FB_PHOTO_IMPORT_SUCCEEDED;
							break;
						case fb_photo_import_failure_notification:
							event = EventType.XMPP_EVENT_FB_PHOTO_IMPORT_FAILED;
							break;
						default:
							break;
					}

					if (event != null) {
						// Photo-import events carry the result message instead of the guid.
						if (event == EventType.XMPP_EVENT_FB_PHOTO_IMPORT_FAILED
								|| event == EventType.XMPP_EVENT_FB_PHOTO_IMPORT_SUCCEEDED) {
							postEvent(event, premiumPacket.getFacebookResultMessage());
						} else {
							postEvent(event, guid);
						}
					}
				}
			} else if (packetType == PremiumPacket.Type.boost_bar) {
				JsonObject boostInfoJson = premiumPacket.getBoostInfoJSON();
				if (boostInfoJson != null) {
					postEvent(EventType.XMPP_BOOST_INFO, new BoostInfo(boostInfoJson));
				}
			} else if (packetType == PremiumPacket.Type.detailed_flirt) {
				JsonObject messageJson = premiumPacket.getMessageJSON();
				if (messageJson != null) {
					Message message = new Message(messageJson, true);
					postEvent(EventType.XMPP_MESSAGE, message);
				}
			} else if (packetType != null) {
				String guid = premiumPacket.getGuid();

				if (guid != null) {
					switch (packetType) {
						case view:
							postEvent(EventType.XMPP_EVENT_VIEW, guid);
							break;
						case detailed_flirt:
							postEvent(EventType.XMPP_EVENT_FLIRT, guid);
							break;
						default:
							break;
					}
				}
			}
		} else if (packet.getClass() == org.jivesoftware.smack.packet.Message.class) {
			org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message)packet;

			// Return immediately if the sender's username can't be parsed
			String otherUsername = getUsernameFromJid(msg.getFrom());
			if (otherUsername == null) {
				return;
			}

			// Only chat messages are handled
			if (msg.getType() == null || msg.getType() != org.jivesoftware.smack.packet.Message.Type.chat) {
				return;
			}

			// Look for the chat state extension in the packet
			ChatState state = null;
			PacketExtension extension = msg.getExtension("http://jabber.org/protocol/chatstates");
			if (extension != null) {
				// The chat state comes from the extension element name, so the name must match a
				// ChatState constant.
				state = ChatState.valueOf(extension.getElementName());
			}

			// Only handle this packet if the state was parsed properly
			if (state != null) {
				HashMap<String, Object> data = new HashMap<>(2);
				data.put(String.class.getCanonicalName(), otherUsername);
				data.put(ChatState.class.getCanonicalName(), state);
				postEvent(EventType.XMPP_CHAT_STATE, data);
			}

			// Try and get the read receipt extension
			ReadReceiptReceivedPacketExtension readReceiptExtension = XmppMessages.getAssociatedReadReceiptPacketExtension(msg);

			// Try and get the message body from the packet
			String body = msg.getBody();

			// Skip packets with a chat state other than active
			if (state != null && state != ChatState.active) {
				return;
			}

			// The message body may be intentionally blank if this is a read receipt packet.
			if (TextUtils.isEmpty(body) && readReceiptExtension == null) {
				return;
			}

			// Create message
			JsonObject msgJson = XmppMessages.getMessageJSON(msg);
			if (msgJson == null) {
				return;
			}

			// Dispatch state
			dispatchChatState(otherUsername, state);

			// Dispatch message
			Message message = new Message(msgJson, true);
			postEvent(EventType.XMPP_MESSAGE, message);
		}
	}

	/**
	 * Records analytics only: online when the state is active, offline otherwise.
	 */
	private void dispatchChatState(String claimingUser, ChatState state) {
		// Create event data bundle
		ChatMessageEventDataBuilder builder = new ChatMessageEventDataBuilder();
		builder.setChatState(ChatState.active == state);
		builder.setOtherUserGuid(claimingUser);

		// Lookup event type
		AnalyticsEventId eventType;
		if (ChatState.active == state) {
			eventType = AnalyticsEventId.ChatMessageReceivedOnline;
		} else {
			eventType = AnalyticsEventId.ChatMessageReceivedOffline;
		}

		// Fire event
		AnalyticsTracker.getInstance().trackHiveEvent(eventType, builder);
	}

	private void registerReceiptProvider() {
		// Registered once per instance so incoming receipt elements are parsed into
		// ReadReceiptReceivedPacketExtension.
		ProviderManager.getInstance().addExtensionProvider("received", "urn:xmpp:receipts", new ReadReceiptReceivedPacketExtension.Provider());
	}
}

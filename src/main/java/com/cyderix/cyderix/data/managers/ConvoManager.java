package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.collections.DataMap;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.lists.RecentUserList;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.gson.ConvoResponse;
import com.cyderix.cyderix.data.objects.gson.QuickHello;
import com.cyderix.cyderix.data.objects.java.ChatDraft;
import com.cyderix.cyderix.data.objects.json.Gift;
import com.cyderix.cyderix.data.objects.json.Message;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UpsellCosts;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.data.paging.ConvoStore;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

/**
 * The chat manager of one session: the conversations with each user, unsent drafts, and sending
 * messages, gifts, greetings, quick hellos, intentions and photo requests. Sends go over the chat
 * connection when both users have written to each other and it is logged in, otherwise as a flirt
 * over the RPC API; listeners get the CONVO_* events.
 */
public class ConvoManager extends BaseManager implements RPCListener {

    private final SessionManager session;
    private final String packageName;
    private final ConnectionManager connectionManager;
    private final Provider<ConversationManager> conversationManager;
    private final GiftCollectionManager giftCollectionManager;
    private final SessionManager.PingHolder pingHolder;
    private final RecentUserList recentUsers;
    private final RPCHandler rpcHandler;
    private final UserProfileManager userProfileManager;
    private final CreditCardStore chatConnection;
    private final ConvoPreviewStore convoPreviewStore;

    private final DataMap<ConvoStore> convoMap = new DataMap<ConvoStore>();
    private final Map<String, ConvoResponse> convoCache = new HashMap<String, ConvoResponse>();
    private final Map<String, ChatDraft> chatDrafts = new HashMap<String, ChatDraft>();
    private UpsellCosts upsellCosts;
    private InteractionType defaultGreeting;
    private boolean greetingPending;

    /**
     * Where the greetings between the user and another one stand, from the relationship's inbound
     * and outbound greeting types.
     */
    public enum GreetingState {
        CANT_SEND_GREETING, READY_TO_SEND_GREETING, OUTBOUND_GREETING, INBOUND_GREETING,
        SAME_GREETINGS_EXCHANGED, DIFFERENT_GREETINGS_EXCHANGED
    }

    public ConvoManager(SessionManager session, String packageName, ConnectionManager connectionManager,
                        Provider<ConversationManager> conversationManager, GiftCollectionManager giftCollectionManager,
                        SessionManager.PingHolder pingHolder, RecentUserList recentUsers, RPCHandler rpcHandler,
                        UserProfileManager userProfileManager, CreditCardStore chatConnection,
                        ConvoPreviewStore convoPreviewStore) {
        this.session = session;
        this.packageName = packageName;
        this.connectionManager = connectionManager;
        this.conversationManager = conversationManager;
        this.giftCollectionManager = giftCollectionManager;
        this.pingHolder = pingHolder;
        this.recentUsers = recentUsers;
        this.rpcHandler = rpcHandler;
        this.userProfileManager = userProfileManager;
        this.chatConnection = chatConnection;
        this.convoPreviewStore = convoPreviewStore;
    }

    // Conversations

    public DataMap<ConvoStore> getConvoMap() {
        return convoMap;
    }

    /**
     * Puts an empty conversation for the user in the map when none is there yet.
     */
    public ConvoStore ensureConvo(String userGuid) {
        ConvoStore convo = convoMap.get(userGuid);
        if (convo == null) {
            convo = new ConvoStore(userGuid);
            convoMap.putElement(convo);
        }
        return convo;
    }

    /**
     * Chat is open with a user once both sides have written in the conversation.
     */
    public boolean canSendChat(String userGuid) {
        ConvoStore convo = convoMap.get(userGuid);
        return convo != null && Boolean.TRUE.equals(convo.hasSent()) && Boolean.TRUE.equals(convo.hasReceived());
    }

    /** Chat stays locked with a user until both sides have written in the conversation. */
    public boolean isChatLocked(String userGuid) {
        return !canSendChat(userGuid);
    }

    /**
     * Caches a fetched conversation. It fires no CONVO_MODIFIED: the open chat answers that event by
     * fetching the conversation again, whose answer comes back here.
     */
    public void updateConvo(ConvoResponse convo) {
        if (convo == null || convo.getConvo() == null || convo.getConvo().getUser() == null) {
            return;
        }
        convoCache.put(convo.getConvo().getUser().getGuid(), convo);
    }

    /**
     * Drops the cached conversation; CONVO_MODIFIED has an open chat fetch what is new in it (its
     * messages and listeners stay), so a message just sent shows there once.
     */
    public void invalidateConvo(String userGuid) {
        convoCache.remove(userGuid);
        fireEvent(this, EventType.CONVO_MODIFIED, userGuid);
    }

    /**
     * Fetches the user (and its relationship) again; the cached one stays for the screens that show it
     * until the answer replaces it.
     */
    public void invalidateUser(String userGuid) {
        userProfileManager.fetchFullUser(userGuid);
    }

    /** The gift cost coins: the ping brings the count the server holds now, as after a boost or a MegaFlirt. */
    public void onGiftSent(String userGuid) {
        fireEvent(this, EventType.CONVO_MODIFIED, userGuid);
        pingHolder.getPingHandler();
    }

    public void removeConversationWith(String userGuid) {
        convoMap.remove(userGuid);
        convoCache.remove(userGuid);
        chatDrafts.remove(userGuid);
    }

    public void markConvoRead(String userGuid) {
        ConvoStore convo = convoMap.get(userGuid);
        if (convo == null) {
            return;
        }
        convo.resetUnreadCount();
        fireEvent(this, EventType.CONVO_MODIFIED, userGuid);
    }

    // Drafts

    public ChatDraft getChatDraft(String userGuid) {
        return chatDrafts.get(userGuid);
    }

    public void putChatDraft(String userGuid, ChatDraft draft) {
        chatDrafts.put(userGuid, draft);
    }

    public void removeChatDraft(String userGuid) {
        chatDrafts.remove(userGuid);
    }

    // Sending

    /**
     * Returns true when the message went out at once over the chat connection; false when it was
     * sent as a flirt whose result comes later as CONVO_SEND_FLIRT_SUCCEEDED or _FAILED.
     */
    public boolean sendMessage(String userGuid, String message, Gift gift, UserInteractionDataBuilder builder) {
        User user = userProfileManager.getUser(userGuid);
        String jabberId = user == null ? null : user.getJabberId();
        if (gift == null && jabberId != null && canSendChat(userGuid) && chatConnection.isLoggedIn()) {
            Message sent = chatConnection.sendChatMessage(jabberId, message, builder);
            if (sent != null) {
                fireEvent(this, EventType.CONVO_SEND_CHAT_COMPLETED, sent);
                return true;
            }
        }

        HashMap<String, Object> parameters = interactionParameters(userGuid, builder);
        parameters.put("message", message);
        if (gift != null) {
            parameters.put("gift_id", gift.getId());
        }
        parameters.put("is_chat", canSendChat(userGuid));
        run(new RPC(GetApi.ConvoSendFlirt).setPostParameters(parameters).setData(userGuid));
        if (gift != null) {
            // the ping goes in the send's batch and brings the coins left, as after a boost
            pingHolder.getPingHandler();
        }
        return false;
    }

    public boolean sendQuickHello(String userGuid, QuickHello quickHello, UserInteractionDataBuilder builder) {
        HashMap<String, Object> parameters = interactionParameters(userGuid, builder);
        parameters.put("message", quickHello.getQuickHelloText());
        parameters.put("quick_hello_id", quickHello.getId());
        parameters.put("quick_hello_edited", 0);
        parameters.put("quick_hello_position", quickHello.getPosition());
        run(new RPC(GetApi.QuickHelloSendFlirt).setPostParameters(parameters).setData(userGuid));
        return false;
    }

    public void sendGreeting(String userGuid, InteractionType greetingType) {
        greetingPending = true;
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("with", userGuid);
        parameters.put("message_type", greetingType.stringValue());
        run(new RPC(GetApi.ConvoSendGreeting).setPostParameters(parameters).setData(userGuid));
    }

    public void sendIntention(String userGuid, UserInteractionDataBuilder builder) {
        run(new RPC(RpcApi.ConvoIntentionSend).setPostParameters(interactionParameters(userGuid, builder)).setData(userGuid));
    }

    public void sendGhost(String userGuid, UserInteractionDataBuilder builder) {
        run(new RPC(GetApi.ConvoSendGhost).setPostParameters(interactionParameters(userGuid, builder)).setData(userGuid));
    }

    /**
     * Buys delivery confirmation for the last message sent to the user.
     */
    public void sendUpsell(String userGuid, UserInteractionDataBuilder builder) {
        HashMap<String, Object> parameters = interactionParameters(userGuid, builder);
        parameters.put("type", com.cyderix.cyderix.data.enums.EventType.DELIVERY_CONFIRMATION.stringValue());
        run(new RPC(GetApi.ConvoSendUpsell).setPostParameters(parameters).setData(userGuid));
        pingHolder.getPingHandler();
    }

    // Upsell costs and the default greeting

    public UpsellCosts getUpsellCosts() {
        return upsellCosts;
    }

    public void requestUpsellCosts() {
        run(new RPC(GetApi.ConvoUpsellGet));
    }

    public void requestDefaultGreeting() {
        run(new RPC(RpcApi.ConvoDefaultGreetingGet));
    }

    public InteractionType getDefaultGreeting() {
        return defaultGreeting;
    }

    /**
     * The greeting the user picked to send from now on; listeners get CONVO_DEFAULT_GREETING_CHANGED.
     */
    public void setDefaultGreeting(InteractionType greetingType) {
        defaultGreeting = greetingType;
        fireEvent(this, EventType.CONVO_DEFAULT_GREETING_CHANGED, defaultGreeting);
    }

    /**
     * True from sendGreeting until its answer arrives.
     */
    public boolean hasPendingGreeting() {
        return greetingPending;
    }

    public GreetingState getGreetingState(UserRelationship relationship) {
        InteractionType inbound = relationship.getInboundGreeting();
        InteractionType outbound = relationship.getOutboundGreeting();
        if (inbound != null && outbound != null) {
            return inbound == outbound ? GreetingState.SAME_GREETINGS_EXCHANGED : GreetingState.DIFFERENT_GREETINGS_EXCHANGED;
        } else if (outbound != null) {
            return GreetingState.OUTBOUND_GREETING;
        } else if (inbound != null) {
            return GreetingState.INBOUND_GREETING;
        }
        return isGreetingDisabled() ? GreetingState.CANT_SEND_GREETING : GreetingState.READY_TO_SEND_GREETING;
    }

    /**
     * Greetings are offered only once the server has named a default greeting.
     */
    public boolean isGreetingDisabled() {
        return defaultGreeting == null;
    }

    // State

    public void clearCache() {
        convoMap.reset();
        convoCache.clear();
    }

    public void reset() {
        RPCListenerCenter.getSharedCenter().removeListener(this);
        clearCache();
        chatDrafts.clear();
        upsellCosts = null;
        defaultGreeting = null;
        greetingPending = false;
    }

    private HashMap<String, Object> interactionParameters(String userGuid, UserInteractionDataBuilder builder) {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        if (builder != null) {
            parameters.putAll(builder.asMap());
        }
        parameters.put("with", userGuid);
        return parameters;
    }

    private void run(RPC rpc) {
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        final boolean success = rpc.getResponse().isSuccess();
        if (rpc.getAPI() == GetApi.ConvoSendFlirt || rpc.getAPI() == GetApi.QuickHelloSendFlirt) {
            if (success) {
                // The message is sent: a draft kept of it by a chat left before this answer came is no draft.
                chatDrafts.remove(rpc.getData());
                invalidateConvo((String) rpc.getData());
                fireEvent(this, EventType.CONVO_SEND_FLIRT_SUCCEEDED, rpc.getResponse());
            } else {
                fireEvent(this, EventType.CONVO_SEND_FLIRT_FAILED, rpc.getResponse());
            }
        } else if (rpc.getAPI() == GetApi.ConvoSendGreeting) {
            greetingPending = false;
            if (success) {
                invalidateConvo((String) rpc.getData());
                fireEvent(this, EventType.CONVO_SEND_GREETING_SUCCEEDED, rpc.getResponse());
            } else {
                // Greeting failures carry the RPC itself.
                fireEvent(this, EventType.CONVO_SEND_GREETING_FAILED, rpc);
            }
        } else if (rpc.getAPI() == RpcApi.ConvoIntentionSend) {
            fireEvent(this, success ? EventType.CONVO_SEND_FLIRT_INTENTION_COMPLETED : EventType.CONVO_SEND_FLIRT_INTENTION_FAILED, rpc.getResponse());
        } else if (rpc.getAPI() == GetApi.ConvoSendGhost) {
            fireEvent(this, success ? EventType.CONVO_SEND_PHOTO_REQUEST_SUCCEEDED : EventType.CONVO_SEND_PHOTO_REQUEST_FAILED, rpc.getResponse());
        } else if (rpc.getAPI() == GetApi.ConvoSendUpsell) {
            if (success) {
                fireEvent(this, EventType.CONVO_PURCHASE_DELIVERY_CONFIRMATION_COMPLETE, Boolean.TRUE);
            } else {
                fireEvent(this, EventType.CONVO_PURCHASE_DELIVERY_CONFIRMATION_FAILED, rpc.getResponse());
            }
        } else if (rpc.getAPI() == GetApi.ConvoUpsellGet) {
            if (success) {
                upsellCosts = new UpsellCosts(rpc.getResponse().getJSONObject().getJSONObject("data").getJSONArray("upsell"));
                fireEvent(this, EventType.CONVO_UPSELL_GET_COMPLETED, upsellCosts);
            } else {
                fireEvent(this, EventType.CONVO_UPSELL_GET_FAILED, rpc.getResponse());
            }
        } else if (rpc.getAPI() == RpcApi.ConvoDefaultGreetingGet) {
            if (success) {
                JsonObject data = rpc.getResponse().getJSONObject().getJSONObject("data");
                defaultGreeting = InteractionType.enumOf(data.getString("greeting_type"));
                fireEvent(this, EventType.CONVO_DEFAULT_GREETING_GET_SUCCEEDED, defaultGreeting);
                fireEvent(this, EventType.CONVO_DEFAULT_GREETING_CHANGED, defaultGreeting);
            } else {
                fireEvent(this, EventType.CONVO_DEFAULT_GREETING_GET_FAILED, rpc.getResponse());
            }
        }
    }
}

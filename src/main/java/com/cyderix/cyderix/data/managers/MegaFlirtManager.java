/*
 * Drives mass-message flows over RPC: checking intro eligibility, fetching canned messages and
 * recipients, and sending flirt messages or chat requests. Request methods that expect a reply
 * register this object with RPCListenerCenter for that RPC before running it. onRPCResponse
 * dispatches on the API, and for sends on the tag, then parses the reply into shared state (the
 * messages list, recipientGuids and massMessageTimeRemaining) and fires a matching event. Changes
 * to the messages list are relayed as MEGA_FLIRT_MESSAGES_LIST_MODIFIED, and release() unregisters
 * the listener and empties that state.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.MessageType;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.json.MegaFlirtMessage;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.network.rpc.RPCResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MegaFlirtManager extends BaseManager implements EventListener, RPCListener {

    /**
     * Both tags are prefixed with the MassMessageTags canonical name and set on MassMessageSend
     * RPCs, so onRPCResponse can tell messages from chat requests even though both use the same
     * API.
     */
    private static final String sendMessagesTag = MassMessageTags.class.getCanonicalName() + ".TAG_RPC_SEND_MESSAGES";
    private static final String sendChatRequestsTag = MassMessageTags.class.getCanonicalName() + ".TAG_RPC_SEND_CHAT_REQUESTS";

    private final SessionManager megaFlirtStore;
    private final SessionManager.PingHolder storeListener;

    /**
     * Final and handed to callers by getMessages; replies replace its contents, never the list
     * object itself.
     */
    private final AccountList<MegaFlirtMessage> messages = new AccountList<MegaFlirtMessage>();
    private final RPCHandler rpcHandler;
    /**
     * Null until a send or recipients reply sets it, or until a caller sets it directly.
     */
    private Integer massMessageTimeRemaining;
    /**
     * Null until the first reply that carries recipients. Each such reply swaps in a new list, so
     * a list obtained earlier from getRecipientGuids keeps its old contents.
     */
    private ArrayList<String> recipientGuids;

    public MegaFlirtManager(SessionManager megaFlirtStore, SessionManager.PingHolder storeListener, RPCHandler rpcHandler) {
        this.megaFlirtStore = megaFlirtStore;
        this.storeListener = storeListener;
        this.rpcHandler = rpcHandler;
        // Registering here lets onEvent relay list changes as a manager event.
        messages.addListener(this);
    }

    public void release() {
        // Removes this object from the RPC listener center before resetting the list and clearing
        // recipients; the list object stays the same, so references from getMessages remain
        // usable.
        RPCListenerCenter.getSharedCenter().removeListener(this);
        messages.reset();
        if (recipientGuids != null) {
            recipientGuids.clear();
        }
        clear();
    }

    public Integer getMassMessageTimeRemaining() {
        return massMessageTimeRemaining;
    }

    public void setMassMessageTimeRemaining(Integer massMessageTimeRemaining) {
        this.massMessageTimeRemaining = massMessageTimeRemaining;
    }

    public ArrayList<String> getRecipientGuids() {
        return recipientGuids;
    }

    public AccountList<MegaFlirtMessage> getMessages() {
        return messages;
    }

    public void requestIntroEligibility() {
        RPC rpc = new RPC(RpcApi.MassMessageIntroEligible);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    public void markIntroShown() {
        // Registers no listener, so its reply is not handled by onRPCResponse.
        RPC rpc = new RPC(RpcApi.MassMessageIntroShown);
        rpcHandler.runRPCs(rpc);
    }

    @Override
    public void onEvent(Event event) {

        if (event.getType() == AccountList.LIST_MODIFIED_EVENT) {
            fireEvent(this, EventType.MEGA_FLIRT_MESSAGES_LIST_MODIFIED);
        }
    }

    public void requestCannedMessages() {
        RPC rpc = new RPC(RpcApi.MassMessageCannedGet);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * For use with the mass messaging resources
     */
    public void sendMessage(final String messageId, UserInteractionDataBuilder builder){
        // Copying the builder's map means the keys added below do not change the map the builder
        // returned.
        Map<String, Object> rpcMap = new HashMap<String, Object>(builder.asMap());
        rpcMap.put("type_id", MessageType.FLIRT);
        rpcMap.put("message_id", messageId);

        // onRPCResponse checks this tag to send the reply to the message branch.
        final RPC rpc = new RPC(RpcApi.MassMessageSend)
                .setPostParameters(rpcMap)
                .addOptNodes(OptNode.PersonalsUser, OptNode.PersonalsUserRelationship, OptNode.PhotoSets)
                .setTag(sendMessagesTag);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
        storeListener.getPingHandler();
    }

    /**
     * For use with the mass messaging resources
     */
    public void sendChatRequest(final UserInteractionDataBuilder builder){

        Map<String, Object> rpcMap = new HashMap<String, Object>(builder.asMap());
        rpcMap.put("package_id", 1);
        rpcMap.put("type_id", MessageType.CHAT_REQUEST);

        // Uses the same API as sendMessage; only the tag, type_id and package_id differ, and no
        // message_id is sent.
        final RPC rpc = new RPC(RpcApi.MassMessageSend)
                .setPostParameters(rpcMap)
                .addOptNodes(OptNode.PersonalsUser, OptNode.PersonalsUserRelationship, OptNode.PhotoSets)
                .setTag(sendChatRequestsTag);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
        storeListener.getPingHandler();
    }

    public void fetchRecipients() {
        final RPC rpc = new RPC(RpcApi.MassMessageRecipientsGet)
                .addOptNodes(OptNode.PersonalsUser,
                        OptNode.PersonalsUserRelationship,
                        OptNode.PhotoSets);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        if (rpc.getAPI() == RpcApi.MassMessageIntroEligible) {
            // An error reply fires the eligible event, the same as an explicit true.
            if (rpc.getResponse().isError()) {
                fireEvent(this, EventType.MEGA_FLIRT_RESKIN_IS_INTRO_ELIGIBLE);
            } else {
                handleIntroEligibility(rpc.getResponse());
            }
        } else if (rpc.getAPI() == GetApi.MegaFlirtGetPackages
                || rpc.getAPI() == RpcApi.MassMessageCannedGet) {
            if (rpc.getResponse().isError()) {
                fireEvent(this, EventType.MEGA_FLIRT_MESSAGES_FETCH_FAILED, rpc.getResponse());
            } else {
                List<MegaFlirtMessage> msgList = new ArrayList<MegaFlirtMessage>();
                // The two APIs nest the array under different keys: megaflirt_message_set for
                // canned messages and megaflirt_messages for packages. Both end in a
                // megaflirt_message array.
                if (rpc.getAPI() == RpcApi.MassMessageCannedGet) {
                    JsonObject dataJson = rpc.getResponse().getJSONObject("data");
                    JsonArray MFlistJSON = dataJson.getJSONObject("megaflirt_message_set").getJSONArray("megaflirt_message");
                    for (JsonObject msgJSON : MFlistJSON) {
                        msgList.add(new MegaFlirtMessage(msgJSON));
                    }
                } else {
                    JsonObject dataJson = rpc.getResponse().getJSONObject("data");
                    JsonArray MFlistJSON = dataJson.getJSONObject("megaflirt_messages").getJSONArray("megaflirt_message");
                    for (JsonObject msgJSON : MFlistJSON) {
                        msgList.add(new MegaFlirtMessage(msgJSON));
                    }
                }
                // The fetched messages replace the list, so a picker opened again lists each once.
                messages.setAll(msgList);
                fireEvent(this, EventType.MEGA_FLIRT_MESSAGES_FETCH_COMPLETED);
            }
        } else if (rpc.getAPI() == RpcApi.MassMessageSend) {
            // Tags are compared with ==, so a reply matches only when getTag returns the same
            // String object set on the request; a reply with neither tag is ignored.
            if (rpc.getTag() == sendMessagesTag) {
                if (rpc.getResponse().isSuccess()) {
                    // Pending photo moderation leaves recipients and time remaining untouched;
                    // otherwise both are updated before SUCCEEDED fires.
                    if (rpc.getResponse().getJSONObject("data").getBoolean("pending_photo_moderation") == Boolean.TRUE) {
                        fireEvent(this, EventType.MEGA_FLIRT_SEND_MESSAGE_PENDING);
                    } else {
                        handleRecipientGuids(rpc);
                        handleTimeRemainingResponse(rpc);
                        fireEvent(this, EventType.MEGA_FLIRT_SEND_MESSAGE_SUCCEEDED);
                    }
                } else {
                    fireEvent(this, EventType.MEGA_FLIRT_SEND_MESSAGE_FAILED, rpc.getResponse());
                }
            } else if (rpc.getTag() == sendChatRequestsTag) {
                if (rpc.getResponse().isSuccess()) {
                    if (rpc.getResponse().getJSONObject("data").getBoolean("pending_photo_moderation") == Boolean.TRUE) {
                        // Unlike messages, chat requests record recipients in both branches and
                        // never update the time remaining.
                        handleRecipientGuids(rpc);
                        fireEvent(this, EventType.MEGA_FLIRT_SEND_CHAT_REQUEST_PENDING);
                    } else {
                        handleRecipientGuids(rpc);
                        fireEvent(this, EventType.MEGA_FLIRT_SEND_CHAT_REQUEST_SUCCEEDED);
                    }
                } else {
                    fireEvent(this, EventType.MEGA_FLIRT_SEND_CHAT_REQUEST_FAILED, rpc.getResponse());
                }
            }
        } else if (rpc.getAPI() == RpcApi.MassMessageRecipientsGet) {

            // The ping handler call below runs after error and success replies alike.
            if (rpc.getResponse().isError()) {
                fireEvent(this, EventType.MEGA_FLIRT_RESKIN_RECIPIENTS_GET_FAILED);
            }

            if (rpc.getResponse().isSuccess()) {
                // A pending job fires the chat-request pending event and skips both state updates.
                if (rpc.getResponse().getJSONObject("data").getBoolean("pending_megaflirt_job") == Boolean.TRUE) {
                    fireEvent(this, EventType.MEGA_FLIRT_SEND_CHAT_REQUEST_PENDING);
                } else {
                    handleTimeRemainingResponse(rpc);
                    handleRecipientGuids(rpc);
                    fireEvent(this, EventType.MEGA_FLIRT_RESKIN_RECIPIENTS_GET_SUCCEEDED);
                }
            }
            storeListener.getPingHandler();

        }
    }

    private void handleTimeRemainingResponse(RPC rpc) {
        JsonObject dataJson = rpc.getResponse().getJSONObject("data");
        massMessageTimeRemaining = dataJson.getInteger("mass_message_time_remaining");
    }

    private void handleRecipientGuids(RPC rpc) {
        JsonObject dataJson = rpc.getResponse().getJSONObject("data");
        final JsonArray MFlistJSON = dataJson.getJSONObject("personals_user_ref_set").getJSONArray("personals_user_ref");
        // The new list replaces the old one outright. Null guids and repeats are skipped, so guids
        // a, null, a, b give a, b. contains scans the list each time, so the cost grows with the
        // square of the count.
        recipientGuids = new ArrayList<String>(MFlistJSON.length());
        for (JsonObject userJson : MFlistJSON) {
            String userGuid = userJson.getString("guid");
            if (userGuid != null && !recipientGuids.contains(userGuid)) {
                recipientGuids.add(userGuid);
            }
        }
    }

    private void handleIntroEligibility(RPCResponse response) {
        // A missing flag counts as eligible; only an explicit false yields NOT_ELIGIBLE.
        Boolean shouldShowInto = response.getJSONObject().getJSONObject("data").getBoolean("show_mass_message_intro");
        if (shouldShowInto == null || shouldShowInto == Boolean.TRUE) {
            fireEvent(this, EventType.MEGA_FLIRT_RESKIN_IS_INTRO_ELIGIBLE);
        } else {
            fireEvent(this, EventType.MEGA_FLIRT_RESKIN_IS_INTRO_NOT_ELIGIBLE);
        }
    }

    public Set<String> getRecipientGuidSet() {
        // Returns a new set on each call, empty before any recipients arrive or after release;
        // edits to it do not reach recipientGuids.
        Set<String> set = new HashSet<String>();
        if (getRecipientGuids() != null) {
            set.addAll(getRecipientGuids());
        }
        return set;
    }
}

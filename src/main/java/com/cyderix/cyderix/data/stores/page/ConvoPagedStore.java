/*
 * Holds one conversation's messages with another user. They are paged backward from the
 * conversation API, with message ids as pivots. While a session exists, each response does four
 * things: it replaces the stored conversation JSON, clears the local overrides for deleted, locked
 * and unread count, feeds the other user's photos and user record into the session stores, and
 * returns the page's messages sorted. Getters read that JSON unless a local override was set since
 * the last response, so local changes win only until the next page arrives. Before any response,
 * the JSON-backed getters return null.
 */
package com.cyderix.cyderix.data.stores.page;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.util.KeyElement;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.Message;
import com.cyderix.cyderix.data.objects.json.SubsetPagingResponse;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.data.objects.json.mutable.MutableMessage;
import com.cyderix.cyderix.network.rpc.RPC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keyed by the other user's GUID, so getKey and getOtherUserGuid both return the value given to
 * the constructor.
 */
public class ConvoPagedStore extends PivotPagedListStore<Message> implements KeyElement {

    /**
     * The "convo" object from the latest response. It stays null until a response is parsed with a
     * session, which is why the getters below can return null.
     */
    private JsonObject convoJsonObject;
    /**
     * The three override fields use null to mean "use the JSON value". They are set by
     * markDeleted, restore, unlock and the unread-count methods, and each parsed response sets
     * them back to null.
     */
    private Boolean isDeleted;
    private Boolean isLocked;
    private Integer unreadCount;
    private String userGuid;

    public ConvoPagedStore(String userGuid) {
        super();
        this.userGuid = userGuid;
    }

    @Override
    protected Api getAPI() {
        return GetApi.ConvoGet;
    }

    @Override
    protected int getPageSize() {
        return CyderixApplication.getApplication().getConfig().getConvoPageSize();
    }

    @Override
    protected boolean isForward() {
        // With false, a NEXT fetch asks for messages preceding the last loaded one, and a PREVIOUS
        // fetch asks for those following the first.
        return false;
    }

    @Override
    protected String getPivotSuffix() {
        // Passed to the request builder's setPivot in place of the default "pivot" suffix.
        return "msg_id";
    }

    @Override
    protected void prepareRequest(RPC rpc, Map<String, Object> getParameters, Map<String, Object> postParameters) {
        // Every request, RESET included, names the other user so the API returns this
        // conversation.
        getParameters.put("with", this.userGuid);
    }

    @Override
    protected String getPivot(Message element) {
        // A null element or null id leaves the request without a pivot, since the parent's
        // setPivot skips null pivots.
        return element != null ? element.getId() : null;
    }

    @Override
    protected List<Message> processJSONResponse(JsonObject responseObject) {
        List<Message> messageList = null;

        // Without a session nothing is parsed and null is returned. The base class then adds no
        // messages but still updates its paging flags from subset_info.
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            // Replaced on every page, PREVIOUS pages included, so the getters always reflect the
            // latest response.
            convoJsonObject = responseObject.getJSONObject("data").getJSONObject("convo");

            // mark dirty flags back clean
            isDeleted = null;
            isLocked = null;
            unreadCount = null;

            // consume photos
            session.getPhotoSetStore().consumePhotoSetArray(convoJsonObject.getJSONObject("user").getJSONObject("basic_info").getJSONObject("photos").getJSONArray("photo_set"));

            // consume user
            JsonObject userRelationshipObject = convoJsonObject.getJSONObject("user_relationship");
            UserRelationship userRelationship = new UserRelationship(userRelationshipObject);
            JsonObject userObject = convoJsonObject.getJSONObject("user");
            final User user = new User(userObject, userRelationship);
            // The other user's record is put into the session user store on every page, not only
            // the first.
            session.getUserManager().getUserStore().put(user);

            // convert messages
            JsonArray messageArray = convoJsonObject.getJSONArray("msg");
            messageList = new ArrayList<Message>(messageArray.length());
            for (JsonObject messageObject : messageArray) {
                messageList.add(new Message(messageObject));
            }

            // Uses Message's natural ordering. Only this page is sorted: the base class appends
            // NEXT pages and prepends PREVIOUS pages without merging them with stored messages.
            Collections.sort(messageList);
        }

        return messageList;
    }

    @Override
    protected SubsetPagingResponse fetchSubsetPagingResponse(JsonObject responseObject) {
        // Overrides the default because this API nests subset_info under data.convo rather than
        // directly under data.
        return new SubsetPagingResponse(responseObject.getJSONObject("data").getJSONObject("convo").getJSONObject("subset_info"));
    }

    @Override
    public Object getKey() {
        return userGuid;
    }

    public String getOtherUserGuid() {
        return userGuid;
    }

    public void markDeleted() {
        this.isDeleted = true;
    }

    public void restore() {
        this.isDeleted = false;
    }

    /**
     * Besides setting the locked override, rebuilds the list from each message's mutable copy
     * after calling that copy's conversion method.
     */
    public void unlock() {
        this.isLocked = false;

        // Sized to the current list because each message is replaced one-for-one.
        ArrayList<Message> messageList = new ArrayList<Message>(this.size());

        for (Message existingMessage : this) {
            MutableMessage message = existingMessage.getMutableObject();
            message.unobfuscate();
            messageList.add(message);
        }

        // swap in the unobfuscated copies of all messages
        this.replaceAll(messageList);
    }

    public void incrementUnreadCount() {
        // Counts from the local override only: with no override it becomes 1 whatever the JSON
        // says. For example, JSON unread_count 3 and a null override gives 1, and the next call
        // gives 2.
        if (unreadCount == null) {
            unreadCount = 1;
        } else {
            unreadCount++;
        }
    }

    public void resetUnreadCount() {
        // Holds 0 until the next response clears the override.
        unreadCount = 0;
    }

    public Boolean getIsDeleted() {
        // The override wins, then the JSON value, else null. For example, after markDeleted this
        // returns true even if the JSON says false, until a new page arrives.
        return isDeleted != null ? isDeleted : convoJsonObject == null ? null : convoJsonObject.getBoolean("is_deleted");
    }

    public Boolean getIsLocked() {
        return isLocked != null ? isLocked : convoJsonObject == null ? null : convoJsonObject.getBoolean("is_locked");
    }

    public Integer getUnreadCount() {
        return unreadCount != null ? unreadCount : convoJsonObject == null ? null : convoJsonObject.getInteger("unread_count");
    }

    public Long getLastUpdated() {
        return convoJsonObject == null ? null : convoJsonObject.getLong("last_updated");
    }

    public Boolean getHasSent() {
        return convoJsonObject == null ? null : convoJsonObject.getBoolean("has_sent");
    }

    public Boolean getHasReceived() {
        return convoJsonObject == null ? null : convoJsonObject.getBoolean("has_received");
    }

    public Integer getTotalCount() {
        // Taken from the latest response's subset_info, not a count of loaded messages.
        return convoJsonObject == null ? null : convoJsonObject.getJSONObject("subset_info").getInteger("total_count");
    }

    public Boolean getHasMore() {
        return convoJsonObject == null ? null : convoJsonObject.getJSONObject("subset_info").getBoolean("has_more");
    }

    public Boolean getHasPendingDeliveryConfirmation() {
        return convoJsonObject == null ? null : convoJsonObject.getJSONObject("triggers").getBoolean("has_pending_delivery_conf");
    }

    public Boolean getHasPendingSpecialDelivery() {
        return convoJsonObject == null ? null : convoJsonObject.getJSONObject("triggers").getBoolean("has_pending_special_delivery");
    }

    public String getInboxPreview() {
        // Reads the content field of in_msg_preview through getCData; getOutboxPreview does the
        // same with out_msg_preview.
        return convoJsonObject == null ? null : convoJsonObject.getJSONObject("in_msg_preview").getCData("content");
    }

    public String getOutboxPreview() {
        return convoJsonObject == null ? null : convoJsonObject.getJSONObject("out_msg_preview").getCData("content");
    }
}

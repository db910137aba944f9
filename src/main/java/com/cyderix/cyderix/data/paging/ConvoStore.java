/*
 * Holds one conversation with the user identified by withGuid and pages its messages from
 * ConvoGet, using message ids as the msg_id pivot. Each parsed page also replaces the stored convo
 * JSON that the flag getters read, caches the other user's profile and photo set in the session,
 * and passes the whole data block through Gson to the session's convo manager. Local overrides for
 * deleted and unread count win until the next page is parsed, which resets them. withGuid is also
 * the store's key.
 */
package com.cyderix.cyderix.data.paging;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.collections.Keyed;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.gson.ConvoResponse;
import com.cyderix.cyderix.data.objects.json.Message;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.data.objects.json.SubsetPagingResponse;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.data.objects.json.mutable.MutableMessage;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.network.rpc.RPC;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConvoStore extends PivotPagingStore<Message> implements Keyed {

    /**
     * Convo object from the latest parsed page; null until one arrives, which makes most flag
     * getters return null.
     */
    private JsonObject convoJson;
    /**
     * Local override set by markDeleted and markUndeleted; null means the value comes from
     * convoJson.
     */
    private Boolean deleted;
    /**
     * Local override set by resetUnreadCount; cleared on each parse.
     */
    private Integer unreadCount;
    /**
     * Last value read from convoJson, kept when a later response omits the field.
     */
    private Long lastReadByRecipient;
    private String withGuid;

    public ConvoStore(String withGuid) {
        this.withGuid = withGuid;
    }

    @Override
    protected Api getApi() {
        return GetApi.ConvoGet;
    }

    @Override
    protected int getPageSize() {
        return CyderixApplication.getInstance().getConfig().getConvoPageSize();
    }

    @Override
    protected void addRequestNodes(RPC rpc, Map<String, Object> getParameters, Map<String, Object> postParameters) {
        rpc.addOptNodes(OptNode.PhotoSets);
        // Names the conversation partner; sent on every request alongside the paging parameters.
        getParameters.put("with", withGuid);
    }

    @Override
    protected String getPivotKey(Message message) {
        // Null-safe; a message without an id is skipped when the base class picks a pivot.
        return message != null ? message.getId() : null;
    }

    @Override
    protected List<Message> parseItems(JsonObject json) {
        final SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return null;
        }

        convoJson = json.getJSONObject("data").getJSONObject("convo");

        // New server data supersedes any local mark, so both overrides are dropped here.
        deleted = null;
        unreadCount = null;

        // The convo is expected to contain user.basic_info.photos.photo_set and user_relationship,
        // read before any message is parsed.
        final JsonObject photoBasicInfo = convoJson.getJSONObject("user").getJSONObject("basic_info");
        final JsonObject photoJson = photoBasicInfo.getJSONObject("photos");
        final PhotoSet photoSet = new PhotoSet(photoJson.getJSONObject("photo_set"));
        session.getPhotoSets().putElement(photoSet);

        final JsonObject relationshipJson = convoJson.getJSONObject("user_relationship");
        final UserRelationship relationship = new UserRelationship(relationshipJson);

        final JsonObject userJson = convoJson.getJSONObject("user");
        final User user = new User(userJson, relationship);
        session.getUserProfileManager().getUsers().putElement(user);

        final JsonArray itemJsons = convoJson.getJSONArray("msg");
        final List<Message> items = new ArrayList<Message>(itemJsons.length());
        Iterator iterator = itemJsons.iterator();
        while (iterator.hasNext()) {
            final JsonObject itemJson = (JsonObject) iterator.next();
            final Message item = new Message(itemJson);
            items.add(item);
        }

        // Sorted by Message's natural ordering, so the result does not depend on the server's
        // order.
        Collections.sort(items);

        // Runs for every parsed page, including older pages loaded through fetchPrevious.
        cacheConvo(json.getJSONObject("data").toString());

        return items;
    }

    /**
     * Reads the session again because it is also reached on its own; a TypeToken gives Gson the
     * target type, and the parsed ConvoResponse goes to the session's convo manager.
     */
    private void cacheConvo(String json) {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }
        Gson gson = new Gson();
        Type convoType = new TypeToken<ConvoResponse>() {}.getType();
        ConvoResponse convo = gson.fromJson(json, convoType);
        session.getConvoManager().updateConvo(convo);
    }

    @Override
    protected SubsetPagingResponse parseSubsetInfo(JsonObject json) {
        // subset_info sits inside the convo object here, not directly under data as the base
        // default expects.
        return new SubsetPagingResponse(json.getJSONObject("data").getJSONObject("convo").getJSONObject("subset_info"));
    }

    @Override
    protected boolean isAscending() {
        return false;
    }

    @Override
    protected String getPivotParamName() {
        return "msg_id";
    }

    @Override
    public Object getKey() {
        // withGuid is the key, so each conversation partner maps to one store.
        return withGuid;
    }

    public String getGuid() {
        return withGuid;
    }

    public Message getLastOwnMessage() {
        // Scans from index 0 and returns the first message whose sender guid equals withGuid, or
        // null when none does.
        for (int i = 0; i < size(); i++) {
            Message message = get(i);
            String senderGuid = message.getSenderGuid();

            if (senderGuid.equals(withGuid)) {
                return message;
            }
        }

        return null;
    }

    public Boolean getHasDeliveryConfirmation2() {
        // False for an empty store, otherwise the delivery-confirmation flag of the list's first
        // message.
        if (size() == 0) {
            return false;
        } else {
            return getFirst().getHasDeliveryConfirmation();
        }
    }

    public void markDeleted() {
        deleted = true;
    }

    public void markUndeleted() {
        deleted = false;
    }
    /**
     * Each message is swapped for a changed mutable copy, and setAll replaces the whole list in
     * one step, so order and size stay the same.
     */
    public void unobfuscateMessages() {
        List<Message> copy = new ArrayList<Message>(size());
        for (Message msg : this) {
            MutableMessage mutable = msg.getMutableObject();
            mutable.unobfuscate();
            copy.add(mutable);
        }
        this.setAll(copy);
    }

    public void resetUnreadCount() {
        unreadCount = 0;
    }

    public Boolean isDeleted() {
        // If the flag was marked as deleted, return that
        if (deleted != null) {
            return deleted;
        }
        // If the flag wasn't marked, fall through and defer to the latest parsed JSON response. |deleted| is
        // reset during parseItems().
        return convoJson == null ? null : convoJson.getBoolean("is_deleted");
    }

    /**
     * returns total unread message count for conversation
     */
    public Integer getUnreadCount() {
        if (unreadCount != null) {
            return unreadCount;
        }
        // Falls back to the latest convo JSON; null before any page is parsed.
        return convoJson == null ? null : convoJson.getInteger("unread_count");
    }

    public Boolean hasSent() {
        return convoJson == null ? null : convoJson.getBoolean("has_sent");
    }

    public Boolean hasReceived() {
        return convoJson == null ? null : convoJson.getBoolean("has_received");
    }

    public Boolean hasPendingDeliveryConfirmation() {
        // Reads the flag from the nested triggers object.
        return convoJson == null ? null : convoJson.getJSONObject("triggers").getBoolean("has_pending_delivery_conf");
    }

    public Long getLastReadByRecipient() {
        if (convoJson == null) {
            return lastReadByRecipient;
        }
        // Only a present key updates the cached value, so a response without it keeps the last
        // known time.
        if (!convoJson.has("last_read_by_recipient")) {
            return lastReadByRecipient;
        }
        lastReadByRecipient = convoJson.getLong("last_read_by_recipient");
        return lastReadByRecipient;
    }

    /**
     * Walks the list in order and returns the first message from the current user sent at or
     * before the recipient's last-read time; e.g. with lastRead 1000 and own messages sent at 1200
     * then 900, the 900 one is returned. Null when there is no read time, session, user guid or
     * match.
     */
    public Message getLastReadMessage() {
        Long lastRead = getLastReadByRecipient();
        if (lastRead == null) {
            return null;
        }
        final SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return null;
        }
        String myGuid = session.getUserGuid();
        if (myGuid == null) {
            return null;
        }
        for (Message m : this) {
            // Find the first message sent by the user at or before the last read time.
            String senderGuid = m.getSenderGuid();
            if (senderGuid == null || !senderGuid.equals(myGuid)) {
                continue;
            }
            // A difference of zero counts, so a message sent exactly at the read time matches.
            if (lastRead - m.getSentTime() >= 0L) {
                return m;
            }
        }
        return null;
    }
}

/*
 * Wraps the JSON describing a relationship with the user in "with_guid", covering connection
 * status, distance and conversation info, in two payload formats. A "v" key marks the V5 format
 * and its absence marks V4; the two formats differ only in the key that holds the connection
 * status. merge lets the other object win outright when the formats differ. When the incoming
 * object is a MutableUserRelationship, its local status, unread count and has-convo values
 * override the merged JSON. The message-count helpers decide whether anything beyond greetings was
 * exchanged.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.collections.Mergeable;
import com.cyderix.cyderix.data.enums.user.ConnectionStatus;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.objects.json.mutable.MutableUserRelationship;
import com.cyderix.cyderix.data.objects.json.mutable.MutatableJSONBackedObject;
import com.cyderix.zaframework.json.JsonObject;

public class UserRelationship extends MutatableJSONBackedObject<MutableUserRelationship> implements Mergeable<UserRelationship> {

    /**
     * The payload format, which decides which key holds the connection status.
     */
    private enum Version {
        V4,
        V5
    }

    private Version version;

    /**
     * The version is fixed at construction from whether "v" is present; its value is never read.
     */
    public UserRelationship(JsonObject rootJsonObject) {
        super(rootJsonObject);
        if (jsonObject.has("v")) {
            version = Version.V5;
        }
        else {
            version = Version.V4;
        }

    }

    /**
     * Builds a mutable copy over this object's JSON, which merge uses to overlay local edits.
     */
    @Override
    protected MutableUserRelationship getMutableCopy() {
        return new MutableUserRelationship(this.jsonObject);
    }

    /**
     * Formats are never merged field by field. Otherwise the superclass merge runs first, and a
     * mutable other then overrides each differing field. Example: a merged unread count of 3 and a
     * local unread count of 0 yields 0.
     */
    @Override
    public UserRelationship merge(UserRelationship other) {
        if (this.version != other.version) {
            return other;
        }

        UserRelationship newValue = (UserRelationship) super.merge(other);

        // Only mutable instances carry local edits to preserve; a plain instance relies on the
        // superclass merge alone.
        if (other instanceof MutableUserRelationship) {
            MutableUserRelationship mutable = newValue.getMutableCopy();
            // The enum is compared by identity, while the boxed Integer and Boolean fields below
            // need equals.
            if (other.getConnectionStatus() != newValue.getConnectionStatus()) {
                mutable.setConnectionStatus(other.getConnectionStatus());
            }
            if (!other.getUnreadMessageCount().equals(newValue.getUnreadMessageCount())) {
                mutable.setUnreadMessageCount(other.getUnreadMessageCount());
            }
            if (!other.getHasConvo().equals(newValue.getHasConvo())) {
                mutable.setHasConvo(other.getHasConvo());
            }
            // Callers may receive a MutableUserRelationship as the merge result.
            newValue = mutable;
        }

        return newValue;
    }

    public String getGuid() {
        return jsonObject.getString("with_guid");
    }

    /**
     * V4 stores the status under friend_status and V5 under connection_status; both values go
     * through ConnectionStatus.enumOf.
     */
    public ConnectionStatus getConnectionStatus() {
        if (version == Version.V4) {
            return ConnectionStatus.enumOf(jsonObject.getString("friend_status"));
        } else {
            return ConnectionStatus.enumOf(jsonObject.getString("connection_status"));
        }
    }

    public Boolean getHasUnlocked() {
        return jsonObject.getBoolean("has_unlocked");
    }

    /**
     * All three distance getters read the nested "distance" object; the message is read as CData.
     */
    public String getDistanceMessage() {
        JsonObject distanceJson = jsonObject.getJSONObject("distance");
        return distanceJson.getCData("message");
    }

    public Integer getKMDistance() {
        JsonObject distanceJson = jsonObject.getJSONObject("distance");
        return distanceJson.getInteger("km");
    }

    public Integer getMilesDistance() {
        JsonObject distanceJson = jsonObject.getJSONObject("distance");
        return distanceJson.getInteger("mi");
    }

    public Boolean getCanMessageText() {
        return jsonObject.getJSONObject("convo_info").getBoolean("can_message_text");
    }

    public Boolean getCanSendCannedMessage() {
        return jsonObject.getJSONObject("convo_info").getBoolean("can_message_canned");
    }

    public Boolean getHasConvo() {
        return jsonObject.getJSONObject("convo_info").getBoolean("has_convo");
    }

    public Boolean getConvoIsDeleted() {
        return jsonObject.getJSONObject("convo_info").getBoolean("is_deleted");
    }

    public Integer getUnreadMessageCount() {
        return jsonObject.getJSONObject("convo_info").getInteger("unread_msg_count");
    }

    public Integer getSentMessageCount() {
        return jsonObject.getJSONObject("convo_info").getInteger("sent_count");
    }

    public Integer getReceivedMessageCount() {
        return jsonObject.getJSONObject("convo_info").getInteger("rcvd_count");
    }

    public Integer getTotalMessageCount() {
        return jsonObject.getJSONObject("convo_info").getInteger("total_count");
    }

    /**
     * Greeting types come from convo_info; a null result is treated by the message-count checks
     * below as no greeting on that side.
     */
    public InteractionType getInboundGreeting() {
        return InteractionType.enumOf(jsonObject.getJSONObject("convo_info").getString("inbound_greeting_msg_type"));
    }

    public InteractionType getOutboundGreeting() {
        return InteractionType.enumOf(jsonObject.getJSONObject("convo_info").getString("outbound_greeting_msg_type"));
    }

    public Boolean preferApiForPremiumMessaging() {
        return jsonObject.getJSONObject("convo_info").getBoolean("prefer_api");
    }

    public Boolean canMessagePremiumMember() {
        return jsonObject.getJSONObject("convo_info").getBoolean("can_message_premium_member");
    }

    public boolean hasPremiumMessageUpsell() {
        return jsonObject.getJSONObject("convo_info").getBoolean("has_premium_messaging_upsell");
    }

    /**
     * A greeting counts as one message. A side with a greeting type therefore needs more than one
     * message, and a side without one needs more than zero. Example: an outbound greeting with
     * sent count 1 fails on that side, but a received count of 1 with no inbound greeting makes
     * the whole result true.
     */
    public boolean hasNonGreetingMessageBeenSentOrReceived() {
       return ((this.getOutboundGreeting() == null && this.getSentMessageCount() > 0) ||
               (this.getOutboundGreeting() != null && this.getSentMessageCount() > 1)  ||
               (this.getInboundGreeting() == null && this.getReceivedMessageCount() > 0) ||
               (this.getInboundGreeting() != null && this.getReceivedMessageCount() > 1));
    }

    /**
     * This is the outbound half of the check above; received counts are ignored.
     */
    public boolean hasNonGreetingMessageBeenSent() {
        return ((this.getOutboundGreeting() == null && this.getSentMessageCount() > 0) ||
                (this.getOutboundGreeting() != null && this.getSentMessageCount() > 1));
    }
}

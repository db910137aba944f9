/*
 * Reads a conversation summary held under convo_preview: the latest message preview, reply and
 * unread state, and the deletion flag. getMutableCopy builds a MutableConversationPreview from
 * this object's JsonObject. Two previews count as the same when they concern the same other user,
 * so a set keeps one entry per conversation partner.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.objects.json.mutable.MutableConversationPreview;
import com.cyderix.cyderix.data.objects.json.mutable.MutatableJSONBackedObject;

public class ConversationPreview extends MutatableJSONBackedObject<MutableConversationPreview> {

    public ConversationPreview(JsonObject jsonObject) {
        super(jsonObject);

    }

    @Override
    protected MutableConversationPreview getMutableCopy() {
        return new MutableConversationPreview(this.jsonObject);
    }

    /**
     * Uses instanceof rather than a class comparison, so a subclass instance with the same other
     * user guid also compares equal. Two previews without a guid are equal to each other.
     */
    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }

        if (otherObject == null || !(otherObject instanceof ConversationPreview)) {
            return false;
        }
        ConversationPreview otherPreview = (ConversationPreview) otherObject;

        if (this.getOtherUserGuid() == null) {
            if (otherPreview.getOtherUserGuid() != null) {
                return false;
            }
        } else if (!this.getOtherUserGuid().equals(otherPreview.getOtherUserGuid())) {
            return false;
        }
        return true;
    }

    /**
     * Gives 31 plus the guid hash, or 31 for a missing guid, which matches equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (getOtherUserGuid() == null ? 0 : getOtherUserGuid().hashCode());
        return result;
    }

    public String getContent() {
        return this.jsonObject.getJSONObject("convo_preview").getJSONObject("message_preview").getString("content");
    }

    public String getOtherUserGuid() {
        return this.jsonObject.getJSONObject("convo_preview").getJSONObject("personals_user_ref").getString("guid");
    }

    public Boolean getHasReplied() {
        return this.jsonObject.getJSONObject("convo_preview").getBoolean("has_replied");
    }

    public Integer getUnreadCount() {
        return this.jsonObject.getJSONObject("convo_preview").getInteger("unread_count");
    }

    public Long getLastUpdated() {
        return this.jsonObject.getJSONObject("convo_preview").getLong("last_updated");
    }

    public Boolean getIsDeleted() {
        return this.jsonObject.getJSONObject("convo_preview").getBoolean("is_deleted");
    }

    /**
     * Always true; the JSON is never consulted.
     */
    public Boolean hasMore() {
        return true;
    }

    public String getSortKey() {
        return this.jsonObject.getString("sort_key");
    }

    public Boolean getCanMessagePremiumMember() {
        return this.jsonObject.getJSONObject("convo_preview").getBoolean("can_message_premium_member");
    }

    public InteractionType getMessagePreviewType() {
        return InteractionType.enumOf(this.jsonObject.getJSONObject("convo_preview").getJSONObject("message_preview").getString("type"));
    }

    /**
     * Tests the message_preview object against null. getContent and getMessagePreviewType read
     * through the same path, so this check can come before calling them.
     */
    public boolean hasMessagePreview() {
        return this.jsonObject.getJSONObject("convo_preview").getJSONObject("message_preview") != null;
    }
}

/*
 * Reads a flatter conversation summary whose fields sit at the top level of the JSON. These are
 * the other user under user, the last update time, the unread count, the sent and received flags,
 * and the incoming and outgoing message previews. getMutableCopy builds a MutableConvoPreview from
 * the same JsonObject, and identity rests on the other user's guid.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.objects.json.mutable.MutableConvoPreview;
import com.cyderix.cyderix.data.objects.json.mutable.MutatableJSONBackedObject;

public class ConvoPreview extends MutatableJSONBackedObject<MutableConvoPreview> {

    public ConvoPreview(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected MutableConvoPreview getMutableCopy() {
        return new MutableConvoPreview(this.jsonObject);
    }

    /**
     * Equal when both guids are null or both match; the instanceof test lets subclass instances
     * compare equal too.
     */
    @Override
    public boolean equals(final Object otherObject) {
        if (this == otherObject) {
            return true;
        }

        if (otherObject == null || !(otherObject instanceof ConvoPreview)) {
            return false;
        }

        ConvoPreview otherConvoPreview = (ConvoPreview) otherObject;

        boolean isEqual;
        if (getOtherUserGuid() != null) {
            isEqual = getOtherUserGuid().equals(otherConvoPreview.getOtherUserGuid());
        } else {
            isEqual = (otherConvoPreview.getOtherUserGuid() == null);
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Yields 31 when there is no guid, so every guid-less preview shares one hash, consistent
        // with equals.
        result = prime * result + ((getOtherUserGuid() == null) ? 0 : getOtherUserGuid().hashCode());
        return result;
    }

    public String getOtherUserGuid() {
        return this.jsonObject.getJSONObject("user").getString("guid");
    }

    public Long getLastUpdated() {
        return this.jsonObject.getLong("last_updated");
    }

    public Integer getUnreadCount() {
        return this.jsonObject.getInteger("unread_count");
    }

    public Boolean getHasSent() {
        return this.jsonObject.getBoolean("has_sent");
    }

    public Boolean getHasReceived() {
        return this.jsonObject.getBoolean("has_received");
    }

    /**
     * Each call wraps in_message_preview in a new MessagePreview, so repeated calls return
     * distinct wrapper objects; getOutMessagePreview does the same for out_message_preview.
     */
    public MessagePreview getInMessagePreview() {
        return new MessagePreview(this.jsonObject.getJSONObject("in_message_preview"));
    }

    public MessagePreview getOutMessagePreview() {
        return new MessagePreview(this.jsonObject.getJSONObject("out_message_preview"));
    }

}

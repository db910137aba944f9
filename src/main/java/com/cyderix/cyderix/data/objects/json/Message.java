/*
 * Wraps a chat message's JSON object and reads each field from it on demand, so every getter
 * reflects the backing JSON rather than a cached value. getMutableCopy hands this object's
 * JsonObject to a MutableMessage for edits. compareTo orders messages newest first, with missing
 * sent times last. The isFromXMPP flag is fixed at construction and decides how isGreeting is
 * answered.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.levels.MessageTrimLevel;
import com.cyderix.cyderix.data.objects.json.mutable.MutableMessage;
import com.cyderix.cyderix.data.objects.json.mutable.MutatableJSONBackedObject;

public class Message extends MutatableJSONBackedObject<MutableMessage> implements Comparable<Message> {

    /**
     * Set only by the constructors; when true, isGreeting reads the explicit is_greeting field
     * instead of inferring a greeting from the type.
     */
    private boolean isFromXMPP;

    /**
     * Defaults the flag to false, so greetings are inferred from the message type.
     */
    public Message(JsonObject jsonObject) {
        this(jsonObject, false);
    }

    public Message(JsonObject jsonObject, boolean isFromXMPP) {
        super(jsonObject);

        this.isFromXMPP = isFromXMPP;
    }

    @Override
    protected MutableMessage getMutableCopy() {
        return new MutableMessage(this.jsonObject);
    }

    @Override
    public int compareTo(Message message) {

        // A message without a sent time sorts after one that has it, and ties with another that
        // has none; a null argument counts as having none. Example: sent times 200 and 100 give -1
        // for 200, so 200 comes first.
        if (this.getSentTime() == null) {
            return (message == null || message.getSentTime() == null) ? 0 :  1;
        }

        if ((message == null || message.getSentTime() == null)) {
            return -1;
        }

        // Later sent times sort first.
        int result = 0;
        if (this.getSentTime().intValue() < message.getSentTime().intValue()) {
            result = 1;
        } else if (this.getSentTime().intValue() > message.getSentTime().intValue()) {
            result = -1;
        }
        return result;
    }

    public boolean isFromXMPP() {
        return isFromXMPP;
    }

    public MessageTrimLevel getObfuscation() {
        return MessageTrimLevel.enumOf(jsonObject.getInteger("obfuscation_level"));
    }

    public Gift getGift() {
        // A new Gift is built on each call, and only when the nested gift object is non-empty.
        return jsonObject.getJSONObject("gift").isEmpty()
                ? null
                : new Gift(jsonObject.getJSONObject("gift"));
    }

    public String getId() {
        return jsonObject.getString("id");
    }

    public Long getSentTime() {
        return jsonObject.getLong("sent_time");
    }

    public String getSenderGuid() {
        return jsonObject.getString("sender_guid");
    }

    public String getContent() {
        return jsonObject.getCData("content");
    }

    public Boolean getHasDeliveryConfirmation() {
        return jsonObject.getBoolean("has_delivery_confirmation");
    }

    public String getType() {
        return jsonObject.getString("type");
    }

    public Boolean isGreetBack() {
        return jsonObject.getBoolean("is_greet_back");
    }

    public Boolean isGreeting() {
        if (isFromXMPP) {
            return jsonObject.getBoolean("is_greeting");
        } else {
            // The type is matched case-insensitively against the SMILE and LIKE values.
            return InteractionType.SMILE.stringValue().equalsIgnoreCase(getType()) ||
                    InteractionType.LIKE.stringValue().equalsIgnoreCase(getType());
        }
    }

    public Boolean getIsReadReceipt() {
        return jsonObject.getBoolean("is_read_receipt");
    }

    public String getReadReceiptMessageId() {
        return jsonObject.getString("read_receipt_message_id");
    }

    public boolean isTextMessage() {
        // Unlike isGreeting, this match is case-sensitive, and a FLIRT or CHAT message that
        // carries a gift is not treated as text.
        return (InteractionType.FLIRT.stringValue().equals(getType()) || InteractionType.CHAT.stringValue().equals(getType())) && getGift() == null;
    }

}

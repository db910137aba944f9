package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.util.TimeUtils;
import com.cyderix.zaframework.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.packet.ReadReceiptReceivedPacketExtension;
import org.json.JSONObject;

/**
 * The chat protocol's additions to Smack's Message: a sent chat message carries the interaction's
 * tracking attributes as message properties, and a received one becomes the JSON the app's
 * json.Message reads.
 */
public final class XmppMessages {

    private XmppMessages() {
    }

    public static void setAttributes(Message msg, Map<String, String> attributes) {
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            msg.setProperty(attribute.getKey(), attribute.getValue());
        }
    }

    public static ReadReceiptReceivedPacketExtension getAssociatedReadReceiptPacketExtension(Message msg) {
        return (ReadReceiptReceivedPacketExtension) msg.getExtension(ReadReceiptReceivedPacketExtension.ELEMENT, ReadReceiptReceivedPacketExtension.NAMESPACE);
    }

    /**
     * The message's attributes, then its id, sender guid (the user part of the sender's JID), body
     * as content, type and the time it is read here (seconds, on the server's clock, as the times
     * shown are measured) as sent time; a read receipt adds
     * is_read_receipt and the id of the message that was read.
     */
    public static JsonObject getMessageJSON(Message msg) {
        Map<String, Object> json = new HashMap<>();
        for (String name : msg.getPropertyNames()) {
            json.put(name, String.valueOf(msg.getProperty(name)));
        }
        json.put("id", msg.getPacketID());
        String from = msg.getFrom();
        if (from != null && from.contains("@")) {
            json.put("sender_guid", from.substring(0, from.indexOf('@')));
        }
        if (msg.getBody() != null) {
            Map<String, Object> content = new HashMap<>(1);
            content.put("cdata", msg.getBody());
            json.put("content", new JSONObject(content));
        }
        json.put("type", msg.getType().name());
        json.put("sent_time", TimeUtils.nowSeconds());
        ReadReceiptReceivedPacketExtension receipt = getAssociatedReadReceiptPacketExtension(msg);
        if (receipt != null) {
            json.put("is_read_receipt", "true");
            json.put("read_receipt_message_id", receipt.getId());
        }
        return new JsonObject(json);
    }
}

/*
 * Round-trips a Smack chat Message through XML and back, then checks what
 * XmppMessages.getMessageJSON extracts from it. The first test registers the receipts extension
 * provider and builds a message with custom attributes and a read receipt. It serializes the
 * message with toXML and reparses it with a namespace-aware pull parser, so the extension comes
 * back as a parsed object. The second test converts a bare message directly.
 */
package com.cyderix.cyderix.data.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyderix.zaframework.json.JsonObject;

import java.io.StringReader;
import java.util.Collections;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.packet.ReadReceiptReceivedPacketExtension;
import org.junit.Test;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class XmppMessagesTest {

    @Test
    public void sentAttributesAndReadReceiptArriveInTheMessageJson() throws Exception {
        // Registers the provider that turns the received element in the urn:xmpp:receipts
        // namespace back into a ReadReceiptReceivedPacketExtension during parsing.
        ProviderManager.getInstance().addExtensionProvider("received", "urn:xmpp:receipts", new ReadReceiptReceivedPacketExtension.Provider());
        Message sent = new Message("guid2@chat.host", Message.Type.chat);
        sent.setPacketID("msg_3");
        sent.setFrom("guid1@chat.host/res");
        sent.setBody("hello");
        XmppMessages.setAttributes(sent, Collections.singletonMap("page", "search"));
        sent.addExtension(new ReadReceiptReceivedPacketExtension("msg_2"));

        XmlPullParser parser = new MXParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(sent.toXML()));
        // One next() moves the parser onto the message start tag, which is where parseMessage
        // begins reading.
        parser.next();
        JsonObject json = XmppMessages.getMessageJSON((Message) PacketParserUtils.parseMessage(parser));

        assertEquals("msg_3", json.getString("id"));
        assertEquals("guid1", json.getString("sender_guid"));
        assertEquals("hello", json.getCData("content"));
        assertEquals("chat", json.getString("type"));
        assertEquals("search", json.getString("page"));
        assertTrue(json.getBoolean("is_read_receipt"));
        assertEquals("msg_2", json.getString("read_receipt_message_id"));
    }

    @Test
    public void messageWithoutReceiptOrSenderJidHasNeither() {
        JsonObject json = XmppMessages.getMessageJSON(new Message("guid2@chat.host", Message.Type.chat));
        // With no from JID there is no sender_guid key at all, while is_read_receipt is still
        // present as false.
        assertFalse(json.has("sender_guid"));
        assertFalse(json.getBoolean("is_read_receipt"));
    }
}

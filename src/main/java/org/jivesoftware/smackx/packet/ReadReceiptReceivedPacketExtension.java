package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * A read receipt (XEP-0184 "received" element): tells the sender that the message with the given
 * id was read. The chat manager registers the Provider for incoming receipts.
 */
public class ReadReceiptReceivedPacketExtension implements PacketExtension {

    public static final String ELEMENT = "received";
    public static final String NAMESPACE = "urn:xmpp:receipts";

    private final String id;

    public ReadReceiptReceivedPacketExtension(String id) {
        this.id = id;
    }

    /**
     * The id of the message that was read.
     */
    public String getId() {
        return id;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        return "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\" id=\"" + StringUtils.escapeForXML(id) + "\"/>";
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            String id = parser.getAttributeValue("", "id");
            // Move past the (empty) element so the message parser carries on after it.
            while (!(parser.getEventType() == XmlPullParser.END_TAG && ELEMENT.equals(parser.getName()))) {
                parser.next();
            }
            return new ReadReceiptReceivedPacketExtension(id);
        }
    }
}

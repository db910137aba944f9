package org.jivesoftware.smackx.packet;

import com.cyderix.zaframework.json.JsonObject;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * A notification the chat server pushes about premium events (someone viewed, flirted, wants to
 * connect, the boost bar changed...). It arrives as a "premium" element inside a message:
 * <pre>
 * &lt;premium xmlns="urn:cyderix:premium" type="personals_action" action_type="flirt" actor_guid="..." guid="..."&gt;
 *   &lt;message&gt;{message JSON}&lt;/message&gt;
 *   &lt;boost_info&gt;{boost info JSON}&lt;/boost_info&gt;
 *   &lt;facebook_result_message&gt;text&lt;/facebook_result_message&gt;
 * &lt;/premium&gt;
 * </pre>
 * Every attribute and child is optional. The Provider (registered in META-INF/smack.providers)
 * parses it; {@link #unwrap(Packet)} hands it to the chat managers as a packet of its own.
 */
public class PremiumPacket extends Packet implements PacketExtension {

    public static final String ELEMENT = "premium";
    public static final String NAMESPACE = "urn:cyderix:premium";

    public enum Type {
        personals_action, boost_bar, detailed_flirt, view
    }

    public enum ActionType {
        connection_request, connection_accepted, chat_message, chat_intent, delivery_confirmation, flirt, wink_flirt,
        view, friend_unavailable, friend_available, zsms_match, smartpick_mutual_match_notification,
        carousel_interested, carousel_mutual, carousel_superlike_notification,
        fb_photo_import_success_notification, fb_photo_import_failure_notification
    }

    private String type;
    private String actionType;
    private String actorGuid;
    private String guid;
    private String message;
    private String boostInfo;
    private String facebookResultMessage;

    /**
     * The premium notification a received packet carries, or the packet itself when it carries
     * none.
     */
    public static Packet unwrap(Packet packet) {
        PacketExtension premium = packet.getExtension(ELEMENT, NAMESPACE);
        return premium instanceof PremiumPacket ? (PremiumPacket) premium : packet;
    }

    /**
     * Null when the type is missing or unknown.
     */
    public Type getType() {
        return valueOf(Type.class, type);
    }

    /**
     * Null when the action is missing or unknown.
     */
    public ActionType getActionType() {
        return valueOf(ActionType.class, actionType);
    }

    public String getActorGuid() {
        return actorGuid;
    }

    public String getGuid() {
        return guid;
    }

    public String getFacebookResultMessage() {
        return facebookResultMessage;
    }

    /**
     * The flirt message, or null when the packet has none.
     */
    public JsonObject getMessageJSON() {
        return message == null ? null : new JsonObject(message);
    }

    public JsonObject getBoostInfoJSON() {
        return boostInfo == null ? null : new JsonObject(boostInfo);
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
        StringBuilder xml = new StringBuilder("<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\"");
        appendAttribute(xml, "type", type);
        appendAttribute(xml, "action_type", actionType);
        appendAttribute(xml, "actor_guid", actorGuid);
        appendAttribute(xml, "guid", guid);
        xml.append(">");
        appendChild(xml, "message", message);
        appendChild(xml, "boost_info", boostInfo);
        appendChild(xml, "facebook_result_message", facebookResultMessage);
        return xml.append("</" + ELEMENT + ">").toString();
    }

    private static void appendAttribute(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append(' ').append(name).append("=\"").append(StringUtils.escapeForXML(value)).append('"');
        }
    }

    private static void appendChild(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append('<').append(name).append('>').append(StringUtils.escapeForXML(value)).append("</").append(name).append('>');
        }
    }

    private static <E extends Enum<E>> E valueOf(Class<E> enumType, String name) {
        if (name == null) {
            return null;
        }
        try {
            return Enum.valueOf(enumType, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            PremiumPacket packet = new PremiumPacket();
            packet.type = parser.getAttributeValue("", "type");
            packet.actionType = parser.getAttributeValue("", "action_type");
            packet.actorGuid = parser.getAttributeValue("", "actor_guid");
            packet.guid = parser.getAttributeValue("", "guid");
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("message".equals(name)) {
                        packet.message = parser.nextText();
                    } else if ("boost_info".equals(name)) {
                        packet.boostInfo = parser.nextText();
                    } else if ("facebook_result_message".equals(name)) {
                        packet.facebookResultMessage = parser.nextText();
                    }
                } else if (event == XmlPullParser.END_TAG && ELEMENT.equals(parser.getName())) {
                    return packet;
                }
            }
        }
    }
}

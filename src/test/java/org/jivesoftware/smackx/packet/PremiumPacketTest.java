/*
 * Parses message stanzas from XML strings with Smack's PacketParserUtils. It checks that
 * PremiumPacket.unwrap turns a premium child element into a PremiumPacket and hands a plain
 * message back as it is. It runs as plain JUnit without Robolectric.
 */
package org.jivesoftware.smackx.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class PremiumPacketTest {

    static Packet receive(String xml) throws Exception {
        XmlPullParser parser = new MXParser();
        // Namespace processing is turned on so the premium element's xmlns is read as its
        // namespace.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        // Moves the parser onto the message start tag, where parseMessage begins reading.
        parser.next();
        return PacketParserUtils.parseMessage(parser);
    }

    @Test
    public void premiumElementInAMessageIsHandedOnAsAPremiumPacket() throws Exception {
        Packet packet = PremiumPacket.unwrap(receive("<message from='chat.host'><premium xmlns='urn:cyderix:premium'"
                + " type='detailed_flirt' guid='g1'><message>{\"id\":\"m9\",\"sent_time\":12}</message></premium></message>"));

        // assertSame on the class requires exactly PremiumPacket, not a subclass.
        assertSame(PremiumPacket.class, packet.getClass());
        PremiumPacket premium = (PremiumPacket) packet;
        assertEquals(PremiumPacket.Type.detailed_flirt, premium.getType());
        assertEquals("g1", premium.getGuid());
        // The inner message element's text is read as JSON.
        assertEquals("m9", premium.getMessageJSON().getString("id"));
        // No boost data was sent, so null is expected.
        assertNull(premium.getBoostInfoJSON());
    }

    @Test
    public void unknownActionIsNullAndAPlainMessageStaysAsItIs() throws Exception {
        PremiumPacket premium = (PremiumPacket) PremiumPacket.unwrap(receive("<message><premium xmlns='urn:cyderix:premium'"
                + " type='personals_action' action_type='new_kind' actor_guid='a1'/></message>"));
        assertEquals(PremiumPacket.Type.personals_action, premium.getType());
        // An action_type outside the known values gives null rather than an error, while the other
        // attributes are still read.
        assertNull(premium.getActionType());
        assertEquals("a1", premium.getActorGuid());

        Packet plain = receive("<message type='chat'><body>hi</body></message>");
        // The identity check requires the very same packet object back, not a copy.
        assertTrue(PremiumPacket.unwrap(plain) == plain);
    }
}

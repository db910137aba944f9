package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * The chat client's keep-alive: an XMPP ping (urn:xmpp:ping) sent to the chat host every minute
 * while logged in.
 */
public class PingPacket extends IQ {

    public PingPacket() {
        setType(IQ.Type.GET);
    }

    @Override
    public String getChildElementXML() {
        return "<ping xmlns=\"urn:xmpp:ping\"/>";
    }
}

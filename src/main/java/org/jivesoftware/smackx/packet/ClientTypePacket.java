package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * Sent once after each login to tell the chat server which kind of client this connection is.
 */
public class ClientTypePacket extends IQ {

    public static final String ELEMENT = "client";
    public static final String NAMESPACE = "urn:cyderix:client";

    public ClientTypePacket() {
        setType(IQ.Type.SET);
    }

    @Override
    public String getChildElementXML() {
        return "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\" type=\"android\"/>";
    }
}

/*
 * Holds the server's message text; V5 errors use cdata as the exception message.
 */
package com.cyderix.cyderix.network.rpcV2;

public class RPCMessage {
    String cdata;

    public String getCdata() {
        return cdata;
    }
}

/*
 * Holds the error type that the V5 converter turns into an ErrorCode.
 */
package com.cyderix.cyderix.network.rpcV2;

public class RPCError {
    String type;

    public String getType() {
        return type;
    }
}

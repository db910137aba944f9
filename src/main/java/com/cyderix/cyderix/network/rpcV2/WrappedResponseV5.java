/*
 * V5 envelope with one response field, unwrapped by WrappedResponseBodyConverterV5.
 */
package com.cyderix.cyderix.network.rpcV2;

public class WrappedResponseV5<T> {
    RPCResponse<T> response;

    public RPCResponse<T> getResponse() {
        return response;
    }
}

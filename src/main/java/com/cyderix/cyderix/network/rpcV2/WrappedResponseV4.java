/*
 * V4 envelope filled by the delegate converter; WrappedResponseBodyConverterV4 checks response,
 * then success, then error.
 */
package com.cyderix.cyderix.network.rpcV2;

public class WrappedResponseV4<T> {
    T success;
    RPCErrorV4 error;
    RPCResponse<T> response;

    public T getSuccess() {
        return success;
    }

    public RPCErrorV4 getError() {
        return error;
    }

    public RPCResponse<T> getResponse() {
        return response;
    }
}

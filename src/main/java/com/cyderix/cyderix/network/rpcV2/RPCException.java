/*
 * Base IOException for RPC failures, so Retrofit converters can throw it from convert, while each
 * subclass supplies the ErrorCode.
 */
package com.cyderix.cyderix.network.rpcV2;

import com.cyderix.cyderix.data.rpc.ErrorCode;

import java.io.IOException;

public abstract class RPCException extends IOException {

    RPCException() {
    }

    RPCException(String message) {
        super(message);
    }

    public abstract ErrorCode getErrorCode();

}

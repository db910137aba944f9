/*
 * Exception thrown by WrappedResponseBodyConverterV4 when a V4 envelope carries an error, holding
 * the parsed error type, code, offending field and server text.
 */
package com.cyderix.cyderix.network.rpcV2;

import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.rpc.RpcErrorType;

public class RPCExceptionV4 extends RPCException {

    ErrorCode rpcErrorCode;
    RpcErrorType v4RPCErrorType;
    String errorField;
    String message;

    /**
     * Used when the envelope has no response, success or error, so every getter returns null,
     * including getMessage.
     */
    public RPCExceptionV4() {
    }

    public RPCExceptionV4(ErrorCode rpcErrorCode) {
        this.rpcErrorCode = rpcErrorCode;
    }

    public RPCExceptionV4(RpcErrorType v4RPCErrorType, ErrorCode rpcErrorCode, String errorField, String message) {
        this.v4RPCErrorType = v4RPCErrorType;
        this.rpcErrorCode = rpcErrorCode;
        this.errorField = errorField;
        this.message = message;
    }

    public RpcErrorType getV4RPCErrorType() {
        return v4RPCErrorType;
    }

    @Override
    public ErrorCode getErrorCode() {
        return rpcErrorCode;
    }

    public String getErrorField() {
        return errorField;
    }

    /**
     * Returns the stored server text rather than Throwable's own message, which these constructors
     * never set.
     */
    @Override
    public String getMessage() {
        return message;
    }
}

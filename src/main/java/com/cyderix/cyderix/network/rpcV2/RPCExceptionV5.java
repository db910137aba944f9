/*
 * Exception thrown by WrappedResponseBodyConverterV5 for an error-typed or malformed V5 response.
 */
package com.cyderix.cyderix.network.rpcV2;

import com.cyderix.cyderix.data.rpc.ErrorCode;

public class RPCExceptionV5 extends RPCException {

    private String mErrorString;
    private ErrorCode mErrorCode;

    public RPCExceptionV5() {
    }

    public RPCExceptionV5(String errorCodeString, String errorString) {
        super(errorString);
        mErrorString = errorString;
        // The error type string is mapped through ErrorCode.enumOf, and it is null when the
        // response had no error block.
        mErrorCode = ErrorCode.enumOf(errorCodeString);
    }

    public String getErrorString() {
        return mErrorString;
    }

    @Override
    public ErrorCode getErrorCode() {
        return mErrorCode;
    }
}

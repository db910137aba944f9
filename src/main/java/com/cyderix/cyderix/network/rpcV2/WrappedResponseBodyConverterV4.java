/*
 * Retrofit converter that unwraps a V4 envelope: the delegate parses the body, then response data,
 * a bare success value and an error are checked in that order.
 */
package com.cyderix.cyderix.network.rpcV2;

import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.rpc.RpcErrorType;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class WrappedResponseBodyConverterV4<T> implements Converter<ResponseBody, T> {

    private Converter<ResponseBody, WrappedResponseV4<T>> converter;

    public WrappedResponseBodyConverterV4(Converter<ResponseBody, WrappedResponseV4<T>> converter) {
        this.converter = converter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        WrappedResponseV4<T> wrapped = converter.convert(value);
        // The first non-null branch wins, so an envelope with both a response and an error returns
        // the response data and ignores the error.
        if ((wrapped != null) && (wrapped.getResponse() != null)) {
            // The data is returned even when it is null.
            return wrapped.getResponse().getData();
        }
        else if ((wrapped != null) && (wrapped.getSuccess() != null)) {
            return wrapped.getSuccess();
        }
        else if ((wrapped != null) && (wrapped.getError() != null)) {
            RPCErrorV4 error = wrapped.getError();
            // The code and type strings go through enumOf and are packed with field and cdata into
            // the thrown exception.
            ErrorCode errorCode = ErrorCode.enumOf(error.getCode());
            RpcErrorType errorType = RpcErrorType.enumOf(error.getType());
            throw new RPCExceptionV4(errorType, errorCode, error.getField(), error.getCdata());
        }
        // Neither a response, a success nor an error payload was present.
        throw new RPCExceptionV4();
    }


}

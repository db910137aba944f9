/*
 * Retrofit converter that unwraps a V5 envelope. A SUCCESS info type yields the typed data after
 * any opt bag is passed to RPCUtils.processOptBag. Any other type throws RPCExceptionV5, built
 * from the info's error and message. responseType lets it build a value when data is absent.
 */
package com.cyderix.cyderix.network.rpcV2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.network.rpc.RPCUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class WrappedResponseBodyConverterV5<T> implements Converter<ResponseBody, T> {

    private Converter<ResponseBody, WrappedResponseV5<T>> converter;
    private Type responseType;

    public WrappedResponseBodyConverterV5(Converter<ResponseBody, WrappedResponseV5<T>> converter, Type responseType) {
        this.converter = converter;
        this.responseType = responseType;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        WrappedResponseV5<T> wrapped = converter.convert(value);
        // A missing envelope, response or info block throws an RPCExceptionV5 with no code or
        // message.
        if (wrapped == null || wrapped.getResponse() == null || wrapped.getResponse().getInfo() == null) {
            throw new RPCExceptionV5();
        }

        RPCInfo.Type type = wrapped.getResponse().getInfo().getType();
        if (type == RPCInfo.Type.SUCCESS) {
            if (wrapped.getResponse().getOpt() != null) {
                // The Gson JsonObject is serialized to a string and parsed into the framework
                // JsonObject that processOptBag takes.
                String optJsonString = wrapped.getResponse().getOpt().toString();
                if (!TextUtils.isEmpty(optJsonString)) {
                    JsonObject optJsonObject = new JsonObject(optJsonString);
                    RPCUtils.processOptBag(optJsonObject);
                }
            }
            if (wrapped.getResponse().getData() == null) {
                // Absent data is replaced by Gson parsing {} as responseType, so a success with no
                // payload need not return null.
                return new Gson().fromJson("{}", responseType);
            }
            return wrapped.getResponse().getData();
        } else {
            RPCError error = wrapped.getResponse().getInfo().getError();
            String errorTypeString = (error != null) ? error.getType() : null;
            RPCMessage message = wrapped.getResponse().getInfo().getMessage();
            String errorString = (message != null) ? message.getCdata() : "";

            throw new RPCExceptionV5(errorTypeString, errorString);
        }

    }
}

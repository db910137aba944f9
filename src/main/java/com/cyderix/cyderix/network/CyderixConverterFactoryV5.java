/*
 * Decorates a Gson converter factory for the V5 envelope. Response types are rewrapped so that
 * Gson parses the whole envelope, and WrappedResponseBodyConverterV5 turns that envelope into the
 * declared type. Request bodies are left to Gson.
 */
package com.cyderix.cyderix.network;

import com.google.gson.reflect.TypeToken;
import com.cyderix.cyderix.network.rpcV2.WrappedResponseBodyConverterV5;
import com.cyderix.cyderix.network.rpcV2.WrappedResponseV5;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Reads V5 bodies as a {@link WrappedResponseV5} of the declared type and unwraps them; requests go
 * through Gson unchanged.
 */
public class CyderixConverterFactoryV5 extends Converter.Factory {

    private final GsonConverterFactory factory;

    public CyderixConverterFactoryV5(GsonConverterFactory factory) {
        this.factory = factory;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // For example, a call declared to return User is parsed as WrappedResponseV5<User>.
        Type wrappedType = TypeToken.getParameterized(WrappedResponseV5.class, type).getType();
        Converter<ResponseBody, WrappedResponseV5<Object>> converter =
                (Converter<ResponseBody, WrappedResponseV5<Object>>) factory.responseBodyConverter(wrappedType, annotations, retrofit);
        // Unlike the V4 factory, the converter here also receives the declared type. It always
        // returns non-null, so no later factory is asked for response types.
        return new WrappedResponseBodyConverterV5<Object>(converter, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}

/*
 * Picks a Retrofit converter factory for an API version, wrapping the given Gson factory in the V4
 * or V5 variant.
 */
package com.cyderix.cyderix.network;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

public class CyderixConverterFactory {
    public enum API_VERSION {
        V4, V5
    }

    public static Converter.Factory create(GsonConverterFactory factory, API_VERSION version) {
        // A null version makes this switch throw NullPointerException.
        switch (version) {
            case V4: return new CyderixConverterFactoryV4(factory);
            case V5: return new CyderixConverterFactoryV5(factory);
        }
        return null;
    }
}

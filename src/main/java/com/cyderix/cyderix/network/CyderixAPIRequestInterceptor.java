/*
 * Extends the base interceptor's URL with the default locale and, when one is stored, the device
 * id.
 */
package com.cyderix.cyderix.network;

import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.Locale;

import okhttp3.HttpUrl;

public class CyderixAPIRequestInterceptor extends BaseRequestInterceptor {
    @Override
    protected void addAdditionalQueryParams(HttpUrl.Builder builder) {
        builder.addQueryParameter("locale", LocalizedStrings.localeToString(Locale.getDefault()));
        // The device id parameter is left out entirely when preferences hold none.
        if (CyderixPreferences.getInstance().getDeviceId() != null) {
            builder.addQueryParameter("z_device_id", CyderixPreferences.getInstance().getDeviceId());
        }
    }
}

/*
 * Adds shared parameters to outgoing OkHttp requests. Each call reads the user session, appends
 * product and format query parameters plus any a subclass adds, and sets a User-Agent header. A
 * POST is then rebuilt with the new URL and a session-token body, while any other method goes on
 * unchanged.
 */
package com.cyderix.cyderix.network;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaseRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();

        // May be null, in which case a POST keeps its original body but still gets the new URL and
        // header.
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        HttpUrl.Builder builder = originalRequest
                .url()
                .newBuilder()
                .addQueryParameter("product", String.valueOf(CyderixApplication.getStoreVersion()))
                .addQueryParameter("format", "json");

        // Runs after product and format are added, so a subclass's parameters follow them in the
        // URL.
        addAdditionalQueryParams(builder);

        HttpUrl url = builder.build();
        Request.Builder requestBuilder = originalRequest
                .newBuilder()
                .addHeader("User-Agent", CyderixApplication.getInstance().getUserAgent());

        Request finalRequest;
        if ("POST".equals(originalRequest.method())) {
            if (sessionManager != null) {
                requestBuilder.post(
                        new AddPostParamRequestBody(originalRequest.body(), "zs", sessionManager.getUserCredentials().getSmartToken()));
            }
            // Checks the length of the original body, not the wrapped one, and sets the form
            // content type only when that length is zero.
            if (originalRequest.body().contentLength() == 0) {
                requestBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded");
            }
            finalRequest = requestBuilder.url(url).build();
        } else {
            // Only POST requests are rewritten
            finalRequest = originalRequest;
        }

        return chain.proceed(finalRequest);
    }

    /**
     * Empty by default, so the base class adds only product and format; subclasses override it to
     * append more parameters.
     */
    protected void addAdditionalQueryParams(HttpUrl.Builder builder) {}
}

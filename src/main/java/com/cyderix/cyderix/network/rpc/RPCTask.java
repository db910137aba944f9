package com.cyderix.cyderix.network.rpc;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.collections.CollectionUtils;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.util.AnalyticsTracker;

import java.util.Locale;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * Sends an RPC HTTP request to the server.
 */
public class RPCTask {

    /**
     * Timeouts are in milliseconds: 30 s to connect, 35 s for socket reads, 120 s for reads during
     * uploads.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 30000;

    private static final int DEFAULT_SOCKET_TIMEOUT = 35000;

    private static final int UPLOAD_SOCKET_TIMEOUT = 120000;

    private static final String HOSTNAME_SUFFIX = "cyderix.com";

    private HttpRequestBase httpRequest;

    private int httpResponseCode = -1;

    private JsonObject jsonResponse = null;

    private boolean extendTimeout = false;

    /**
     * Constructor for the task.
     * It constructs the task to send the http request.
     * 
     * @param httpRequest a HttpRequestBase that will be served by the task.
     * @param extendTimeout whether to use the longer upload socket timeout.
     */
    public RPCTask(HttpRequestBase httpRequest, boolean extendTimeout) {

        if (httpRequest == null) {
            throw new RuntimeException("HttpRequestBase required");
        }
        
        this.httpRequest = httpRequest;
        this.extendTimeout = extendTimeout;
    }

    public RPCTask(HttpRequestBase httpRequest) {
        this(httpRequest, false);
    }

    /**
     * Sends a HTTP request to an end-point and parses the JSON response.
     */
    public void execute() {

        // Setup
        HttpParams httpParams = new BasicHttpParams();
        httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        httpParams.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
        httpParams.setParameter(CoreProtocolPNames.USER_AGENT, CyderixApplication.getInstance().getUserAgent());
        HttpConnectionParams.setConnectionTimeout(httpParams, DEFAULT_CONNECTION_TIMEOUT);
        if (this.extendTimeout) {
            HttpConnectionParams.setSoTimeout(httpParams, UPLOAD_SOCKET_TIMEOUT);
        } else {
            HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_SOCKET_TIMEOUT);
        }
        // Stale checking is off. A fresh connection manager is built for each execute call and
        // shut down at the end, so no connections are reused.
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpConnectionParams.setSocketBufferSize(httpParams, 1024 * 8);

        // Check for a cyderix.com hostname.
        final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        sslSocketFactory.setHostnameVerifier(new AbstractVerifier() {
            @Override
            public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
                // Hosts ending in the suffix must present a CN that ends with it, then also pass
                // the standard CN and subject-alt check. Failures are rethrown as
                // SSLBadHostnameException so they can be tracked.
                if (host != null && host.endsWith(HOSTNAME_SUFFIX)) {
                    boolean hostnameVerified = false;

                    if (cns != null && cns.length != 0) {
                        for (String cn : cns) {
                            if (cn.endsWith(HOSTNAME_SUFFIX)) {
                                hostnameVerified = true;
                                break;
                            }
                        }

                        if (!hostnameVerified) {
                            throw new SSLBadHostnameException(String.format(Locale.US, "bad CNs: %s", CollectionUtils.join(", ", cns)));
                        }

                        try {
                            verify(host, cns, subjectAlts, false);
                        } catch (SSLException e) {
                            throw new SSLBadHostnameException(e.getMessage());
                        }
                    } else {
                        // A host ending in the suffix whose certificate has no CN is rejected.
                        throw new SSLBadHostnameException("no CNs");
                    }
                } else if (host != null) {
                    // Other hosts get the standard host name check
                    verify(host, cns, subjectAlts, false);
                }
            }
        });

        // Set up a pool of connections that will be used to fetch data from the network
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

        // Send the request and fetch
        HttpClient httpClient = new DefaultHttpClient(cm, httpParams);

        HttpResponse httpResponse = null;

        // Any send failure leaves the response null and the status code at -1. Only hostname
        // failures are reported to analytics.
        try {
            // Send
            httpResponse = httpClient.execute(httpRequest);
        } catch (Exception e) {
            if (e instanceof SSLBadHostnameException) {
                AnalyticsTracker.getInstance().trackEventWithLabel(AnalyticsEvent.DebugSSLBadHostnameException, e.toString());
            }
        }

        if (httpResponse != null) {

            // Response data
            httpResponseCode = httpResponse.getStatusLine().getStatusCode();

            // Parse JSON object from response
            try {
                // Parse failures leave jsonResponse null. An OutOfMemoryError is passed to the
                // application handler; any other exception resets the OOM counter like a success
                // does.
                jsonResponse = new JsonObject(httpResponse.getEntity().getContent());
                CyderixApplication.getInstance().clearOomCount("RPCAsyncTask.parseJSONFromHttpResponse()");
            } catch (OutOfMemoryError e) {
                CyderixApplication.getInstance().handleOutOfMemory("RPCAsyncTask.parseJSONFromHttpResponse()", e);
            } catch (Exception e) {
                CyderixApplication.getInstance().clearOomCount("RPCAsyncTask.parseJSONFromHttpResponse()");
            }
        }

        // Close connections
        cm.shutdown();
    }

    /**
     * Returns the status code of the response, or -1 if none was received.
     * 
     * @return Status code for request
     */
    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    /**
     * Returns the JSON object.
     * 
     * @return JSON object response of the request
     */
    public JsonObject getJsonResponse() {
        return jsonResponse;
    }

    /**
     * Custom error for invalid SSL hostnames.
     */
    private class SSLBadHostnameException extends SSLException {
        public SSLBadHostnameException(String errorMessage) {
            super(errorMessage);
        }
    }
}

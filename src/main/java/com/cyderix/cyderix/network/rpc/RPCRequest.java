/*
 * Builds the HTTP POST for one RPC or a batch of RPCs as soon as a request is constructed, and
 * wraps it in an RPCTask that uses the longer upload timeout whenever any RPC carries upload data.
 * Shared query parameters (locale, product, format, device id, debug flag) are gathered first. A
 * single RPC then adds its own query parameters and a form or multipart body, while a batch folds
 * every RPC into indexed POST fields sent to one Batch API. The current locale is compared with
 * the last-used locale in preferences and then written back, so set_locale is sent only on the
 * first request after a change.
 */
package com.cyderix.cyderix.network.rpc;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.cyderix.zaframework.query.QueryStrings;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.Endpoint;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * Request to communicate with the Cyderix servers.
 */
public class RPCRequest {

    /**
     * Each constructor fills this with a new list, so later changes to the caller's array or list
     * do not reach it.
     */
    private ArrayList<RPC> rpcs = null;
    private RPCHandler rpcHandler = null;
    /**
     * Built once in the constructor, so the request it carries reflects the RPCs as they were at
     * construction time.
     */
    private RPCTask rpcTask;
    /**
     * Fixed multipart boundary passed to MultipartEntity for upload bodies.
     */
    private static final String BOUNDARY_IDENTIFIER = "----------------------------7f829ea61be4";

    /**
     * Creates a RPCRequest with a handler and one or more RPCs.
     * 
     * @param rpcHandler The handler for the request
     * @param rpc The RPCs to be handled
     */
    public RPCRequest(RPCHandler rpcHandler, RPC... rpc) {
        this.rpcHandler = rpcHandler;
        // The RPCs must be set before initializeRPCTask, which reads them; an empty varargs call
        // leaves the list empty and takes the batch branch.
        this.rpcs = new ArrayList<RPC>(Arrays.asList(rpc));
        initializeRPCTask();
    }

    /**
     * Creates a RPCRequest with a handler and a list of RPCs.
     * 
     * @param rpcHandler The handler for the request
     * @param rpcs The RPCs to be handled
     */
    public RPCRequest(RPCHandler rpcHandler, ArrayList<RPC> rpcs) {
        this.rpcHandler = rpcHandler;
        // Same ordering rule as the other constructor; a null list throws from the ArrayList copy
        // constructor.
        this.rpcs = new ArrayList<RPC>(rpcs);
        initializeRPCTask();
    }

    /**
     * Reads the whole stream as UTF-8 in 1024-char chunks; any failure is logged to Crashlytics
     * and yields an empty string rather than the part read so far.
     */
    private static String getRequestBodyString(InputStream inputStream) {
        try {
            int i = 0;
            char[] buffer = new char[1024];
            StringBuilder out = new StringBuilder();
            try (Reader in = new InputStreamReader(inputStream, "UTF-8")) {
                for (;;) {
                    i = in.read(buffer, 0, buffer.length);
                    // read returns -1 only at end of stream, which ends the loop.
                    if (i < 0) {
                        break;
                    }
                    out.append(buffer, 0, i);
                }
            }
            return out.toString();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return "";
    }

    /**
     * Gets the handler for this request.
     * 
     * @return The handler for this request
     */
    public RPCHandler getRpcHandler() {
        return this.rpcHandler;
    }

    /**
     * Returns the internal list itself, so callers that modify it change this request's list but
     * not the HTTP request already built.
     */
    public List<RPC> getRPCs() {
        return this.rpcs;
    }

    public RPCTask getRPCTask() {
        return rpcTask;
    }

    /**
     * Builds the HTTP request at once; since getHttpBaseRequest also stores the last-used locale,
     * each constructed request counts as a locale use even if it is never executed.
     */
    private void initializeRPCTask() {
        rpcTask = new RPCTask(getHttpBaseRequest(), hasUploadData());
    }

    /**
     * True as soon as any RPC has upload data; RPCTask uses it only to pick the longer socket
     * timeout.
     */
    private boolean hasUploadData() {
        for (RPC rpc : rpcs) {
            if (rpc.getUploadData() != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the HTTP request for RPCTask to use.
     * 
     * @return The HttpRequestBase to be sent to the servers.
     */
    private HttpRequestBase getHttpBaseRequest() {

        HttpRequestBase httpBaseRequest;
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        // The single-RPC path to the pay endpoint removes this parameter again.
        RPCUtils.addParameter(params, "locale", LocalizedStrings.localeToString(LocalizedStrings.getCurrentLocale(CyderixApplication.getInstance())));

        // Must run before updateLastLocale below; otherwise the comparison would see the locale
        // just stored and set_locale would never be sent.
        if (isLocaleChanged()) {
            RPCUtils.addParameter(params, "set_locale", true);
        }

        RPCUtils.addParameter(params, "product", String.valueOf(CyderixApplication.getStoreVersion()));
        RPCUtils.addParameter(params, "format", "json");
        // Stores the current locale so the next request sends set_locale only if it changes again.
        updateLastLocale();

        if (CyderixPreferences.getInstance().getDeviceId() != null) {
            RPCUtils.addParameter(params, "z_device_id", CyderixPreferences.getInstance().getDeviceId());
        }

        if (CyderixPreferences.getInstance().isXdebugEnabled()) {
            RPCUtils.addParameter(params, "XDEBUG_SESSION_START", "");
        }

        // Single RPC request
        if (rpcs.size() == 1) {

            RPC rpc = rpcs.get(0);

            // The RPC path comes first, then the RPC's own GET parameters, then v_rpc only for an
            // RpcApi.
            RPCUtils.addParameter(params, "rpc", rpc.getAPI().getPath());
            if (rpc.getGetParameters() != null) {
                params.addAll(rpc.getGetParameters());
            }

            if (rpc.getAPI() instanceof RpcApi) {
                RPCUtils.addParameter(params, "v_rpc", ((RpcApi) rpc.getAPI()).getVersion());
            }

            // The pay endpoint gets neither locale, RPC routing nor device id; opt-node versions
            // added below are not removed.
            if (rpc.getAPI().getEndpoint() == Endpoint.V5_CYDERIX_PAY) {
                RPCUtils.removeParameter(params, "locale");
                RPCUtils.removeParameter(params, "set_locale");
                RPCUtils.removeParameter(params, "v_rpc");
                RPCUtils.removeParameter(params, "rpc");
                RPCUtils.removeParameter(params, "z_device_id");
            }

            if (rpc.getOptNodes() != null) {
                for (OptNode optNode : rpc.getOptNodes()) {
                    // Each opt node adds a v_<shortName> version parameter; for example, a node
                    // with short name x and version 3 adds v_x=3.
                    RPCUtils.addParameter(params, String.format("v_%s", optNode.getShortName()), optNode.getVersion());
                }
            }

            // Add the session's smart token as the first POST parameter
            String urlStr = rpc.getAPI().getEndpoint().getUrl() + "?" + QueryStrings.toQueryString(params);
            // Inserting the token changes the RPC itself through setPostParameters, so its POST
            // parameters include zs from here on.
            List<NameValuePair> postParams = rpc.getPostParameters();
            SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
            // The token is added only when a session with credentials and a non-null token exists;
            // otherwise a null POST list stays null.
            if (sessionManager != null && sessionManager.getUserCredentials() != null && sessionManager.getUserCredentials().getSmartToken() != null) {
                if (postParams == null) {
                    postParams = new ArrayList<>();
                }

                postParams.add(0, new BasicNameValuePair("zs", sessionManager.getUserCredentials().getSmartToken()));
                rpc.setPostParameters(postParams);
            }

            // A single RPC is sent as POST even when it has no body; the query string carries all
            // GET-side parameters.
            httpBaseRequest = new HttpPost(urlStr);

            // Form body only when there are POST parameters and no upload; with neither, the POST
            // goes without an entity.
            if (rpc.getPostParameters() != null && rpc.getUploadData() == null) {
                try {
                    UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(rpc.getPostParameters(), HTTP.UTF_8);
                    ((HttpPost) httpBaseRequest).setEntity(formEntity);
                } catch (UnsupportedEncodingException exception) {
                    // UTF-8 support is required on every Java platform, so this branch is not
                    // expected to run.
                    throw new RuntimeException("Invalid encoding of POST parameters to RPCRequest");
                }
            } else if (rpc.getUploadData() != null) {
                // Uploads become a STRICT multipart body: the file part under the RPC's post key
                // comes first, then one UTF-8 text part per POST parameter, including zs.
                MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.STRICT, BOUNDARY_IDENTIFIER, null);
                File file = new File(rpc.getUploadData().getFilePath());
                // The file goes with the binary transfer encoding FileBody always uses; "binary" is no charset.
                FileBody cbFile = new FileBody(file, "application/octet-stream");
                mpEntity.addPart(rpc.getUploadData().getPostKey(), cbFile);
                // Post parameters may be null when upload data is set. When a session
                // token exists, the list is at least non-null because of the insert above.
                if (rpc.getPostParameters() != null && !rpc.getPostParameters().isEmpty()) {
                    for (NameValuePair parameter : rpc.getPostParameters()) {
                        try {
                            // A failure here is only printed, so that parameter is left out and
                            // the rest are still added.
                            mpEntity.addPart(parameter.getName(), new StringBody(parameter.getValue(), Charset.forName("UTF-8")));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                ((HttpPost) httpBaseRequest).setEntity(mpEntity);
            }

            // POST parameters go through toLogString so the zs value never reaches the log.
            if (rpc.getPostParameters() != null && rpc.getPostParameters().size() > 0) {
                Logger.log(this, "%s\nGET %s\nPOST %s",
                        rpc.getAPI().getPath(),
                        urlStr,
                        toLogString(rpc.getPostParameters()));
            } else {
                Logger.log(this, "%s\nGET %s",
                        rpc.getAPI().getPath(),
                        urlStr);
            }

            return httpBaseRequest;
        }

        // Batch request
        else {
            // Set from the first RPC; each later RPC must have exactly the same API class or the
            // build throws, so GetApi and RpcApi RPCs cannot share a batch.
            Class<?> rpcClass = null;

            // POST parameters to rpc API endpoint
            ArrayList<NameValuePair> batchPostParams = new ArrayList<NameValuePair>();

            // In a batch, zs is sent once for the whole body, not per RPC.
            SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
            if (sessionManager != null && sessionManager.getUserCredentials() != null && sessionManager.getUserCredentials().getSmartToken() != null) {
                RPCUtils.addParameter(batchPostParams, "zs", sessionManager.getUserCredentials().getSmartToken());
            }

            // For example, paths a, b and c give a|b|c; the loop index i also numbers that RPC's
            // get, post or params fields.
            StringBuilder endpoints = new StringBuilder();
            for (int i = 0; i < rpcs.size(); i++) {
                RPC rpc = rpcs.get(i);

                if (rpcClass == null) {
                    rpcClass = rpc.getAPI().getClass();
                } else if (rpcClass != rpc.getAPI().getClass()) {
                    throw new RuntimeException("Cannot batch v4 with v5 endpoints");
                }

                // Join the API paths with "|"
                if (i > 0) {
                    endpoints.append("|");
                }
                endpoints.append(rpc.getAPI().getPath());

                // Create params if batching GET
                if (rpc.getAPI() instanceof GetApi) {
                    ArrayList<NameValuePair> getParams = new ArrayList<>();

                    if (rpc.getGetParameters() != null) {
                        getParams.addAll(rpc.getGetParameters());
                    }

                    if (rpc.getOptNodes() != null) {
                        for (OptNode optNode : rpc.getOptNodes()) {
                            RPCUtils.addParameter(getParams, String.format("v_%s", optNode.getShortName()), optNode.getVersion());
                        }
                    }

                    String getParamsStr = QueryStrings.toQueryString(getParams);
                    if (!TextUtils.isEmpty(getParamsStr)) {
                        RPCUtils.addParameter(batchPostParams, "get" + i, getParamsStr);
                    }

                    String postParamsStr = QueryStrings.toQueryString(rpc.getPostParameters());
                    if (!TextUtils.isEmpty(postParamsStr)) {
                        RPCUtils.addParameter(batchPostParams, "post" + i, postParamsStr);
                    }
                }

                // Convert all params to POST if batching RPC with POST
                else {
                    // Any other API class is cast to RpcApi below, so such batched RPCs must be
                    // RpcApi; GET and POST parameters merge into one params<i> string.
                    ArrayList<NameValuePair> postParams = new ArrayList<>();

                    if (rpc.getGetParameters() != null) {
                        postParams.addAll(rpc.getGetParameters());
                    }

                    if (rpc.getPostParameters() != null) {
                        postParams.addAll(rpc.getPostParameters());
                    }

                    // Because v_rpc is always added, params<i> is never empty.
                    RPCUtils.addParameter(postParams, "v_rpc", ((RpcApi) rpc.getAPI()).getVersion());

                    if (rpc.getOptNodes() != null) {
                        for (OptNode optNode : rpc.getOptNodes()) {
                            RPCUtils.addParameter(postParams, String.format("v_%s", optNode.getShortName()), optNode.getVersion());
                        }
                    }

                    String postParamsStr = QueryStrings.toQueryString(postParams);
                    RPCUtils.addParameter(batchPostParams, "params" + i, postParamsStr);
                }
            }

            // The class of the RPCs alone picks the batch API; an empty RPC list leaves rpcClass
            // null and lands on RpcApi.Batch with an empty endpoints value.
            Api api = null;
            if (rpcClass == GetApi.class) {
                api = GetApi.Batch;
                // GetApi batches list their paths in the rpcs query parameter.
                RPCUtils.addParameter(params, "rpcs", endpoints.toString());
            } else {
                api = RpcApi.Batch;
                // RpcApi batches route to the Batch RPC and list the real paths in endpoints.
                RPCUtils.addParameter(params, "rpc", api.getPath());
                RPCUtils.addParameter(params, "v_rpc", ((RpcApi) api).getVersion());
                RPCUtils.addParameter(params, "endpoints", endpoints.toString());
            }

            // The batch query string keeps the shared parameters, including locale and device id;
            // the pay-endpoint removal applies only to single RPCs.
            String urlStr = api.getEndpoint().getUrl() + "?" + QueryStrings.toQueryString(params);
            httpBaseRequest = new HttpPost(urlStr);

            // Batch parameters are sent in the POST body
            try {
                // Upload data of batched RPCs is not attached; it affects only the task's timeout
                // choice.
                final UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(batchPostParams, HTTP.UTF_8);
                ((HttpPost) httpBaseRequest).setEntity(formEntity);
            } catch (final UnsupportedEncodingException e) {
                throw new RuntimeException("Invalid encoding of POST parameters to batch RPCRequest");
            }

            if (!batchPostParams.isEmpty()) {
                Logger.log(this, "REQUEST - %s\nGET %s\nPOST %s", endpoints.toString(), urlStr, toLogString(batchPostParams));
            } else {
                Logger.log(this, "REQUEST - %s\nGET %s", endpoints.toString(), urlStr);
            }
        }
        // Reached only by the batch path; the single-RPC path returns earlier.
        return httpBaseRequest;
    }

    // Masks the session smart token before parameters are logged
    private static String toLogString(List<? extends NameValuePair> parameters) {
        // Replaces only the values of entries named zs; for example [zs=abc, id=5] logs as
        // [zs=***, id=5], and the caller's list is left unchanged.
        ArrayList<NameValuePair> masked = new ArrayList<NameValuePair>();
        for (NameValuePair parameter : parameters) {
            if ("zs".equals(parameter.getName())) {
                masked.add(new BasicNameValuePair(parameter.getName(), "***"));
            } else {
                masked.add(parameter);
            }
        }
        return masked.toString();
    }

    /**
     * Verify whether the locale has changed between the last request and
     * this one.
     * 
     * @return true if the last locale is different than the current, otherwise false
     */
    private boolean isLocaleChanged() {
        Locale locale = LocalizedStrings.getCurrentLocale(CyderixApplication.getInstance());
        String localeStr = LocalizedStrings.localeToString(locale);
        String lastStr = CyderixPreferences.getInstance().getLastUsedLocale();
        // A null stored value compares unequal, so it counts as a change and set_locale is sent.
        if (!localeStr.equals(lastStr)) {
            return true;
        }
        return false;
    }

    /**
     * Update the last used locale.
     */
    private void updateLastLocale() {
        // Reads the current locale again instead of reusing the value compared earlier.
        Locale locale = LocalizedStrings.getCurrentLocale(CyderixApplication.getInstance());
        CyderixPreferences.getInstance().setLastUsedLocale(LocalizedStrings.localeToString(locale));
    }

}

/*
 * Collects crashes and log events, wraps each in an envelope and posts them to the
 * client-reporting endpoint. reportCrash uploads its envelope at once on a private background
 * HandlerThread. logEvent appends to pendingEvents and, if no flush is pending, schedules a
 * BatchFlusher on the main handler after the configured interval. The flusher hands every queued
 * envelope to one ReportUploader on the background thread, which adds app and device fields and
 * sends a single UTF-8 form POST through RPCTask. Both paths share buildEvent for the event fields
 * and buildEnvelope for type, timestamp and meta_data.
 */
package com.cyderix.cyderix.util;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.cyderix.zaframework.net.util.NetworkUtils;
import com.cyderix.zaframework.collections.CollectionUtils;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.rpc.Endpoint;
import com.cyderix.cyderix.data.logging.Severity;
import com.cyderix.cyderix.network.rpc.RPCTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class CrashReporter {

    private static CrashReporter instance;

    /**
     * Bound to the looper of the thread started in the constructor; each ReportUploader runs here,
     * off the main thread.
     */
    private Handler handler;
    /**
     * Log envelopes waiting for the next BatchFlusher; crash envelopes never enter this list.
     */
    private ArrayList<Map<String, Object>> pendingEvents;
    /**
     * Stays true from scheduling until BatchFlusher runs, so a burst of logEvent calls schedules
     * only one delayed flush.
     */
    private boolean flushScheduled;

    private CrashReporter() {
        // The thread is started before getLooper because its looper exists only once the thread
        // runs.
        HandlerThread thread = new HandlerThread(CrashReporter.class.getSimpleName());
        thread.start();
        this.handler = new Handler(thread.getLooper());

        this.pendingEvents = new ArrayList<Map<String, Object>>();
    }

    public static CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    public void reportCrash(Throwable throwable) {
        if (throwable == null) {
            return;
        }

        String title = null;
        if (throwable.getClass() != null) {
            title = throwable.getClass().getName();
        }

        String collapseKey = null;
        // The top frame's text (class, method, file and line) becomes the collapse key, so crashes
        // thrown from the same place share a key; an empty trace leaves it null and buildEvent
        // omits it.
        if (throwable.getStackTrace() != null && throwable.getStackTrace().length > 0) {
            collapseKey = throwable.getStackTrace()[0].toString();
        }

        Map<String, Object> event = buildEvent(title, throwable.getMessage(), collapseKey);
        event.put("crash", describeThrowable(throwable));

        Map<String, Object> envelope = buildEnvelope("crash", event);

        // Crashes skip batching and are posted straight to the background thread as a one-element
        // upload.
        this.handler.post(new ReportUploader(envelope));
    }

    public void logEvent(String title, String message, Severity severity) {
        Map<String, Object> event = buildEvent(title, message, null);

        if (severity != null) {
            event.put("severity", severity.stringValue());
        }

        Map<String, Object> envelope = buildEnvelope("log", event);

        enqueue(envelope);
    }

    /**
     * Null arguments are left out rather than stored, so a throwable with no message yields an
     * event with no message key.
     */
    private Map<String, Object> buildEvent(String title, String message, String collapseKey) {
        Map<String, Object> event = new HashMap<String, Object>();

        CollectionUtils.putIfNotNull(event, "title", title);
        CollectionUtils.putIfNotNull(event, "message", message);
        CollectionUtils.putIfNotNull(event, "collapsekey", collapseKey);

        return event;
    }

    /**
     * Builds printStackTrace-like text: the class name, an optional ': message', one '    at' line
     * per frame, then the cause described recursively after 'Caused by:' until a throwable has no
     * cause.
     */
    private String describeThrowable(Throwable throwable) {
        StringBuilder builder = new StringBuilder();

        String name = null;
        if (throwable.getClass() != null) {
            name = throwable.getClass().getName();
        }
        if (name != null) {
            builder.append(name);
        }

        String message = throwable.getMessage();
        if (message != null) {
            builder.append(": ");
            builder.append(message);
        }

        if (throwable.getStackTrace() != null) {
            for (StackTraceElement stackFrame : throwable.getStackTrace()) {
                builder.append("\n    at ").append(stackFrame.toString());
            }
        }

        if (throwable.getCause() != null) {
            builder.append("\nCaused by: ").append(describeThrowable(throwable.getCause()));
        }

        return builder.toString();
    }

    /**
     * The event is flattened into a query string under meta_data, and client_datetime comes from
     * TimeUtils.nowSeconds, so any server clock offset is already applied.
     */
    private Map<String, Object> buildEnvelope(String type, Map<String, Object> event) {
        Map<String, Object> eventEnvelope = new HashMap<String, Object>();

        CollectionUtils.putIfNotNull(eventEnvelope, "type", type);
        eventEnvelope.put("client_datetime", String.valueOf(TimeUtils.nowSeconds()));
        eventEnvelope.put("meta_data", NetworkUtils.asQueryString(event));

        return eventEnvelope;
    }

    private void enqueue(Map<String, Object> envelope) {
        if (envelope == null) {
            return;
        }

        pendingEvents.add(envelope);

        if (!flushScheduled) {
            // Batch queued events and send them after the configured reporting interval (seconds)
            Handler mainHandler = CyderixApplication.getMainHandler();
            // The interval is in seconds, so a value of 30 delays the flush by 30000 ms, and
            // BatchFlusher then runs on the main thread.
            mainHandler.postDelayed(new BatchFlusher(),
                    CyderixApplication.getInstance().getConfig().getClientReportingInterval().intValue() * 1000);
            flushScheduled = true;
        }
    }

    /**
     * Snapshots the queue, empties it and clears the flag before posting the upload, so events
     * logged after this point start a new batch and schedule a new flush.
     */
    private class BatchFlusher implements Runnable {

        @Override
        public void run() {
            Map<String, Object>[] envelopes = pendingEvents.toArray(new Map[pendingEvents.size()]);
            pendingEvents.clear();
            flushScheduled = false;

            handler.post(new ReportUploader(envelopes));
        }
    }

    private class ReportUploader implements Runnable {

        private Map<String, Object>[] events;

        /**
         * Wraps one envelope in a one-element array so single crashes and batches share run.
         */
        public ReportUploader(Map<String, Object> event) {
            this(new Map[] { event });
        }

        public ReportUploader(Map<String, Object>[] events) {
            this.events = events;
        }

        @Override
        public void run() {
            if (this.events == null || this.events.length == 0) {
                return;
            }

            Map<String, Object> params = new HashMap<String, Object>();

            params.put("app_id", CyderixApplication.getInstance().getPlatformName());
            CollectionUtils.putIfNotNull(params, "app_full_ver", CyderixApplication.getInstance().getVersionName());

            params.put("os_name", Build.PRODUCT);
            params.put("os_full_ver", String.format("%s (ID: %s, Build: %s)",
                    Build.VERSION.RELEASE, Build.ID, Build.VERSION.INCREMENTAL));
            params.put("os_major_ver", String.valueOf(Build.VERSION.SDK_INT));

            params.put("device_manu", Build.MANUFACTURER);
            params.put("device_model", Build.MODEL);
            params.put("device_rev", Build.BRAND);

            // Each envelope becomes its own query string, and all of them go under the single
            // event key.
            ArrayList<String> eventsList = new ArrayList<String>();
            for (Map<String, Object> event : this.events) {
                eventsList.add(NetworkUtils.asQueryString(event));
            }

            params.put("event", eventsList);

            HttpPost request = new HttpPost(Endpoint.V4_CLIENT_REPORTING.getUrl());
            // If UTF-8 encoding is refused, the report is dropped with no retry.
            try {
                request.setEntity(new UrlEncodedFormEntity(NetworkUtils.asParameterList(params), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                return;
            }

            RPCTask task = new RPCTask(request);
            task.execute();
        }

    }

}

/*
 * Collects client logs and crashes and posts them to the client reporting endpoint. reportLog
 * turns a title, message and severity into an event map and adds it to an in-memory queue; the
 * first event queued after a purge schedules the next purge on the main handler, so later logs
 * join the same batch. The purge snapshots and clears the queue, then hands the batch to a private
 * background thread. reportCrash skips the queue and sends its single event to that thread at
 * once. There, ReportEventsRunnable adds app and device fields, encodes each event as a query
 * string and fires one form-encoded POST.
 */
package com.cyderix.cyderix.util;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.cyderix.zaframework.net.util.NetworkUtils;
import com.cyderix.zaframework.util.CollectionUtils;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.logging.Severity;
import com.cyderix.cyderix.data.rpc.Endpoint;
import com.cyderix.cyderix.network.rpc.RPCTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

/**
 * A singleton class responsible for dispatching client-side log entries to the V4 Client Reporting API. Logs are
 * queued up to reduce the number of network calls, and purged at a pre-specified interval. Crashes are sent right away
 * with their stack trace converted into a readable string.
 */
public class ClientReporting {

    /**
     * Created lazily by getSharedInstance; the same instance then serves every caller.
     */
    private static ClientReporting sharedInstance;

    /**
     * Events waiting for the next purge; filled by queueEvent and emptied only by
     * PurgeQueueRunnable.
     */
    private ArrayList<Map<String, Object>> queuedEvents;
    /**
     * True from the moment a purge is scheduled until it runs, so a burst of logs shares one
     * delayed purge instead of scheduling one per log.
     */
    private boolean hasPendingQueuePurge;

    /**
     * Bound to the dedicated HandlerThread; every ReportEventsRunnable runs here, one at a time in
     * the order posted.
     */
    private Handler threadedHandler;

    /**
     * Fetches this singleton class' shared instance.
     * 
     * @return ClientReporting instance used to report logs and crashes.
     */
    public static ClientReporting getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ClientReporting();
        }
        return sharedInstance;
    }

    private ClientReporting() {
        // The thread is started before its looper is read, since a HandlerThread has no looper
        // until it runs.
        final HandlerThread handlerThread = new HandlerThread(ClientReporting.class.getSimpleName());
        handlerThread.start();
        this.threadedHandler = new Handler(handlerThread.getLooper());

        this.queuedEvents = new ArrayList<Map<String, Object>>();
    }

    /**
     * Reports the desired crash to be sent to the server. We automatically format the throwable exception stack trace
     * and pass the formatted as a string to the server.
     * 
     * @param throwable Exception thrown.
     */
    public void reportCrash(final Throwable throwable) {
        if (throwable != null) {
            String title = null;
            if (throwable.getClass() != null) {
                title = throwable.getClass().getName();
            }

            String collapseKey = null;
            // StackTraceElement.toString gives class, method, file and line of the top frame, so
            // crashes thrown from the same spot share one collapse key.
            if (throwable.getStackTrace() != null && throwable.getStackTrace().length > 0) {
                collapseKey = throwable.getStackTrace()[0].toString();
            }

            final Map<String, Object> metadata = buildMetadata(title, throwable.getMessage(), collapseKey);
            // The full formatted trace sits under "crash" beside the title, message and collapse
            // key.
            metadata.put("crash", buildHumanReadableStackTrace(throwable));
            final Map<String, Object> event = buildEvent("crash", metadata);

            // A batch of one, posted straight to the background thread without waiting for the
            // purge interval.
            this.threadedHandler.post(new ReportEventsRunnable(event));
        }
    }

    /**
     * Queues a log entry to be sent to the server with the next batch.
     * 
     * @param title Log title.
     * @param message Log message.
     * @param severity Log severity type.
     */
    public void reportLog(final String title, final String message, final Severity severity) {
        final Map<String, Object> metadata = buildMetadata(title, message, null);
        // A null severity just leaves the key out of the metadata.
        if (severity != null) {
            metadata.put("severity", severity.stringValue());
        }
        final Map<String, Object> event = buildEvent("log", metadata);
        this.queueEvent(event);
    }

    private Map<String, Object> buildMetadata(final String title, final String message, final String collapseKey) {
        // Returned mutable so reportCrash and reportLog can add "crash" or "severity" after the
        // shared keys.
        final HashMap<String, Object> metadata = new HashMap<String, Object>();
        CollectionUtils.safePut(metadata, "title", title);
        CollectionUtils.safePut(metadata, "message", message);
        CollectionUtils.safePut(metadata, "collapsekey", collapseKey);
        return metadata;
    }

    /**
     * Mirrors the usual Java printout: "Type: message", one "\n    at frame" line per element,
     * then "\nCaused by: " followed by the cause formatted the same way through recursion.
     */
    private String buildHumanReadableStackTrace(final Throwable throwable) {
        final StringBuilder stackTraceStringBuilder = new StringBuilder();

        // Start off by adding the type of throwable and its description as well
        String title = null;

        if (throwable.getClass() != null) {
            title = throwable.getClass().getName();
        }

        if (title != null) {
            stackTraceStringBuilder.append(title);
        }

        final String message = throwable.getMessage();

        if (message != null) {
            stackTraceStringBuilder.append(": ").append(message);
        }

        if (throwable.getStackTrace() != null) {
            final List<StackTraceElement> stackTraceElements = Arrays.asList(throwable.getStackTrace());
            for (final StackTraceElement ste : stackTraceElements) {
                stackTraceStringBuilder.append("\n    at ").append(ste.toString());
            }
        }

        if (throwable.getCause() != null) {
            stackTraceStringBuilder.append("\nCaused by: ");
            stackTraceStringBuilder.append(buildHumanReadableStackTrace(throwable.getCause()));
        }

        return stackTraceStringBuilder.toString();
    }

    private Map<String, Object> buildEvent(final String type, final Map<String, Object> metadata) {
        final Map<String, Object> eventMap = new HashMap<String, Object>();
        CollectionUtils.safePut(eventMap, "type", type);
        // Whole seconds since the epoch, sent as a string.
        eventMap.put("client_datetime", String.valueOf(DateTimeUtils.currentSystemTimeInSeconds()));
        // The metadata map is flattened into one query-string value, so each event carries an
        // encoded map nested inside another.
        eventMap.put("meta_data", NetworkUtils.asQueryString(metadata));

        return eventMap;
    }

    private void queueEvent(final Map<String, Object> event) {
        if (event != null) {
            this.queuedEvents.add(event);

            // Delay is the configured interval times 1000 ms, so an interval of 60 gives 60000 ms;
            // events queued during that wait join the same batch.
            if (!this.hasPendingQueuePurge) {
                final Handler handler = CyderixApplication.getMainHandler();
                handler.postDelayed(new PurgeQueueRunnable(), CyderixApplication.getApplication().getConfig()
                        .getClientReportingInterval() * 1000);
                this.hasPendingQueuePurge = true;
            }
        }
    }

    private class PurgeQueueRunnable implements Runnable {

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // Snapshot then clear, so events that arrive afterwards start a new batch with a new
            // scheduled purge.
            final Map<String, Object>[] events = queuedEvents.toArray(new Map[queuedEvents.size()]);
            queuedEvents.clear();
            // Resetting the flag lets the next queueEvent schedule the following purge.
            hasPendingQueuePurge = false;

            // This runnable runs on the main handler; only the network send moves to the
            // background thread.
            threadedHandler.post(new ReportEventsRunnable(events));
        }

    }

    private class ReportEventsRunnable implements Runnable {

        private Map<String, Object>[] events;

        public ReportEventsRunnable(final Map<String, Object> event) {
            // Wraps a single crash event so both paths share the same sending code.
            this.events = new Map[]{ event };
        }

        public ReportEventsRunnable(final Map<String, Object>[] events) {
            this.events = events;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            // An empty batch sends nothing.
            if (this.events != null && events.length != 0) {
                final Map<String, Object> postParameters = new HashMap<String, Object>();
                // App and device fields below are attached once per batch, not per event.
                postParameters.put("app_id", CyderixApplication.getApplication().getPlatformName());
                CollectionUtils.safePut(postParameters, "app_full_ver", CyderixApplication.getApplication()
                        .getVersionName());
                postParameters.put("os_name", android.os.Build.PRODUCT);
                postParameters.put(
                        "os_full_ver",
                        String.format("%s (ID: %s, Build: %s)", android.os.Build.VERSION.RELEASE, android.os.Build.ID,
                                android.os.Build.VERSION.INCREMENTAL));
                postParameters.put("os_major_ver", String.valueOf(android.os.Build.VERSION.SDK_INT));
                postParameters.put("device_manu", android.os.Build.MANUFACTURER);
                postParameters.put("device_model", android.os.Build.MODEL);
                // The brand stands in for the device revision.
                postParameters.put("device_rev", android.os.Build.BRAND);

                // A list keeps every event of the batch in order, exact duplicates included.
                final ArrayList<String> eventStrings = new ArrayList<String>();
                for (final Map<String, Object> eventMap : this.events) {
                    eventStrings.add(NetworkUtils.asQueryString(eventMap));
                }

                // Stored as a list under one key; turning it into form fields is left to
                // NetworkUtils.asParameterList.
                postParameters.put("event", eventStrings);

                final HttpPost request = new HttpPost(Endpoint.V4_CLIENT_REPORTING.getUrl());
                try {
                    // Form body is encoded as UTF-8.
                    request.setEntity(new UrlEncodedFormEntity(NetworkUtils.asParameterList(postParameters), "UTF-8"));
                }
                catch (final UnsupportedEncodingException exception) {
                    // Give up silently; nothing is sent.
                    return;
                }

                final RPCTask rpcTask = new RPCTask(request);
                // The request is handed to RPCTask; no response is read here.
                rpcTask.execute();
            }
        }

    }

}

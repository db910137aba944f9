/*
 * Collects user events, for now only notification clicks, in a lazily created shared instance and
 * sends them in batches through one RPC that also carries app, OS and device details.
 * reportNotificationEvent adds an event and at once tries to flush; purgeEventQueue does nothing
 * while the queue is empty or no session exists, so events wait until a later call finds a
 * session.
 */
package com.cyderix.cyderix.util;

import android.os.Build;
import android.text.TextUtils;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserReporting {
    private ArrayList<Map<String, Object>> queuedEvents;
    private static UserReporting sharedInstance;

    /**
     * Creates the single instance on first use; there is no locking around the check.
     */
    public static UserReporting getSharedInstance() {
        if ( sharedInstance == null )
            sharedInstance = new UserReporting();

        return sharedInstance;
    }

    private UserReporting() {
        this.queuedEvents = new ArrayList<Map<String, Object>>();
    }

    public void reportNotificationEvent( String notif_key ) {
        if (!TextUtils.isEmpty(notif_key)) {
            Map<String, Object> event = new HashMap<String, Object>();
            event.put("type", "notification");
            // The time is kept as a string of seconds, not as a number.
            event.put("ts", String.format("%s", DateTimeUtils.currentSystemTimeInSeconds()));
            event.put("action", "click");
            event.put("key", notif_key);

            this.queuedEvents.add(event);

            // Now purge queue
            this.purgeEventQueue();
        }
    }

    public void purgeEventQueue() {
        // The null check only matters defensively, since the constructor always sets the list.
        if ( this.queuedEvents == null || this.queuedEvents.size() == 0 )
            return;

        CyderixSession session = CyderixApplication.getApplication().getSession();
        // Queued events are kept, not dropped, and go out with the next purge that finds a
        // session.
        if (session == null) {
            // User isn't logged in
            return;
        }

        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("product", "android");
        postParams.put("app_id", CyderixApplication.getApplication().getPlatformName());
        postParams.put("app_full_ver", CyderixApplication.getApplication().getVersionName());
        postParams.put("os_name", Build.PRODUCT);
        postParams.put("os_full_ver", String.format("%s (ID: %s, Build: %s)",
                Build.VERSION.RELEASE, Build.ID, Build.VERSION.INCREMENTAL));
        postParams.put("os_major_ver", String.valueOf(Build.VERSION.SDK_INT));
        postParams.put("device_man", Build.MANUFACTURER);
        postParams.put("device_model", Build.MODEL);
        postParams.put("device_rev", Build.BRAND);

        postParams.put("session_id", CyderixApplication.getApplication().getSessionId());

        JSONArray eventList = new JSONArray();

        // Each event becomes one JSON object, in the order events were queued.
        for ( Map<String, Object> event : this.queuedEvents ) {
            // Convert each event to a JSONObject
            JSONObject eventJSON = new JSONObject( event );
            eventList.put( eventJSON );
        }

        postParams.put("event_list", eventList );

        // The queue is emptied after the payload is built but before the RPC runs, so events added
        // later form a new batch.
        this.queuedEvents.clear();

        RPC rpc = new RPC( GetApi.ReportingUserEventList ).setPostParameters( postParams );
        RPCHandler.getSharedHandler().runRPCs( rpc );
    }
}

/*
 * Queues notification-click events in memory and sends them in one RPC, wrapped with app, OS,
 * device and session details. Callers add events with addNotificationClick and later call
 * sendPendingEvents. The queue lives on the shared instance, which the getter builds with the
 * application's RPC handler.
 */
package com.cyderix.cyderix.util;

import android.os.Build;
import android.text.TextUtils;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserEventReporter {

    private static UserEventReporter instance;
    private final RPCHandler rpcHandler;
    private ArrayList<Map<String, Object>> pendingEvents = new ArrayList<>();


    public UserEventReporter(RPCHandler rpcHandler) {
        this.rpcHandler = rpcHandler;
    }

    public static UserEventReporter getInstance() {
        if (instance == null) {
            instance = new UserEventReporter(CyderixApplication.getInstance().getRpcHandler());
        }

        return instance;
    }

    public void addNotificationClick(String key) {
        // Null and empty keys are both dropped, since TextUtils.isEmpty covers both.
        if (TextUtils.isEmpty(key)) return;
        HashMap<String, Object> event = new HashMap<>();
        event.put("type", "notification");
        // The timestamp is stored in seconds as a string.
        event.put("ts", String.format("%s", String.valueOf(TimeUtils.nowSeconds())));
        event.put("action", "click");
        event.put("key", key);
        pendingEvents.add(event);
    }


    public void sendPendingEvents() {
        if (pendingEvents != null && pendingEvents.size() != 0) {

            HashMap<String, Object> parameters = new HashMap<>();
            // Without a user session the method returns before touching the queue, so the events
            // wait for a later call.
            if (CyderixApplication.getInstance().getUserSession() == null) return;
            parameters.put("product", "android");
            parameters.put("app_id", CyderixApplication.getInstance().getPlatformName());
            parameters.put("app_full_ver", CyderixApplication.getInstance().getVersionName());
            parameters.put("os_name", Build.PRODUCT);
            parameters.put("os_full_ver", String.format("%s (ID: %s, Build: %s)", Build.VERSION.RELEASE, Build.ID, Build.VERSION.INCREMENTAL));
            parameters.put("os_major_ver", String.valueOf(Build.VERSION.SDK_INT));
            parameters.put("device_man", Build.MANUFACTURER);
            parameters.put("device_model", Build.MODEL);
            parameters.put("device_rev", Build.BRAND);
            parameters.put("session_id", CyderixApplication.getInstance().getSessionId());
            JSONArray list = new JSONArray();
            for (Map m : pendingEvents) {
                list.put(new JSONObject(m));
            }
            parameters.put("event_list", list);
            // The queue is cleared before the RPC is handed off; nothing here puts events back if
            // sending fails, and events added afterwards start a new batch.
            pendingEvents.clear();
            RPC rpc = new RPC(GetApi.ReportingUserEventList).setPostParameters(parameters);
            rpcHandler.runRPCs(rpc);
        }

    }

}

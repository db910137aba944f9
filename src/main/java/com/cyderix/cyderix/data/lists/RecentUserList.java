/*
 * Maintains an ordered list of up to ten user guids, most recent first, gated by the session's
 * chat wheel setting. refresh() seeds it by requesting online connections and replacing the
 * content with their guids. Afterward it grows from chat traffic: onEvent asks the user manager
 * for each unseen message sender, tracks the guid as pending, and when that fetch succeeds moves a
 * connected user to the front. lastUpdated is stamped on every change and governs canRefresh().
 */
package com.cyderix.cyderix.data.lists;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.enums.user.ConnectionStatus;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.ConnectionListItem;
import com.cyderix.cyderix.data.objects.json.Message;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecentUserList extends AccountList implements EventListener, RPCListener {

    /**
     * Used both as the server request limit and as the maximum local list length.
     */
    private static final int MAX_RESULTS = 10;
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes.
     */
    private static final int REFRESH_DELAY_MS = 5 * 60 * 1000;

    private final RPCHandler rpcHandler;

    /**
     * Guids whose basic-user fetch this list started and is still waiting on, so a burst of
     * messages from one sender triggers one fetch.
     */
    private HashSet<String> pendingUserGuids = new HashSet<String>();
    private long lastUpdated;

    public RecentUserList(final RPCHandler rpcHandler) {
        super();
        this.rpcHandler = rpcHandler;
    }

    public boolean canRefresh() {
        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        // Without a session or with the chat wheel disabled this returns false; otherwise true
        // when empty or when the last change is more than REFRESH_DELAY_MS old.
        if (sessionManager != null && sessionManager.getUserConfig().getChatWheelEnabled()) {
            return (this.size() == 0 || (this.lastUpdated + REFRESH_DELAY_MS < System.currentTimeMillis()));
        }

        return false;
    }

    public void refresh() {
        final Map<String, Object> postParams = new HashMap<String, Object>(1);
        postParams.put("limit", MAX_RESULTS);

        final RPC getOnlineConnections = new RPC(RpcApi.ConnectionsOnlineGet)
            .addOptNodes(OptNode.PersonalsUser, OptNode.PersonalsUserRelationship, OptNode.PhotoSets)
            .setPostParameters(postParams);
        RPCListenerCenter.getSharedCenter().addListener(this, getOnlineConnections);
        this.rpcHandler.runRPCs(getOnlineConnections);
    }

    @Override
    public boolean add(final Object object) {
        // Routes every add through addRecentUser so it lands at the front and respects the cap; a
        // non-String argument fails this cast with a ClassCastException.
        final String guid = (String) object;
        return this.addRecentUser(guid);
    }

    public boolean addRecentUser(final String guid) {
        if (guid == null) {
            return false;
        }

        // Edits a copy and commits it with one setAll, so the list is never seen half-updated.
        final List<String> recentUserGuids = new ArrayList<String>(this);

        // Example: [a, b, c] plus c gives index 2, c is removed and reinserted at the front as [c,
        // a, b]; plus a when a is already first gives index 0 and the order does not change.
        final int index = recentUserGuids.indexOf(guid);
        if (index != -1) {
            recentUserGuids.remove(index);
        }

        recentUserGuids.add(0, guid);

        // Trims from the tail, so with ten entries a new guid drops the oldest one.
        while (recentUserGuids.size() > MAX_RESULTS) {
            recentUserGuids.remove(recentUserGuids.size() - 1);
        }

        this.setAll(recentUserGuids);

        // -1 (new guid) or a moved guid fires the event; re-adding the guid already at the front
        // is silent, though lastUpdated is still refreshed.
        if (index != 0) {
            fireEvent(this, EventType.RECENT_USER_ADDED);
        }

        this.lastUpdated = System.currentTimeMillis();
        return true;
    }

    @Override
    public void onRPCResponse(final RPC response) {
        if (response.getAPI() == RpcApi.ConnectionsOnlineGet) {
            if (response.getResponse().isSuccess()) {
                final List<String> guids = new ArrayList<String>();
                final JsonArray onlineConnectionsJsonArray = response.getResponse().getJSONObject("data").getJSONObject("connection_list").getJSONArray("list_item");
                final Iterator iterator = onlineConnectionsJsonArray.iterator();
                while (iterator.hasNext()) {
                    final JsonObject connectionListJsonObject = (JsonObject) iterator.next();
                    final ConnectionListItem listItem = new ConnectionListItem(connectionListJsonObject);
                    guids.add(listItem.getGuid());
                }

                // Replaces the content with the server's order, dropping guids promoted locally;
                // no event is fired and failed responses change nothing.
                this.setAll(guids);
                this.lastUpdated = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onEvent(final Event event) {
        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        // Without a session every event is ignored and the pending set stays untouched.
        if (sessionManager == null) { return; }
        if (event.getType() == EventType.XMPP_MESSAGE) {
            final Message message = (Message) event.getData();

            if (this.pendingUserGuids.contains(message.getSenderGuid())) {
                return;
            }

            // Registers with the user manager so its succeeded and failed events for this fetch
            // come back to onEvent.
            sessionManager.getUserManager().addListener(this);

            sessionManager.getUserManager().fetchBasicUser(message.getSenderGuid());
            this.pendingUserGuids.add(message.getSenderGuid());
        } else if (event.getType() == EventType.USER_BASIC_GET_SUCCEEDED || event.getType() == EventType.USER_BASIC_GET_FAILED) {
            final String userGuid = (String) event.getData();
            // remove returns false for a guid this list never requested, and the next check then
            // ignores that event.
            final boolean removed = this.pendingUserGuids.remove(userGuid);

            // A failed fetch still removes the guid from pending, so a later message from that
            // sender tries again.
            if ((event.getType() == EventType.USER_BASIC_GET_FAILED) || !removed) {
                return;
            }

            final User user = sessionManager.getUserManager().getUserCache().get(userGuid);
            // Only users whose relationship is CONNECTED enter the list.
            if (user.getUserRelationship().getConnectionStatus() != ConnectionStatus.CONNECTED) {
                return;
            }

            this.addRecentUser(userGuid);
        }

    }
}

/*
 * Keeps the list of online connections and decides when it is stale. A call to fetch asks the
 * server for up to 25 items and registers this store for the reply. A successful reply replaces
 * the whole list and records when that happened. shouldFetch reports a refetch as due when the
 * list is empty or that time is older than the refresh interval. Lookups by guid scan the list in
 * order.
 */
package com.cyderix.cyderix.data.stores.list;

import com.cyderix.zaframework.content.stores.ListStore;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.json.ConnectionListItem;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class OnlineConnectionStore extends ListStore<ConnectionListItem> implements RPCListener {

    /**
     * In seconds, matching DateTimeUtils.currentSystemTimeInSeconds.
     */
    private static final int REFRESH_INTERVAL = 300;

    /**
     * Starts at 0 and is set only after a successful reply, so a failure leaves the previous time
     * unchanged.
     */
    private long lastUpdateTimestamp;

    /**
     * Returns the first item whose guid matches, or -1 if none does; the item's own guid is the
     * one calling equals.
     */
    public int indexOf(String guid) {
        for (int i = 0; i < size(); ++i) {
            ConnectionListItem connectionListItem = get(i);
            if (connectionListItem.getGuid().equals(guid)) {
                return i;
            }
        }

        return -1;
    }

    public ConnectionListItem get(String guid) {
        int index = indexOf(guid);
        // Returns null when no item has this guid.
        return index >= 0 ? get(index) : null;
    }

    public Set<String> getActiveGuids() {
        HashSet<String> activeGuids = new HashSet<String>(size());
        for (ConnectionListItem connectionListItem : this) {
            activeGuids.add(connectionListItem.getGuid());
        }
        return activeGuids;
    }

    public boolean shouldFetch() {
        // Example: last update at 1000 with the list non-empty; at 1250, 1300 < 1250 is false, so
        // no fetch; at 1301 it becomes true.
        return size() == 0 || lastUpdateTimestamp + REFRESH_INTERVAL < DateTimeUtils.currentSystemTimeInSeconds();
    }

    public void fetch() {
        HashMap<String, Object> params = new HashMap<>(1);
        // Sent as a post parameter, so one reply holds at most this many items, if the server
        // honours it.
        params.put("limit", 25);

        RPC connectionsOnlineGet = new RPC(RpcApi.ConnectionsOnlineGet)
                                       .addOptNodes(OptNode.PersonalsUser, OptNode.PersonalsUserRelationship, OptNode.PhotoSets)
                                       .setPostParameters(params);
        RPCListenerCenter.getSharedCenter().addListener(this, connectionsOnlineGet);
        RPCHandler.getSharedHandler().runRPCs(connectionsOnlineGet);
    }

    @Override
    public void cleanup() {
        // Detaches this store from the listener center before the base cleanup runs.
        RPCListenerCenter.getSharedCenter().removeListener(this);
        super.cleanup();
    }

    @Override
    public void onRPCResponse(RPC rpc) {

        if (rpc.getAPI() == RpcApi.ConnectionsOnlineGet) {

            if (rpc.getResponse().isSuccess()) {
                ArrayList<ConnectionListItem> connectionListItems = new ArrayList<>();
                JsonArray connectionList = rpc.getResponse()
                        .getJSONObject("data")
                        .getJSONObject("connection_list")
                        .getJSONArray("list_item");

                for (JsonObject connectionObject : connectionList) {
                    ConnectionListItem connectionListItem = new ConnectionListItem(connectionObject);
                    connectionListItems.add(connectionListItem);
                }


                // An empty list_item array empties the store.
                this.replaceAll(connectionListItems);
                this.updateListeners(this, UpdateEvent.ONLINE_CONNECTION_FETCH_COMPLETED);
                // The time is recorded after listeners are notified, so shouldFetch called from
                // inside a listener still sees the old time.
                lastUpdateTimestamp = DateTimeUtils.currentSystemTimeInSeconds();


            } else {
                // On failure the current list stays as is, and the response goes to listeners for
                // them to inspect.
                this.updateListeners(this, UpdateEvent.ONLINE_CONNECTION_FETCH_FAILED, rpc.getResponse());
            }
        }
    }
}

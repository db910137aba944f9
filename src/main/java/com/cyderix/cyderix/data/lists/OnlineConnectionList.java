/*
 * Keeps a cached list of the user's online connections, requesting at most 25 per fetch. refresh()
 * registers the list with the shared listener center for its request and runs it through the RPC
 * handler. onRPCResponse replaces the whole content with the parsed items, fires a completed or
 * failed event, and on success stamps the fetch time that isStale() checks. reset() unregisters
 * the listener before the base class clears the list. Guid lookups are linear scans over the
 * current items.
 */
package com.cyderix.cyderix.data.lists;

import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.json.ConnectionListItem;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OnlineConnectionList extends AccountList<ConnectionListItem> implements RPCListener {

    private final RPCHandler rpcHandler;
    private long lastFetchTime;

    public OnlineConnectionList(final RPCHandler rpcHandler) {
        super();
        this.rpcHandler = rpcHandler;
    }

    /**
     * Compares each item's guid with equals and returns the first matching position, or -1 when
     * nothing matches, including on an empty list; because equals is called on the item's guid, a
     * null argument simply never matches.
     */
    public int indexOfGuid(final String guid) {
        for (int index = 0; index < this.size(); index++) {
            final ConnectionListItem item = this.get(index);
            if (item.getGuid().equals(guid)) {
                return index;
            }
        }
        return -1;
    }

    public ConnectionListItem getByGuid(final String guid) {
        final int index = this.indexOfGuid(guid);
        return index >= 0 ? this.get(index) : null;
    }

    public Set<String> getGuids() {
        // A set, so duplicate guids in the list collapse and the result can be smaller than
        // size().
        final Set<String> guids = new HashSet<String>(this.size());
        for (final ConnectionListItem item : this) {
            guids.add(item.getGuid());
        }
        return guids;
    }

    // Stale when empty or last fetched more than five minutes ago
    public boolean isStale() {
        // lastFetchTime is stamped only on a successful response, so a failed fetch does not make
        // the list fresh; fetched at T, it turns stale once now passes T + 300000 ms.
        return (this.size() == 0 || (this.lastFetchTime + 300000L < System.currentTimeMillis()));
    }

    public void refresh() {
        final Map<String, Object> postParams = new HashMap<String, Object>(1);
        // Caps the number of connections the server returns in one response.
        postParams.put("limit", 25);
        final RPC getOnlineConnections = new RPC(RpcApi.ConnectionsOnlineGet).addOptNodes(OptNode.PersonalsUser, OptNode.PersonalsUserRelationship, OptNode.PhotoSets)
                .setPostParameters(postParams);
        // The listener is registered for this request before it runs, so the response reaches
        // onRPCResponse here.
        RPCListenerCenter.getSharedCenter().addListener(this, getOnlineConnections);
        this.rpcHandler.runRPCs(getOnlineConnections);
    }

    @Override
    public void reset() {
        // Unregistering first keeps a response still in flight from being delivered to a list that
        // is being emptied.
        RPCListenerCenter.getSharedCenter().removeListener(this);
        super.reset();
    }

    @Override
    public void onRPCResponse(final RPC response) {
        if (response.getAPI() == RpcApi.ConnectionsOnlineGet) {
            if (response.getResponse().isSuccess()) {
                final List<ConnectionListItem> items = new ArrayList<ConnectionListItem>();
                final JsonArray onlineConnectionsJsonArray = response.getResponse().getJSONObject("data").getJSONObject("connection_list").getJSONArray("list_item");
                final Iterator iterator = onlineConnectionsJsonArray.iterator();
                while (iterator.hasNext()) {
                    final JsonObject connectionListJsonObject = (JsonObject) iterator.next();
                    final ConnectionListItem listItem = new ConnectionListItem(connectionListJsonObject);
                    items.add(listItem);
                }

                // setAll replaces rather than appends, so the list mirrors only the latest
                // response.
                this.setAll(items);
                fireEvent(this, EventType.ONLINE_CONNECTION_FETCH_COMPLETED);
                // Stamped after the event fires, so listeners reacting to the event still see the
                // previous fetch time through isStale().
                this.lastFetchTime = System.currentTimeMillis();
            } else {
                // On failure the response goes to listeners, and both the contents and
                // lastFetchTime stay as they were.
                fireEvent(this, EventType.ONLINE_CONNECTION_FETCH_FAILED, response.getResponse());
            }
        }
    }

}

/*
 * Pages the user's connections from ConnectionsGet, moving forward on each item's sort key. Each
 * request asks for user, relationship and photo set nodes. Unlike ConnectionRequestStore, parsing
 * builds only ConnectionListItem objects from data.connection_list.list_item, and nothing is
 * copied into session stores here. indexOf(String) and get(String) give guid lookup by linear
 * scan.
 */
package com.cyderix.cyderix.data.stores.page;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.json.ConnectionListItem;
import com.cyderix.cyderix.network.rpc.RPC;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConnectionStore extends PivotPagedListStore<ConnectionListItem> {

    /**
     * Returns the first position with a matching guid, or -1. Each scanned item's guid must be
     * non-null.
     */
    public int indexOf(String guid) {
        for (int i=0; i<this.size(); i++) {
            ConnectionListItem connectionListItem = this.get(i);

            if (connectionListItem.getGuid().equals(guid)) {
                return i;
            }
        }

        return -1;
    }

    public ConnectionListItem get(String guid) {
        int index = this.indexOf(guid);
        // Returns null when the guid is not present.
        return index >= 0 ? this.get(index) : null;
    }

    public Set<String> getActiveGuids() {
        HashSet<String> activeGuids = new HashSet<String>(size());

        for (ConnectionListItem connectionListItem : this) {
            activeGuids.add(connectionListItem.getGuid());
        }

        return activeGuids;
    }

    @Override
    protected Api getAPI() {
        return RpcApi.ConnectionsGet;
    }

    @Override
    protected int getPageSize() {
        return CyderixApplication.getApplication().getConfig().getConnectionsPageSize();
    }

    @Override
    protected boolean isForward() {
        return true;
    }

    @Override
    protected String getPivot(ConnectionListItem element) {
        return element.getSortKey();
    }

    @Override
    protected void prepareRequest(RPC rpc, Map<String, Object> getParameters, Map<String, Object> postParameters) {
        // Only opt nodes are added. No extra GET or POST parameters are set.
        rpc.addOptNodes(OptNode.PersonalsUser, OptNode.PersonalsUserRelationship, OptNode.PhotoSets);
    }

    @Override
    protected List<ConnectionListItem> processJSONResponse(JsonObject responseObject) {
        JsonArray listItemObjects = responseObject.getJSONObject("data").getJSONObject("connection_list").getJSONArray("list_item");

        List<ConnectionListItem> connectionListItems = new ArrayList<ConnectionListItem>(listItemObjects.length());
        for (JsonObject listItemObject : listItemObjects) {
            connectionListItems.add(new ConnectionListItem(listItemObject));
        }

        return connectionListItems;
    }
}

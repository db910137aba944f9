/*
 * Pages through connections from ConnectionsGet in ascending order, sized by the configured
 * connections page size, with each item's sort key as the string pivot. Requests ask for the
 * personals user, relationship and photo-set nodes. Parsing turns data.connection_list.list_item
 * into items in server order, and the guid helpers search only what has already been loaded.
 */
package com.cyderix.cyderix.data.paging;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.objects.json.ConnectionListItem;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.network.rpc.RPC;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConnectionStore extends PivotPagingStore<ConnectionListItem> {

    /**
     * Linear scan returning the first index whose guid matches, or -1; getGuid() must be non-null,
     * since equals is called on it.
     */
    public int indexOfGuid(String userGuid) {
        for (int i = 0; i < this.size(); i++) {
            final ConnectionListItem connection = this.get(i);
            if (connection.getGuid().equals(userGuid)) {
                return i;
            }
        }
        return -1;
    }

    public ConnectionListItem getByGuid(String userGuid) {
        final int position = indexOfGuid(userGuid);
        // Null when the guid is not among the loaded items.
        return position >= 0 ? this.get(position) : null;
    }

    public Set<String> getGuids() {
        // Sized to the list length; duplicate guids collapse into one entry.
        final HashSet<String> users = new HashSet<String>(this.size());
        for (ConnectionListItem connection : this) {
            users.add(connection.getGuid());
        }
        return users;
    }

    @Override
    protected Api getApi() {
        return RpcApi.ConnectionsGet;
    }

    @Override
    protected int getPageSize() {
        return CyderixApplication.getInstance().getConfig().getConnectionsPageSize();
    }

    @Override
    protected boolean isAscending() {
        return true;
    }

    @Override
    protected void addRequestNodes(RPC rpc, Map<String, Object> getParameters, Map<String, Object> postParameters) {
        // Asks for three extra response nodes; no extra get or post parameters are set.
        rpc.addOptNodes(OptNode.PersonalsUser, OptNode.PersonalsUserRelationship, OptNode.PhotoSets);
    }

    @Override
    protected List<ConnectionListItem> parseItems(JsonObject json) {
        final JsonObject listJson = json.getJSONObject("data").getJSONObject("connection_list");
        final JsonArray itemJsons = listJson.getJSONArray("list_item");

        final List<ConnectionListItem> userList = new ArrayList<ConnectionListItem>(itemJsons.length());
        Iterator iterator = itemJsons.iterator();
        while (iterator.hasNext()) {
            final JsonObject jsonObject = (JsonObject) iterator.next();
            final ConnectionListItem listItem = new ConnectionListItem(jsonObject);
            userList.add(listItem);
        }

        return userList;
    }

    @Override
    protected String getPivotKey(ConnectionListItem item) {
        return item.getSortKey();
    }

}

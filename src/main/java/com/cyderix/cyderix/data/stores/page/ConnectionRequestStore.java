/*
 * Pages incoming connection requests from ConnectionRequestsGet. TimePivotPagedListStore pivots on
 * each item's creation timestamp, and isForward returns false. Each page's friend_request entries
 * become ConnectionListItem objects. Their embedded users and photo sets are written into the
 * session stores, and the page order is reversed before it is returned. indexOf(String) and
 * get(String) look items up by guid with a linear scan.
 */
package com.cyderix.cyderix.data.stores.page;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.ConnectionListItem;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConnectionRequestStore extends TimePivotPagedListStore<ConnectionListItem> {

    /**
     * Returns the index of the first item with this guid, or -1 if there is none. Every scanned
     * item must have a non-null guid, because equals is called on it.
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
        // Returns null when no item has this guid.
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
        return GetApi.ConnectionRequestsGet;
    }

    @Override
    protected int getPageSize() {
        return CyderixApplication.getApplication().getConfig().getConnectionsPageSize();
    }

    @Override
    protected boolean isForward() {
        // Pages run backward through the timestamps, as handled by TimePivotPagedListStore.
        return false;
    }

    @Override
    protected Long getTimePivot(ConnectionListItem element) {
        return element.getCreationTimestamp();
    }

    @Override
    protected List<ConnectionListItem> processJSONResponse(JsonObject responseObject) {
        CyderixSession session = CyderixApplication.getApplication().getSession();

        List<ConnectionListItem> connectionListItems;
        // Without a session, null is returned and no users or photo sets are stored.
        if (session == null) {
            connectionListItems = null;
        } else {
            JsonArray connectionsArray = responseObject.getJSONObject("data").getJSONObject("friend_request_list").getJSONArray("friend_request");

            List<User> users = new ArrayList<User>(connectionsArray.length());
            connectionListItems = new ArrayList<ConnectionListItem>(connectionsArray.length());

            for (JsonObject connectionObject : connectionsArray) {
                JsonObject userRelationshipObject = connectionObject.getJSONObject("user_relationship");
                UserRelationship userRelationship = new UserRelationship(userRelationshipObject);

                JsonObject userObject = connectionObject.getJSONObject("user");
                User user = new User(userObject, userRelationship);
                users.add(user);

                JsonArray photoSetArray = userObject.getJSONObject("basic_info").getJSONObject("photos").getJSONArray("photo_set");
                // Each requester's photo sets are added to the session store during parsing.
                session.getPhotoSetStore().consumePhotoSetArray(photoSetArray);

                ConnectionListItem connectionListItem = new ConnectionListItem(connectionObject);
                connectionListItems.add(connectionListItem);
            }

            // All users from the page are stored in one batch before the item order is reversed.
            session.getUserManager().getUserStore().putAll(users);

            // Only the list items are reversed. For example, server order A, B, C is returned as
            // C, B, A.
            Collections.reverse(connectionListItems);
        }

        return connectionListItems;
    }
}

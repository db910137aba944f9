/*
 * Pages through incoming connection requests from ConnectionRequestsGet in descending order, using
 * each item's creation timestamp as the time pivot and the configured connections page size. While
 * parsing a page it also stores each requester's user record and photo set in the session's
 * caches, then returns the items in reverse of the server's order. The guid lookups scan only the
 * pages already loaded.
 */
package com.cyderix.cyderix.data.paging;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.ConnectionListItem;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.network.rpc.RPC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConnectionRequestStore extends TimePivotPagedList<ConnectionListItem> {

    /**
     * Linear scan from index 0 that returns the first match, or -1 when no item has that guid;
     * each item's guid must be non-null, since equals is called on it.
     */
    public int indexOfGuid(String userGuid) {
        for (int i = 0; i < this.size(); i++) {
            final ConnectionListItem item = this.get(i);
            if (item.getGuid().equals(userGuid)) {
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
        // A set, so duplicate guids collapse into one entry.
        final HashSet<String> users = new HashSet<String>(this.size());
        for (ConnectionListItem item : this) {
            users.add(item.getGuid());
        }
        return users;
    }

    @Override
    protected Api getApi() {
        return GetApi.ConnectionRequestsGet;
    }

    @Override
    protected int getPageSize() {
        // Read from the app config on each request, so a config change affects the next page sent.
        return CyderixApplication.getInstance().getConfig().getConnectionsPageSize();
    }

    @Override
    protected Long pivotOf(ConnectionListItem item) {
        return item.getCreationTimestamp();
    }

    @Override
    protected boolean isAscending() {
        return false;
    }

    @Override
    protected void addRequestNodes(RPC rpc, Map<String, Object> getParameters, Map<String, Object> postParameters) {
        rpc.addOptNodes(OptNode.PhotoSets);
    }

    @Override
    protected List<ConnectionListItem> parseItems(JsonObject json) {
        final SessionManager session = CyderixApplication.getInstance().getUserSession();
        // Without a session there is nowhere to cache users and photo sets; returning null makes
        // the base class add nothing.
        if (session == null) {
            return null;
        }

        final JsonObject listJson = json.getJSONObject("data").getJSONObject("friend_request_list");
        final JsonArray itemJsons = listJson.getJSONArray("friend_request");

        final List<User> users = new ArrayList<User>(itemJsons.length());

        final List<ConnectionListItem> items = new ArrayList<ConnectionListItem>(itemJsons.length());
        Iterator iterator = itemJsons.iterator();
        while (iterator.hasNext()) {
            final JsonObject itemJson = (JsonObject) iterator.next();
            // Each request entry is expected to carry user_relationship and
            // user.basic_info.photos.photo_set; the relationship is bound into the User built
            // next.
            final JsonObject relationshipJson = itemJson.getJSONObject("user_relationship");
            final UserRelationship relationship = new UserRelationship(relationshipJson);

            final JsonObject userJson = itemJson.getJSONObject("user");
            final User user = new User(userJson, relationship);
            users.add(user);

            final JsonObject photoBasicInfo = userJson.getJSONObject("basic_info");
            final JsonObject photoJson = photoBasicInfo.getJSONObject("photos");
            final PhotoSet photoSet = new PhotoSet(photoJson.getJSONObject("photo_set"));
            // Photo sets are cached one at a time inside the loop, while users are stored all at
            // once after it.
            session.getPhotoSets().putElement(photoSet);

            final ConnectionListItem item = new ConnectionListItem(itemJson);
            items.add(item);
        }

        session.getUserProfileManager().getUsers().putAllElements(users);

        // Reversed after parsing: a server order of A, B, C is returned as C, B, A before the base
        // class merges it.
        Collections.reverse(items);
        return items;
    }

}

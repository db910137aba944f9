/*
 * Holds user views paged by guid pivot in ascending order, with a total count kept beside the
 * list. Setting a viewer guid clears the list, and that guid is sent only with a first-page
 * request. Parsing puts the explicitly requested view first and skips its repeat in the ordinary
 * list. Each parsed view also stores its user, relationship and photo set in the current session.
 * Removal through remove lowers the count and fires USER_VIEW_REMOVED.
 */
package com.cyderix.cyderix.data.paging;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.data.objects.json.SubsetPagingResponse;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.data.objects.json.UserView;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserViewsStore extends GuidPivotStore<UserView> {

    /**
     * Guid of a view to request explicitly and place at the top; null means no such view.
     */
    private String viewerGuid;
    private int totalCount;

    public void setViewerGuid(String viewerGuid) {
        this.viewerGuid = viewerGuid;
        // Emptying the list makes the next request a first page, so addRequestNodes sends the new
        // guid.
        this.clear();
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Scans the whole list and keeps the last match, so only one entry is removed even if the guid
     * repeats. Removal goes through remove, which keeps the count and the event in step.
     */
    public void removeByGuid(String guid) {
        UserView still = null;
        for (UserView historyItem : this) {
            if (guid.equals(historyItem.getGuid())) {
                still = historyItem;
            }
        }
        if (still != null) {
            remove(still);
        }
    }

    public Set<String> getGuids() {
        Set<String> guids = new HashSet<String>(size());
        for (UserView user : this) {
            guids.add(user.getGuid());
        }
        return guids;
    }

    @Override
    public boolean remove(Object object) {
        boolean removed = super.remove(object);
        if (removed) {
            // Lowered only when an item was really removed, so removing an absent object leaves
            // the count alone.
            totalCount--;
            fireEvent(this, EventType.USER_VIEW_REMOVED);
        }
        return removed;
    }

    @Override
    protected String getPivotGuid(UserView edgeItem) {
        return edgeItem.getGuid();
    }

    @Override
    protected Api getApi() {
        return GetApi.UserViewsGet;
    }

    @Override
    protected int getPageSize() {
        return CyderixApplication.getInstance().getConfig().getUserViewsPageSize();
    }

    @Override
    protected void addRequestNodes(RPC rpc, Map<String, Object> params, Map<String, Object> options) {
        rpc.addOptNodes(OptNode.PhotoSets);
        // set viewer_guid parameter on first page only
        if (viewerGuid != null && size() == 0) {
            params.put("viewer_guid", viewerGuid);
        }
    }

    @Override
    protected List<UserView> parseItems(JsonObject data) {

        ArrayList<UserView> proposals = new ArrayList<UserView>();

        JsonObject requestedJson = data.getJSONObject("data").getJSONObject("requested_userview").getJSONObject("userview");
        JsonArray viewsJson = data.getJSONObject("data").getJSONObject("userview_list").getJSONArray("userview");

        if (viewerGuid != null && !requestedJson.isEmpty()) {
            UserView view = new UserView(requestedJson);
            proposals.add(view);
            addRelatedObjects(requestedJson);
        }

        Iterator iterator = viewsJson.iterator();
        while (iterator.hasNext()) {
            JsonObject viewJson = (JsonObject) iterator.next();
            UserView view = new UserView(viewJson);
            // ignore duplicates
            if (view.getGuid().equals(viewerGuid)) {
                continue;
            }
            proposals.add(view);
            addRelatedObjects(viewJson);
        }

        SubsetPagingResponse subsetInfo = new SubsetPagingResponse(data.getJSONObject("data").getJSONObject("subset_info"));
        // With more pages, the server's total_count is used. Otherwise the count is the items
        // already held plus those parsed now: 10 held plus 4 parsed gives 14.
        if (subsetInfo.getHasMore()) {
            totalCount = data.getJSONObject("data").getJSONObject("subset_info").getInteger("total_count");
        } else {
            totalCount = size() + proposals.size();
        }

        return proposals;
    }

    /**
     * Stores nothing when there is no user session. The JSON must hold
     * user.basic_info.photos.photo_set and user_relationship. Users are stored one at a time here,
     * not batched.
     */
    private void addRelatedObjects(JsonObject userJson) {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }

        PhotoSet photos = new PhotoSet(userJson.getJSONObject("user").getJSONObject("basic_info").getJSONObject("photos").getJSONObject("photo_set"));
        session.getPhotoSets().putElement(photos);

        UserRelationship rel = new UserRelationship(userJson.getJSONObject("user_relationship"));
        User user = new User(userJson.getJSONObject("user"), rel);
        session.getUserProfileManager().getUsers().putElement(user);
    }

    @Override
    protected boolean isAscending() {
        return true;
    }

}

/*
 * Pages forward through user views from the user-views API, using each view's GUID as the pivot.
 * Setting a requested user GUID clears the store, and any request made while the store is empty
 * sends that GUID as viewer_guid. When the response includes that user's view, it goes first and
 * is skipped if it appears again in the list. Each view's photos and user record are fed into the
 * session stores. approximateTotal follows the server total while more pages remain, uses the
 * loaded count on the last page, and drops by one for each removal.
 */
package com.cyderix.cyderix.data.stores.page;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.SubsetPagingResponse;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.data.objects.json.UserView;
import com.cyderix.cyderix.network.rpc.RPC;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserViewsStore extends GuidPivotPagedListStore<UserView> {

    /**
     * A null value means no user is placed at the top and no viewer_guid is sent.
     */
    private String requestedUserGuid;

    /**
     * Recomputed on each parsed page and lowered by remove.
     */
    private int approximateTotal;

    public void setRequestedUserGuid(String requestedUserGuid) {
        this.requestedUserGuid = requestedUserGuid;
        // Clearing empties the list and resets the paging flags, so the next fetch sends
        // viewer_guid again.
        this.clear();
    }

    public int getApproximateTotal() {
        return this.approximateTotal;
    }

    /**
     * Removes a UserView from this store.
     *
     * @param userGuid The GUID of the UserView to be removed.
     */
    public void removeWithGuid(String userGuid) {
        // Scans the whole list, so if several views share the GUID the last one is removed. A null
        // userGuid throws NullPointerException.
        UserView userViewToRemove = null;
        for (UserView userView : this) {
            if (userGuid.equals(userView.getGuid())) {
                userViewToRemove = userView;
            }
        }

        if (userViewToRemove != null) {
            // Goes through the overridden remove, so approximateTotal also drops.
            this.remove(userViewToRemove);
        }
    }

    public Set<String> getActiveGuids() {
        final Set<String> activeGuids = new HashSet<String>(size());

        for (UserView userViews : this) {
            activeGuids.add(userViews.getGuid());
        }

        return activeGuids;
    }

    @Override
    public boolean remove(Object object) {
        final boolean modified = super.remove(object);

        // Only an actual removal lowers the total. For example, with a total of 40, removing a
        // view that isn't stored leaves 40.
        if (modified) {
            this.approximateTotal--;
        }

        return modified;
    }

    @Override
    protected String getGuidPivot(UserView element) {
        // The base class uses this on the last element for NEXT and on the first for PREVIOUS.
        return element.getGuid();
    }

    @Override
    protected Api getAPI() {
        return GetApi.UserViewsGet;
    }

    @Override
    protected int getPageSize() {
        return CyderixApplication.getApplication().getConfig().getUserViewsPageSize();
    }

    @Override
    protected boolean isForward() {
        // With true, a NEXT fetch requests views following the last loaded one.
        return true;
    }

    @Override
    protected void prepareRequest(RPC rpc, Map<String, Object> getParameters, Map<String, Object> postParameters) {
        // Sent only while the list is empty, so later pages don't ask for the requested user
        // again.
        if (this.requestedUserGuid != null && this.size() == 0) {
            getParameters.put("viewer_guid", this.requestedUserGuid);
        }
    }

    @Override
    protected List<UserView> processJSONResponse(JsonObject responseObject) {
        List<UserView> userViewList = new ArrayList<UserView>();

        // fetch requested user
        JsonObject requestedUserViewObject = responseObject.getJSONObject("data").getJSONObject("requested_userview").getJSONObject("userview");

        // fetch all userviews
        JsonArray userViewObjects = responseObject.getJSONObject("data").getJSONObject("userview_list").getJSONArray("userview");

        // add requested user only if it isn't empty
        if (requestedUserGuid != null && !requestedUserViewObject.isEmpty()) {
            // Placed before every list entry. Both requested_userview.userview and
            // userview_list.userview are read from every response, including later pages.
            userViewList.add(new UserView(requestedUserViewObject));

            processUserViewObject(requestedUserViewObject);
        }

        // add each user that doesn't match the requested user guid
        for (JsonObject userViewObject : userViewObjects) {
            UserView userView = new UserView(userViewObject);

            // skip the requested user so it isn't added twice
            if (!userView.getGuid().equals(requestedUserGuid)) {
                userViewList.add(userView);

                processUserViewObject(userViewObject);
            }
        }

        SubsetPagingResponse subsetPagingResponse = new SubsetPagingResponse(responseObject.getJSONObject("data").getJSONObject("subset_info"));
        // While more pages remain the server's total_count is used. Otherwise the total is the
        // stored count plus this page, e.g. 20 stored plus 7 returned gives 27. size() still
        // excludes this page because the base class adds it only after parsing.
        if (subsetPagingResponse.getHasMore()) {
            this.approximateTotal = responseObject.getJSONObject("data").getJSONObject("subset_info").getInteger("total_count");
        } else {
            this.approximateTotal = this.size() + userViewList.size();
        }

        return userViewList;
    }

    private void processUserViewObject(JsonObject userViewObject) {
        final CyderixSession session = CyderixApplication.getApplication().getSession();
        // With no session, nothing is stored, but the caller still adds the view to the returned
        // list.
        if (session != null) {
            // consume photos
            session.getPhotoSetStore().consumePhotoSetArray(userViewObject.getJSONObject("user").getJSONObject("basic_info").getJSONObject("photos").getJSONArray("photo_set"));

            // consume user
            JsonObject userRelationshipObject = userViewObject.getJSONObject("user_relationship");
            UserRelationship userRelationship = new UserRelationship(userRelationshipObject);
            final User user = new User(userViewObject.getJSONObject("user"), userRelationship);
            session.getUserManager().getUserStore().put(user);
        }
    }
}

/*
 * Pages search results through SearchGet or, when built online-only, through SearchOnlineNowGet.
 * It pivots forward on each result's offset. Each page response carries the criteria it was run
 * with. processJSONResponse records those criteria and stores the users and photo sets embedded in
 * each result in the session stores. refreshSearchResults separately fetches the current criteria.
 * If their id differs from the held criteria, the list is reset, whereas a change seen inside a
 * page response only clears it. Any criteria change in non-online mode also drops
 * savedSearchResult.
 */
package com.cyderix.cyderix.data.stores.list;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.SearchCriteria;
import com.cyderix.cyderix.data.objects.json.SearchResult;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.data.stores.page.PivotPagedListStore;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchResultListStore extends PivotPagedListStore<SearchResult> {

    /**
     * The latest criteria seen from either a criteria response or a page response. It is never
     * overwritten with null.
     */
    private SearchCriteria searchCriteria;
    /**
     * Fixed at construction. It selects the search API and turns off the criteria-change
     * invalidation in setSearchCriteria.
     */
    private boolean isOnlineOnly;
    /**
     * Held for callers and dropped whenever a criteria id change invalidates the list.
     */
    private SearchResult savedSearchResult;

    public SearchResultListStore() {
        this(false);
    }

    public SearchResultListStore(boolean isOnlineOnly) {
        this.isOnlineOnly = isOnlineOnly;
    }

    /**
     * Duplicate guids collapse into one entry of the set.
     */
    public Set<String> getActiveGuids() {
        HashSet<String> activeGuids = new HashSet<String>(size());

        for (SearchResult searchResult : this) {
            activeGuids.add(searchResult.getUserGuid());
        }

        return activeGuids;
    }

    /**
     * Invalidation needs all of the following: not online-only, both old and new criteria
     * non-null, and differing ids. The first criteria received are therefore only stored. For
     * example, held id "a" followed by new id "b" triggers reset() or clear().
     */
    private void setSearchCriteria(SearchCriteria searchCriteria, boolean refreshCriteriaSearchIfModified) {

        if (!isOnlineOnly && this.searchCriteria != null && searchCriteria != null && !this.searchCriteria.getId().equals(searchCriteria.getId())) {

            // Criteria has changed, so the current list is invalid
            if (refreshCriteriaSearchIfModified) {
                // The refresh flag is true only when called from the SearchCriteriaGet response.
                // Page responses pass false and so only clear the list.
                reset();
            } else {
                clear();
            }

            savedSearchResult = null;
        }

        if (searchCriteria != null) {
            this.searchCriteria = searchCriteria;
        }
    }

    public SearchResult getSavedSearchResult() {
        return savedSearchResult;
    }

    public void setSavedSearchResult(SearchResult savedSearchResult) {
        this.savedSearchResult = savedSearchResult;
    }

    public void refreshSearchResults() {
        RPC searchCriteriaGetRPC = new RPC(GetApi.SearchCriteriaGet);

        RPCListenerCenter.getSharedCenter().addListener(this, searchCriteriaGetRPC);
        RPCHandler.getSharedHandler().runRPCs(searchCriteriaGetRPC);
    }

    /**
     * userGuid must be non-null whenever the list has elements, because equals is called on it.
     */
    public void removeWithGuid(String userGuid) {
        SearchResult resultToRemove = null;

        // The loop does not stop at a match, so the last matching result is the one removed, and
        // only that one.
        for (SearchResult searchResult : this) {
            if (userGuid.equals(searchResult.getUserGuid())) {
                resultToRemove = searchResult;
            }
        }

        if (resultToRemove != null) {
            this.remove(resultToRemove);
        }
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        if (rpc.getAPI() == GetApi.SearchCriteriaGet) {
            // On an error, this returns before super.onRPCResponse, so the superclass never sees
            // the failed criteria RPC.
            if (rpc.getResponse().isError())
                return;

            JsonObject searchCriteriaJson = rpc.getResponse().getJSONObject("criteria");
            SearchCriteria searchCriteria = new SearchCriteria(searchCriteriaJson);

            setSearchCriteria(searchCriteria, true);
        }

        // Paging responses, and successful criteria responses, continue into the superclass's
        // handling.
        super.onRPCResponse(rpc);
    }

    @Override
    protected Api getAPI() {
        return isOnlineOnly ? GetApi.SearchOnlineNowGet : GetApi.SearchGet;
    }

    @Override
    protected int getPageSize() {
        return CyderixApplication.getApplication().getConfig().getSearchPageSize();
    }

    @Override
    protected String getPivotSuffix() {
        // The pivot parameter suffix consumed by PivotPagedListStore when building page requests.
        return "offset";
    }

    @Override
    protected boolean isForward() {
        return true;
    }

    @Override
    protected String getPivot(SearchResult element) {
        return element.getOffset();
    }

    public SearchCriteria getSearchCriteria() {
        return searchCriteria;
    }

    @Override
    protected List<SearchResult> processJSONResponse(JsonObject responseObject) {
        CyderixSession session = CyderixApplication.getApplication().getSession();

        List<SearchResult> searchResults;
        // Without a session, null is returned and nothing is parsed or cached.
        if (session == null) {
            searchResults = null;
        } else {
            // The criteria echoed in the page response are reconciled with refresh=false, so a
            // changed id clears the list instead of resetting it.
            SearchCriteria newCriteria = new SearchCriteria(responseObject.getJSONObject("data").getJSONObject("criteria"));

            setSearchCriteria(newCriteria, false);

            JsonArray searchResultArray = responseObject.getJSONObject("data").getJSONObject("result_list")
                    .getJSONArray("result");

            ArrayList<User> users = new ArrayList<User>();
            searchResults = new ArrayList<SearchResult>();

            for (JsonObject searchResultJson : searchResultArray) {
                JsonObject userRelationshipObject = searchResultJson.getJSONObject("user_relationship");
                UserRelationship userRelationship = new UserRelationship(userRelationshipObject);

                JsonObject userObject = searchResultJson.getJSONObject("user");
                User user = new User(userObject, userRelationship);
                users.add(user);

                JsonArray photoSetArray = userObject.getJSONObject("basic_info")
                        .getJSONObject("photos").getJSONArray("photo_set");
                // Each user's photo sets go into the session store as the results are parsed.
                session.getPhotoSetStore().consumePhotoSetArray(photoSetArray);

                SearchResult searchResult = new SearchResult(searchResultJson);

                searchResults.add(searchResult);
            }

            // The parsed users are written to the user store in one batch after the loop.
            session.getUserManager().getUserStore().putAll(users);
        }

        return searchResults;
    }
}

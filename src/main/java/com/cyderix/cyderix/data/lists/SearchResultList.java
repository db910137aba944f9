/*
 * A paged list of search results, running either a regular search or an online-now search as
 * chosen at construction, paged by each result's offset under the "offset" parameter. Each parsed
 * page takes the search criteria from the response, puts its users and photo sets into the session
 * caches, and marks results at the configured ad positions using a running resultCount. For a
 * non-online-now list, a change of criteria id drops the results and zeroes the counter: through
 * reset when the criteria come from a criteria RPC, through clear when they come with a search
 * page.
 */
package com.cyderix.cyderix.data.lists;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.lists.paging.PagedList;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.managers.RequestParameterManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.data.objects.json.SearchCriteria;
import com.cyderix.cyderix.data.objects.json.SearchResult;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchResultList extends PagedList<SearchResult> {

    private final RPCHandler rpcHandler;
    private boolean onlineNow;
    /**
     * Zero-based count of results parsed across all pages, used as the ad position; zeroed when
     * the criteria change.
     */
    private int resultCount;
    private SearchCriteria criteria;
    /**
     * Used by getUserGuids to find the page being viewed; cleared when the criteria change.
     */
    private SearchResult currentResult;

    public SearchResultList(final RPCHandler rpcHandler) {
        this(false, rpcHandler);
    }

    public SearchResultList(final boolean onlineNow, final RPCHandler rpcHandler) {
        super();
        this.rpcHandler = rpcHandler;
        this.onlineNow = onlineNow;
        this.resultCount = 0;
    }

    public Set<String> getUserGuids() {
        final Set<String> userGuids = new HashSet<String>(this.size());

        if (CyderixApplication.getInstance().getUserSession() != null) {
            // Start one page before the page holding the current result
            final int currentIndex = this.currentResult != null ? this.indexOf(this.currentResult) : -1;
            final int currentPage = currentIndex == -1 ? 0 : (currentIndex / this.getPageSize());
            // Example with page size 20: a current result at index 65 is on page 3, so the walk
            // starts at page 2, index 40; at index 30 it is page 1 and the walk starts at index 0,
            // as it does when there is no current result or it is not in the list.
            final int startPage = currentPage >= 2 ? (currentPage - 1) : 0;
            final int startIndex = startPage * this.getPageSize();

            for (int index = startIndex; index < this.size(); index++) {
                final SearchResult sr = this.get(index);
                userGuids.add(sr.getUserGuid());
            }
        } else {
            // Without a session every result's guid is collected.
            for (final SearchResult sr : this) {
                userGuids.add(sr.getUserGuid());
            }
        }

        return userGuids;
    }

    private void setCriteria(final SearchCriteria criteria, final boolean force) {
        if (!this.onlineNow) {
            // Counts as a change only when both old and new criteria exist, the new id is not null
            // and the ids differ; the first criteria received never trigger a clear.
            final boolean criteriaChanged = this.criteria != null && criteria != null && criteria.getId() != null && !criteria.getId().equals(
                this.criteria.getId());
            if (criteriaChanged) {
                if (force) {
                    this.reset();
                } else {
                    this.clear();
                }
                this.currentResult = null;
                this.resultCount = 0;
            }
        }

        // Null criteria keep the previous ones; the dispatcher event is sent for every non-null
        // assignment, even unchanged criteria, so each parsed page sends one.
        if (criteria != null) {
            this.criteria = criteria;
            ActionDispatcher.getSharedInstance().sendAnEvent();
        }
    }

    public void removeByUserGuid(final String userGuid) {
        SearchResult copy = null;
        // The loop does not stop at a match, so when several results share the guid only the last
        // one is removed.
        for (final SearchResult sr : this) {
            if (userGuid.equals(sr.getUserGuid())) {
                copy = sr;
            }
        }
        if (copy != null) {
            this.remove(copy);
        }
    }

    public void setCriteria(final SearchCriteria criteria) {
        this.setCriteria(criteria, false);
    }

    @Override
    public void onRPCResponse(final RPC response) {
        if (response.getAPI() == GetApi.SearchCriteriaGet) {
            // On an error the criteria stay as they are, but the response still goes to the base
            // class below.
            if (!response.getResponse().isError()) {
                final JsonObject criteriaJsonObject = response.getResponse().getJSONObject("criteria");
                final SearchCriteria newCriteria = new SearchCriteria(criteriaJsonObject);
                this.setCriteria(newCriteria, true);
            }
        }
        super.onRPCResponse(response);
    }

    @Override
    protected Api getApi() {
        if (this.onlineNow) {
            return GetApi.SearchOnlineNowGet;
        } else {
            return GetApi.SearchGet;
        }
    }

    @Override
    protected int getPageSize() {
        // Read from the app config on every call.
        return CyderixApplication.getInstance().getConfig().getSearchPageSize();
    }

    @Override
    protected void addRequestOptions(final RPC request, final Map<String, Object> paginationParameters, final Map<String, Object> operationParameters) {
        request.addOptNodes(OptNode.PhotoSets);
    }

    @Override
    protected String getPaginationKey(final SearchResult searchResult) {
        return searchResult.getOffset();
    }

    public SearchCriteria getCriteria() {
        return this.criteria;
    }

    @Override
    protected List<SearchResult> parseItems(final JsonObject response) {
        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        if (sessionManager == null) {
            return null;
        }

        final JsonObject newCriteriaJson = response.getJSONObject("data").getJSONObject("criteria");
        // Criteria are applied before this page is counted, so a changed criteria id zeroes
        // resultCount before this page's ad positions are chosen.
        this.setCriteria(new SearchCriteria(newCriteriaJson), false);

        final JsonArray searchResultsJsonArray = response.getJSONObject("data").getJSONObject("result_list").getJSONArray("result");
        final List<User> users = new ArrayList<User>();
        final List<SearchResult> searchResults = new ArrayList<SearchResult>();
        final Iterator iterator = searchResultsJsonArray.iterator();
        while (iterator.hasNext()) {
            final JsonObject searchResultJsonObject = (JsonObject) iterator.next();
            final JsonObject connectionJsonObject = searchResultJsonObject.getJSONObject("user_relationship");
            final UserRelationship connection = new UserRelationship(connectionJsonObject);

            final JsonObject userJsonObject = searchResultJsonObject.getJSONObject("user");
            final User user = new User(userJsonObject, connection);
            users.add(user);

            final PhotoSet searchPhotoSet = new PhotoSet(userJsonObject.getJSONObject("basic_info").getJSONObject("photos").getJSONObject("photo_set"));
            // Each result's photo set is added to the session's photo set cache.
            sessionManager.getPhotoSets().putElement(searchPhotoSet);

            final SearchResult searchResult = new SearchResult(searchResultJsonObject);
            // Checks the count before it is incremented, so the first result ever parsed has
            // position 0.
            if (this.shouldShowAd(this.resultCount)) {
                searchResult.setAdView();
            }
            searchResults.add(searchResult);
            this.resultCount++;
        }
        // Users go into the cache in one batch after the loop.
        sessionManager.getUserManager().getUserCache().putAllElements(users);

        return searchResults;
    }

    private boolean shouldShowAd(final int index) {
        if (CyderixApplication.getInstance().getUserSession() == null) {
            return false;
        }
        final int startIndex = RequestParameterManager.getInstance().getSearchAdStartIndex();
        final int adInterval = RequestParameterManager.getInstance().getSearchAdInterval();

        // Example with start 3 and interval 5: positions 3, 8 and 13 get ads, and no position
        // before 3 ever does.
        if (index == startIndex) {
            return true;
        } else if (index > startIndex && (index - startIndex) % adInterval == 0) {
            return true;
        }

        return false;
    }

    @Override
    protected boolean isPaged() {
        return true;
    }

    @Override
    protected String getPaginationParameter() {
        return "offset";
    }

}

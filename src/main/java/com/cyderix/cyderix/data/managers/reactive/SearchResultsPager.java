/*
 * Loads search results from the API page by page into one growing in-memory list and hands them
 * out through a single shared stream. observeResults builds that stream once from fetchPages,
 * whose page loader calls fetchSearchResultsPage with a cursor string; getCursor supplies that
 * cursor from the offset of the last stored result. Each page is appended to results and written
 * into the session's user caches, and each response's search criteria is saved and announced.
 * reset clears the list, the selection, the stream and the marked guids, so the next
 * observeResults call starts a fresh stream. markUsersSeen reports a given user guid at most once
 * between resets.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.cyderix.cyderix.data.rpc.OptNode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyderix.zaframework.collections.DataMap;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.managers.SearchCriteriaManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.gson.PaginatedResponse;
import com.cyderix.cyderix.data.objects.gson.SearchCriteria;
import com.cyderix.cyderix.data.objects.gson.SearchResult;
import com.cyderix.cyderix.data.objects.gson.SearchResultsResponse;
import com.cyderix.cyderix.data.objects.gson.UserRelationship;
import com.cyderix.cyderix.data.objects.java.BaseDisposableCompletable;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.kotlin.SearchResultItem;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.network.rpcV2.RequestQueryParamsBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import org.reactivestreams.Publisher;

public class SearchResultsPager extends PaginatedLoader<SearchResult> {

    /**
     * May be null; updateUserCache then skips all caching.
     */
    private SessionManager userManager;

    protected ReactiveAPIManager apiManager;

    /**
     * Every page received so far, in arrival order: the stream pipeline appends to it,
     * removeResultByGuid trims it, and reset clears it.
     */
    private List<SearchResult> results = new ArrayList<>();
    /**
     * Built lazily once and shared by all subscribers; reset sets it to null so that the next
     * observeResults builds a new fetch chain.
     */
    private Observable<List<SearchResult>> resultsObservable;
    /**
     * Last criteria reported by the server; reset does not clear it, so it outlives a reset until
     * the next response replaces it.
     */
    private SearchCriteria searchCriteria;
    private SearchResultItem selectedResultItem;

    /**
     * Guids already sent by markUsersSeen; the set drops repeats and keeps insertion order.
     */
    private Set<String> markedGuids = new LinkedHashSet<>();

    private SearchCriteriaManager criteriaManager;

    public SearchResultsPager(SessionManager userManager, ReactiveAPIManager apiManager, SearchCriteriaManager criteriaManager) {
        this.userManager = userManager;
        this.apiManager = apiManager;
        this.criteriaManager = criteriaManager;
    }

    public Observable<List<SearchResult>> observeResults() {
        if (resultsObservable == null) {
            resultsObservable = fetchPages()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<List<SearchResult>>() {
                        @Override
                        public void accept(List<SearchResult> searchResults) throws Exception {
                            appendResults(searchResults);
                        }
                    })
                    .share();
        }

        // A subscriber that arrives after pages have loaded first gets the current list, which is
        // the same mutable instance and not a copy, and then the live pages; with nothing loaded
        // yet it gets only the live stream.
        if (results.size() > 0) {
            return Observable.merge(Observable.just(results),resultsObservable);
        } else {
            return resultsObservable;
        }
    }

    /**
     * The list is extended before the caches are filled; an exception thrown here reaches the
     * stream as an error, because it is raised inside doOnNext.
     */
    private void appendResults(List<SearchResult> newPage) throws Exception {
        results.addAll(newPage);
        updateUserCache(newPage);
    }

    public void loadNextPage() {
        emitNext();
    }

    @Override
    protected String getCursor(SearchResult lastElement) {
        // The lastElement argument is ignored and the cursor comes from the last stored item
        // instead. Example: 30 stored results whose last has offset 30 gives "30"; an empty list
        // gives null.
        final SearchResult cursorItem = results.size() == 0 ?  null : results.get(results.size() - 1);
        return cursorItem != null ? String.valueOf(cursorItem.getOffset()) : null;
    }

    /**
     * Wraps fetchSearchResultsPage as the per-cursor page loader passed to the inherited
     * fetchPage.
     */
    protected Observable<List<SearchResult>> fetchPages() {
        return fetchPage(new Function<String, Publisher<? extends PaginatedResponse<SearchResult>>>() {
            @Override
            public Publisher<? extends PaginatedResponse<SearchResult>> apply(String s) throws Exception {
                return fetchSearchResultsPage(s);
            }
        });
    }

    private Publisher<? extends SearchResultsResponse> fetchSearchResultsPage(final String cursor) {
        // The cursor becomes the offset paging parameter, and PhotoSets is requested along with
        // the results.
        final Map<String, String> requestParams = new RequestQueryParamsBuilder()
                .addPivotSubsetPagingParamWithSuffix(
                        "offset",
                        cursor
                )
                .addOptNodesParam(OptNode.PhotoSets)
                .buildParamsMap();

        // Criteria are saved as a side effect of each response before it is passed on. The LATEST
        // strategy keeps only the newest response when downstream cannot keep up.
        return apiManager.fetchSearchResults(requestParams)
                .doOnNext(new Consumer<SearchResultsResponse>() {
                    @Override
                    public void accept(SearchResultsResponse response) throws Exception {
                        saveSearchCriteria(response);
                    }
                })
                .toFlowable(BackpressureStrategy.LATEST);
    }

    /**
     * Keeps the raw criteria, gives a converted object to the criteria manager's search results,
     * then sends a dispatcher event; if any step throws, the page stream errors.
     */
    private void saveSearchCriteria(SearchResultsResponse response) throws Exception {
        searchCriteria = response.getSearchCriteria();
        com.cyderix.cyderix.data.objects.json.SearchCriteria  searchCriteria1 = com.cyderix.cyderix.data.objects.json.SearchCriteria.fromNewSearchCriteria(searchCriteria);
        criteriaManager.getSearchResults().setCriteria(searchCriteria1);
        ActionDispatcher.getSharedInstance().sendAnEvent();
    }

    public Set<String> getResultGuids() {
        // Guids pass through String.valueOf into a HashSet, so order is lost and repeated guids
        // appear once.
        Set<String> guids = new HashSet<>();
        if (getResults() == null) {
            return guids;
        }
        for(SearchResult result : getResults()) {
            guids.add(String.valueOf(result.getGuid()));
        }
        return guids;
    }

    /**
     * Converts the stored criteria on every call instead of caching the result; returns null until
     * the first response has arrived.
     */
    public com.cyderix.cyderix.data.objects.json.SearchCriteria getSearchCriteria()
    {
        if (searchCriteria == null)
        {
            return null;
        }

        return com.cyderix.cyderix.data.objects.json.SearchCriteria.fromNewSearchCriteria(searchCriteria);
    }

    /**
     * The next observeResults call builds a new stream; subscriptions already made to the old
     * stream are left as they are.
     */
    public void reset() {
        results.clear();
        selectedResultItem = null;
        resultsObservable = null;
        markedGuids.clear();
    }

    public List<SearchResult> getResults() {
        return results;
    }

    public void setSelectedResultItem(SearchResultItem selectedResultItem) {
        this.selectedResultItem = selectedResultItem;
    }

    public SearchResultItem getSelectedResultItem() {
        return this.selectedResultItem;
    }

    /**
     * Removes only the first matching result and only from the local list; nothing is emitted, so
     * subscribers are not told.
     */
    public void removeResultByGuid(String userGuid) {
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).getGuid().equals(userGuid)) {
                results.remove(i);
                break;
            }
        }
    }

    /**
     * For each result, a json-model User is rebuilt from Gson JSON of the result's user and
     * relationship and stored in the profile manager's user map. The Gson user is then marked as
     * not full, given the relationship and profile pages, and put in the user cache.
     */
    private void updateUserCache(List<SearchResult> searchResults) {
        if (userManager == null) {
            return;
        }

        final DataMap<User> cachedUsers = userManager.getUserProfileManager().getUsers();
        final UserCache userCache = userManager.getUserCache();

        for (SearchResult result : searchResults) {

            final Gson gson = new Gson();
            final Type mySearchResultUserType = new TypeToken<com.cyderix.cyderix.data.objects.gson.User>(){}.getType();
            final Type myUserRelationshipType = new TypeToken<UserRelationship>(){}.getType();

            // Serialised before the setters below run, so the json User is built from the user as
            // it stood when it was received.
            final String userJson = gson.toJson(result.getUser(), mySearchResultUserType);
            final JsonObject jsonObject = new JsonObject(userJson);
            final String relationshipJson = gson.toJson(result.getUserRelationship(), myUserRelationshipType);
            final JsonObject relationshipJsonObject = new JsonObject(relationshipJson);
            final com.cyderix.cyderix.data.objects.json.UserRelationship userRelationship = new com.cyderix.cyderix.data.objects.json.UserRelationship(relationshipJsonObject);

            final User userToCache = new User(jsonObject, userRelationship);

            cachedUsers.putElement(userToCache);

            result.getUser().setFullUser(false);
            result.getUser().setUserRelationship(result.getUserRelationship());
            result.getUser().setUserProfilePages(result.getUserProfilePages());
            userCache.cacheUser(result.getUser());
        }
    }

    /**
     * The guid is recorded before the request is sent, so a failed request is not retried by later
     * calls until reset empties the set; the returned disposable is not kept.
     */
    public void markUsersSeen(String userGuid) {
        if (markedGuids.contains(userGuid)) {
            return;
        }
        markedGuids.add(userGuid);
        apiManager.markUsersSeenInSearch(userGuid).subscribeWith(new BaseDisposableCompletable() {});
    }
}

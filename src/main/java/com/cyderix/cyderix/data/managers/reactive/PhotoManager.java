/*
 * Supplies the page-fetching step to the inherited search results pager. fetchPage is given a
 * function that turns one paging key into one request for online search results, and each request
 * is converted into a Flowable for it to consume.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.managers.SearchCriteriaManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.gson.PaginatedResponse;
import com.cyderix.cyderix.data.objects.gson.SearchResult;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.network.rpcV2.RequestQueryParamsBuilder;

import org.reactivestreams.Publisher;

import java.util.List;
import java.util.Map;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;

/**
 * Search results pager whose fetchPages pages through online search results and asks for photo sets
 * with each result.
 */
public class PhotoManager extends SearchResultsPager {

    public PhotoManager(
            final SessionManager sessionManager,
            final ReactiveAPIManager apiManager,
            final SearchCriteriaManager searchCriteriaManager) {

        super(sessionManager, apiManager, searchCriteriaManager);
    }

    @Override
    protected Observable<List<SearchResult>> fetchPages() {
        return fetchPage(this::fetchSearchResultsPage);
    }

    private Publisher<? extends PaginatedResponse<SearchResult>> fetchSearchResultsPage(final String pagingKey) {

        Map<String, String> params = new RequestQueryParamsBuilder()
                .addPivotSubsetPagingParamWithSuffix("offset", pagingKey)
                .addOptNodesParam(OptNode.PhotoSets)
                .buildParamsMap();

        return apiManager.fetchOnlineSearchResults(params)
                .toFlowable(BackpressureStrategy.LATEST);
    }
}

/*
 * Gson model of a paged search response that hands its result list to PaginatedResponse as the
 * page data.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName
import java.util.Collections

data class SearchResultsResponse(
        @SerializedName("result_list")
        val searchResultList: SearchResultsList?,
        @SerializedName("criteria")
        val searchCriteria: SearchCriteria?
) : PaginatedResponse<SearchResult>() {

    /**
     * Returns an empty list when result_list or its results are absent.
     */
    override fun getData(): List<SearchResult> {
        return searchResultList?.results ?: Collections.emptyList()
    }
}

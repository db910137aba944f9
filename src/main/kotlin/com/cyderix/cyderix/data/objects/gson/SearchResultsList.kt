/*
 * Gson container for the result array of search hits.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class SearchResultsList(@SerializedName("result") val results: List<SearchResult>)

/*
 * Wraps a SearchResult so it can be used as a SearchAdapterItem.
 */
package com.cyderix.cyderix.data.objects.kotlin

import com.cyderix.cyderix.data.objects.gson.SearchResult

data class SearchResultItem(val searchResult: SearchResult) : SearchAdapterItem()

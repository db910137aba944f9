/*
 * Holds an interest category id, a set of interest ids and a count.
 */
package com.cyderix.cyderix.data.objects.kotlin

data class InterestListInfo(
        val interestIdsSet: Set<Int>,
        val categoryId: Int,
        val count: Int
)

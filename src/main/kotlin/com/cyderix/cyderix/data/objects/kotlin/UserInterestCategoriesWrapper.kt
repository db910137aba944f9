/*
 * Groups InterestListInfo entries with two mutable totals, aggregatedCount and totalCount.
 */
package com.cyderix.cyderix.data.objects.kotlin

data class UserInterestCategoriesWrapper(
        val interestListInfos: List<InterestListInfo>,
        var aggregatedCount: Int,
        var totalCount: Int
)

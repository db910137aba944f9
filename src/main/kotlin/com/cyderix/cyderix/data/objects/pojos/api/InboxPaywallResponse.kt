/*
 * Parses the inbox paywall counts with Gson and derives a total, a flat list of super-liker guids
 * pulled through three nested wrappers, and an upsell type.
 */
package com.cyderix.cyderix.data.objects.pojos.api

import com.google.gson.annotations.SerializedName
import com.cyderix.cyderix.ui.inbox.UpsellType

data class InboxPaywallResponse(
    @SerializedName("message_count")
    val messageCount: Int = 0,
    @SerializedName("greeting_count")
    val greetingCount: Int = 0,
    @SerializedName("premium_message_count")
    val premiumMessageCount: Int = 0,
    @SerializedName("superlike_count")
    val superLikeCount: Int = 0,
    @SerializedName("superlike_user_list")
    private val superLikeUserList: SuperLikeUserList? = null
) {
    /**
     * Recomputed on each read as the sum of all four counts.
     */
    val totalCount: Int
        get() = greetingCount + messageCount + premiumMessageCount + superLikeCount

    val crushGuidList: List<String>
        get() = superLikeUserList?.guidList ?: emptyList()

    data class SuperLikeUserList(@SerializedName("list_item") private val listItems: List<ListItem>? = null) {

        // Each item must resolve to a non-null guid; a null list yields an empty list.
        internal val guidList: List<String>
            get() = listItems?.map { it.guid!! } ?: emptyList()
    }

    data class ListItem(
        @SerializedName("sort_key")
        private val sortKey: String? = null,
        @SerializedName("superlike_user")
        private val superLikeUserRef: SuperLikeUserRef? = null
    ) {

        internal val guid: String?
            get() = superLikeUserRef?.guid
    }

    data class SuperLikeUserRef(@SerializedName("personals_user_ref") private val userRef: PersonalsUserRef? = null) {

        internal val guid: String?
            get() = userRef?.guid
    }

    /**
     * Premium messages are checked first: premium 2 gives PREMIUM_MESSAGING even when boost is
     * suppressed, while all counts zero with boostSuppressed false gives BOOST, and anything else
     * gives null.
     */
    fun getUpsellType(boostSuppressed: Boolean): UpsellType? {
        return when {
            premiumMessageCount > 0 -> UpsellType.PREMIUM_MESSAGING
            !boostSuppressed && totalCount == 0 -> UpsellType.BOOST
            else -> null
        }
    }
}

/*
 * Maps a carousel response through Gson annotations into a candidate list and carousel settings.
 * Both top-level fields are private and nullable, so callers only see the flattened accessors.
 * getCandidates pulls candidates out of the nested list items, and the settings getters fall back
 * to 0 or false when the settings are missing. Candidate identity rests on the guid of the user
 * ref.
 */
package com.cyderix.cyderix.data.objects.pojos.api

import com.google.gson.annotations.SerializedName

@SuppressWarnings("WeakerAccess")
class CarouselCandidatesResponse {

    @SerializedName("carousel_candidate_list")
    private val carouselCandidateList: CarouselCandidateList? = null

    @SerializedName("carousel_settings")
    private val carouselSetting: CarouselSetting? = null

    private data class CarouselSetting(
            @SerializedName("super_likes_available")
            internal val superLikesAvailable: Int = 0,

            @SerializedName("can_super_like")
            internal val canSuperLike: Boolean = false,

            @SerializedName("can_rewind")
            internal val canRewind: Boolean = false
    )

    private data class CarouselCandidateList(
            @SerializedName("list_item")
            internal val listItems: List<ListItem>? = null
    )

    private data class ListItem(
            @SerializedName("sort_key")
            internal val sortKey: String? = null,

            @SerializedName("carousel_candidate")
            internal val carouselCandidate: CarouselCandidate? = null
    )

    class CarouselCandidate {
        @SerializedName("is_interest")
        private var isInterested: Boolean = false
        fun isInterested() = isInterested

        @SerializedName("personals_user_ref")
        var ref: PersonalsUserRef? = null

        val guid: String?
            get() = ref?.guid

        companion object {
            /**
             * Builds a candidate without JSON; for example, create("g1", true) yields guid "g1"
             * and isInterested() true.
             */
            @JvmStatic
            fun create(guid: String, isInterested: Boolean): CarouselCandidate {
                return CarouselCandidate().apply {
                    this.isInterested = isInterested
                    ref = PersonalsUserRef().apply {
                        this.guid = guid
                    }
                }
            }
        }

        /**
         * Candidates are equal only when both guids match and are non-null, so a candidate whose
         * guid is null equals no candidate.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is CarouselCandidate) {
                return false
            }

            return (guid != null && guid == other.guid)
        }

        /**
         * Hashes by guid to stay consistent with equals; with a null guid it falls back to the
         * identity hash.
         */
        override fun hashCode(): Int {
            return guid?.hashCode() ?: super.hashCode()
        }
    }

    class PersonalsUserRef {
        var guid: String? = null
    }

    /**
     * Builds a new list on each call, in list-item order, and drops items whose carouselCandidate
     * is null; the list is empty when the candidate list or its items are missing.
     */
    fun getCandidates(): List<CarouselCandidate> {
        val list = mutableListOf<CarouselCandidate>()
        carouselCandidateList?.listItems?.forEach {
            it.carouselCandidate?.let {
                list.add(it)
            }
        }
        return list
    }

    /**
     * Returns 0 when the response had no carousel_settings.
     */
    val superLikesAvailable: Int
        get() = carouselSetting?.superLikesAvailable ?: 0

    val canSuperLike: Boolean
        get() = carouselSetting?.canSuperLike ?: false

    val canRewind: Boolean
        get() = carouselSetting?.canRewind ?: false
}

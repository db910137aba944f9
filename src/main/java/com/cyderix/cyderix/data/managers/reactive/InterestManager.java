/*
 * Loads a user's interest affinities through the API manager and flattens the nested category,
 * item, list and affinity response into one wrapper per user. Those wrappers are cached in two
 * maps, one for calls with the default limits and one for caller-chosen limits. Every parsed
 * Interest is also indexed by id in a shared lookup that getInterest reads, so getInterest only
 * returns interests seen in an earlier parsed response. clear drops all three caches, while
 * removeAllExcept prunes only the per-user wrappers and leaves the id index as it is.
 */
package com.cyderix.cyderix.data.managers.reactive;

import android.util.SparseArray;

import com.cyderix.cyderix.data.objects.gson.Affinity;
import com.cyderix.cyderix.data.objects.gson.AffinityItem;
import com.cyderix.cyderix.data.objects.gson.AffinityList;
import com.cyderix.cyderix.data.objects.gson.CategoryAffinitiesResponse;
import com.cyderix.cyderix.data.objects.gson.CategoryList;
import com.cyderix.cyderix.data.objects.gson.Interest;
import com.cyderix.cyderix.data.objects.kotlin.InterestListInfo;
import com.cyderix.cyderix.data.objects.kotlin.UserInterestCategoriesWrapper;
import com.cyderix.cyderix.network.ReactiveAPIManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;

public class InterestManager {

    /**
     * Upper bounds on the categories, and on the items per category, that are requested;
     * loadAffinities can lower them but never raise them.
     */
    public static final int AFFINITY_CATEGORY_LIMIT = 5;
    public static final int AFFINITY_ITEM_LIMIT = 15;
    private final ReactiveAPIManager apiManager;

    /**
     * Keyed by user guid only, so once a user has an entry here, any later loadAffinities call
     * returns it whatever limits are passed.
     */
    private Map<String, UserInterestCategoriesWrapper> customLimitAffinities = new HashMap<>();
    private Map<String, UserInterestCategoriesWrapper> defaultLimitAffinities = new HashMap<>();
    /**
     * Filled as a side effect of parsing; a later response with the same interest id replaces the
     * earlier object.
     */
    private SparseArray<Interest> interestsById = new SparseArray<>();

    public InterestManager(final ReactiveAPIManager apiManager) {
        this.apiManager = apiManager;
    }

    /**
     * A cache hit returns the stored wrapper without a network call. On a miss the wrapper is
     * stored only when the response is parsed, which happens on subscription.
     */
    public Observable<UserInterestCategoriesWrapper> loadDefaultAffinities(final String userGuid) {
        if (defaultLimitAffinities.containsKey(userGuid)) {
            return Observable.just(defaultLimitAffinities.get(userGuid));
        }
        return fetchAffinities(defaultLimitAffinities, userGuid,
                AFFINITY_CATEGORY_LIMIT, AFFINITY_ITEM_LIMIT);
    }

    public Observable<UserInterestCategoriesWrapper> loadAffinities(final String userGuid,
                                                                       int affinityCategoryLimitValue, int affinityItemLimitValue) {
        if (customLimitAffinities.containsKey(userGuid)) {
            return Observable.just(customLimitAffinities.get(userGuid));
        }
        // The requested limits are clamped down to the defaults, e.g. limits of 3 and 20 become 3
        // and 15.
        int categoryLimit = Math.min(AFFINITY_CATEGORY_LIMIT, affinityCategoryLimitValue);
        int itemLimit = Math.min(AFFINITY_ITEM_LIMIT, affinityItemLimitValue);
        return fetchAffinities(customLimitAffinities, userGuid, categoryLimit, itemLimit);
    }

    public Interest getInterest(int interestId) {
        return interestsById.get(interestId);
    }

    private Observable<UserInterestCategoriesWrapper> fetchAffinities(final Map<String, UserInterestCategoriesWrapper> affinities, final String userGuid,
                                                                      int categoryLimitValue, int itemLimitValue) {
        // parseAffinities runs inside map, so it fires for each emitted response and writes into
        // whichever cache map was passed in.
        return apiManager.getAffinities(userGuid, categoryLimitValue, itemLimitValue)
                .map(response -> parseAffinities(affinities, userGuid, response));
    }

    private UserInterestCategoriesWrapper parseAffinities(Map affinities, String userGuid, CategoryAffinitiesResponse response) throws Exception {
        List<CategoryList> affinityCategories = response.getCategoryAffinities().getCategoryList();
        int aggregatedInterestCount = 0;

        // The aggregated and total counts start at zero and are set after the loops.
        UserInterestCategoriesWrapper userInterestCategoriesWrapper = new UserInterestCategoriesWrapper(new ArrayList<InterestListInfo>(), 0, 0);
        // The wrapper is stored before it is filled and is then filled in place, so the cached
        // entry and the return value are one instance.
        affinities.put(userGuid, userInterestCategoriesWrapper);

        for (CategoryList categoryList : affinityCategories) {
            // Null lists at any level are skipped rather than treated as errors, so a category
            // with no item list adds nothing.
            if (categoryList.getAffinityItemList() == null) {
                continue;
            }
            for (AffinityItem affinityItem : categoryList.getAffinityItemList()) {
                if (affinityItem.getAffinityLists() == null) {
                    continue;
                }
                // Keeps first-seen order and drops duplicate ids within one item, e.g. affinities
                // with ids 7, 3, 7 give {7, 3}.
                Set<Integer> interestIds = new LinkedHashSet<>();
                for (AffinityList affinityList : affinityItem.getAffinityLists()) {
                    if (affinityList.getAffinities() == null) {
                        continue;
                    }
                    for (Affinity affinity : affinityList.getAffinities()) {
                        Interest interest = affinity.getInterest();
                        // Tags each interest with the category of the item it was found under; the
                        // id index then holds this tagged object.
                        interest.setParentCategory(affinityItem.getCategory());

                        interestsById.put(interest.getId(), interest);
                        interestIds.add(interest.getId());

                        // Counts every affinity read, duplicates included, so in the example above
                        // the count grows by 3 while the set holds 2 ids.
                        ++aggregatedInterestCount;
                    }
                }
                // One entry is added for each item whose affinity-list collection is non-null,
                // even if all of its lists were empty.
                InterestListInfo interestListInfo = new InterestListInfo(interestIds, affinityItem.getCategoryId(), affinityItem.getCount());
                userInterestCategoriesWrapper.getInterestListInfos().add(interestListInfo);
            }
        }
        userInterestCategoriesWrapper.setAggregatedCount(aggregatedInterestCount);
        // The total comes from the server and can differ from the aggregated count, which only
        // counts what came back under the limits.
        userInterestCategoriesWrapper.setTotalCount(response.getCategoryAffinities().getTotalAffinities());
        return (UserInterestCategoriesWrapper) affinities.get(userGuid);
    }

    public void clear() {
        interestsById.clear();
        customLimitAffinities.clear();
        defaultLimitAffinities.clear();
    }

    /**
     * Builds the set of guids cached in either map, takes out the ones to keep, and deletes the
     * rest from both maps; e.g. cached {a, b, c} with keep {b} removes a and c.
     */
    public void removeAllExcept(Collection<String> userGuids) {
        Set<String> guids = new HashSet<>(customLimitAffinities.keySet());
        guids.addAll(defaultLimitAffinities.keySet());
        guids.removeAll(userGuids);
        for (String guid : guids) {
            customLimitAffinities.remove(guid);
            defaultLimitAffinities.remove(guid);
        }
    }
}

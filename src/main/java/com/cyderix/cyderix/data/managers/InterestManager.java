/*
 * Keeps each user's interest id list, a shared cache of interest objects, interest scores and the
 * latest suggestions, and fills them from RPC replies, announcing changes as events. Command
 * methods build RPCs, register this object with the shared listener center and hand the RPCs to
 * the handler. onRPCResponse routes each reply by its API to a handler that updates state and
 * fires a success or failure event. Follow-up fetches in an add or remove batch carry a tag, so
 * the interest object reply also reports that the whole add or remove is complete. A search that
 * cannot start is parked and rerun once the outstanding search answers.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.collections.DataMap;
import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.InterestCategory;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.json.Interest;
import com.cyderix.cyderix.data.objects.json.InterestScore;
import com.cyderix.cyderix.data.objects.json.InterestSearchResults;
import com.cyderix.cyderix.data.objects.json.InterestSuggestionCollection;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class InterestManager extends ActivityAwareListener implements EventListener, RPCListener {

    /**
     * onRPCResponse compares tags with ==. That works only because the RPC carries this very
     * string object; an equal string built elsewhere would not match.
     */
    private final static String addBatchTag = InterestManager.class.getCanonicalName() + ".RPC_TAG_INTEREST_ADD_BATCH";
    private final static String removeBatchTag = InterestManager.class.getCanonicalName() + ".RPC_TAG_INTEREST_REMOVE_BATCH";
    /**
     * Key passed to runUniqueRPCs for searches. A false return from that call is what makes
     * searchInterests park the query.
     */
    private final static String searchRpcId = InterestManager.class.getCanonicalName() + ".RPC_ID_INTEREST_SEARCH";

    /**
     * Sent as subset_range with the current user's list refetch in addInterest. It is public,
     * static and mutable, so a change affects later adds on every instance.
     */
    public static int subsetRange = 50;

    private final SessionManager userSession;
    private final RPCHandler rpcHandler;
    /**
     * Maps a user guid to that user's interest ids, in the order built by
     * handleAffinityListResponse. The ids point into interestCache, which holds the objects.
     */
    private HashMap<String, Set<String>> userInterestIds = new HashMap<>();
    private DataMap<Interest> interestCache = new DataMap<>();
    private InterestSuggestionCollection suggestions;
    /**
     * Looked up by user guid in getInterestScore and pruned against user guids in pruneUsers.
     */
    private DataMap<InterestScore> interestScores = new DataMap<>();

    /**
     * Holds the latest query that could not start, or null when none waits. Only one is kept, so a
     * newer refused query replaces an older one.
     */
    private String pendingSearchQuery = null;

    public InterestManager(SessionManager userSession, RPCHandler rpcHandler) {
        this.userSession = userSession;
        this.rpcHandler = rpcHandler;
        // Cache changes come back through onEvent, where modified items are re-fired as
        // INTEREST_MODIFIED.
        interestCache.addListener(this);
    }

    public void release() {
        // Unregisters first, so replies arriving later no longer reach this object. suggestions
        // and pendingSearchQuery are not reset here.
        RPCListenerCenter.getSharedCenter().removeListener(this);
        userInterestIds.clear();
        interestCache.clear();
        interestScores.clear();
        clear();
    }

    public InterestSuggestionCollection getSuggestions() {
        return suggestions;
    }

    /**
     * Keeps only users named in userGuids. For example, tracked {a,b,c} with argument {b,d} drops
     * a and c, and d is not added.
     */
    public void pruneUsers(Collection<String> userGuids) {
        // Remove guids we were tracking but weren't requested.
        HashSet<String> fullGuidSet = new HashSet<>(userInterestIds.keySet());
        fullGuidSet.removeAll(userGuids);
        for (String pruneGuid : fullGuidSet) {
            userInterestIds.remove(pruneGuid);
        }

        // Collect all interest ids we're still tracking.
        HashSet<String> trackedIds = new HashSet<>();
        for (Set<String> interestIdSet : userInterestIds.values()) {
            trackedIds.addAll(interestIdSet);
        }

        // An interest shared by several users survives as long as one remaining user still lists
        // it.
        interestCache.retainOnly(trackedIds);
        // Scores are pruned against the argument, not the remaining lists, so a score for d above
        // is kept even though d has no list.
        interestScores.retainOnly(userGuids);
    }

    public DataMap<Interest> getInterestCache() {
        return interestCache;
    }

    public Map<InterestCategory, Set<Interest>> getInterestsByCategory(String userGuid) {
        // Returns null when the user's list was never fetched or was pruned, and an empty map when
        // the list is known but nothing in it is cached with a category.
        Set<String> interestIds = userInterestIds.get(userGuid);
        if (interestIds == null) {
            return null;
        }

        HashMap<InterestCategory, Set<Interest>> categoryInterestMap = new HashMap<>();
        for (String interestId : interestIds) {
            Interest interest = interestCache.get(interestId);
            // Skips ids whose interest is not cached or has no category. The LinkedHashSet keeps
            // each category in the list's order.
            if (interest != null && interest.getCategory() != null) {
                Set<Interest> interestSet = categoryInterestMap.get(interest.getCategory());
                if (interestSet == null) {
                    interestSet = new LinkedHashSet<>();
                    categoryInterestMap.put(interest.getCategory(), interestSet);
                }
                interestSet.add(interest);
            }
        }

        return categoryInterestMap;
    }

    public InterestScore getInterestScore(String userGuid) {
        return interestScores.get(userGuid);
    }

    ////////////////////
    // Commands
    ////////////////////

    public void fetchInterestObject(String interestId) {
        // Untagged single fetch. Its reply only updates the cache and fires the object get events,
        // never INTEREST_ADD_COMPLETED or INTEREST_REMOVE_COMPLETED.
        HashMap<String, Object> params = new HashMap<>();
        params.put("object_id", interestId);

        RPC rpc = new RPC(GetApi.InterestObjectGet).setGetParameters(params);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * Sends three RPCs in one call: the add POST, a refetch of the current user's list and a fetch
     * of the interest object. The last two carry addBatchTag. The guid is only sent to the server;
     * the refetched list is always the current user's.
     */
    public void addInterest(String interestId, String guid, boolean fromRegistration, UserInteractionDataBuilder interactionDataBuilder) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("object_id", interestId);
        params.put("guid", guid);
        params.put("from_wizard", fromRegistration);
        if (interactionDataBuilder != null) {
            params.putAll(interactionDataBuilder.asMap());
        }

        RPC addInterest = new RPC(GetApi.InterestAdd).setPostParameters(params);

        params.clear();
        params.put("subset_range", InterestManager.subsetRange);
        RPC fetchAffinityList = new RPC(GetApi.InterestsMeGet).setGetParameters(params).setTag(addBatchTag);

        params.clear();
        params.put("object_id", interestId);
        RPC fetchInterestObject = new RPC(GetApi.InterestObjectGet).setGetParameters(params).setTag(addBatchTag);

        RPCListenerCenter.getSharedCenter().addListener(this, addInterest, fetchAffinityList, fetchInterestObject);
        rpcHandler.runRPCs(addInterest, fetchAffinityList, fetchInterestObject);
    }

    /**
     * Sends the remove POST plus a tagged object fetch, but no list refetch. The local list is
     * edited right away instead, and a failed remove does not put the id back.
     */
    public void removeInterest(String interestId, UserInteractionDataBuilder interactionDataBuilder) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("object_id", interestId);

        RPC removeInterest = new RPC(GetApi.InterestRemove).setPostParameters(params);

        params.clear();
        params.put("object_id", interestId);
        if (interactionDataBuilder != null) {
            params.putAll(interactionDataBuilder.asMap());
        }
        RPC fetchInterestObject = new RPC(GetApi.InterestObjectGet).setGetParameters(params).setTag(removeBatchTag);

        RPCListenerCenter.getSharedCenter().addListener(this, removeInterest, fetchInterestObject);
        rpcHandler.runRPCs(removeInterest, fetchInterestObject);

        // Remove the interest immediately and notify observers.
        Set<String> affinityList = userInterestIds.get(userSession.getUserGuid());
        if (affinityList != null) {
            boolean updated = affinityList.remove(interestId);
            if (updated) {
                fireEvent(this, EventType.INTEREST_LIST_FOR_USER_MODIFIED, userSession.getUserGuid());
            }
        }
    }

    public void searchInterests(String query) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("query", query);

        RPC interestSearch = new RPC(RpcApi.InterestSearch).setPostParameters(params);
        RPCListenerCenter.getSharedCenter().addListener(this, interestSearch);

        // If the search request could not be started immediately we wait and run it when
        // pending RPC completes
        if (!this.rpcHandler.runUniqueRPCs(searchRpcId, interestSearch)) {
            this.pendingSearchQuery = query;
        } else {
            this.pendingSearchQuery = null;
        }
    }

    public void fetchSuggestedInterests() {
        // On success the whole suggestion collection is replaced; on failure the previous one
        // stays.
        RPC rpc = new RPC(RpcApi.InterestSuggestedGet);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);

        rpcHandler.runRPCs(rpc);
    }

    ////////////////////
    // Response handlers
    ////////////////////

    private void handleAffinityListResponse(RPC rpc, EventType errorEventType, EventType successEventType) {

        // Shared by the InterestsGet and InterestsMeGet replies, and the caller picks the event
        // types. On error the raw response goes out with the failure event and no state changes.
        if (rpc.getResponse().isError()) {
            fireEvent(this, errorEventType, rpc.getResponse());
        } else {
            // The user guid comes from the reply, not from the request.
            String userGuid = rpc.getResponse().getJSONObject().getJSONObject("affinity_list").getString("user_guid");
            JsonArray affinityArray = rpc.getResponse().getJSONObject().getJSONObject("affinity_list").getJSONArray("affinity");
            Set<String> interestIds = new LinkedHashSet<>();

            // Iterate the affinity array in reverse order.
            for (int i = affinityArray.length() - 1; i >= 0; i--) {
                JsonObject jsonObject = affinityArray.getJSONObject(i);
                Interest interest = new Interest(jsonObject);
                // Cache updates may come back through onEvent as INTEREST_MODIFIED while this loop
                // runs.
                getInterestCache().putElement(interest);
                interestIds.add(interest.getId());
            }

            // Replaces the user's previous set entirely, so ids missing from the reply are dropped
            // from the list but stay in the cache until pruneUsers.
            userInterestIds.put(userGuid, interestIds);
            // The list-modified event fires before the caller's success event.
            fireEvent(this, EventType.INTEREST_LIST_FOR_USER_MODIFIED, userGuid);
            fireEvent(this, successEventType, userGuid);
        }
    }

    private void handleInterestObjectResponse(RPC rpc) {
        if (rpc.getResponse().isError()) {
            // Unlike the other failure events, this one carries no response.
            fireEvent(this, EventType.INTEREST_OBJECT_GET_FAILED);
        } else {
            JsonObject jsonInterest = rpc.getResponse().getJSONObject("affinity_object_info");
            Interest interest = new Interest(jsonInterest);
            interestCache.putElement(interest);
            fireEvent(this, EventType.INTEREST_OBJECT_GET_COMPLETED, interest);
        }
    }

    private void handleSearchResponse(RPC rpc) {
        if (rpc.getResponse().isError()) {
            // No FINISHED event is fired on error.
            fireEvent(this, EventType.INTEREST_SEARCH_RESULT_FETCH_FAILED, rpc.getResponse());
            // A refused request has finished too: the text typed while it was out is still searched
            if (this.pendingSearchQuery != null) {
                String query = this.pendingSearchQuery;
                this.pendingSearchQuery = null;
                this.searchInterests(query);
            }
        } else {
            InterestSearchResults results = new InterestSearchResults(rpc.getResponse().getJSONObject("data"));
            fireEvent(this, EventType.INTEREST_SEARCH_RESULT_FETCH_COMPLETE, results.getInterests());

            // The current request has finished, if there is a pending request then run that
            if (this.pendingSearchQuery != null) {
                String query = this.pendingSearchQuery;
                // Cleared before searchInterests, which may itself set it again if the rerun
                // was refused.
                this.pendingSearchQuery = null;
                this.searchInterests(query);
            } else {
                // FINISHED fires only when no query waits, so it marks the end of a chain of
                // reruns rather than each reply.
                fireEvent(this, EventType.INTEREST_SEARCH_RESULT_FETCH_FINISHED);
            }
        }
    }

    private void handleSuggestedResponse(RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.INTEREST_SUGGESTED_GET_FETCH_FAILED, rpc.getResponse());
        } else {
            suggestions = new InterestSuggestionCollection(rpc.getResponse().getJSONObject("data"));
            fireEvent(this, EventType.INTEREST_SUGGESTED_GET_FETCH_COMPLETED);
        }
    }

    ////////////////////
    // Event Listeners
    ////////////////////

    @Override
    public void onRPCResponse(RPC rpc) {
        if (rpc.getAPI() == GetApi.InterestsGet) {
            handleAffinityListResponse(rpc, EventType.INTEREST_USER_FETCH_FAILED, EventType.INTEREST_USER_FETCH_COMPLETED);
        } else if (rpc.getAPI() == GetApi.InterestsMeGet) {
            handleAffinityListResponse(rpc, EventType.INTEREST_CURRENT_USER_FETCH_FAILED, EventType.INTEREST_CURRENT_USER_FETCH_COMPLETED);
        } else if (rpc.getAPI() == GetApi.InterestObjectGet) {
            handleInterestObjectResponse(rpc);

            // Fires after the object reply is handled, whether that fetch succeeded or failed.
            // Failure of the add or remove POST itself is reported separately below.
            if (rpc.getTag() == addBatchTag) {
                fireEvent(this, EventType.INTEREST_ADD_COMPLETED);
            } else if (rpc.getTag() == removeBatchTag) {
                fireEvent(this, EventType.INTEREST_REMOVE_COMPLETED);
            }
        } else if (rpc.getAPI() == GetApi.InterestAdd) {
            // A successful add fires nothing here; completion comes from the tagged object fetch.
            if (rpc.getResponse().isError()) {
                fireEvent(this, EventType.INTEREST_ADD_FAILED);
            }
        } else if (rpc.getAPI() == GetApi.InterestRemove) {
            if (rpc.getResponse().isError()) {
                fireEvent(this, EventType.INTEREST_REMOVE_FAILED);
            }
        } else if (rpc.getAPI() == RpcApi.InterestSearch) {
            handleSearchResponse(rpc);
        } else if (rpc.getAPI() == RpcApi.InterestSuggestedGet) {
            handleSuggestedResponse(rpc);
        } else if (rpc.getAPI() == GetApi.InterestScoresGet) {
            // Only successful score replies are stored. Errors fire no event and leave any earlier
            // score in place.
            if (rpc.getResponse().isSuccess()) {
                InterestScore score = new InterestScore(rpc.getResponse().getJSONObject().getJSONObject("affinity_score"));
                interestScores.putElement(score);
            }
        }
    }

    @Override
    public void onEvent(Event event) {
        // Any other event type from the cache is dropped.
        if (event.getType() == DataMap.MAP_ITEM_MODIFIED_EVENT) {
            fireEvent(this, EventType.INTEREST_MODIFIED, event.getData());
        }
    }
}

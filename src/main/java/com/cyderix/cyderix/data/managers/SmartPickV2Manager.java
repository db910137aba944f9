/*
 * Runs the second smart-pick flow, which has a list of picks and a list of mutual matches (each
 * fetched by its own list store), profile details for one pick, and questions. Store events come
 * into onEvent, which drops picks that already have an outcome and re-fires them as SMARTPICK_V2
 * events. RPC replies come into onRPCResponse, which forwards gallery, interest-score and profile
 * replies to those managers and fires choose, question and answer events. fetchProfileDetails
 * clears three flags and runs three requests; each reply sets its flag, and
 * SMARTPICK_V2_PROFILE_DETAILS_FETCHED fires once all three are set. setPickIndex marks the pick
 * at the stored index as seen.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.collections.DataMap;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.collections.CollectionUtils;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.MatchStatus;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.json.SmartPick;
import com.cyderix.cyderix.data.objects.json.SmartPickQuestion;
import com.cyderix.cyderix.data.objects.json.SmartPickUserAnswer;
import com.cyderix.cyderix.data.objects.json.SmartPickV2MutualMatch;
import com.cyderix.cyderix.data.lists.SmartPickList;
import com.cyderix.cyderix.data.lists.SmartPickMutualMatchList;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SmartPickV2Manager extends BaseManager implements EventListener, RPCListener {

    private final GalleryManager galleryHandler;
    private final InterestManager interestScoresHandler;
    private final RPCHandler rpcHandler;
    private final UserProfileManager profileDetailsHandler;
    /**
     * Built in the constructor with the RPC handler, so the store runs its own fetch; its events
     * reach onEvent.
     */
    SmartPickList picksStore;
    /**
     * Its fetch and list-change events come in through onEvent and are re-fired as
     * SMARTPICK_V2_MUTUALS events.
     */
    SmartPickMutualMatchList mutualMatchStore = new SmartPickMutualMatchList();
    /**
     * Set from a SmartPickQuestionGet reply; it becomes null when that reply's question object is
     * empty.
     */
    private SmartPickQuestion question;
    /**
     * These flags are set by the three profile detail responses and are cleared when a new
     * profile details fetch starts.
     */
    private boolean galleryLoaded = false, interestScoresLoaded = false, profileDetailsLoaded = false;
    /**
     * Changed only by setPicksActive and by expirePicks, which clears it.
     */
    private boolean picksActive = false;
    /**
     * May be at or beyond the size of the picks store; setPickIndex stores it anyway.
     */
    private int pickIndex;
    /**
     * questions and userAnswers are cleared and rebuilt together on each successful
     * SmartPickQuestionsGet reply.
     */
    private ArrayList<SmartPickQuestion> questions = new ArrayList<SmartPickQuestion>();
    private DataMap<SmartPickUserAnswer> userAnswers = new DataMap<SmartPickUserAnswer>();

    public SmartPickV2Manager(GalleryManager galleryHandler, InterestManager interestScoresHandler,
        RPCHandler rpcHandler, UserProfileManager profileHandler) {

        this.galleryHandler = galleryHandler;
        this.interestScoresHandler = interestScoresHandler;
        this.rpcHandler = rpcHandler;
        this.profileDetailsHandler = profileHandler;
        // Subscribing to both stores routes their fetch and list-change events to onEvent.
        picksStore = new SmartPickList(rpcHandler);
        picksStore.addListener(this);
        mutualMatchStore.addListener(this);
    }

    public boolean isPicksActive() {

        return picksActive;
    }

    public void setPicksActive(boolean activity) {

        picksActive = activity;
    }

    public void reset() {

        // Removes every listener from both stores, this manager included, so their events stop
        // reaching onEvent. The stores themselves are not rebuilt.
        mutualMatchStore.clearListeners();
        picksStore.clearListeners();
        clear();
    }

    public boolean isPickExpired(SmartPick pick) {

        // A null pick counts as expired. With an expiration of 1000 and a current time of 1001 the
        // pick is expired; at 1000 it is not.
        return pick == null || pick.getExpirationTimestamp() < TimeUtils.nowSeconds();
    }

    /**
     * Fetches smartpicks
     */
    public void refreshPicks() {
        // The result comes back as store events in onEvent, not as an RPC reply.
        picksStore.fetch();
    }

    public void fetchQuestion() {

        RPC questionGetRPC = new RPC(GetApi.SmartPickQuestionGet);
        // Registering before the run makes the reply reach onRPCResponse.
        RPCListenerCenter.getSharedCenter().addListener(this, questionGetRPC);
        rpcHandler.runRPCs(questionGetRPC);
    }

    public SmartPickQuestion getQuestion() {

        return question;
    }

    /**
     * This is used to fetch the gallery, interest score etc of a user if a SmartPick
     *
     * @param guid = userId we need to show
     */
    public void fetchProfileDetails(String guid) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        CollectionUtils.putIfNotNull(params, "guid", guid);

        // One params map is shared by all three requests. The gallery and profile requests also
        // ask for the PhotoSets opt node.
        RPC interestScoresRPC = new RPC(GetApi.InterestScoresGet).setGetParameters(params);
        RPC galleryRPC = new RPC(GetApi.GalleryGet).setGetParameters(params).addOptNodes(
            OptNode.PhotoSets);
        RPC profileRPC = new RPC(GetApi.ProfileDetailedGet).addOptNodes(OptNode.PhotoSets).setGetParameters(
            params);
        RPCListenerCenter.getSharedCenter().addListener(this, profileRPC, interestScoresRPC, galleryRPC);
        // The flags are cleared before runRPCs, so each of the three replies to this fetch sets
        // its own flag afresh.
        galleryLoaded = interestScoresLoaded = profileDetailsLoaded = false;

        rpcHandler.runRPCs(profileRPC, interestScoresRPC, galleryRPC);
    }

    public SmartPickMutualMatchList getMutualMatchStore() {

        return mutualMatchStore;
    }

    public SmartPickList getPicksStore() {

        return picksStore;
    }

    public void choosePick(String userId, Boolean accept, UserInteractionDataBuilder builder) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("guid", userId);
        params.put("choice", accept);
        params.putAll(builder.asMap());

        // Uses RpcApi.SmartPickChoose, which is the constant onRPCResponse matches for the choose
        // reply.
        RPC choosePickRPC = new RPC(RpcApi.SmartPickChoose);
        choosePickRPC.setPostParameters(params);
        RPCListenerCenter.getSharedCenter().addListener(this, choosePickRPC);
        rpcHandler.runRPCs(choosePickRPC);
    }

    public void markSeen(String userId) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("guid", userId);
        RPC markSeenRPC = new RPC(RpcApi.SmartPickMarkSeen).setPostParameters(params);
        // No listener is registered, so the reply is not handled here.
        rpcHandler.runRPCs(markSeenRPC);
    }

    public Set<String> getAllUserGuids() {

        // Pick guids come from getUserGuidV2. A user who is both a pick and a mutual match appears
        // once.
        Set<String> smartPicks = new HashSet<String>();
        for (SmartPick pick : picksStore) {
            smartPicks.add(pick.getUserGuidV2());
        }

        for (SmartPickV2MutualMatch match : mutualMatchStore) {
            smartPicks.add(match.getGuid());
        }
        return smartPicks;
    }

    @Override
    public void onEvent(Event event) {

        // Decided picks are removed before the event is re-fired, so listeners see only NONE or
        // SEEN picks.
        if (event.getType() == EventType.SMARTPICK_V2_PICKS_FETCH_SUCCEDED) {
            removeAcceptedPicks();
            fireEvent(this, EventType.SMARTPICK_V2_PICKS_FETCH_SUCCEDED);
        } else if (event.getType() == EventType.SMARTPICK_V2_PICKS_FETCH_FAILED) {
            fireEvent(this, EventType.SMARTPICK_V2_PICKS_FETCH_FAILED);
        } else if (event.getType() == EventType.SMARTPICK_V2_PICKS_FETCH_MODIFIED) {
            fireEvent(this, EventType.SMARTPICK_V2_PICKS_FETCH_MODIFIED);
        } else if (event.getSource() instanceof SmartPickMutualMatchList) {
            if (event.getType() == EventType.PAGED_LIST_STORE_FETCH_COMPLETED) {
                fireEvent(this, EventType.SMARTPICK_V2_MUTUALS_FETCH_SUCCESS);
            } else if (event.getType() == AccountList.LIST_MODIFIED_EVENT) {
                fireEvent(this, EventType.SMARTPICK_V2_MUTUALS_MODIFIED);
            } else if (event.getType() == EventType.PAGED_LIST_STORE_FETCH_FAILED) {
                fireEvent(this, EventType.SMARTPICK_V2_MUTUALS_FETCH_FAILED);
            }
        } else if (event.getSource() == picksStore && event.getType() == AccountList.LIST_MODIFIED_EVENT) {
            removeAcceptedPicks();
            fireEvent(this, EventType.SMARTPICK_V2_PICKS_LIST_MODIFIED);
        }
    }

    /*
         Remove SmartPicks which have been accepted, rejected or have become mutual.
     */
    private void removeAcceptedPicks() {

        // MatchStatus here is the one from the events package. Picks with a NONE or SEEN status
        // are kept.
        for (SmartPick smartPick : picksStore) {
            if (smartPick.getStatus() == MatchStatus.ACCEPTED || smartPick.getStatus() == MatchStatus.REJECTED
                || smartPick.getStatus() == MatchStatus.MUTUAL || smartPick.getStatus() == MatchStatus.MUTUAL_VIEWED) {
                picksStore.remove(smartPick);
            }
        }
    }

    @Override
    public void onRPCResponse(RPC rpc) {

        // Read once and used by the choose and profile-detail branches; the question branches
        // check isSuccess instead.
        boolean hasFailed = rpc.getResponse().isError();

        if (rpc.getAPI() == RpcApi.SmartPickChoose) {
            if (hasFailed) {
                fireEvent(this, EventType.SMARTPICK_CHOOSE_FAILED, rpc.getResponse());
            } else {
                fireEvent(this, EventType.SMARTPICK_CHOOSE_SUCCEEDED);
            }
        } else if (rpc.getAPI() == GetApi.GalleryGet) {
            // A failure still sets the flag and forwards the reply, so FETCHED can follow FAILED.
            // For example, if the gallery reply fails and the other two succeed, FAILED fires once
            // and FETCHED fires on the last of the three replies.
            if (hasFailed) {
                fireEvent(this, EventType.SMARTPICK_V2_PROFILE_DETAILS_FETCH_FAILED);
            }
            galleryLoaded = true;
            this.galleryHandler.onRPCResponse(rpc);
            if (areProfileDetailsLoaded()) {
                fireEvent(this, EventType.SMARTPICK_V2_PROFILE_DETAILS_FETCHED);
            }
        } else if (rpc.getAPI() == GetApi.InterestScoresGet) {
            if (hasFailed) {
                fireEvent(this, EventType.SMARTPICK_V2_PROFILE_DETAILS_FETCH_FAILED);
            }
            interestScoresLoaded = true;
            this.interestScoresHandler.onRPCResponse(rpc);
            if (areProfileDetailsLoaded()) {
                fireEvent(this, EventType.SMARTPICK_V2_PROFILE_DETAILS_FETCHED);
            }
        } else if (rpc.getAPI() == GetApi.ProfileDetailedGet) {
            if (hasFailed) {
                fireEvent(this, EventType.SMARTPICK_V2_PROFILE_DETAILS_FETCH_FAILED);
            }
            profileDetailsLoaded = true;
            this.profileDetailsHandler.onRPCResponse(rpc);
            if (areProfileDetailsLoaded()) {
                fireEvent(this, EventType.SMARTPICK_V2_PROFILE_DETAILS_FETCHED);
            }
        } else if (rpc.getAPI() == GetApi.SmartPickQuestionGet) {
            // A failed reply keeps the previous question and fires no event.
            if (rpc.getResponse().isSuccess()) {
                JsonObject itemJSON = rpc.getResponse().getJSONObject("zsms_question").getJSONObject("data")
                    .getJSONObject("question");
                question = itemJSON.isEmpty() ? null : new SmartPickQuestion(itemJSON);

            }
        } else if (rpc.getAPI() == GetApi.SmartPickQuestionsGet) {
            if (rpc.getResponse().isSuccess()) {
                // Both caches are cleared only on success, so a failed fetch keeps the old data.
                questions.clear();
                userAnswers.clear();
                JsonObject dataObject = rpc.getResponse().getJSONObject("zsms_questions").getJSONObject("data");
                // read question list
                JsonArray questionList = dataObject.getJSONObject("question_list").getJSONArray("list_item");

                // read user_answer_list
                JsonArray userAnswerList = dataObject.getJSONObject("user_answer_set").getJSONArray("user_answer");

                // Each list item wraps its question under "question", while user answers are built
                // from each item directly.
                Iterator questionIterator = questionList.iterator();
                while (questionIterator.hasNext()) {
                    JsonObject questionItem = (JsonObject) questionIterator.next();
                    questions.add(new SmartPickQuestion(questionItem.getJSONObject("question")));
                }

                Iterator userAnswerIterator = userAnswerList.iterator();
                while (userAnswerIterator.hasNext()) {
                    JsonObject userAnswerItem = (JsonObject) userAnswerIterator.next();
                    userAnswers.putElement(new SmartPickUserAnswer(userAnswerItem));
                }
                fireEvent(this, EventType.SMARTPICK_QUESTIONS_FETCH_SUCCESS);
            } else {
                fireEvent(this, EventType.SMARTPICK_QUESTIONS_FETCH_FAILED);
            }
        } else if (rpc.getAPI() == GetApi.SmartPickQuestionAnswer) {
            if (rpc.getResponse().isSuccess()) {
                fireEvent(this, EventType.SMARTPICK_ANSWER_SUCCESS);
            } else {
                fireEvent(this, EventType.SMARTPICK_ANSWER_FAILED, rpc.getResponse());
            }
        }
    }

    public int getPickIndex() {

        return pickIndex;
    }

    /**
     * Stores the index and marks the pick at that index as seen if it was not seen before. If the index is not
     * within the picks store, nothing is marked.
     *
     * @param index = SmartPickIndex
     */
    public void setPickIndex(int index) {
        pickIndex = index;
        // With a store of 3 picks, index 3 is stored but nothing is marked.
        if (getPicksStore().size() <= pickIndex) {
            return;
        }
        SmartPick smartPick = getPicksStore().get(pickIndex);
        // Any status other than SEEN, NONE included, sends a mark-seen request. The local pick is
        // not updated here, so setting the same index again sends the request again.
        if (smartPick.getStatus() != MatchStatus.SEEN) {
            markSeen(smartPick.getUserGuidV2());
        }
    }

    public void expirePicks() {
        // Only the flag and the event change; both stores keep their contents.
        picksActive = false;
        fireEvent(this, EventType.SMARTPICK_V2_PICKS_EXPIRED);
    }

    private boolean areProfileDetailsLoaded() {
        // True only after all three replies since the last fetchProfileDetails have arrived,
        // whether they succeeded or failed.
        return galleryLoaded && interestScoresLoaded && profileDetailsLoaded;
    }
}

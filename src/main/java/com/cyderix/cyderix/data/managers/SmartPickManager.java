/*
 * Holds the user's single current smart pick and the smart-pick question set, and talks to the
 * server through RPCs run on the shared handler. Requests that expect a reply register this
 * manager with the shared listener center before they run. onRPCResponse then routes each reply by
 * its API: choose and answer results become success or failure events, question fetches rebuild
 * the cached question and answers, and gallery and interest-score replies go to those managers.
 * setSmartPick fires SMARTPICK_MODIFIED only when the pick really changes, and reset drops the
 * listeners and all cached state.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.zaframework.collections.DataMap;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.collections.CollectionUtils;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.json.InterestScore;
import com.cyderix.cyderix.data.objects.json.SmartPick;
import com.cyderix.cyderix.data.objects.json.SmartPickAnswer;
import com.cyderix.cyderix.data.objects.json.SmartPickQuestion;
import com.cyderix.cyderix.data.objects.json.SmartPickSubAnswer;
import com.cyderix.cyderix.data.objects.json.SmartPickUserAnswer;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SmartPickManager extends BaseManager implements RPCListener {

    /**
     * Where the current pick stands for the user; NO_MATCH while there is no pick (or its status is
     * none of the others, as an expired one).
     */
    public enum MatchStatus {
        NO_MATCH, NONE, SEEN, ACCEPTED, REJECTED, MUTUAL
    }

    /**
     * Gets gallery replies forwarded from onRPCResponse.
     */
    private final GalleryManager galleryHandler;
    /**
     * Gets interest-score replies forwarded from onRPCResponse, and serves getInterestScore.
     */
    private final InterestManager interestScoresHandler;
    /**
     * Runs every request this manager sends.
     */
    private final RPCHandler rpcHandler;
    /**
     * Null means there is no pick; it is only assigned through setSmartPick, so each change fires
     * one event.
     */
    private SmartPick smartPick;
    /**
     * Cleared and refilled on each successful questions fetch; getQuestions hands out this same
     * list, so callers see those changes.
     */
    private ArrayList<SmartPickQuestion> questions = new ArrayList<SmartPickQuestion>();
    /**
     * Set from a SmartPickQuestionGet reply; it becomes null when that reply's question object is
     * empty.
     */
    private SmartPickQuestion question;
    /**
     * Rebuilt together with questions from the same reply's user_answer_set.
     */
    private DataMap<SmartPickUserAnswer> userAnswers = new DataMap<SmartPickUserAnswer>();

    public SmartPickManager(GalleryManager galleryHandler, InterestManager interestScoresHandler,
        RPCHandler rpcHandler) {

        this.galleryHandler = galleryHandler;
        this.interestScoresHandler = interestScoresHandler;
        this.rpcHandler = rpcHandler;
    }

    public SmartPick getSmartPick() {

        return smartPick;
    }

    /** The user guid of the current pick; null while there is no pick. */
    public String getMatchedGuid() {

        return smartPick == null ? null : smartPick.getUserGuid();
    }

    /**
     * Compares picks by user guid, not by object, and assumes the current pick's guid is non-null.
     * For example, if the old pick's guid is "a" and the new one's is also "a", it returns early
     * and keeps the old object with no event. Null to null is also silent. Null to a pick, a pick
     * to null, or a different guid assigns the new pick and fires SMARTPICK_MODIFIED.
     */
    private void setSmartPick(SmartPick newSmartPick) {

        if (smartPick == null && newSmartPick == null) {
            return;
        }

        if (smartPick != null && newSmartPick != null && smartPick.getUserGuid().equals(newSmartPick.getUserGuid())) {
            return;
        }

        smartPick = newSmartPick;

        fireEvent(this, EventType.SMARTPICK_MODIFIED);
    }

    public MatchStatus getMatchStatus() {

        // A pick with a null status counts as no match, so callers need not check both cases.
        if (smartPick == null || smartPick.getStatus() == null) {
            return MatchStatus.NO_MATCH;
        }
        switch (smartPick.getStatus()) {
            case NONE:
                return MatchStatus.NONE;
            case SEEN:
                return MatchStatus.SEEN;
            case ACCEPTED:
                return MatchStatus.ACCEPTED;
            case REJECTED:
                return MatchStatus.REJECTED;
            // MUTUAL_VIEWED folds into MUTUAL, so callers see a single mutual state whether or not
            // it was viewed.
            case MUTUAL:
            case MUTUAL_VIEWED:
                return MatchStatus.MUTUAL;
            // Any server status not listed above maps to NO_MATCH.
            default:
                return MatchStatus.NO_MATCH;
        }
    }

    /** When the current pick expires, as the pick's "expire_time" gives it; only asked while there is a pick. */
    public long getExpireTime() {

        return smartPick.getExpirationTimestamp();
    }

    /** The interest score against the current pick, as the interest manager holds it from affinity/scores/get. */
    public InterestScore getInterestScore() {

        return interestScoresHandler.getInterestScore(getMatchedGuid());
    }

    /** Answers the pick yes or no; the response fires SMARTPICK_CHOOSE_SUCCEEDED or _FAILED. */
    public void answerMatch(String userGuid, Boolean accept, UserInteractionDataBuilder builder) {

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("guid", userGuid);
        parameters.put("choice", accept);
        // The builder's map goes in last, so any "guid" or "choice" key it holds overwrites the
        // two values above.
        parameters.putAll(builder.asMap());
        RPC chooseRPC = new RPC(GetApi.SmartPickChoose);
        chooseRPC.setPostParameters(parameters);
        // The listener must be registered before the run, or the reply would not reach
        // onRPCResponse.
        RPCListenerCenter.getSharedCenter().addListener(this, chooseRPC);
        rpcHandler.runRPCs(chooseRPC);
    }

    /** Tells the server the current pick was seen; nothing waits for the answer. */
    public void markAsSeen() {

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        // Sends the current pick's guid, which is null when there is no pick.
        parameters.put("guid", getMatchedGuid());
        // No listener is registered, so the reply is never handled here.
        rpcHandler.runRPCs(new RPC(GetApi.SmartPickSeen).setPostParameters(parameters));
    }

    public List<SmartPickQuestion> getQuestions() {

        return questions;
    }

    public SmartPickQuestion getQuestion() {

        return question;
    }

    public DataMap<SmartPickUserAnswer> getUserAnswers() {

        return userAnswers;
    }

    public void reset() {

        // Unregisters this manager first, so replies that arrive after the reset are not handled
        // against emptied state.
        RPCListenerCenter.getSharedCenter().removeListener(this);
        // Goes through setSmartPick, so SMARTPICK_MODIFIED fires if there was a pick.
        setSmartPick(null);
        question = null;
        questions.clear();
        userAnswers.clearListeners();
        userAnswers.clear();
        clear();
    }

    public void fetchQuestions() {

        RPC questionsGetRPC = new RPC(GetApi.SmartPickQuestionsGet);
        RPCListenerCenter.getSharedCenter().addListener(this, questionsGetRPC);
        rpcHandler.runRPCs(questionsGetRPC);
    }

    public void answerQuestion(SmartPickQuestion question, SmartPickAnswer answer,
        Set<SmartPickSubAnswer> subAnswerList) {

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("question_id", question.getQuestionId());
        parameters.put("answer", answer.getId());
        // A null set leaves extra_info out. Duplicate ids collapse in the HashSet, and its order
        // is not fixed, so sub answers with ids 3 and 7 send "3,7" or "7,3".
        if (subAnswerList != null) {
            HashSet<String> extraInfoSet = new HashSet<String>(subAnswerList.size());
            for (SmartPickSubAnswer subAnswer : subAnswerList) {
                extraInfoSet.add(subAnswer.getId().toString());
            }
            parameters.put("extra_info", CollectionUtils.join(",", extraInfoSet));
        }
        RPC answerQuestionRPC = new RPC(GetApi.SmartPickQuestionAnswer);
        answerQuestionRPC.setPostParameters(parameters);

        // A questions fetch runs right after the answer, so the cached questions and user answers
        // are rebuilt to include it. Both RPCs share the listener registration.
        RPC questionsGetRPC = new RPC(GetApi.SmartPickQuestionsGet);

        RPCListenerCenter.getSharedCenter().addListener(this, answerQuestionRPC, questionsGetRPC);
        rpcHandler.runRPCs(answerQuestionRPC, questionsGetRPC);
    }

    @Override
    public void onRPCResponse(RPC rpc) {

        // Replies are routed by the identity of their API constant.
        if (rpc.getAPI() == GetApi.GalleryGet) {
            this.galleryHandler.onRPCResponse(rpc);
        } else if (rpc.getAPI() == GetApi.InterestScoresGet) {
            this.interestScoresHandler.onRPCResponse(rpc);
        } else if (rpc.getAPI() == GetApi.SmartPickChoose) {
            if (rpc.getResponse().isError()) {
                // The failure event carries the response so listeners can read the error.
                fireEvent(this, EventType.SMARTPICK_CHOOSE_FAILED, rpc.getResponse());
            } else {
                fireEvent(this, EventType.SMARTPICK_CHOOSE_SUCCEEDED);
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
                // question list
                JsonArray questionList = dataObject.getJSONObject("question_list").getJSONArray("list_item");

                // user answer_list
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

    /**
     * Returns a new set with the current pick's guid, or an empty set when there is no pick.
     */
    public Set<String> getUserGuids() {

        final HashSet<String> result = new HashSet<String>();
        if (this.getSmartPick() != null) {
            result.add(this.getSmartPick().getUserGuid());
        }
        return result;
    }
}

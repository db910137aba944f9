/*
 * Keeps the client's compatibility data in five MapStores and refreshes them from server RPCs.
 * Each public fetch or answer method builds an RPC, registers this manager with the shared
 * RPCListenerCenter for that RPC, then runs it. onRPCResponse routes each response by its API to a
 * handler that parses the JSON into the stores and broadcasts a success or failure UpdateEvent to
 * this manager's own listeners. The manager also listens to every store it owns and re-broadcasts
 * item changes under a store-specific event. Once cleanup has run, every getter returns null.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.ListenerManager;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.content.stores.MapStore;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.CompatibilityImportance;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.objects.json.Compatibility;
import com.cyderix.cyderix.data.objects.json.CompatibilityAnswerComparison;
import com.cyderix.cyderix.data.objects.json.CompatibilityQuestion;
import com.cyderix.cyderix.data.objects.json.CompatibilityQuestionAnswered;
import com.cyderix.cyderix.data.objects.json.CompatibilityUserAnswer;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.HashMap;

/**
 * Plays three roles at once: it receives RPC responses, receives change updates from its own
 * stores, and, as a ListenerManager, broadcasts events to its subscribers.
 */
public class CompatibilityManager extends ListenerManager implements RPCListener, Listener {

    /**
     * The stores are filled in different ways: compatibility and question stores are only ever
     * added to, while the user-answer, question-answered and answer-comparison stores are cleared
     * before each refill, so they hold only the latest server list.
     */
    private MapStore<Compatibility> compatibilityMapStore;
    private MapStore<CompatibilityQuestion> compatibilityQuestionMapStore;
    private MapStore<CompatibilityUserAnswer> compatibilityUserAnswerMapStore;
    private MapStore<CompatibilityQuestionAnswered> compatibilityQuestionAnsweredMapStore;
    private MapStore<CompatibilityAnswerComparison> compatibilityAnswerComparisonMapStore;

    /**
     * Registering on every store is what lets update() turn store changes into MODIFIED events; a
     * store created without addListener would change silently. RPC registration is not done here
     * but per request.
     */
    public CompatibilityManager() {
        this.compatibilityMapStore = new MapStore<Compatibility>();
        this.compatibilityMapStore.addListener(this);

        this.compatibilityQuestionMapStore = new MapStore<CompatibilityQuestion>();
        this.compatibilityQuestionMapStore.addListener(this);

        this.compatibilityUserAnswerMapStore = new MapStore<CompatibilityUserAnswer>();
        this.compatibilityUserAnswerMapStore.addListener(this);

        this.compatibilityQuestionAnsweredMapStore = new MapStore<CompatibilityQuestionAnswered>();
        this.compatibilityQuestionAnsweredMapStore.addListener(this);

        this.compatibilityAnswerComparisonMapStore = new MapStore<CompatibilityAnswerComparison>();
        this.compatibilityAnswerComparisonMapStore.addListener(this);
    }

    /**
     * The manager is unregistered from the RPC center before the stores are nulled, so a response
     * arriving afterwards is not dispatched into handlers whose stores are gone;
     * removeAllListeners drops this manager's own subscribers.
     */
    public void cleanup() {
        RPCListenerCenter.getSharedCenter().removeListener(this);
        this.removeAllListeners();

        compatibilityMapStore.cleanup();
        compatibilityMapStore = null;

        compatibilityQuestionMapStore.cleanup();
        compatibilityQuestionMapStore = null;

        compatibilityUserAnswerMapStore.cleanup();
        compatibilityUserAnswerMapStore = null;

        compatibilityQuestionAnsweredMapStore.cleanup();
        compatibilityQuestionAnsweredMapStore = null;

        compatibilityAnswerComparisonMapStore.cleanup();
        compatibilityAnswerComparisonMapStore = null;
    }

    public MapStore<Compatibility> getCompatibilityMapStore() {
        return compatibilityMapStore;
    }

    public MapStore<CompatibilityQuestion> getCompatibilityQuestionMapStore() {
        return compatibilityQuestionMapStore;
    }

    public MapStore<CompatibilityUserAnswer> getCompatibilityUserAnswerMapStore() {
        return this.compatibilityUserAnswerMapStore;
    }

    public MapStore<CompatibilityQuestionAnswered> getCompatibilityQuestionAnsweredMapStore() {
        return this.compatibilityQuestionAnsweredMapStore;
    }

    public MapStore<CompatibilityAnswerComparison> getCompatibilityAnswerComparisonMapStore() {
        return this.compatibilityAnswerComparisonMapStore;
    }

    /**
     * The listener is registered for this exact RPC before it runs, so its response comes back
     * through onRPCResponse and, on success, refreshes both questions and the user's answers.
     */
    public void fetchAllQuestions() {
        RPC compatibilityQuestionsGet = new RPC(GetApi.CompatibilityQuestionsGet);
        RPCListenerCenter.getSharedCenter().addListener(this, compatibilityQuestionsGet);
        RPCHandler.getSharedHandler().runRPCs(compatibilityQuestionsGet);
    }

    /**
     * The guid is sent as the GET parameter "guid"; the response refreshes the answered list, the
     * answer comparisons and the questions together.
     */
    public void fetchAnsweredQuestions(String guid) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("guid", guid);

        RPC compatibilityQuestionsAnsweredGet = new RPC(GetApi.CompatibilityAnsweredGet).setGetParameters(params);
        RPCListenerCenter.getSharedCenter().addListener(this, compatibilityQuestionsAnsweredGet);
        RPCHandler.getSharedHandler().runRPCs(compatibilityQuestionsAnsweredGet);
    }

    /**
     * Sent as POST parameters; a null importance is sent as a null value rather than being left
     * out, otherwise its intValue() is sent. acceptableAnswers goes through unchanged as a single
     * string.
     */
    public void answerQuestion(Integer questionId, Integer answerId, String acceptableAnswers, CompatibilityImportance importance) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("question_id", questionId);
        params.put("answer_id", answerId);
        params.put("acceptable_answers", acceptableAnswers);
        params.put("importance", importance != null ? importance.intValue() : null);

        RPC compatibilityQuestionAnswer = new RPC(GetApi.CompatibilityQuestionAnswer).setPostParameters(params);
        compatibilityQuestionAnswer.setData(questionId); // set the data so we know which question was answered
        RPCListenerCenter.getSharedCenter().addListener(this, compatibilityQuestionAnswer);
        RPCHandler.getSharedHandler().runRPCs(compatibilityQuestionAnswer);
    }


    /**
     * Replaces the whole comparison set with data.comparison_list.answer_comparison; an empty
     * array leaves the store empty. Both the answered-get and question-answer responses call this,
     * so either one discards the comparisons from the other.
     */
    private void parseAnswerComparison(RPC rpc) {
        this.compatibilityAnswerComparisonMapStore.clear();
        JsonArray jsonAnswerComparisonList = rpc.getResponse().getJSONObject().getJSONObject("data").getJSONObject("comparison_list").getJSONArray("answer_comparison");

        for (JsonObject jsonAnswerComparison : jsonAnswerComparisonList) {
            this.compatibilityAnswerComparisonMapStore.put(new CompatibilityAnswerComparison(jsonAnswerComparison));
        }
    }

    /**
     * Unlike the other list parsers, this does not clear the store first, so questions from
     * earlier responses stay and each new one is added with put.
     */
    private void parseQuestions(RPC rpc) {
        JsonArray jsonQuestionList = rpc.getResponse().getJSONObject().getJSONObject("data").getJSONObject("question_list").getJSONArray("compatibility_question");

        for (JsonObject jsonQuestion : jsonQuestionList) {
            this.compatibilityQuestionMapStore.put(new CompatibilityQuestion(jsonQuestion));
        }
    }

    /**
     * One response carries three lists under the same "data" object: answered_list,
     * comparison_list and question_list. On failure, listeners get the response itself as event
     * data; on success, no data is attached and listeners read the refreshed stores.
     */
    private void onRPCResponseCompatibilityAnsweredGet(RPC rpc) {
        if (rpc.getResponse().isError()) {
            this.updateListeners(this, UpdateEvent.COMPATIBILITY_ANSWERED_GET_FETCH_FAILED, rpc.getResponse());
        } else {
            JsonObject rpcData = rpc.getResponse().getJSONObject().getJSONObject("data");

            // Clearing before the loop makes the store mirror exactly the answered list of this
            // response.
            this.compatibilityQuestionAnsweredMapStore.clear();
            JsonArray jsonQuestionsAnsweredList = rpcData.getJSONObject("answered_list").getJSONArray("question_answered");
            for (JsonObject jsonQuestionAnswered : jsonQuestionsAnsweredList) {
                this.compatibilityQuestionAnsweredMapStore.put(new CompatibilityQuestionAnswered(jsonQuestionAnswered));
            }

            this.parseAnswerComparison(rpc);
            this.parseQuestions(rpc);

            this.updateListeners(this, UpdateEvent.COMPATIBILITY_ANSWERED_GET_FETCH_COMPLETED);
        }
    }

    /**
     * The parsed Compatibility is both stored and passed as the event data, and the store is not
     * cleared, so results for earlier requests remain.
     */
    private void onRPCResponseCompatibilityGet(RPC rpc) {
        if (rpc.getResponse().isError()) {
            this.updateListeners(this, UpdateEvent.COMPATIBILITY_GET_FETCH_FAILED, rpc.getResponse());
        } else {
            JsonObject jsonCompatibility = rpc.getResponse().getJSONObject().getJSONObject("data").getJSONObject("compatibility");
            Compatibility compatibility = new Compatibility(jsonCompatibility);
            compatibilityMapStore.put(compatibility);

            this.updateListeners(this, UpdateEvent.COMPATIBILITY_GET_FETCH_COMPLETED, compatibility);
        }
    }

    /**
     * Only the answer comparisons are refreshed from a successful answer; the question,
     * user-answer and answered stores keep their previous contents.
     */
    private void onRPCResponseCompatibilityQuestionAnswer(RPC rpc) {
        if (rpc.getResponse().isError()) {
            this.updateListeners(this, UpdateEvent.COMPATIBILITY_QUESTION_ANSWER_FAILED, rpc.getResponse());
        } else {
            this.parseAnswerComparison(rpc);

            this.updateListeners(this, UpdateEvent.COMPATIBILITY_QUESTION_ANSWER_SUCCEEDED);
        }
    }

    /**
     * Questions are merged into the store, while user answers are replaced wholesale from
     * data.user_answer_list.user_answer.
     */
    private void onRPCResponseCompatibilityQuestionsGet(RPC rpc) {
        if (rpc.getResponse().isError()) {
            this.updateListeners(this, UpdateEvent.COMPATIBILITY_QUESTIONS_GET_FETCH_FAILED, rpc.getResponse());
        } else {
            this.parseQuestions(rpc);

            this.compatibilityUserAnswerMapStore.clear();
            JsonArray jsonUserAnswerList = rpc.getResponse().getJSONObject().getJSONObject("data").getJSONObject("user_answer_list").getJSONArray("user_answer");

            for (JsonObject jsonUserAnswer : jsonUserAnswerList) {
                this.compatibilityUserAnswerMapStore.put(new CompatibilityUserAnswer(jsonUserAnswer));
            }

            this.updateListeners(this, UpdateEvent.COMPATIBILITY_QUESTIONS_GET_FETCH_COMPLETED);
        }
    }

    /**
     * Dispatches on the RPC's API by reference; a response for any other API is ignored.
     */
    @Override
    public void onRPCResponse(RPC rpc) {
        if (rpc.getAPI() == GetApi.CompatibilityAnsweredGet) {
            this.onRPCResponseCompatibilityAnsweredGet(rpc);
        } else if (rpc.getAPI() == GetApi.CompatibilityGet) {
            this.onRPCResponseCompatibilityGet(rpc);
        } else if (rpc.getAPI() == GetApi.CompatibilityQuestionAnswer) {
            this.onRPCResponseCompatibilityQuestionAnswer(rpc);
        } else if (rpc.getAPI() == GetApi.CompatibilityQuestionsGet) {
            this.onRPCResponseCompatibilityQuestionsGet(rpc);
        }
    }

    /**
     * Only item-modified events are forwarded, and the sender is compared by identity to pick the
     * matching event; the changed item is passed on as data. For example, a change in the question
     * store reaches subscribers as COMPATIBILITY_QUESTION_MODIFIED. Any other event, or a sender
     * that is none of these stores, is dropped.
     */
    @Override
    public void update(Update anUpdate) {
        if (anUpdate.getEvent() == MapStore.UPDATE_EVENT_MAP_ITEM_MODIFIED) {
            if (anUpdate.getSender() == compatibilityMapStore) {
                this.updateListeners(this, UpdateEvent.COMPATIBILITY_MODIFIED, anUpdate.getData());
            } else if (anUpdate.getSender() == compatibilityQuestionMapStore) {
                this.updateListeners(this, UpdateEvent.COMPATIBILITY_QUESTION_MODIFIED, anUpdate.getData());
            } else if (anUpdate.getSender() == compatibilityUserAnswerMapStore) {
                this.updateListeners(this, UpdateEvent.COMPATIBILITY_USER_ANSWER_MODIFIED, anUpdate.getData());
            } else if (anUpdate.getSender() == compatibilityQuestionAnsweredMapStore) {
                this.updateListeners(this, UpdateEvent.COMPATIBILITY_QUESTION_ANSWERED_MODIFIED, anUpdate.getData());
            } else if (anUpdate.getSender() == compatibilityAnswerComparisonMapStore) {
                this.updateListeners(this, UpdateEvent.COMPATIBILITY_ANSWER_COMPARISON_MODIFIED, anUpdate.getData());
            }
        }
    }
}

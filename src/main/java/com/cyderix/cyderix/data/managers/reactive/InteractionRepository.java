/*
 * Sends a user's interactions with another user, namely gifts, greetings, quick hellos, intentions
 * and photo requests, through the reactive API and then updates local caches. Greetings, quick
 * hellos and photo requests chain a convo fetch whose result passes through storeConvo. That step
 * sets the call-to-action type and writes the relationship into the profile cache, the convo map
 * and the user cache. A greeting is also set on the cached user when the method is called and
 * cleared again if the request fails. Paging comes from the loader superclass, with a message's id
 * as its cursor.
 */
package com.cyderix.cyderix.data.managers.reactive;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.user.ConnectionStatus;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.managers.ConvoManager;
import com.cyderix.cyderix.data.managers.ConversationManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.gson.CallToActionType;
import com.cyderix.cyderix.data.objects.gson.ChatMessage;
import com.cyderix.cyderix.data.objects.gson.ConvoResponse;
import com.cyderix.cyderix.data.objects.gson.QuickHello;
import com.cyderix.cyderix.data.objects.gson.UserConvo;
import com.cyderix.cyderix.data.objects.gson.UserRelationship;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.mutable.MutableUser;
import com.cyderix.cyderix.data.objects.json.mutable.MutableUserRelationship;
import com.cyderix.cyderix.events.UserActionEvent;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.network.rpcV2.RPCExceptionV4;
import com.cyderix.cyderix.network.rpcV2.RequestQueryParamsBuilder;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import org.reactivestreams.Publisher;

import java.util.HashMap;
import java.util.Map;

/**
 * Methods for fetching and sending messages.
 */
public class InteractionRepository extends PaginatedLoader<ChatMessage> {

    private final int initialPage = 1;

    private final int initialOffset = 0;

    private final SessionManager dataManager;
    private final ReactiveAPIManager apiManager;
    private final ConvoManager userManager;
    private final ConversationManager photoManager;
    private final UserProfileManager userCache;
    private final UserCache userRepository;
    private final SecretLastPageCache callToActionManager;
    /**
     * Keyed by the other user's guid; storeConvo replaces the entry with each newly fetched convo.
     */
    private Map<String, UserConvo> convoCache;

    public InteractionRepository(SessionManager dataManager, ConvoManager userManager,
                                 ConversationManager photoManager, ReactiveAPIManager apiManager,
                                 SecretLastPageCache callToActionManager, UserProfileManager userCache,
                                 UserCache userRepository) {
        this.dataManager = dataManager;
        this.userManager = userManager;
        this.photoManager = photoManager;
        this.apiManager = apiManager;
        this.callToActionManager = callToActionManager;
        this.userCache = userCache;
        this.userRepository = userRepository;
        this.convoCache = new HashMap<>();
    }

    //region Send Message Methods
    public Completable sendGift(String otherGuid, int giftId, int coinCost, UserInteractionDataBuilder builder) {
        // Checked against the coin count held in the session's ping before any request is made;
        // equal counts pass, so 5 coins afford a cost of 5 but not 6.
        if (dataManager.getPing().getCoinCount() < coinCost) {
            // The Completable fails with an InsufficientCoins error as soon as it is subscribed,
            // without calling the API.
            return Completable.create((CompletableOnSubscribe) emitter -> emitInsufficientCoins(emitter));
        } else {
            // The cache updates run only after the server confirms the gift, never on error.
            return apiManager.sendGift(otherGuid, giftId, builder)
                .doOnComplete(() -> updateAfterGift(otherGuid));
        }
    }

    private static void emitInsufficientCoins(CompletableEmitter emitter) throws Exception {
        RPCExceptionV4 exception = new RPCExceptionV4(ErrorCode.InsufficientCoins);
        emitter.onError(exception);
    }

    /**
     * The convo manager is told about the gift, and the gift answers the user's first message, so
     * that leaves the first messages, before the user and convo entries are invalidated. The
     * profile's bar hears the gift, as it hears a greeting.
     */
    private void updateAfterGift(String otherGuid) throws Exception {
        userManager.onGiftSent(otherGuid);
        photoManager.removeFirstMessage(otherGuid);
        userManager.invalidateUser(otherGuid);
        userManager.invalidateConvo(otherGuid);
        ActionDispatcher.getSharedInstance().post(new UserActionEvent(otherGuid));
    }

    public Completable sendGreeting(String otherGuid, InteractionType greetingType,
                            UserInteractionDataBuilder builder) {
        // Runs when the method is called, before anyone subscribes, so the cached user shows the
        // greeting while the request is in flight; onGreetingError sets it back to null.
        attachOutboundGreeting(otherGuid, greetingType);
        // The returned Completable finishes only after the greeting succeeds and the refetched
        // convo has been stored; the convo itself is discarded.
        return Completable.fromPublisher(
            apiManager.sendGreeting(otherGuid, greetingType, builder.asMap())
                .doOnComplete(() -> recordOutboundGreeting(otherGuid, greetingType))
                .doOnError(error -> onGreetingError(otherGuid, error))
                .andThen(fetchConvo(otherGuid, null)));
    }

    private static void recordOutboundGreeting(String otherGuid, InteractionType greetingType)
        throws Exception {

        // Runs only after the greeting request completes, so the dispatcher hears only of
        // greetings the server accepted.
        ActionDispatcher.getSharedInstance().sendGreeting(otherGuid, greetingType);
    }

    private void onGreetingError(String otherGuid, Throwable error) throws Exception {
        attachOutboundGreeting(otherGuid, null);
    }

    public Completable sendQuickHello(String otherGuid, QuickHello quickHello, boolean shouldFlirtOnSend,
                              UserInteractionDataBuilder builder) {
        // Unlike greetings, quick hellos are not set on the cached user ahead of time; the flirt
        // choice is sent as 1 or 0.
        return Completable.fromPublisher(
            apiManager.sendQuickHelloFlirt(otherGuid,
                quickHello.getQuickHelloText(),
                quickHello.getId(),
                shouldFlirtOnSend ? 1 : 0,
                quickHello.getPosition(),
                builder)
                .andThen(fetchConvo(otherGuid, null)));
    }

    public Completable sendIntention(String otherGuid, UserInteractionDataBuilder builder) {
        // Unlike the other sends, no convo is refetched and no cache is touched.
        return apiManager.sendIntention(otherGuid, builder.asMap());
    }
    //endregion

    //region newConvo Methods
    @Override
    public void emitNext() {
        super.emitNext();
    }

    public Completable sendPhotoRequest(String otherGuid, UserInteractionDataBuilder builder) {
        // As with a greeting, a convo fetch follows the photo request, so the stored relationship
        // and convo reflect it.
        return Completable.fromPublisher(
            apiManager.sendPhotoRequest(otherGuid, builder)
                .andThen(fetchConvo(otherGuid, null)));
    }

    private Publisher<? extends UserConvo> fetchConvo(String otherGuid, String msgId) {
        RequestQueryParamsBuilder paramsBuilder = new RequestQueryParamsBuilder();
        paramsBuilder.addOptNodesParam(OptNode.PhotoSets);
        // Every caller in this class passes null, so requests here carry only the PhotoSets opt
        // node; a message id would add a msg_id paging pivot.
        if (!TextUtils.isEmpty(msgId)) {
            paramsBuilder.addPivotSubsetPagingParamWithSuffix("msg_id", msgId).buildParamsMap();
        }
        // Converted to a Flowable so it can follow a Completable through andThen; LATEST keeps
        // only the newest item if the consumer falls behind.
        return apiManager.fetchConvo(otherGuid, paramsBuilder.buildParamsMap())
            .map(this::extractConvo)
            .toFlowable(BackpressureStrategy.LATEST);
    }

    private UserConvo extractConvo(ConvoResponse convoResponse) throws Exception {
        // Storing happens inside the map, so every convo fetched this way reaches the caches
        // before it is handed on.
        storeConvo(convoResponse);
        return convoResponse.getConvo();
    }
    //endregion

    //region Helper Methods
    public void storeConvo(ConvoResponse convoResponse) {
        String otherGuid = convoResponse.getConvo().getUser().getGuid();
        UserRelationship relationship = convoResponse.getConvo().getUserRelationship();
        // Every stored convo resets the call-to-action type for that user to BOOST.
        callToActionManager.setCtaType(otherGuid, CallToActionType.BOOST);

        updateUserRelationship(otherGuid, relationship);

        convoCache.put(otherGuid, convoResponse.getConvo());

        applyRelationship(convoResponse.getConvo().getUser(), relationship);
    }

    /**
     * Update the user relationship with the api user relationship data, upgrading the api
     * UserRelationship to the zjson one if necessary.
     *
     * @param guid     the guid
     * @param relation the new relationship
     */
    private void updateUserRelationship(String guid, UserRelationship relation) {
        // Requires the user to be present in the profile cache, because the lookup result is
        // dereferenced directly.
        User existingUser = userCache.getUsers().get(guid);
        MutableUser mutableUser = existingUser.getMutableObject();

        // An existing relationship keeps its other fields and takes only the connection status and
        // the has-convo flag from the API; without one, the whole API relationship is converted
        // through Gson JSON into the json model type.
        if (existingUser.getUserRelationship() != null) {
            MutableUserRelationship mutableUserRel = existingUser.getUserRelationship().getMutableObject();
            mutableUserRel.setConnectionStatus(relation.getConnectionStatus());
            mutableUserRel.setHasConvo(relation.getHasConvo());
            mutableUser.setUserRelationship(mutableUserRel);
        } else {
            Gson gson = new Gson();
            String jsonUserRel = gson.toJson(relation, UserRelationship.class);
            JsonObject jsonObject = new JsonObject(jsonUserRel);
            mutableUser.setUserRelationship(
                new com.cyderix.cyderix.data.objects.json.UserRelationship(jsonObject));
        }
        // The mutable copy is put back into the profile cache, replacing the stored user.
        userCache.getUsers().putElement(mutableUser);
    }

    /**
     * @param user  the user model
     * @param relation the relationship
     */
    private void applyRelationship(com.cyderix.cyderix.data.objects.gson.User user, UserRelationship relation) {
        user.setUserRelationship(relation);
        // Keeps the user repository's gson model in step with the profile cache entry updated
        // earlier in storeConvo.
        userRepository.cacheUser(user);
    }

    protected void attachOutboundGreeting(final String otherGuid, final InteractionType greeting) {
        // The subscription is started here and nothing waits for it, so the greeting is applied
        // whenever the cached or fetched user arrives; a null greeting clears it.
        userRepository.getCachedOrFetchUser(otherGuid)
            .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeWith(new BaseDisposableObserver() {
                @Override
                public void onNext(Object user) {
                    applyGreeting((com.cyderix.cyderix.data.objects.gson.User) user);
                }

                public void applyGreeting(com.cyderix.cyderix.data.objects.gson.User user) {
                    user.setOutboundGreeting(greeting);
                }
            });
    }

    /**
     * Apply the connecton status on the local model
     *
     * @param user  the user model
     * @param state the connection status to apply
     */
    public void applyConnectionStatus(com.cyderix.cyderix.data.objects.gson.User user,
                                      ConnectionStatus state) {
        user.getUserRelationship().setConnectionStatus(state);
        // Any status change also clears the carousel mutual-match flag; the user must already have
        // a relationship.
        user.getUserRelationship().setCarouselMutualMatch(false);
    }
    //endregion

    @Override
    protected String getCursor(ChatMessage message) {
        return message == null ? null : message.getId();
    }
}

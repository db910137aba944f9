/*
 * Wraps the app's HTTP RPC endpoints as RxJava Observable, Single and Completable streams. The
 * constructor builds certificate-pinned OkHttp clients, creates a Retrofit service from each of
 * the four private interfaces, and stores itself in a static field that getInstance returns. Most
 * public methods forward to those services after adding opt-node query parameters from
 * RequestQueryParamsBuilder, turning booleans into 1/0 or enums into their wire values, or
 * wrapping calls whose body is not needed as Completables. A few methods subscribe themselves and
 * drop the result, and pauseAccount logs an analytics event built from session state when its
 * response arrives. The service fields are set only in the constructor, so every call needs an
 * instance built by it first.
 */
package com.cyderix.cyderix.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.ProductType;
import com.cyderix.cyderix.data.levels.InteractionType;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.SubscriptionStoreManager;
import com.cyderix.cyderix.data.objects.builders.PauseAccountHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.gson.CategoryAffinitiesResponse;
import com.cyderix.cyderix.data.objects.gson.ConvoResponse;
import com.cyderix.cyderix.data.objects.gson.GalleryMeResponse;
import com.cyderix.cyderix.data.objects.gson.GalleryResponse;
import com.cyderix.cyderix.data.objects.gson.PhotoChecksResponse;
import com.cyderix.cyderix.data.objects.gson.PhotoUploadResponse;
import com.cyderix.cyderix.data.objects.gson.PurchaseConfirmationResponse;
import com.cyderix.cyderix.data.objects.gson.QuickHelloOptionsResponse;
import com.cyderix.cyderix.data.objects.gson.SearchResultsResponse;
import com.cyderix.cyderix.data.objects.gson.SecretLastPageResponse;
import com.cyderix.cyderix.data.objects.gson.UserDetailedResponse;
import com.cyderix.cyderix.data.objects.gson.UserMutualsResponse;
import com.cyderix.cyderix.data.objects.java.BaseDisposableCompletable;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.data.objects.java.BaseDisposableSingle;
import com.cyderix.cyderix.data.objects.java.SettingResponse;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.data.objects.json.AddOnUpsellGetResponse;
import com.cyderix.cyderix.data.objects.json.PauseObject;
import com.cyderix.cyderix.data.objects.json.UserSubscription;
import com.cyderix.cyderix.data.objects.pojos.api.CarouselCandidatesResponse;
import com.cyderix.cyderix.data.objects.pojos.api.CarouselSummary;
import com.cyderix.cyderix.data.objects.pojos.api.CarouselVIPProgress;
import com.cyderix.cyderix.data.objects.pojos.api.InboxPaywallResponse;
import com.cyderix.cyderix.data.objects.pojos.api.SavedPaymentAccountsResponse;
import com.cyderix.cyderix.data.objects.pojos.api.ValidateCreditCardResponse;
import com.cyderix.cyderix.network.rpcV2.RequestQueryParamsBuilder;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;

import okhttp3.CertificatePinner;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public class ReactiveAPIManager {

    private static final String TAG = "ReactiveAPIManager";

    /** The app's one instance, built by the data component. */
    private static ReactiveAPIManager instance;

    /**
     * Set once in the constructor. The V4 and V5 services share the RPC base URL but differ in the
     * API_VERSION given to their converter.
     */
    private V4_API mApiV4;
    private V5_API mApiV5;
    /**
     * Built on the second client, which has BaseRequestInterceptor instead of
     * CyderixAPIRequestInterceptor and uses the pay base URL.
     */
    private V5_PAY_API mPayApiV5;
    /**
     * Its Retrofit instance has the plain Gson converter, so it is kept apart from the V4 and V5
     * services.
     */
    private MISC_API mMiscApi;

    /**
     * Sent as the v_rpc form field of google/add by addGoogleMapping.
     */
    private static final int GOOGLE_ADD_MINOR_VERSION = 1;

    /**
     * Holds the affinity endpoint. Its responses skip CyderixConverterFactory and are read
     * straight into CategoryAffinitiesResponse.
     */
    private interface MISC_API {
        @POST("v4.0/api.php?rpc=affinity/get_v41")
        Observable<CategoryAffinitiesResponse> getAffinities(@Query("guid") String guid, @Query("num_categories") int numCategories, @Query("num_affinities") int numAffinities);
    }

    private interface V4_API {
        @POST("v4.0/api.php?rpc=convo/get_v43")
        Observable<ConvoResponse> getConvo(@Query("with") String with, @QueryMap Map<String, String> params);

        @POST("v4.0/api.php?rpc=profile/detailed/get_v42")
        Observable<UserDetailedResponse> getDetailedUser(@Query("guid") String guid, @QueryMap Map<String, String> params);

        @POST("v4.0/api.php?rpc=search/get_v42")
        Observable<SearchResultsResponse> getSearchResults(@QueryMap Map<String, String> params);

        @POST("v4.0/api.php?rpc=search/onlinenow/get_v42")
        Observable<SearchResultsResponse> getOnlineSearchResults(@QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST("v4.0/api.php?rpc=convo/send/flirt")
        Single<JsonElement> sendFlirt(@Field("with") String with, @Field("message") String message, @Field("gift_id") Integer giftId, @Field("include_special_delivery") Boolean includeSpecialDelivery, @Field("include_delivery_confirmation") Boolean includeDeliveryConfirmation, @Field("is_chat") Boolean isChat, @FieldMap Map<String, Object> data);

        @FormUrlEncoded
        @POST("v4.0/api.php?rpc=convo/send/greeting")
        Single<JsonElement> sendGreeting(@Field("with") String with, @Field("message_type") String messageType, @FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("v4.0/api.php?rpc=convo/send/upsell")
        Single<JsonElement> sendGiftUpsell(@Field("with") String with, @Field("gift_id") Integer giftId, @FieldMap Map<String, Object> data);

        @FormUrlEncoded
        @POST("v4.0/api.php?rpc=convo/send/ghostimage")
        Observable<JsonElement> sendPhotoRequest(@Field("with") String with, @QueryMap Map<String, Object> data);

        @FormUrlEncoded
        @POST("v4.0/api.php?rpc=convo/send/quickhello/flirt")
        Observable<JsonElement> sendQuickHelloFlirt(@Field("with") String with, @Field("message") String message, @Field("quick_hello_id") long quickHelloId, @Field("quick_hello_edited") int quickHelloEdited, @Field("quick_hello_position") int quickHelloPosition, @FieldMap Map<String, Object> data);
    }

    /**
     * Goes through the client built from the second OkHttp builder and uses the pay base URL from
     * NetworkSettings.
     */
    private interface V5_PAY_API {
        @FormUrlEncoded
        @POST("v5/store/creditcard/tokenize.php")
            // CC api is a Rest interface and not RPC
        Observable<ValidateCreditCardResponse> validateCreditCard(@Field("country") String country, @QueryMap Map<String, Object> data);
    }

    /**
     * Endpoints on the v5 RPC path. Those whose path carries v_rpc=1 ask for that response version
     * through the URL, while googleAdd sends v_rpc as a form field.
     */
    private interface V5_API {

        @POST("v5?rpc=gallery/get")
        Observable<GalleryResponse> getGallery(@Query("guid_list") String guid, @QueryMap Map<String, String> params);

        @POST("v5?rpc=gallery/me/get&v_rpc=1")
        Single<GalleryMeResponse> getLocalUserGallery(@QueryMap Map<String, String> params);

        /**
         * Multipart upload: the image part is named by its MultipartBody.Part, and the auth token,
         * publish flag and replacement id go as separate form parts beside it.
         */
        @Multipart
        @POST("v5?rpc=gallery/photo/upload&v_rpc=1")
        Single<PhotoUploadResponse> uploadPhoto(@Part MultipartBody.Part photoup, @QueryMap Map<String, Object> params,
                                           @Part("zs") RequestBody authToken, @Part("publish_flag") RequestBody publishFlag, @Part("replace_original_id") RequestBody originalId);

        @FormUrlEncoded
        @POST("v5?rpc=gallery/photo/publish")
        Completable publishPhoto(@Field("original_id") String originalId, @FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("v5?rpc=gallery/photo/delete")
        Single<JsonElement> deletePhoto(@Field("original_id") String originalId, @QueryMap Map<String, String> params);

        @POST("v5?rpc=gallery/photo/checks")
        Single<PhotoChecksResponse> getPhotoChecks();

        @FormUrlEncoded
        @POST("v5?rpc=gallery/photo/reorder")
        Single<JsonElement> reorderPhotos(@Field("photo_order") String photoOrder);

        @FormUrlEncoded
        @POST("v5?rpc=convo/intention/send")
        Observable<JsonElement> sendIntention(@Field("with") String with, @FieldMap Map<String, Object> data);

        @POST("v5?rpc=store/payments/saved")
        Observable<SavedPaymentAccountsResponse> fetchUserSavedPaymentAccounts();
        
        @FormUrlEncoded()
        @POST("v5?rpc=store/creditcard/purchase")
        Observable<JsonElement> purchaseWithCreditCard(@Field("plan_id") int planId, @Field("service_type") String serviceType, @Field("tos_accept") Boolean tosAccept, @QueryMap Map<String, Object> paymentMethod);

        @FormUrlEncoded()
        @POST("v5?rpc=store/creditcard/confirmation/get&v_rpc=1")
        Observable<PurchaseConfirmationResponse> confirmCreditCard(@Field("plan_id_list") int accountId, @Field("service_types") int paymentTokenStr, @Field("account_hash") String encryptedContext,
                                                          @Field("auto_renew") boolean autoRenew);
        
        @POST("v5?rpc=convo/paywall/get")
        Single<InboxPaywallResponse> fetchInboxPaywallData();

        @POST("v5?rpc=convo/paywall/get&v_rpc=1")
        Single<InboxPaywallResponse> fetchInboxPaywallDataV1(@QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST("v5?rpc=store/addons/reactivate")
        Observable<JsonElement> reactivateAddOn(@Field("add_on_plan_ids") String addOnPlanId);

        @FormUrlEncoded
        @POST("v5?rpc=user/mutuals/remove")
        Completable removeConnection(@Field("id") String id);

        @FormUrlEncoded
        @POST("v5?rpc=seen/users/mark")
        Single<JsonElement> markUsersSeenInSearch(@Field("seen_user_guids") String seenUserGuids);

        @FormUrlEncoded
        @POST("v5?rpc=google/login")
        Single<JsonElement> googleLogin(@Field("id_token")String idToken, @Field("udid") String udid, @Field("source") String source, @Field("implicit_tos") Boolean implicitTos, @FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("v5?rpc=carousel/candidates/get&v_rpc=1")
        Observable<CarouselCandidatesResponse> getCarouselCandidate(@Field("num_candidates") int numCandidates, @Field("interest_guid") String interestGuid, @QueryMap Map<String, String> params);

        @POST("v5?rpc=user/mutuals/get")
        Observable<UserMutualsResponse> getOfflineMutuals(@QueryMap Map<String, String> params);

        @POST("v5?rpc=carousel/summary/get")
        Observable<CarouselSummary> getCarouselSummary();

        @POST("v5?rpc=carousel/vip/get")
        Observable<CarouselCandidatesResponse.CarouselCandidate> getCarouselVIPMatch(@QueryMap Map<String, String> params);

        @POST("v5?rpc=carousel/vip/progress")
        Observable<CarouselVIPProgress> getCarouselVIPProgress();

        @POST("v5?rpc=user/mutuals/online/get")
        Observable<UserMutualsResponse> getOnlineMutuals(@QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST("v5?rpc=user/mutuals/mark/seen")
        Single<JsonElement> markMutualSeen(@Field("online_match") int onlineMatch, @Field("other_user_guid") String otherUserGuid);

        @FormUrlEncoded
        @POST("v5?rpc=carousel/respond")
        Observable<CarouselSummary> sendCarouselResponse(@Field("answer") String answer, @Field("id") String id, @FieldMap Map<String, Object> data);

        @FormUrlEncoded
        @POST("v5?rpc=carousel/rewind")
        Single<JsonElement> rewindCarouselResponse(@Field("id") String id);

        @FormUrlEncoded
        @POST("v5?rpc=store/hideandseek/mode/set")
        Observable<JsonElement> setHideAndSeekMode(@Field("user_id") String userId, @Field("mode") String hideMode);

        @FormUrlEncoded
        @POST("v5?rpc=google/add")
        Single<JsonElement> googleAdd(@Field("id_token")String idToken, @Field("v_rpc") int versionId);

        @POST("v5?rpc=store/addons/available/get&v_rpc=1")
        Observable<JsonElement> getStoreAvailableAddOns();

        @FormUrlEncoded
        @POST("v5?rpc=store/addon/upsell/shown&v_rpc=1")
        Observable<JsonElement> setStoreAddonUpsellShownV1(@Field("context") String context, @Field("upsell_type") String upsellType);

        @FormUrlEncoded
        @POST("v5?rpc=store/addon/upsell/get&v_rpc=1")
        Observable<AddOnUpsellGetResponse> getStoreAddonUpsellV1(@Field("context") String context);

        @FormUrlEncoded
        @POST("v5?rpc=settings/winkreply/receive/set")
        Completable setWinkReplyReceive(@Field("setting") int setting);

        @POST("v5?rpc=settings/winkreply/receive/get")
        Observable<SettingResponse> getWinkReplyReceive();

        @FormUrlEncoded
        @POST("v5?rpc=funnel/step/shown/set")
        Completable setFunnelStepShown(@Field("step_id") String funnel);

        @FormUrlEncoded
        @POST("v5?rpc=account/terms/set")
        Observable<JsonElement> setAccountTerms(@Field("terms_type") String termsType, @Field("accept") int accept);

        /**
         * Mixes URL query parameters from the map with a form-body guid field in one request.
         */
        @FormUrlEncoded
        @POST("v5?rpc=secret/get")
        Observable<SecretLastPageResponse> getSecretPage(@QueryMap Map<String, String> params, @Field("guid") String targetUserGuid);

        @POST("v5?rpc=convo/quickhello/options/get")
        Observable<QuickHelloOptionsResponse> fetchQuickHelloOptions(@Query("target_guid") String targetGuid);

        /**
         * Both values are form strings; pauseAccount also copies them into its analytics event.
         */
        @FormUrlEncoded
        @POST("v5?rpc=account/pause/set")
        Observable<PauseObject> pauseAccount(@Field("pause_duration") String duration,@Field("pause_entrypoint") String entryPoint);
    }

    /**
     * Builds four Retrofit services over two OkHttp client setups. The V4, V5 and misc services
     * share the first builder, which carries CyderixAPIRequestInterceptor. The payment service gets
     * a separate builder with only BaseRequestInterceptor and its own base URL, so its requests
     * pass through a different interceptor chain from the RPC calls.
     */
    public static ReactiveAPIManager getInstance() {
        // Returns the object the most recent constructor call stored, or null if none has run yet.
        return instance;
    }

    /**
     * Each construction replaces the static instance, so building a second manager redirects every
     * getInstance caller to it.
     */
    public ReactiveAPIManager() {
        instance = this;
        // A single Gson instance backs all four converters.
        Gson gson = new Gson();

        // OkHttp accepts a connection when the server chain matches either pin listed for the host
        // pattern, so two pins let the certificate move between keys without breaking requests.
        String PIN_ONE = "sha256/LO1JcOd8yhWfuw1XT/PtEaQPMZZmpYcibn12adRJmLI=";
        String PIN_TWO = "sha256/iEBYZVJDIO8T7pR8FhlOqo4g7D5CiEA4fB4H4o5CjtM=";

        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add("*.app-api.example", PIN_ONE)
                .add("*.app-api.example", PIN_TWO)
                .build();

        // Two separate builders are needed because interceptors are added per builder; an
        // interceptor added to one does not reach clients built from the other.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .certificatePinner(certificatePinner);

        OkHttpClient.Builder builder2 = new OkHttpClient.Builder()
                .certificatePinner(certificatePinner);

        // Applied before any build() call, since build() takes the builder's settings at that
        // moment and later changes would not reach clients already built.
        Tls12SocketFactory.enableTls12(builder);
        Tls12SocketFactory.enableTls12(builder2);

        // The V4, V5 and misc clients are all built from this builder, so they share its
        // interceptor, pinner, connection pool and dispatcher.
        builder.addInterceptor(new CyderixAPIRequestInterceptor());
        builder2.addInterceptor(new BaseRequestInterceptor());

        // The V4 and V5 services use the same base URL and client settings. They differ only in
        // the API_VERSION given to CyderixConverterFactory, which selects how responses for that
        // version are unwrapped before Gson reads them.
        Retrofit.Builder retrofitBuilderV4 = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(CyderixCallAdapterFactory.create())
                .addConverterFactory(CyderixConverterFactory.create(GsonConverterFactory.create(gson), CyderixConverterFactory.API_VERSION.V4))
                .baseUrl(NetworkSettings.getInstance().getRpcAPIBaseUrl());

        Retrofit.Builder retrofitBuilderV5 = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(CyderixCallAdapterFactory.create())
                .addConverterFactory(CyderixConverterFactory.create(GsonConverterFactory.create(gson), CyderixConverterFactory.API_VERSION.V5))
                .baseUrl(NetworkSettings.getInstance().getRpcAPIBaseUrl());

        Retrofit.Builder retrofitBuilderV5PAY = new Retrofit.Builder()
                .client(builder2.build())
                .addCallAdapterFactory(CyderixCallAdapterFactory.create())
                .addConverterFactory(CyderixConverterFactory.create(GsonConverterFactory.create(gson), CyderixConverterFactory.API_VERSION.V5))
                .baseUrl(NetworkSettings.getInstance().getRpcPayCyderixUrl());

        // Creating the services only once here means each public method reuses the same Retrofit
        // proxies.
        mApiV4 = retrofitBuilderV4.build().create(V4_API.class);
        mApiV5 = retrofitBuilderV5.build().create(V5_API.class);
        mPayApiV5 = retrofitBuilderV5PAY.build().create(V5_PAY_API.class);
        // The misc service uses the plain Gson converter with no CyderixConverterFactory wrapper.
        // CategoryAffinitiesResponse is therefore parsed directly from the response body.
        Retrofit.Builder retrofitBuilderMISC = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(CyderixCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(NetworkSettings.getInstance().getRpcAPIBaseUrl());
        // Built last, after the other services, on the same client setup as V4 and V5.
        mMiscApi = retrofitBuilderMISC.build().create(MISC_API.class);
    }

    /**
     * Returns the server's PauseObject stream with an analytics side effect attached. The event
     * fires for each emitted item, so a failed request logs nothing.
     */
    public Observable<PauseObject> pauseAccount(final String duration, final String entryPoint) {
        return mApiV5.pauseAccount(duration, entryPoint).doOnNext(
                pauseObject -> {
                    // Every link in the session, store manager and subscription chain may be null,
                    // so each lookup is guarded, and the flag is true only when all three exist
                    // and the payment type is ITUNES_INSTANT.
                    SessionManager userSession = CyderixApplication.getInstance().getUserSession();
                    SubscriptionStoreManager manager = userSession != null ? userSession.getSubscriptionStoreManager() : null;
                    UserSubscription userSubscription = manager != null ? manager.getUserSubscription() : null;


                    // Duration and entry point in the event are the same strings sent in the
                    // request.
                    AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.PauseAccount,
                            new PauseAccountHiveEventDataBuilder()
                                    .setEntryPoint(entryPoint)
                                    .setLength(duration)
                                    .isItunes((userSession != null) && (manager != null) && (userSubscription != null) && (userSubscription.getPaymentType() == PaymentType.ITUNES_INSTANT)));
                }
        );

    }

    /**
     * Subscribes here and returns nothing, so the caller cannot see success or failure; disposing
     * on completion releases the subscription once the call ends.
     */
    public void setFunnelStepShown(final String funnelStepShownStepId){
        mApiV5.setFunnelStepShown(funnelStepShownStepId).subscribeWith(new BaseDisposableCompletable(){
            @Override
            public void onComplete() {
                dispose();
            }
        });
    }

    /**
     * The Boolean is unboxed, so a null argument throws NullPointerException; true is sent as 1
     * and false as 0.
     */
    public Completable setWinkReplyReceive(Boolean winkReplyReceive) {
        return mApiV5.setWinkReplyReceive(winkReplyReceive ? 1 : 0);
    }

    public Observable<SettingResponse> getWinkReplyReceive() {
        return mApiV5.getWinkReplyReceive();
    }

    /**
     * A gift is sent through the flirt endpoint with no message and null delivery and chat flags,
     * so those optional fields are left out of the form.
     */
    public Completable sendGift(String guid, int giftId, UserInteractionDataBuilder userInteractionDataBuilder) {
        return sendFlirt(guid, null, giftId, null, null, null, userInteractionDataBuilder);
    }

    public Completable sendFlirt(String guid, String message, int giftId, Boolean includeSpecialDelivery, Boolean includeDeliveryConfirmation, Boolean isChat, UserInteractionDataBuilder userInteractionDataBuilder) {
        // The message field is always sent, with an empty string standing in for a missing
        // message.
        if (message == null) {
            message = "";
        }

        // Completable.fromSingle keeps only success or error and drops the JsonElement body.
        // userInteractionDataBuilder must be non-null, since asMap is called on it directly.
        return Completable.fromSingle(mApiV4.sendFlirt(guid, message, giftId, includeSpecialDelivery, includeDeliveryConfirmation, isChat, userInteractionDataBuilder.asMap()));
    }

    /**
     * Sends the gift on its own (convo/send/upsell) rather than with a message.
     */
    public Completable sendGiftUpsell(String guid, int giftId, UserInteractionDataBuilder userInteractionDataBuilder) {
        return Completable.fromSingle(mApiV4.sendGiftUpsell(guid, giftId, userInteractionDataBuilder.asMap()));
    }

    public Observable<AddOnUpsellGetResponse> getStoreAddonUpsellV1(String context) {
        return mApiV5.getStoreAddonUpsellV1(context);
    }

    /**
     * Errors are mapped through onErrorResumeNext to an empty stream, so a failure does not reach
     * the observer as an error. Nothing is done with the response.
     */
    public void setStoreAddonUpsellShownV1(String context, String upsellType) {
        mApiV5.setStoreAddonUpsellShownV1(context, upsellType).onErrorResumeNext(Observable.<JsonElement>empty()
        ).subscribeWith(new BaseDisposableObserver<JsonElement>() {
            @Override
            public void onNext(JsonElement jsonElement) {

            }

            @Override
            public void onComplete() {
                // Disposes after the empty or real stream ends, so the fire-and-forget
                // subscription does not linger.
                dispose();
            }
        });
    }

    /**
     * hideMode is sent as its decimal string, for example 2 becomes "2".
     */
    public Completable setHideAndSeekMode(String userId, int hideMode) {
        // subscribeOn(Schedulers.io()) makes the request start on the IO scheduler whichever
        // thread subscribes; the response body is discarded.
        return Completable.fromObservable(mApiV5.setHideAndSeekMode(userId, String.valueOf(hideMode)).subscribeOn(Schedulers.io()));
    }

    public Observable<JsonElement> getStoreAvailableAddOns(){
        return mApiV5.getStoreAvailableAddOns();
    }
    
    public Observable<UserMutualsResponse> fetchOnlineMutuals() {
        // Asks for the user, relationship and photo-set nodes so each online mutual arrives with
        // profile and photos.
        return mApiV5.getOnlineMutuals(new RequestQueryParamsBuilder().addOptNodesParam(OptNode.PersonalsUser, OptNode.PersonalsUserRelationship, OptNode.PhotoSets).buildParamsMap());
    }

    /**
     * The caller's map is sent unchanged, so any opt nodes must already be in it.
     */
    public Observable<UserMutualsResponse> fetchOfflineMutuals(Map<String, String> paramMap) {
        return mApiV5.getOfflineMutuals(paramMap);
    }

    public void markMutualSeen(boolean isOnlineMutual, String otherUserGuid) {
        // A null or empty guid returns at once and no request is made.
        if (TextUtils.isEmpty(otherUserGuid)) {
            return;
        }

        // Fire-and-forget: the online flag is sent as 1 or 0 and the subscription is not returned.
        mApiV5.markMutualSeen(isOnlineMutual ? 1 : 0, otherUserGuid).subscribeWith(new BaseDisposableSingle<JsonElement>() {
            @Override
            public void onSuccess(JsonElement jsonElement) {
                //  we don't really deal with the response so no need to do anything here
            }
        });
    }

    public Observable<CarouselCandidatesResponse> getCarouselCandidate(int numCandidates, final String interestGuid, boolean isVIP) {

        // VIP requests also ask for the Gallery node, for example isVIP true adds Gallery to
        // PersonalsUser and PhotoSets.
        RequestQueryParamsBuilder requestQueryParamsBuilder = isVIP ? new RequestQueryParamsBuilder().addOptNodesParam(OptNode.PersonalsUser, OptNode.PhotoSets, OptNode.Gallery) : new RequestQueryParamsBuilder().addOptNodesParam(OptNode.PersonalsUser, OptNode.PhotoSets);

        // interestGuid goes in the form body while the opt-node parameters go on the URL.
        return mApiV5.getCarouselCandidate(numCandidates, interestGuid, requestQueryParamsBuilder.buildParamsMap());
    }

    public Observable<CarouselSummary> sendCarouselResponse(String id, String answer, UserInteractionDataBuilder userInteractionDataBuilder) {
        return mApiV5.sendCarouselResponse(id, answer, userInteractionDataBuilder.asMap());
    }

    /**
     * Only success or failure reaches the caller; the server's body is ignored.
     */
    public Completable rewindCarouselResponse(String id) {
        return Completable.fromSingle(mApiV5.rewindCarouselResponse(id));
    }

    public Observable<CarouselVIPProgress> getVIPProgress() { return mApiV5.getCarouselVIPProgress(); }

    public Observable<CarouselCandidatesResponse.CarouselCandidate> getCarouselVIPMatch(){
        // Uses the same three opt nodes as fetchOnlineMutuals, so a VIP match carries relationship
        // data as well.
        RequestQueryParamsBuilder builder = new RequestQueryParamsBuilder().addOptNodesParam(OptNode.PersonalsUser, OptNode.PersonalsUserRelationship, OptNode.PhotoSets);
        return mApiV5.getCarouselVIPMatch(builder.buildParamsMap());
    }

    public Observable<CarouselSummary> getCarouselSummary() { return mApiV5.getCarouselSummary(); }

    /**
     * Search parameters are passed through as given, on the V4 service.
     */
    public Observable<SearchResultsResponse> fetchSearchResults(Map<String, String> params) {
        return mApiV4.getSearchResults(params);
    }

    public Observable<SearchResultsResponse> fetchOnlineSearchResults(Map<String, String> params) {
        return mApiV4.getOnlineSearchResults(params);
    }

    /**
     * The guid is sent as the guid_list query value, with photo-set and gallery nodes requested.
     */
    public Observable<GalleryResponse> fetchUserGallery(String guid) {
        RequestQueryParamsBuilder queryParamsBuilder = new RequestQueryParamsBuilder().addOptNodesParam(OptNode.PhotoSets, OptNode.Gallery);
        return mApiV5.getGallery(guid, queryParamsBuilder.buildParamsMap());
    }

    public Single<GalleryMeResponse> fetchLocalUserGallery() {
        // An empty builder, so the request carries only whatever RequestQueryParamsBuilder adds
        // with no opt nodes.
        return mApiV5.getLocalUserGallery(new RequestQueryParamsBuilder().buildParamsMap());
    }

    public Observable<UserDetailedResponse> getDetailedUser(String guid) {
        // Requested from the V4 service, with profile, relationship and photo-set nodes.
        RequestQueryParamsBuilder queryParamsBuilder = new RequestQueryParamsBuilder().addOptNodesParam(OptNode.PersonalsUser, OptNode.PersonalsUserRelationship, OptNode.PhotoSets);
        return mApiV4.getDetailedUser(guid, queryParamsBuilder.buildParamsMap());
    }

    public Completable sendGreeting(String guid, InteractionType greetingType, Map<String, Object> params) {
        // greetingType must be non-null; its stringValue() is the message_type sent to the server.
        return Completable.fromSingle(mApiV4.sendGreeting(guid, greetingType.stringValue(), params));
    }

    public Completable sendIntention(String toGuid, Map<String, Object> data) {
        // Runs on the IO scheduler and reports only completion or error.
        return Completable.fromObservable(mApiV5.sendIntention(toGuid, data).subscribeOn(Schedulers.io()));
    }

    /**
     * Goes through the misc service, so the response is parsed without the versioned converter.
     */
    public Observable<CategoryAffinitiesResponse> getAffinities(String guid, int numCategories, int numAffinities) {
        return mMiscApi.getAffinities(guid, numCategories, numAffinities);
    }

    /**
     * fromGuid is sent as the "with" query value naming the other side of the conversation.
     */
    public Observable<ConvoResponse> fetchConvo(String fromGuid, Map<String, String> params) {
        return mApiV4.getConvo(fromGuid, params);
    }

    /**
     * Uses the pay client and base URL rather than the RPC one; the data map ends up in the URL
     * query.
     */
    public Observable<ValidateCreditCardResponse> validateCreditCard(String countryCode, Map<String, Object> data) {
        return mPayApiV5.validateCreditCard(countryCode, data);
    }

    public Observable<PurchaseConfirmationResponse> confirmCreditCard(int accountId, ProductType paymentTokenStr, String encryptedContext, boolean autoRenew) {
        // ProductType is turned into its int wire value before sending.
        return mApiV5.confirmCreditCard(accountId, paymentTokenStr.intValue(), encryptedContext, autoRenew);
    }

    public Observable<JsonElement> purchaseWithCreditCard(int planID, String tokenId, Boolean listId, Map<String, Object> map) {
        return mApiV5.purchaseWithCreditCard(planID, tokenId, listId, map);
    }

    public Observable<SavedPaymentAccountsResponse> fetchUserSavedPaymentAccounts() {
        return mApiV5.fetchUserSavedPaymentAccounts();
    }

    public Single<InboxPaywallResponse> fetchInboxPaywallData() {
        return mApiV5.fetchInboxPaywallData();
    }

    /**
     * Unlike fetchInboxPaywallData, this asks for response version 1 and adds user and photo-set
     * nodes.
     */
    public Single<InboxPaywallResponse> fetchInboxPaywallDataV1() {
        return mApiV5.fetchInboxPaywallDataV1(new RequestQueryParamsBuilder().addOptNodesParam(OptNode.PersonalsUser, OptNode.PhotoSets)
                .buildParamsMap());
    }

    public Completable reactivateAddOn(final AddOn addOn) {
        // addOn and its id must be non-null; the id's toString() is sent as add_on_plan_ids and
        // the request runs on the IO scheduler.
        return Completable.fromObservable(mApiV5.reactivateAddOn(addOn.getId().toString()).subscribeOn(Schedulers.io()));
    }

    public Completable sendPhotoRequest(String toGuid, UserInteractionDataBuilder userInteractionDataBuilder) {
        // The interaction data map becomes URL query parameters, and only completion or error is
        // reported.
        return Completable.fromObservable(mApiV4.sendPhotoRequest(toGuid, userInteractionDataBuilder.asMap()).subscribeOn(Schedulers.io()));
    }

    public Observable<QuickHelloOptionsResponse> fetchQuickHelloOptions(String targetGuid) {
        return mApiV5.fetchQuickHelloOptions(targetGuid);
    }

    public Completable sendQuickHelloFlirt(String toGuid, String phrase, long id, int position, int edited, UserInteractionDataBuilder userInteractionDataBuilder) {
        return Completable.fromObservable(mApiV4.sendQuickHelloFlirt(toGuid, phrase, id, position, edited, userInteractionDataBuilder.asMap()).subscribeOn(Schedulers.io()));
    }

    public Observable<SecretLastPageResponse> fetchSecretPage(String targetUserGuid) {
        // Asks for the user and gifts nodes; the target guid travels in the form body.
        return mApiV5.getSecretPage(new RequestQueryParamsBuilder()
                .addOptNodesParam(OptNode.PersonalsUser, OptNode.Gifts).buildParamsMap(), targetUserGuid);
    }

    public Single<PhotoUploadResponse> uploadPhoto(Boolean publishFlag, File file, Map params, String originalId) {
        // Reads the smart token from the current session to send it as the zs part.
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();

        // authToken is null when there is no session or no credentials, and Retrofit then leaves
        // the zs part out.
        RequestBody authToken = (userSession != null && userSession.getUserCredentials() != null) ? RequestBody.create(MultipartBody.FORM, userSession.getUserCredentials().getSmartToken()) : null;
        // This body is sent as the replace_original_id part by the other overload; a null
        // originalId becomes an empty string, so the part is still present.
        RequestBody publishFlagOption = RequestBody.create(MultipartBody.FORM, originalId == null ? "" : originalId);

        return uploadPhoto(publishFlag, file, params, authToken, publishFlagOption);
    }

    public Completable publishPhoto(String originalId, Map<String, Object> map) {
        return mApiV5.publishPhoto(originalId, map);
    }

    /**
     * The file is streamed from disk when the request is written, so it must still exist when the
     * Single is subscribed.
     */
    public Single<PhotoUploadResponse> uploadPhoto(Boolean publishFlag, File file, Map params, RequestBody authToken, RequestBody originalId) {

        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/*"), file);
        // The part is named photoup and keeps the file's own name, for example a file at a path
        // ending in pic.jpg is sent as pic.jpg.
        MultipartBody.Part body = MultipartBody.Part.createFormData("photoup", file.getName(), fileRequestBody);
        RequestBody publishFlagOption = RequestBody.create(MultipartBody.FORM, "1");

        return mApiV5.uploadPhoto(body, params, authToken, publishFlagOption, originalId);
    }

    public Completable setAccountTerms(String termsType, boolean accept) {
        // true is sent as 1 and false as 0, and only completion or error is reported.
        return Completable.fromObservable(mApiV5.setAccountTerms(termsType, accept ? 1 : 0));
    }

    public Single<PhotoChecksResponse> fetchPhotoChecks() {
        return mApiV5.getPhotoChecks();
    }

    /**
     * The string is sent unchanged as photo_order, so the caller builds its format.
     */
    public Completable reorderPhotos(String guidsStr) {
        return Completable.fromSingle(mApiV5.reorderPhotos(guidsStr));
    }

    public Completable deletePhoto(String originalId) {
        // Gallery and photo-set nodes are requested, though only success or failure reaches the
        // caller.
        return Completable.fromSingle(mApiV5.deletePhoto(originalId, new RequestQueryParamsBuilder()
                .addOptNodesParam(OptNode.Gallery, OptNode.PhotoSets).buildParamsMap()));
    }

    /**
     * The value is sent unchanged as seen_user_guids.
     */
    public Completable markUsersSeenInSearch(String paramValue) {
        return Completable.fromSingle(mApiV5.markUsersSeenInSearch(paramValue));
    }

    public Completable removeConnection(String guid) {
        // Returned as the service's Completable directly, with no scheduler set here.
        return mApiV5.removeConnection(guid);
    }
    public Single<JsonElement> loginWithGoogle(String googleAuthToken, String udid, String source, Map<String,Object> params) {
        // implicit_tos is always sent as true for this login.
        return mApiV5.googleLogin(googleAuthToken, udid, source, true, params);
    }

    public Completable addGoogleMapping(String authToken) {
        // The minor version goes as the v_rpc form field, and the response body is dropped.
        return Completable.fromSingle(mApiV5.googleAdd(authToken, GOOGLE_ADD_MINOR_VERSION));
    }
}

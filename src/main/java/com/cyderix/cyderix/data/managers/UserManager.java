/*
 * Keeps the app's user profiles and drives the profile RPCs. Public methods build requests,
 * register this manager with RPCListenerCenter and run them through RPCHandler. onRPCResponse
 * later routes each reply by API, either to the session's interest, compatibility, gallery and
 * gift managers or to private handlers that parse JSON into User objects. Parsed users go into
 * userMapStore, whose modifications come back through update and are re-sent as USER_MODIFIED.
 * Results reach callers only as UpdateEvents fired to this manager's own listeners, and a static
 * string tag on a trailing ProfileMeGet tells which operation it finished.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.rpc.RpcApi;
import android.provider.Settings;
import android.text.TextUtils;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.ListenerManager;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.content.stores.MapStore;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.util.CollectionUtils;
import com.cyderix.cyderix.Globals;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.ReportUserReason;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.enums.user.Country;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.objects.builders.UserBasicProfileBuilder;
import com.cyderix.cyderix.data.objects.builders.UserExtendedProfileBuilder;
import com.cyderix.cyderix.data.objects.json.ConnectionListItem;
import com.cyderix.cyderix.data.objects.json.ConvoPreview;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserCredentials;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.data.objects.json.mutable.MutableUser;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Acts both as the listener for every RPC it sends and as a listener on its own user store and on
 * XMPP connection updates; cleanup detaches it from the shared RPCListenerCenter.
 */
public class UserManager extends ListenerManager implements RPCListener, Listener {

    /**
     * These tags mark which operation queued a ProfileMeGet, basic or detailed fetch.
     * onRPCResponse compares them with ==, so a reply matches only when its tag is this very
     * String instance, not an equal copy. The detailed tag's text ends in TAG_FETCH_FULL_USER, but
     * only its identity matters here.
     */
    private static String TAG_FETCH_CURRENT_USER = UserManager.class.getCanonicalName() + ".TAG_FETCH_CURRENT_USER";
    private static String TAG_FETCH_BASIC_USER = UserManager.class.getCanonicalName() + ".TAG_FETCH_BASIC_USER";
    private static String TAG_FETCH_DETAILED_USER = UserManager.class.getCanonicalName() + ".TAG_FETCH_FULL_USER";
    private static String TAG_SAVE_INTERESTED_GENDER = UserManager.class.getCanonicalName() + ".TAG_SAVE_INTERESTED_GENDER";
    private static String TAG_SAVE_BASIC_PROFILE = UserManager.class.getCanonicalName() + ".TAG_SAVE_BASIC_PROFILE";
    private static String TAG_SAVE_EXTENDED_PROFILE = UserManager.class.getCanonicalName() + ".TAG_SAVE_EXTENDED_PROFILE";
    private static String TAG_SAVE_MINIMUM_PROFILE = UserManager.class.getCanonicalName() + ".TAG_SAVE_MINIMUM_PROFILE";
    private static String TAG_SET_LOCATION = UserManager.class.getCanonicalName() + ".TAG_SET_LOCATION";

    /**
     * Shared user cache: the response handlers and chat-status updates put users here, and update
     * forwards its change events.
     */
    private MapStore<User> userMapStore;

    /**
     * Set by each successful ProfileMeGet: true when the server returned non-empty pending basic
     * or extended info that was merged into the stored current user.
     */
    private boolean currentUserHasChangesPendingModeration;

    /**
     * Takes a birthday in Unix seconds and answers whether the 13th birthday lies strictly before
     * now. Example: a birthday 12 years ago plus 13 years falls one year in the future, so the
     * result is false; a 13th birthday reached yesterday gives true.
     */
    public static boolean isBirthdayCOPPACompliant(long unixBirthday) {
        GregorianCalendar compare = new GregorianCalendar();
        compare.setTimeInMillis(unixBirthday * 1000); // convert unix time to system time

        compare.add(GregorianCalendar.YEAR, 13);

        GregorianCalendar today = new GregorianCalendar();
        return compare.before(today);
    }

    public static boolean isCoppaIneligible() {
        long coppaTimestamp = Globals.getSharedInstance().getCOPPARejectionTimestamp();
        long dayInSeconds = 24 * 60 * 60;

        // True for 24 hours after recordCoppaViolation stored its timestamp. Example: recorded at
        // T, a check at T+3600 sees T+86400 > T+3600 and returns true; at exactly T+86400 the sum
        // is no longer greater and it returns false.
        return (coppaTimestamp + dayInSeconds) > DateTimeUtils.currentSystemTimeInSeconds();
    }

    public static void recordCoppaViolation() {
        // Stores the current time in seconds, the same unit that isCoppaIneligible adds its
        // 86400-second day to.
        Globals.getSharedInstance().setCOPPARejectionTimestamp(DateTimeUtils.currentSystemTimeInSeconds());
    }

    public UserManager() {
        // The login session's profile manager holds the users the app fetches (opt bags, profile
        // fetches); a user this store was not given is read from there.
        this.userMapStore = new MapStore<User>() {
            @Override
            public User get(Object key) {
                User user = super.get(key);
                SessionManager loginSession = CyderixApplication.getInstance().getUserSession();
                // A non-null local hit wins; otherwise, with no login session, the null miss is
                // returned as is.
                return user != null || loginSession == null ? user : loginSession.getUserProfileManager().getUsers().get(key);
            }
        };
        // Listening to its own store lets every put that modifies an entry reach update and be
        // re-sent as USER_MODIFIED.
        this.userMapStore.addListener(this);
    }

    /**
     * Detaches from RPCListenerCenter so pending replies no longer reach this manager, drops every
     * listener, then releases the store. The field becomes null, so getUserStore returns null
     * afterwards, and any later call that reads or writes the store would throw
     * NullPointerException.
     */
    public void cleanup() {
        RPCListenerCenter.getSharedCenter().removeListener(this);
        this.removeAllListeners();

        this.userMapStore.cleanup();
        this.userMapStore = null;
    }

    public MapStore<User> getUserStore() {
        return this.userMapStore;
    }

    /**
     * Returns the same instance as getUserStore; both names read one map.
     */
    public MapStore<User> getUserCache() {
        return this.userMapStore;
    }

    public boolean getCurrentUserHasChangesPendingModeration() {
        return this.currentUserHasChangesPendingModeration;
    }

    /**
     * Does nothing without a session. Otherwise it queues six reads in one batch: compatibility
     * for the session user's guid, the user's interests, interest sync, gallery, gifts and the
     * profile itself. Only the profile request carries a tag, so only it ends in
     * USER_CURRENT_USER_FETCH_FINISHED; onRPCResponse routes the rest by API to the session's
     * other managers.
     */
    public void fetchCurrentUser() {
        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("guid", session.getUserGuid());
            RPC compatibilityGet = new RPC(GetApi.CompatibilityGet).setGetParameters(params);

            params.clear();
            params.put("subset_range", InterestManager.subsetRange);
            RPC interestsMeGetRPC = new RPC(GetApi.InterestsMeGet).setGetParameters(params);
            RPC interestSyncGetRPC = new RPC(GetApi.InterestSyncGet);
            RPC galleryMeGetRPC = new RPC(RpcApi.GalleryMeGet);
            RPC giftMeGetRPC = new RPC(GetApi.GiftMeGet).setGetParameters(params);

            RPC requestProfileMeGet = new RPC(GetApi.ProfileMeGet);
            requestProfileMeGet.setTag(TAG_FETCH_CURRENT_USER);


            // Registration comes before running so that each reply is delivered to onRPCResponse;
            // both argument lists name the same six requests.
            RPCListenerCenter.getSharedCenter().addListener(this,
                    compatibilityGet,
                    interestsMeGetRPC,
                    interestSyncGetRPC,
                    galleryMeGetRPC,
                    giftMeGetRPC,
                    requestProfileMeGet
            );

            RPCHandler.getSharedHandler().runRPCs(
                    compatibilityGet,
                    interestsMeGetRPC,
                    interestSyncGetRPC,
                    galleryMeGetRPC,
                    giftMeGetRPC,
                    requestProfileMeGet
            );
        }
    }

    /**
     * A null guid returns silently with no event. The guid travels as the request's data, so the
     * handler and the finished event can name the requested user even if the reply lists several.
     */
    public void fetchBasicUser(String guid) {
        if (guid == null) {
            return;
        }

        HashMap<String,Object> params;
        RPC request;

        params = new HashMap<String, Object>();
        params.put("guid", guid);
        request = new RPC(GetApi.ProfileBasicGet)
        .setGetParameters(params)
        .setTag(TAG_FETCH_BASIC_USER)
        .setData(guid);

        RPCListenerCenter.getSharedCenter().addListener(this, request);
        RPCHandler.getSharedHandler().runRPCs(request);
    }

    /**
     * Queues one batch for a single guid: compatibility, interests with subset_range, gallery,
     * gifts and the detailed profile. Only the detailed profile is tagged with
     * TAG_FETCH_DETAILED_USER and carries the guid as data, for USER_DETAIL_GET_* and
     * USER_DETAILED_FETCH_FINISHED.
     */
    public void fetchFullUser(String guid) {
        if (guid == null) {
            return;
        }

        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("guid", guid);

        RPC compatibiltiyRequest = new RPC(GetApi.CompatibilityGet)
                .setGetParameters(params);

        HashMap<String,Object> interestGetParams = new HashMap<String, Object>();
        interestGetParams.put("guid", guid);
        interestGetParams.put("subset_range", InterestManager.subsetRange);
        RPC interestRequest = new RPC(GetApi.InterestsGet)
                .setGetParameters(interestGetParams);

        HashMap<String,Object> galleryGetParams = new HashMap<String, Object>();
        galleryGetParams.put("guid", guid);
        RPC galleryRequest = new RPC(GetApi.GalleryGet)
                .setGetParameters(galleryGetParams);

        // The gift request reuses the gallery parameter map, which holds just the guid, and is
        // tagged with the guid itself. onRPCResponse forwards GiftUserGet replies unchanged and
        // stamps GiftMeGet replies with the session guid to match this form.
        RPC giftRequest = new RPC(GetApi.GiftUserGet)
                .setGetParameters(galleryGetParams)
                .setTag(guid);


        HashMap<String,Object> profileDetailParams = new HashMap<String, Object>();
        profileDetailParams.put("guid", guid);
        RPC request = new RPC(GetApi.ProfileDetailedGet)
                .setGetParameters(profileDetailParams)
                .setTag(TAG_FETCH_DETAILED_USER)
                .setData(guid);

        RPCListenerCenter.getSharedCenter().addListener(this, compatibiltiyRequest, interestRequest, galleryRequest, giftRequest, request);
        RPCHandler.getSharedHandler().runRPCs(compatibiltiyRequest, interestRequest, galleryRequest, giftRequest, request);
    }

    /**
     * Posts interested_in through ProfileMultiSet, then rereads the profile. The multi-set reply
     * fires USER_PROFILE_MULTI_SET_*, and the tagged reread fires
     * USER_SAVE_INTERESTED_GENDER_FINISHED after the stored user is refreshed.
     */
    public void saveInterestedGender(Gender interestedGender) {
        if (interestedGender == null) {
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("interested_in", interestedGender.stringValue());

        RPC requestMultiSet = new RPC(GetApi.ProfileMultiSet).setPostParameters(params);
        RPC requestProfileMeGet = new RPC(GetApi.ProfileMeGet).setTag(TAG_SAVE_INTERESTED_GENDER);
        RPCListenerCenter.getSharedCenter().addListener(this, requestMultiSet, requestProfileMeGet);
        RPCHandler.getSharedHandler().runRPCs(requestMultiSet, requestProfileMeGet);
    }

    /**
     * Requires a guid and a reason; details is optional. The report is sent as IgnoreOutAdd with
     * the guid as data, which the USER_REPORT_SUCCEEDED event later carries.
     */
    public void reportUser(String userGuid, ReportUserReason reportUserReason, String details) {

        if ((userGuid == null) || (reportUserReason == null)) {
            return;
        }

        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("guid", userGuid);
        params.put("reason", reportUserReason.stringValue());
        CollectionUtils.safePut(params, "details", details);

        RPC request = new RPC(GetApi.IgnoreOutAdd)
        .setPostParameters(params)
        .setData(userGuid);

        RPCListenerCenter.getSharedCenter().addListener(this, request);
        RPCHandler.getSharedHandler().runRPCs(request);

        // The user is purged from local stores right away, without waiting for the reply, so a
        // failed report still leaves them removed locally.
        this.removeUserFromAllStores(userGuid);
    }

    /**
     * Strips one guid from the session's recent, boost, carousel, connection, event, search, view
     * and conversation stores. Stores keyed by guid take it directly; connections, connection
     * requests and the three conversation stores are first looked up by guid, and the found item
     * is removed, with a miss skipped.
     */
    private void removeUserFromAllStores(String userGuid) {
        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session == null) {
            return;
        }

        session.getRecentUserStore().remove(userGuid);
        session.getBoostManager().getBoostUserStore().remove(userGuid);

        session.getCarouselManager().getCandidatesStore().remove(userGuid);

        session.getCarouselManager().getInterestedStore().removeWithGuid(userGuid);
        session.getCarouselManager().getMutualsStore().removeWithGuid(userGuid);

        ConnectionListItem connectionItem = session.getConnectionManager().getConnections().getByGuid(userGuid);

        if (connectionItem != null) {
            session.getConnectionManager().getConnections().remove(connectionItem);
        }

        ConnectionListItem connectionRequestItem = session.getConnectionManager().getConnectionRequests().getByGuid(userGuid);

        if (connectionRequestItem != null) {
            session.getConnectionManager().getConnectionRequests().remove(connectionRequestItem);
        }
        session.getEventManager().getEventStore().removeWithGuid(userGuid);

        session.getSearchManager().getCriteriaSearchResultListStore().removeWithGuid(userGuid);

        session.getSearchManager().getOnlineSearchResultListStore().removeWithGuid(userGuid);

        session.getUserViewsManager().getUserViews().removeByGuid(userGuid);

        ConvoPreview inboxPreview = session.getZooskboxManager().getInboxStore().get(userGuid);

        if (inboxPreview != null) {
            session.getZooskboxManager().getInboxStore().remove(inboxPreview);
        }

        ConvoPreview sentPreview = session.getZooskboxManager().getSentStore().get(userGuid);

        if (sentPreview != null) {
            session.getZooskboxManager().getSentStore().remove(sentPreview);
        }

        ConvoPreview trashPreview = session.getZooskboxManager().getTrashStore().get(userGuid);

        if (trashPreview != null) {
            session.getZooskboxManager().getTrashStore().remove(trashPreview);
        }
    }

    /**
     * The builder must be non-null, since it is dereferenced at once. Validation fires at most one
     * USER_PROFILE_BASIC_MISSING_* event, in the fixed order nice name, height, marital status,
     * children, smoking, drinking, education, ethnicity, body type, religion; for example, missing
     * height and religion reports only height.
     */
    public void saveBasicProfile(UserBasicProfileBuilder userBasicProfileBuilder) {

        // Only the first missing field is reported.

        if (!userBasicProfileBuilder.hasNiceName()) {
            this.updateListeners(this, UpdateEvent.USER_PROFILE_BASIC_MISSING_NICE_NAME);
        } else if (!userBasicProfileBuilder.hasHeight()) {
            this.updateListeners(this, UpdateEvent.USER_PROFILE_BASIC_MISSING_HEIGHT);
        } else if (!userBasicProfileBuilder.hasMaritalStatus()) {
            this.updateListeners(this, UpdateEvent.USER_PROFILE_BASIC_MISSING_MARITAL_STATUS);
        } else if (!userBasicProfileBuilder.hasHasChildren()) {
            this.updateListeners(this, UpdateEvent.USER_PROFILE_BASIC_MISSING_HAS_CHILDREN);
        } else if (!userBasicProfileBuilder.hasSmokingPreference()) {
            this.updateListeners(this, UpdateEvent.USER_PROFILE_BASIC_MISSING_SMOKING_PREFERENCE);
        } else if (!userBasicProfileBuilder.hashDrinkingPreference()) {
            this.updateListeners(this, UpdateEvent.USER_PROFILE_BASIC_MISSING_DRINKING_PREFERENCE);
        } else if (!userBasicProfileBuilder.hasEducation()) {
            this.updateListeners(this, UpdateEvent.USER_PROFILE_BASIC_MISSING_EDUCATION);
        } else if (!userBasicProfileBuilder.hasEthnicity()) {
            this.updateListeners(this, UpdateEvent.USER_PROFILE_BASIC_MISSING_ETHNICITY);
        } else if (!userBasicProfileBuilder.hasBodyType()) {
            this.updateListeners(this, UpdateEvent.USER_PROFILE_BASIC_MISSING_BODY_TYPE);
        } else if (!userBasicProfileBuilder.hasReligion()) {
            this.updateListeners(this, UpdateEvent.USER_PROFILE_BASIC_MISSING_RELIGION);
        }

        // The actual gate is hasAllRequiredFields; the chain above only picks which event to
        // report.
        if(!userBasicProfileBuilder.hasAllRequiredFields()) {
            return;
        }

        // The device ANDROID_ID and the stored install referrer ride along as marketing_id and
        // app_install_referrer.
        String androidId = Settings.Secure.getString(CyderixApplication.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        String appInstallReferrer = Globals.getSharedInstance().getGoogleReferrer();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.putAll(userBasicProfileBuilder.asMap());
        CollectionUtils.safePut(params, "marketing_id", androidId);
        CollectionUtils.safePut(params, "app_install_referrer", appInstallReferrer);

        // Saving the basic profile always posts terms-of-service acceptance.
        params.put("tos_accept", true);

        RPC requestBasicSet = new RPC(GetApi.ProfileBasicSet)
                .setPostParameters(params);
        RPC requestProfileMeGet = new RPC(GetApi.ProfileMeGet).setTag(TAG_SAVE_BASIC_PROFILE);

        RPCListenerCenter.getSharedCenter().addListener(this, requestBasicSet, requestProfileMeGet);
        // The ProfileBasicSet reply fires USER_PROFILE_BASIC_SET_*; the tagged ProfileMeGet then
        // refreshes the current user and fires USER_SAVE_BASIC_PROFILE_FINISHED.
        RPCHandler.getSharedHandler().runRPCs(requestBasicSet, requestProfileMeGet);

        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            // The ping is updated as soon as the requests are queued, not after they succeed.
            session.updatePing();
        }
    }

    /**
     * A null builder is ignored with no event, and unlike saveBasicProfile there is no field
     * validation here.
     */
    public void saveExtendedProfile(UserExtendedProfileBuilder userExtendedProfileBuilder) {
        if (userExtendedProfileBuilder == null) {
            return;
        }

        RPC requestProfileExtendedSet = new RPC(RpcApi.ProfileExtendedSet);
        requestProfileExtendedSet.setPostParameters(userExtendedProfileBuilder.asMap());

        RPC requestProfileMeGet = new RPC(GetApi.ProfileMeGet).setTag(TAG_SAVE_EXTENDED_PROFILE);

        RPCListenerCenter.getSharedCenter().addListener(this, requestProfileExtendedSet, requestProfileMeGet);
        RPCHandler.getSharedHandler().runRPCs(requestProfileExtendedSet, requestProfileMeGet);
    }

    /**
     * Unlike saveBasicProfile, every missing field gets its own event before the method returns.
     * Example: an empty email and a null birthday fire MISSING_EMAIL, then MISSING_BIRTHDAY, and
     * nothing is sent. TextUtils.isEmpty counts both null and empty strings as missing.
     */
    public void saveMinimumProfile(String email, String password, Gender gender, Long birthday) {
        boolean emailIsMissing = false;
        boolean passwordIsMissing = false;
        boolean genderIsMissing = false;
        boolean birthdayIsMissing = false;

        if (TextUtils.isEmpty(email)) {
            emailIsMissing = true;
        }

        if (TextUtils.isEmpty(password)) {
            passwordIsMissing = true;
        }

        if (gender == null) {
            genderIsMissing = true;
        }

        if (birthday == null) {
            birthdayIsMissing = true;
        }

        if (emailIsMissing) {
            this.updateListeners(this, UpdateEvent.USER_PROFILE_MINIMUM_MISSING_EMAIL);
        }

        if (passwordIsMissing) {
            this.updateListeners(this, UpdateEvent.USER_PROFILE_MINIMUM_MISSING_PASSWORD);
        }

        if (genderIsMissing) {
            this.updateListeners(this, UpdateEvent.USER_PROFILE_MINIMUM_MISSING_MY_GENDER);
        }

        if (birthdayIsMissing) {
            this.updateListeners(this, UpdateEvent.USER_PROFILE_MINIMUM_MISSING_BIRTHDAY);
        }

        if ((emailIsMissing) || (passwordIsMissing) || (genderIsMissing) || (birthdayIsMissing)) {
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("email", email);
        params.put("password", password);
        // Gender is sent in its short form and the birthday as given; a successful reply may carry
        // a smart_session that replaces the session credentials.
        params.put("my_sex", gender.shortValue());
        params.put("birthday", birthday);

        RPC requestProfileMinimumSet = new RPC(GetApi.ProfileMinimumSet).setPostParameters(params);
        RPC requestProfileMeGet = new RPC(GetApi.ProfileMeGet).setTag(TAG_SAVE_MINIMUM_PROFILE);

        RPCListenerCenter.getSharedCenter().addListener(this, requestProfileMinimumSet, requestProfileMeGet);
        RPCHandler.getSharedHandler().runRPCs(requestProfileMinimumSet, requestProfileMeGet);
    }

    /**
     * geoId is required and country is an optional query parameter. The LocationSet reply clears
     * location-dependent stores and, on success, refetches plans, direct-debit requirements and
     * coin packages; the tagged reread fires USER_SET_LOCATION_FINISHED.
     */
    public void setLocation(String geoId, Country country) {
        if (geoId == null) {
            return;
        }

        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("geoid", geoId);

        HashMap<String, Object> getParams = new HashMap<String, Object>();
        CollectionUtils.safePut(getParams, "country", country);

        RPC requestLocationSet = new RPC(GetApi.LocationSet)
                .setPostParameters(postParams)
                .setGetParameters(getParams);

        RPC requestProfileMeGet = new RPC(GetApi.ProfileMeGet).setTag(TAG_SET_LOCATION);

        RPCListenerCenter.getSharedCenter().addListener(this, requestLocationSet, requestProfileMeGet);
        RPCHandler.getSharedHandler().runRPCs(requestLocationSet, requestProfileMeGet);

        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            session.updatePing();
        }
    }

    /**
     * Copies the user to a mutable form, sets canChat and puts it back, which reaches update and
     * fires USER_MODIFIED. Unknown users are ignored, and an unchanged value skips the put.
     * Because the lookup uses the overridden get, a user found only through the login session is
     * stored here as a result.
     */
    private void updateUserChatStatus(String userGuid, Boolean canChat) {
        User user = this.userMapStore.get(userGuid);

        if ((user != null) && (user.getCanChat() != canChat)) {
            MutableUser mutableUser = user.getMutableObject();
            mutableUser.setCanChat(canChat);
            this.userMapStore.put(mutableUser);
        }
    }


    // RPC Response methods

    private void handleOnRPCResponseProfileMeGet(RPC rpc) {
        // Parses the current user's profile reply. A failure fires USER_PROFILE_ME_GET_FAILED with
        // the raw response and leaves the store untouched.
        if (rpc.getResponse().isError()) {
            this.updateListeners(this, UpdateEvent.USER_PROFILE_ME_GET_FAILED, rpc.getResponse());
        } else {

            CyderixSession session = CyderixApplication.getApplication().getSession();
            if (session != null) {
                // Photo sets go to the session's photo store before the user is built; without a
                // session this step is skipped, but the user is still stored.
                JsonArray photoSetArray = rpc.getResponse().getJSONObject().getJSONObject("data")
                        .getJSONObject("user").getJSONObject("basic_info").getJSONObject("photos")
                        .getJSONArray("photo_set");
                session.getPhotoSetStore().consumePhotoSetArray(photoSetArray);
            }

            JsonObject userObject = rpc.getResponse().getJSONObject().getJSONObject("data").getJSONObject("user");
            User user = new User(userObject);

            JsonObject userPendingObject = rpc.getResponse().getJSONObject().getJSONObject("data").getJSONObject("user_pending");

            // Pending moderation counts only when user_pending has non-empty basic_info or
            // extended_info.
            if (userPendingObject.getJSONObject("basic_info").isEmpty() &&
                    userPendingObject.getJSONObject("extended_info").isEmpty()) {

                this.currentUserHasChangesPendingModeration = false;

            } else {
                JsonObject jsonUserPendingModeration = rpc.getResponse().getJSONObject().getJSONObject("data").getJSONObject("user_pending");
                User userWithPendingChangesOnly = new User(jsonUserPendingModeration);

                // The pending-only user is merged onto the live one, so the stored current user
                // shows the submitted changes before approval, and the flag records that they are
                // still pending.
                user = user.merge(userWithPendingChangesOnly);

                this.currentUserHasChangesPendingModeration = true;
            }

            // This put fires the store's modified event, so USER_MODIFIED can arrive before
            // USER_PROFILE_ME_GET_SUCCEEDED.
            this.userMapStore.put(user);

            this.updateListeners(this, UpdateEvent.USER_PROFILE_ME_GET_SUCCEEDED, user);
        }
    }

    private void handleOnRPCResponseProfileBasicGet(RPC rpc) {
        // The guid comes from the request data, not from the reply.
        String guid = (String)rpc.getData();

        if (rpc.getResponse().isError()) {
            this.updateListeners(this, UpdateEvent.USER_BASIC_GET_FAILED, guid);
        } else {

            CyderixSession session = CyderixApplication.getApplication().getSession();

            JsonArray resultArray = rpc.getResponse().getJSONObject("data")
                    .getJSONObject("result_list").getJSONArray("result");
            ArrayList<User> users = new ArrayList<User>(resultArray.length());

            // Each result entry holds a user and that user's relationship object. Every entry is
            // stored, then one event names the requested guid.
            for(JsonObject resultObject : resultArray) {

                if (session != null) {
                    JsonArray photoSetArray = resultObject.getJSONObject("user").getJSONObject("basic_info")
                            .getJSONObject("photos").getJSONArray("photo_set");
                    session.getPhotoSetStore().consumePhotoSetArray(photoSetArray);
                }

                JsonObject userRelationshipObject = resultObject.getJSONObject("user_relationship");
                UserRelationship userRelationship = new UserRelationship(userRelationshipObject);

                JsonObject userObject = resultObject.getJSONObject("user");
                User user = new User(userObject, userRelationship);
                users.add(user);
            }

            // All results are put in one call, after the whole list is parsed.
            this.userMapStore.putAll(users);

            this.updateListeners(this, UpdateEvent.USER_BASIC_GET_SUCCEEDED, guid);
        }
    }

    private void handleOnRPCResponseProfileDetailGet(RPC rpc) {
        // Same shape as the basic handler, but for a single user and relationship directly under
        // data rather than a result list.
        String guid = (String)rpc.getData();

        if (rpc.getResponse().isError()) {
            this.updateListeners(this, UpdateEvent.USER_DETAIL_GET_FAILED, guid);
        } else {

            CyderixSession session = CyderixApplication.getApplication().getSession();

            if (session != null) {
                JsonArray photoSetArray = rpc.getResponse().getJSONObject().getJSONObject("data")
                        .getJSONObject("user").getJSONObject("basic_info").getJSONObject("photos")
                        .getJSONArray("photo_set");
                session.getPhotoSetStore().consumePhotoSetArray(photoSetArray);
            }


            JsonObject userRelationshipObject = rpc.getResponse().getJSONObject().getJSONObject("data").getJSONObject("user_relationship");
            UserRelationship userRelationship = new UserRelationship(userRelationshipObject);

            JsonObject userObject = rpc.getResponse().getJSONObject().getJSONObject("data").getJSONObject("user");
            User user = new User(userObject, userRelationship);
            this.userMapStore.put(user);

            this.updateListeners(this, UpdateEvent.USER_DETAIL_GET_SUCCEEDED, guid);
        }
    }

    private void handleOnRPCResponseProfileMinimumSet(RPC rpc) {
        // Success is tested here with isSuccess rather than isError. An empty smart_session leaves
        // the credentials unchanged; a non-empty one replaces them through the session.
        if (!rpc.getResponse().isSuccess()) {
            this.updateListeners(this, UpdateEvent.USER_PROFILE_MINIMUM_SET_FAILED, rpc.getResponse());
        } else {
            JsonObject smartSessionObject = rpc.getResponse().getJSONObject("data").getJSONObject("smart_session");
            if (!smartSessionObject.isEmpty()) {
                CyderixSession session = CyderixApplication.getApplication().getSession();

                if (session != null) {
                    UserCredentials userCredentials = new UserCredentials(smartSessionObject);
                    session.updateUserCredentials(userCredentials);
                }
            }
            this.updateListeners(this, UpdateEvent.USER_PROFILE_MINIMUM_SET_SUCCEEDED);
        }
    }


    // RPCListener interface methods

    @Override
    public void onRPCResponse(RPC rpc) {

        CyderixSession session = CyderixApplication.getApplication().getSession();

        // With no session every reply is dropped, failures included, so callers get no event at
        // all.
        if (session == null) {
            return;
        }

        // Dispatch is by API identity; interest, compatibility and gallery replies are forwarded
        // unchanged.
        if (rpc.getAPI() == GetApi.InterestsGet) {
            session.getInterestManager().onRPCResponse(rpc);
        } else if (rpc.getAPI() == GetApi.InterestsMeGet) {
            session.getInterestManager().onRPCResponse(rpc);
        } else if (rpc.getAPI() == GetApi.InterestSyncGet) {
            session.getInterestManager().onRPCResponse(rpc);
        } else if (rpc.getAPI() == GetApi.CompatibilityGet) {
            session.getCompatibilityManager().onRPCResponse(rpc);
        } else if (rpc.getAPI() == GetApi.GalleryGet || rpc.getAPI() == RpcApi.GalleryMeGet) {
            session.getGalleryManager().onRPCResponse(rpc);
        } else if (rpc.getAPI() == GetApi.GiftMeGet) {
            // GiftMeGet is sent without a tag, so the current user's guid is stamped on before
            // forwarding, which matches GiftUserGet requests that carry the target guid as their
            // tag.
            rpc.setTag(session.getUserGuid());
            session.getGiftManager().onRPCResponse(rpc);
        } else if (rpc.getAPI() == GetApi.GiftUserGet) {
            session.getGiftManager().onRPCResponse(rpc);
        } else if (rpc.getAPI() == GetApi.IgnoreOutAdd) {
            if (rpc.getResponse().isSuccess()) {
                String ignoredUserGuid = (String)rpc.getData();

                this.updateListeners(this, UpdateEvent.USER_REPORT_SUCCEEDED, ignoredUserGuid);
            } else {
                this.updateListeners(this, UpdateEvent.USER_REPORT_FAILED, rpc.getResponse());
            }
        } else if (rpc.getAPI() == GetApi.LocationSet) {
            // Search results and boost users are cleared whether or not the location change
            // succeeded.
            session.getSearchManager().getCriteriaSearchResultListStore().clear();
            session.getBoostManager().getBoostUserStore().clear();

            if (rpc.getResponse().isSuccess()) {
                session.getSubscriptionManager().fetchSubscriptionPlans();
                session.getPaymentManager().fetchDirectDebitRequirements();
                session.getCoinStoreManager().requestCoinPackages();

                this.updateListeners(this, UpdateEvent.USER_LOCATION_SET_RPC_SUCCEEDED);
            } else {
                this.updateListeners(this, UpdateEvent.USER_LOCATION_SET_RPC_FAILED, rpc.getResponse());
            }
        } else if (rpc.getAPI() == GetApi.ProfileBasicSet) {
            if (rpc.getResponse().isSuccess()) {
                this.updateListeners(this, UpdateEvent.USER_PROFILE_BASIC_SET_SUCCEEDED);
            } else {
                this.updateListeners(this, UpdateEvent.USER_PROFILE_BASIC_SET_FAILED, rpc.getResponse());
            }
        } else if (rpc.getAPI() == GetApi.ProfileBasicGet) {

            // The handler fires USER_BASIC_GET_* first; USER_BASIC_FETCH_FINISHED follows only for
            // requests from fetchBasicUser, recognized by their tag.
            this.handleOnRPCResponseProfileBasicGet(rpc);

            if (rpc.getTag() == TAG_FETCH_BASIC_USER) {
                String guid = (String)rpc.getData();
                this.updateListeners(this, UpdateEvent.USER_BASIC_FETCH_FINISHED, guid);
            }

        } else if (rpc.getAPI() == GetApi.ProfileDetailedGet) {

            // As with basic fetches, USER_DETAILED_FETCH_FINISHED fires only after the handler's
            // own event and only for the tag set in fetchFullUser.
            this.handleOnRPCResponseProfileDetailGet(rpc);

            if (rpc.getTag() == TAG_FETCH_DETAILED_USER) {
                String guid = (String)rpc.getData();
                this.updateListeners(this, UpdateEvent.USER_DETAILED_FETCH_FINISHED, guid);
            }

        } else if (rpc.getAPI() == RpcApi.ProfileExtendedSet) {
            if (rpc.getResponse().isSuccess()) {
                this.updateListeners(this, UpdateEvent.USER_PROFILE_EXTENDED_SET_SUCCEEDED);
            } else {
                this.updateListeners(this, UpdateEvent.USER_PROFILE_EXTENDED_SET_FAILED, rpc.getResponse());
            }
        } else if (rpc.getAPI() == GetApi.ProfileMeGet) {

            // Every ProfileMeGet is parsed the same way; the tag only chooses the follow-up event,
            // and an unknown tag adds none beyond the handler's own.
            this.handleOnRPCResponseProfileMeGet(rpc);

            if (rpc.getTag() == TAG_FETCH_CURRENT_USER) {
                // The finished event carries session.getUser(), not the user just parsed.
                User currentUser = session.getUser();
                this.updateListeners(this, UpdateEvent.USER_CURRENT_USER_FETCH_FINISHED, currentUser);
            } else if (rpc.getTag() == TAG_SAVE_BASIC_PROFILE) {
                   this.updateListeners(this, UpdateEvent.USER_SAVE_BASIC_PROFILE_FINISHED);
            } else if (rpc.getTag() == TAG_SAVE_EXTENDED_PROFILE) {
                   this.updateListeners(this, UpdateEvent.USER_SAVE_EXTENDED_PROFILE_FINISHED);
            } else if (rpc.getTag() == TAG_SAVE_MINIMUM_PROFILE) {
                   this.updateListeners(this, UpdateEvent.USER_SAVE_MINIMUM_PROFILE_FINISHED);
            } else if (rpc.getTag() == TAG_SAVE_INTERESTED_GENDER) {
                this.updateListeners(this, UpdateEvent.USER_SAVE_INTERESTED_GENDER_FINISHED);
            } else if (rpc.getTag() == TAG_SET_LOCATION) {
                 this.updateListeners(this, UpdateEvent.USER_SET_LOCATION_FINISHED);
            }


        } else if (rpc.getAPI() == GetApi.ProfileMinimumSet) {

            this.handleOnRPCResponseProfileMinimumSet(rpc);

        } else if (rpc.getAPI() == GetApi.ProfileMultiSet) {

            if (rpc.getResponse().isSuccess()) {
                this.updateListeners(this, UpdateEvent.USER_PROFILE_MULTI_SET_SUCCEEDED);
            } else {
                this.updateListeners(this, UpdateEvent.USER_PROFILE_MULTI_SET_FAILED, rpc.getResponse());
            }

        }
    }


    // Listener interface methods

    @Override
    public void update(Update anUpdate) {
        // Store modifications are re-sent with the changed data. XMPP online and unavailable
        // events carry a user guid whose canChat becomes true or false.
        if (anUpdate.getEvent() == MapStore.UPDATE_EVENT_MAP_ITEM_MODIFIED) {
            this.updateListeners(this, UpdateEvent.USER_MODIFIED, anUpdate.getData());
        } else if (anUpdate.getEvent() == UpdateEvent.XMPP_EVENT_CONNECTION_ONLINE) {
            this.updateUserChatStatus((String)anUpdate.getData(), true);
        } else if (anUpdate.getEvent() == UpdateEvent.XMPP_EVENT_CONNECTION_UNAVAILABLE) {
            this.updateUserChatStatus((String)anUpdate.getData(), false);
        }
    }
}

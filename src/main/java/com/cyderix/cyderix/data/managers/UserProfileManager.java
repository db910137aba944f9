/*
 * Keeps a map of user profiles keyed by guid and turns profile actions (fetching the own, basic or
 * detailed profile, saving fields, location, email and birthday, blocking and unblocking) into RPC
 * batches whose responses all come back through onRPCResponse. That method dispatches on the RPC's
 * API. It stores parsed users and photo sets, fires success or failure events, and forwards
 * interest, gift and gallery responses to the injected managers. Most save paths end with a fresh
 * own-profile fetch, and that fetch's tag, compared by identity, decides which FINISHED event
 * fires after it. inject must run before responses that reach the managers arrive, and release
 * drops them again.
 */
package com.cyderix.cyderix.data.managers;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.cyderix.zaframework.collections.DataMap;
import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.collections.CollectionUtils;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.di.LoginComponent;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.ExtendedProfileField;
import com.cyderix.cyderix.data.events.ProfileWizardStep;
import com.cyderix.cyderix.data.events.ReportReason;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.email.ProfileField;
import com.cyderix.cyderix.data.enums.user.Country;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.lists.ConversationPreviewList;
import com.cyderix.cyderix.data.managers.reactive.SearchResultsPager;
import com.cyderix.cyderix.data.managers.reactive.UserCache;
import com.cyderix.cyderix.data.lists.PriorityConversationPreviewStore;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.json.ConnectionListItem;
import com.cyderix.cyderix.data.objects.json.ConversationPreview;
import com.cyderix.cyderix.data.objects.json.ConvoPreview;
import com.cyderix.cyderix.data.objects.json.IncomeRanges;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserCredentials;
import com.cyderix.cyderix.data.objects.json.UserRelationship;
import com.cyderix.cyderix.data.objects.json.mutable.MutableUser;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.util.Logger;
import com.cyderix.cyderix.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Registers itself with the shared listener center for each RPC it queues, so this one instance
 * receives every response it asked for. It also listens to its own users map and to chat presence
 * events through onEvent.
 */
public class UserProfileManager extends ActivityAwareListener implements EventListener, RPCListener {

    /**
     * The managers whose lists a blocked user leaves and to which responses of their RPCs are
     * forwarded; filled by the login component.
     */
    public static class InjectedManagers {
        @Inject UserCache userCache;
        @Inject ConnectionManager connectionManager;
        @Inject SearchCriteriaManager searchCriteriaManager;
        @Inject SearchResultsPager searchResultsPager;
        @Inject ConvoPreviewStore convoPreviewStore;
        @Inject ConversationManager conversationManager;
        @Inject InboxManager inboxManager;
        @Inject InterestManager interestManager;
        @Inject GalleryManager galleryManager;
        @Inject GiftCollectionManager giftManager;
    }

    /**
     * Null until inject runs and again after release. purgeUser, handleBasicSet, the LocationSet
     * branch and the forwarding branches of onRPCResponse read it without a check, so inject must
     * have run before their responses arrive.
     */
    private InjectedManagers managers;

    /**
     * Tags are matched with == in onRPCResponse and handleAccountInfoSet, so an RPC must carry
     * this very String object; an equal string built elsewhere would not match.
     */
    private static String fetchBasicUserTag = UserProfileManager.class.getCanonicalName() + ".TAG_FETCH_BASIC_USER";
    private static String fetchFullUserTag = UserProfileManager.class.getCanonicalName() + ".TAG_FETCH_FULL_USER";
    private static String saveInterestedGenderTag = UserProfileManager.class.getCanonicalName()
            + ".TAG_SAVE_INTERESTED_GENDER";
    private static String saveBasicProfileTag = UserProfileManager.class.getCanonicalName()
            + ".TAG_SAVE_BASIC_PROFILE";
    private static String saveExtendedProfileTag = UserProfileManager.class.getCanonicalName()
            + ".TAG_SAVE_EXTENDED_PROFILE";
    private static String setMinimumProfileTag = UserProfileManager.class.getCanonicalName()
            + ".TAG_SET_MINIMUM_PROFILE";
    private static String setLocationTag = UserProfileManager.class.getCanonicalName() + ".TAG_SET_LOCATION";
    private static String setDisplayNameTag = UserProfileManager.class.getCanonicalName() + ".TAG_SET_DISPLAY_NAME";
    private static String setAgeTag = UserProfileManager.class.getCanonicalName() + ".TAG_SET_AGE";

    private final SessionManager session;
    private final SessionManager.PingHolder callbacks;
    private final RPCHandler rpcHandler;

    /**
     * Null until fetchIncomeRanges succeeds; a failed fetch keeps whatever value was there before.
     */
    private IncomeRanges incomeRanges;
    /**
     * Null until fetchNicenameSuggestions succeeds; a failed fetch keeps the previous list.
     */
    private List<String> suggestedDisplayNames;

    /**
     * Keyed by user guid, as getUser shows. This instance listens to it, so item modifications are
     * re-fired as USER_MODIFIED events.
     */
    private DataMap<User> users = new DataMap<User>();

    public UserProfileManager(SessionManager session, SessionManager.PingHolder callbacks, RPCHandler rpcHandler) {
        this.session = session;
        this.callbacks = callbacks;
        this.rpcHandler = rpcHandler;

        // Registered before the restore below, so any event the restore raises already reaches
        // onEvent.
        users.addListener(this);

        // Restore the last known user until the own profile is fetched again

        String json = CyderixPreferences.getInstance().getLastKnownUser();
        // The stored JSON is the raw user from the last own-profile fetch, saved before pending
        // edits were merged. Until the next fetch, the restored user therefore shows only accepted
        // values.
        if (json != null) {
            users.putElement(new User(new JsonObject(json)));
        }
    }

    /**
     * Builds a fresh holder on every call, so a new login component replaces all managers at once
     * rather than field by field.
     */
    public void inject(LoginComponent loginComponent) {
        managers = new InjectedManagers();
        loginComponent.inject(managers);
    }

    // birthday is given in epoch seconds
    public static boolean isAtLeast13(long birthday) {
        GregorianCalendar cal13 = new GregorianCalendar();
        // Seconds are scaled to milliseconds, and the 13 years are added by calendar arithmetic
        // rather than as a fixed number of seconds. E.g. a birthday of 1,000,000,000 s becomes
        // 1,000,000,000,000 ms. The check then passes only once now lies strictly after that
        // date's 13th anniversary; the exact instant itself still counts as under 13.
        cal13.setTimeInMillis(birthday * 1000);
        cal13.add(Calendar.YEAR, 13);

        GregorianCalendar now = new GregorianCalendar();
        now.setTimeInMillis(TimeUtils.nowMillis());

        return cal13.before(now);
    }

    /**
     * Fresh means the last recorded COPPA rejection lies less than 86400 seconds (one day) back.
     * E.g. a rejection stored at 1,000 s stays fresh while now is below 87,400 s, and stops being
     * fresh at 87,400 s.
     */
    public static boolean isSessionFresh() {
        long lastCheckTimestamp = CyderixPreferences.getInstance().getCoppaRejectionTime();
        return lastCheckTimestamp + 86400L > TimeUtils.nowSeconds();
    }

    /**
     * Stores the current time in seconds, the same unit isSessionFresh adds its one-day window to.
     */
    public static void recordCheckTime() {
        CyderixPreferences.getInstance().setCoppaRejectionTime(TimeUtils.nowSeconds());
    }

    public IncomeRanges getIncomeRanges() {
        return incomeRanges;
    }

    public List<String> getSuggestedDisplayNames() {
        return suggestedDisplayNames;
    }

    /**
     * Unregisters from the shared listener center before nulling the managers, since onRPCResponse
     * reads them for forwarded and purging responses.
     */
    public void release() {
        RPCListenerCenter.getSharedCenter().removeListener(this);
        users.clear();
        managers = null;
        clear();
    }

    public DataMap<User> getUsers() {
        return users;
    }

    /**
     * Returns the same map instance as getUsers; the two names do not give separate caches.
     */
    public DataMap<User> getUserCache() {
        return users;
    }

    /**
     * Null when neither a fetch nor the constructor's restore has put that guid.
     */
    public User getUser(String userGuid) {
        return users.get(userGuid);
    }

    /**
     * Called by the SmartPick profile before it fetches its user again. The cached users stay:
     * the SmartPick cards behind it read them without a check, and the detailed fetch replaces
     * the user in place (putElement).
     */
    public void resetUsers() {
    }

    /**
     * Untagged, so its response updates the stored own user and fires the ProfileMeGet events, but
     * no FINISHED event.
     */
    public void fetchOwnProfile() {
        RPC rpc = new RPC(GetApi.ProfileMeGet).addOptNodes(OptNode.PhotoSets);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * Queues own interests, own gifts and own profile in one batch. The gift response's tag is
     * rewritten to the session guid in onRPCResponse before the gift manager sees it.
     */
    public void fetchMyData() {
        HashMap<String, Object> getParams = new HashMap<String, Object>();

        getParams.put("guid", session.getUserGuid());

        getParams.clear();
        getParams.put("subset_range", InterestManager.subsetRange);
        RPC interestSelfGetRPC = new RPC(GetApi.InterestsMeGet).setGetParameters(getParams);
        RPC giftSelfGetRPC = new RPC(GetApi.GiftMeGet).setGetParameters(getParams);
        RPC profileMeGetRPC = new RPC(GetApi.ProfileMeGet).addOptNodes(OptNode.PhotoSets);

        RPCListenerCenter.getSharedCenter().addListener(this, interestSelfGetRPC, giftSelfGetRPC, profileMeGetRPC);
        rpcHandler.runRPCs(interestSelfGetRPC, giftSelfGetRPC, profileMeGetRPC);
    }

    public void fetchBasicUser(String userGuid) {
        if (userGuid == null) {
            return;
        }

        HashMap<String, Object> getParams = new HashMap<String, Object>();
        getParams.put("guid", userGuid);
        // The guid rides along as RPC data because handleBasicGet reports every outcome with it,
        // whatever guids the result list holds. The tag makes onRPCResponse fire
        // USER_BASIC_FETCH_FINISHED after either outcome.
        RPC rpc = new RPC(GetApi.ProfileBasicGet).setGetParameters(getParams).addOptNodes(OptNode.PhotoSets).setTag(fetchBasicUserTag).setData(userGuid);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * A null guid is ignored silently and no event fires. The user's interests and gifts are
     * fetched in the same batch before the detailed profile (with its photo sets), so they are
     * in when handleDetailGet stores the user and reports by the guid.
     */
    public void fetchFullUser(String userGuid) {
        if (userGuid == null) {
            return;
        }

        HashMap<String, Object> getParams = new HashMap<String, Object>();
        getParams.put("guid", userGuid);
        // Copied from getParams, so subset_range goes only to the interests call and not to the
        // gift or detail calls.
        HashMap<String, Object> interestParams = new HashMap<String, Object>(getParams);
        interestParams.put("subset_range", InterestManager.subsetRange);
        RPC interestRpc = new RPC(GetApi.InterestsGet).setGetParameters(interestParams);
        // The gift manager reads the tag as the owner guid.
        RPC giftRpc = new RPC(GetApi.GiftUserGet).setGetParameters(getParams).setTag(userGuid);
        // The tag makes onRPCResponse fire USER_DETAILED_FETCH_FINISHED after handleDetailGet,
        // whether the fetch succeeded or failed.
        RPC rpc = new RPC(GetApi.ProfileDetailedGet).setGetParameters(getParams).addOptNodes(OptNode.PhotoSets).setTag(fetchFullUserTag).setData(userGuid);
        RPCListenerCenter.getSharedCenter().addListener(this, interestRpc, giftRpc, rpc);
        rpcHandler.runRPCs(interestRpc, giftRpc, rpc);
    }

    /**
     * The parsed result lands in incomeRanges, and PROFILE_INCOME_RANGES_FETCH_SUCCEEDED carries
     * the raw response.
     */
    public void fetchIncomeRanges() {
        RPC r = new RPC(RpcApi.ProfileIncomeRangesGet);
        RPCListenerCenter.getSharedCenter().addListener(this, r);
        rpcHandler.runRPCs(r);
    }

    public void fetchNicenameSuggestions() {
        RPC r = new RPC(RpcApi.ProfileNicenameSuggestedGet);
        RPCListenerCenter.getSharedCenter().addListener(this, r);
        rpcHandler.runRPCs(r);
    }

    /**
     * A null guid or reason returns before any request and without an event. dataBuilder is read
     * without a null check, unlike in the save methods, so callers must pass one. Its entries are
     * copied first, so guid and reason override builder entries with the same key.
     */
    public void addIgnore(String userGuid, ReportReason reason, String reportDetails, UserInteractionDataBuilder dataBuilder) {
        if (userGuid == null || reason == null) {
            return;
        }
        HashMap<String, Object> postParams = new HashMap<String, Object>(dataBuilder.asMap());
        postParams.put("guid", userGuid);
        postParams.put("reason", reason.stringValue());
        // The details value is sent only when present. reportDetails is
        // not required.
        CollectionUtils.putIfNotNull(postParams, "details", reportDetails);

        // On success, the guid stored as data drives purgeUser and the USER_REPORT_SUCCEEDED event
        // in onRPCResponse.
        RPC rpc = new RPC(GetApi.IgnoreOutAdd).setPostParameters(postParams).setData(userGuid);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * Unlike addIgnore, success here only fires USER_UNBLOCK_SUCCEEDED and dispatches
     * sendUserUnblocked; nothing cached is removed or restored.
     */
    public void removeIgnore(String userGuid) {
        if (userGuid == null) {
            return;
        }

        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("guid", userGuid);

        RPC rpc = new RPC(GetApi.IgnoreOutRemove).setPostParameters(postParams).setData(userGuid);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * Removes the guid from the session's sync queue, boost store and events, and from each
     * injected manager's lists, in one pass. It therefore needs managers to be injected.
     */
    private void purgeUser(String userGuid) {
        session.getSyncQueue().remove(userGuid);
        session.getBoostManager().getBoostUserStore().remove(userGuid);
        session.getEventManager().getEvents().removeByActorGuid(userGuid);

        managers.userCache.removeUser(userGuid);

        // Connections and connection requests are separate lists. Each is checked on its own, and
        // an item is removed only when that list holds one for the guid.
        ConnectionListItem clItem = managers.connectionManager.getConnections().getByGuid(userGuid);
        if (clItem != null) {
            managers.connectionManager.getConnections().remove(clItem);
        }
        clItem = managers.connectionManager.getConnectionRequests().getByGuid(userGuid);
        if (clItem != null) {
            managers.connectionManager.getConnectionRequests().remove(clItem);
        }

        managers.searchCriteriaManager.getSearchResults().removeByUserGuid(userGuid);
        managers.searchCriteriaManager.getOnlineSearchResults().removeByUserGuid(userGuid);
        managers.searchResultsPager.removeResultByGuid(userGuid);

        // The inbox, sent and trash previews are looked up by the other user's guid, and at most
        // one preview per list is removed.
        ConvoPreview convo = managers.convoPreviewStore.getInbox().findByOtherUserGuid(userGuid);
        if (convo != null) {
            managers.convoPreviewStore.getInbox().remove(convo);
        }
        convo = managers.convoPreviewStore.getSent().findByOtherUserGuid(userGuid);
        if (convo != null) {
            managers.convoPreviewStore.getSent().remove(convo);
        }
        convo = managers.convoPreviewStore.getTrash().findByOtherUserGuid(userGuid);
        if (convo != null) {
            managers.convoPreviewStore.getTrash().remove(convo);
        }

        // The conversation manager's six lists go through the two overloads below, which differ
        // only in the list type they accept.
        removeConversationPreview(userGuid, managers.conversationManager.getConversations());
        removeConversationPreview(userGuid, managers.conversationManager.getOutgoingConversations());
        removeConversationPreview(userGuid, managers.conversationManager.getDeletedConversations());
        removeConversationPreview(userGuid, managers.conversationManager.getFirstMessages());
        removeConversationPreview(userGuid, managers.conversationManager.getDeletedFirstMessages());
        removeConversationPreview(userGuid, managers.conversationManager.getPriorityFirstMessages());

        managers.inboxManager.removeConversationsWithUser(userGuid);
    }

    /**
     * Removes at most the one preview findByGuid returns; a guid with no preview leaves the list
     * untouched.
     */
    private void removeConversationPreview(String userGuid, ConversationPreviewList pvList) {
        ConversationPreview pv = pvList.findByGuid(userGuid);
        if (pv != null) {
            pvList.remove(pv);
        }
    }

    private void removeConversationPreview(String userGuid, PriorityConversationPreviewStore pvStore) {
        ConversationPreview pv = pvStore.findByGuid(userGuid);
        if (pv != null) {
            pvStore.remove(pv);
        }
    }

    /**
     * Sent as one batch: the minimum set, then an own-profile fetch tagged setMinimumProfileTag,
     * which fires USER_SET_MINIMUM_PROFILE_FINISHED once handled. Genders are added only when
     * non-null, while email, password and birthday are put as given. tos_accept is always true.
     */
    public void saveBasicsAndEmail(Gender myGender, Gender interestedGender, Long birthday, String email,
                                   String password) {
        HashMap<String, Object> postParams = new HashMap<String, Object>(4);
        postParams.put("email", email);
        postParams.put("password", password);
        postParams.put("birthday", birthday);
        postParams.put("tos_accept", true);
        if (myGender != null) {
            postParams.put("my_sex", myGender.shortValue());
        }
        if (interestedGender != null) {
            postParams.put("interested_in", interestedGender.shortValue());
        }

        RPC minimumSetRPC = new RPC(GetApi.ProfileMinimumSet).setPostParameters(postParams);
        RPC selfGetRPC = new RPC(GetApi.ProfileMeGet).addOptNodes(OptNode.PhotoSets).setTag(setMinimumProfileTag);

        RPCListenerCenter.getSharedCenter().addListener(this, minimumSetRPC, selfGetRPC);
        rpcHandler.runRPCs(minimumSetRPC, selfGetRPC);
    }

    /**
     * Exactly one RPC of the batch carries setMinimumProfileTag: the account info set when an
     * email is given, else the basics set. Either tagged RPC, once it succeeds, leads to a tagged
     * own-profile fetch, so USER_SET_MINIMUM_PROFILE_FINISHED fires once per call.
     */
    public void saveMinimumProfile(Gender myGender, Gender interestedGender, Long birthday, String email) {
        ArrayList<RPC> rpcs = new ArrayList<RPC>(2);

        HashMap<String, Object> postParams = new HashMap<String, Object>();
        if (myGender != null) {
            postParams.put("sex", myGender.shortValue());
        }
        if (interestedGender != null) {
            postParams.put("interested_in", interestedGender.shortValue());
        }
        // A birthday of 0 counts as absent, like null, so neither is sent.
        if (birthday != null && birthday != 0) {
            postParams.put("birthday", birthday);
        }
        postParams.put("tos_accept", true);
        RPC basicSetRPC = new RPC(RpcApi.ProfileBasicsSet).setPostParameters(postParams);
        rpcs.add(basicSetRPC);

        // A null or empty email adds no account info call, and the tag then moves to the basics
        // set instead.
        if (!TextUtils.isEmpty(email)) {
            postParams = new HashMap<String, Object>();
            postParams.put("email", email);
            rpcs.add(new RPC(RpcApi.AccountInfoSet).setPostParameters(postParams).setTag(setMinimumProfileTag));
        } else {
            basicSetRPC.setTag(setMinimumProfileTag);
        }

        RPCListenerCenter.getSharedCenter().addListener(this, rpcs);
        rpcHandler.runRPCs(rpcs);
        callbacks.getPingHandler();
    }

    /**
     * Tagged with setMinimumProfileTag, so handleAccountInfoSet follows a success with a tagged
     * own-profile fetch and USER_SET_MINIMUM_PROFILE_FINISHED.
     */
    public void setEmail(String email) {
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("email", email);

        RPC accountInfoSetRPC = new RPC(RpcApi.AccountInfoSet).setPostParameters(postParams).setTag(setMinimumProfileTag);
        RPCListenerCenter.getSharedCenter().addListener(this, accountInfoSetRPC);
        rpcHandler.runRPCs(accountInfoSetRPC);

    }

    /**
     * Several fields are saved in one call. Passing a null field means no single field is attached
     * as RPC data, so a failure event carries null for ProfileField.
     */
    public void saveProfileFields(HashMap<ProfileField, String> profileFields, ProfileWizardStep wizardPage, UserInteractionDataBuilder dataBuilder) {
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        // Each value is posted as the string given, under its field's stringValue as key.
        for (ProfileField field : profileFields.keySet()) {
            postParams.put(field.stringValue(), profileFields.get(field));
        }
        saveProfileField(null, postParams, wizardPage, dataBuilder);
    }

    /**
     * The int and String overloads only build a one-entry map and pass the field on as data, so a
     * failure event can name the field.
     */
    public void saveProfileField(ProfileField field, int value, ProfileWizardStep wizardPage, UserInteractionDataBuilder dataBuilder) {
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put(field.stringValue(), value);
        saveProfileField(field, postParams, wizardPage, dataBuilder);
    }

    public void saveProfileField(ProfileField field, String value, ProfileWizardStep wizardPage, UserInteractionDataBuilder dataBuilder) {
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put(field.stringValue(), value);
        saveProfileField(field, postParams, wizardPage, dataBuilder);
    }

    /**
     * Order matters twice. Builder entries are added last, so on a key clash they replace the
     * field or wizard_page values. And the set and the own-profile fetch go through
     * runRPCsSerially in that order, so the fetch follows the set.
     */
    private void saveProfileField(ProfileField field, HashMap<String, Object> postParams, ProfileWizardStep wizardPage, UserInteractionDataBuilder dataBuilder) {
        if (wizardPage != null) {
            postParams.put("wizard_page", wizardPage);
        }

        if (dataBuilder != null) {
            postParams.putAll(dataBuilder.asMap());
        }

        RPC rpc = new RPC(RpcApi.ProfileBasicsSet);
        rpc.setPostParameters(postParams);
        // A null field, as passed by saveProfileFields, leaves the data unset, and handleBasicSet
        // then reports null as the ProfileField.
        if (field != null) {
            rpc.setData(field);
        }

        // This fetch fires USER_SAVE_BASIC_PROFILE_FINISHED. On success, handleBasicSet also
        // queues its own fetch carrying the set RPC's tag. That tag is unset here, so the second
        // fetch fires no FINISHED event.
        RPC selfGetRPC = new RPC(GetApi.ProfileMeGet).addOptNodes(OptNode.PhotoSets).setTag(saveBasicProfileTag);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc, selfGetRPC);
        rpcHandler.runRPCsSerially(rpc, selfGetRPC);
    }

    /**
     * fromWizard is always sent, as from_wizard, unlike saveNiceName, which adds wizard_page only
     * when true. handleExtendedSet queues no fetch of its own, so the tagged fetch here is the
     * only one and fires USER_SAVE_EXTENDED_PROFILE_FINISHED.
     */
    public void saveExtendedField(ExtendedProfileField field, String value, boolean fromWizard, UserInteractionDataBuilder dataBuilder) {
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put(field.stringValue(), value);
        postParams.put("from_wizard", fromWizard);

        if (dataBuilder != null) {
            postParams.putAll(dataBuilder.asMap());
        }

        RPC rpc = new RPC(RpcApi.ProfileExtendedSet);
        rpc.setPostParameters(postParams);

        RPC selfGetRPC = new RPC(GetApi.ProfileMeGet).addOptNodes(OptNode.PhotoSets).setTag(saveExtendedProfileTag);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc, selfGetRPC);
        rpcHandler.runRPCsSerially(rpc, selfGetRPC);
    }

    public void saveNiceName(String niceName, boolean fromWizard, UserInteractionDataBuilder dataBuilder) {
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("nice_name", niceName);

        if (fromWizard) {
            postParams.put("wizard_page", ProfileWizardStep.NICENAME);
        }


        // No own-profile fetch is queued here. On success, handleBasicSet refetches with this
        // setDisplayNameTag, which then fires USER_SET_DISPLAY_NAME_FINISHED; a failure fires
        // USER_PROFILE_BASIC_SET_FAILED and no FINISHED event.
        RPC rpc = new RPC(RpcApi.ProfileBasicsSet).setPostParameters(postParams).setTag(setDisplayNameTag);

        if (dataBuilder != null) {
            postParams.putAll(dataBuilder.asMap());
        }

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * Same flow as saveNiceName but with setAgeTag, ending in USER_SET_AGE_FINISHED after a
     * successful set. There is no 0 check here, unlike in saveMinimumProfile.
     */
    public void saveBirthday(Long birthday, UserInteractionDataBuilder dataBuilder) {
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("birthday", birthday);

        RPC rpc = new RPC(RpcApi.ProfileBasicsSet).setPostParameters(postParams).setTag(setAgeTag);

        if (dataBuilder != null) {
            postParams.putAll(dataBuilder.asMap());
        }

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * A null geoId returns before any request and without an event. country goes as a GET
     * parameter only when non-null, while the geoid and builder entries are posted.
     */
    public void saveLocation(String geoId, Country country, UserInteractionDataBuilder dataBuilder) {
        if (geoId == null) {
            return;
        }
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("geoid", geoId);

        if (dataBuilder != null) {
            postParams.putAll(dataBuilder.asMap());
        }

        HashMap<String, Object> getParams = new HashMap<String, Object>();
        CollectionUtils.putIfNotNull(getParams, "country", country);

        RPC locationSetRPC = new RPC(GetApi.LocationSet).setPostParameters(postParams).setGetParameters(getParams);
        RPC selfGetRPC = new RPC(GetApi.ProfileMeGet).addOptNodes(OptNode.PhotoSets).setTag(setLocationTag);

        RPCListenerCenter.getSharedCenter().addListener(this, locationSetRPC, selfGetRPC);
        // Both go in one batch via runRPCs, not serially. The location response clears search
        // caches in onRPCResponse, and the tagged fetch fires USER_SET_LOCATION_FINISHED.
        rpcHandler.runRPCs(locationSetRPC, selfGetRPC);

        callbacks.getPingHandler();
    }

    /**
     * Guids that are not cached are ignored. A changed flag is written on the user's mutable
     * object, which is put back into the map, so the map listener can report USER_MODIFIED.
     */
    private void setCanChat(String guid, Boolean value) {
        User u = users.get(guid);
        if (u != null) {
            if (u.getCanChat() != value) {
                MutableUser mutableUser = u.getMutableObject();
                mutableUser.setCanChat(value);
                users.putElement(mutableUser);
            }
        }
    }

    /**
     * Failure fires the event with the response and tells the dispatcher. Success stores the photo
     * set, persists the raw user JSON, merges pending edits and stores the result as the own user.
     */
    private void handleProfileMeGet(RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.USER_PROFILE_ME_GET_FAILED, rpc.getResponse());
            ActionDispatcher.getSharedInstance().sendProfileFetchFailed();
        } else {

            // Store the photo set
            PhotoSet photoSet = new PhotoSet(rpc.getResponse().getJSONObject()
                    .getJSONObject("data")
                    .getJSONObject("user")
                    .getJSONObject("basic_info")
                    .getJSONObject("photos")
                    .getJSONObject("photo_set"));
            session.getPhotoSets().putElement(photoSet);

            // Store the user object
            JsonObject userJson = rpc.getResponse().getJSONObject().getJSONObject("data").getJSONObject("user");
            // Persisted before the merge below, so the constructor's restore later gets accepted
            // values without pending edits.
            CyderixPreferences.getInstance().setLastKnownUser(userJson.toString());

            User onlineUser = new User(userJson);

            // Merge pending profile changes into the user
            User pendingUser = new User(rpc.getResponse().getJSONObject().getJSONObject("data").getJSONObject("user_pending"));
            // Only these four text fields are merged, and each non-null pending value replaces the
            // accepted one. E.g. a pending display name with no pending story changes just the
            // name; when all four are null, the accepted user is stored as it came.
            if (pendingUser.getDisplayName() != null || pendingUser.getStory() != null || pendingUser.getPerfectMatch() != null || pendingUser.getIdealDate() != null) {
                MutableUser newUser = onlineUser.getMutableObject();

                if (pendingUser.getDisplayName() != null) {
                    newUser.setDisplayName(pendingUser.getDisplayName());
                }

                if (pendingUser.getStory() != null) {
                    newUser.setStory(pendingUser.getStory());
                }

                if (pendingUser.getPerfectMatch() != null) {
                    newUser.setPerfectMatch(pendingUser.getPerfectMatch());
                }

                if (pendingUser.getIdealDate() != null) {
                    newUser.setIdealDate(pendingUser.getIdealDate());
                }

                onlineUser = newUser;
            }

            users.putElement(onlineUser);

            CyderixPreferences.getInstance().setLastKnownGender(onlineUser.getGender());

            fireEvent(this, EventType.USER_PROFILE_ME_GET_SUCCEEDED, onlineUser);
            ActionDispatcher.getSharedInstance().sendProfileFetched();
        }
    }

    /**
     * The data is the requested guid, used for every event regardless of the guids in the result
     * list. Each photo set is stored before its user is parsed. A result that fails to parse
     * therefore leaves its photo set and earlier ones stored, while none of the parsed users are
     * put, because the method returns after USER_BASIC_GET_FAILED.
     */
    private void handleBasicGet(RPC rpc) {
        String guid = (String) rpc.getData();

        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.USER_BASIC_GET_FAILED, guid);
        } else {

            JsonArray results = rpc.getResponse().getJSONObject("data")
                    .getJSONObject("result_list").getJSONArray("result");

            ArrayList<User> list = new ArrayList<User>(results.length());

            // An empty result list stores nothing but still fires USER_BASIC_GET_SUCCEEDED.
            for (JsonObject result : results) {

                // Store the photo set
                PhotoSet photoSet = new PhotoSet(result.getJSONObject("user")
                        .getJSONObject("basic_info")
                        .getJSONObject("photos")
                        .getJSONObject("photo_set"));

                session.getPhotoSets().putElement(photoSet);

                JsonObject userRelationship = result.getJSONObject("user_relationship");
                UserRelationship relationship = new UserRelationship(userRelationship);

                JsonObject userJson = result.getJSONObject("user");
                User user;
                try {
                    user = new User(userJson, relationship);
                } catch (RuntimeException e) {
                    Crashlytics.logException(e);
                    Logger.log(
                            LogLevel.WARN,
                            this,
                            "%s bad response for user %s fetching user %s - %s",
                            rpc.getAPI().getPath(),
                            session.getUserGuid(),
                            guid,
                            rpc.getResponse().getJSONObject().toString());
                    fireEvent(this, EventType.USER_BASIC_GET_FAILED, guid);
                    return;
                }

                list.add(user);
            }

            // All users go in together, and only after every result parsed.
            users.putAllElements(list);

            fireEvent(this, EventType.USER_BASIC_GET_SUCCEEDED, guid);
            ActionDispatcher.getSharedInstance().sendGuidRequest(guid);
        }
    }

    /**
     * Unlike handleBasicGet, the user is parsed before the photo set is stored, so a parse failure
     * stores nothing. The relationship comes from data.user_relationship, beside the user rather
     * than inside it.
     */
    private void handleDetailGet(RPC rpc) {
        String guid = (String) rpc.getData();

        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.USER_DETAIL_GET_FAILED, guid);
        } else {
            JsonObject userRelationship = rpc.getResponse().getJSONObject().getJSONObject("data").getJSONObject("user_relationship");
            UserRelationship relationship = new UserRelationship(userRelationship);

            JsonObject userJson = rpc.getResponse().getJSONObject().getJSONObject("data").getJSONObject("user");
            User user;
            try {
                user = new User(userJson, relationship);
            } catch (RuntimeException e) {
                Crashlytics.logException(e);
                Logger.log(
                        LogLevel.WARN,
                        this,
                        "%s bad response for user %s fetching user %s - %s",
                        rpc.getAPI().getPath(),
                        session.getUserGuid(),
                        guid,
                        rpc.getResponse().getJSONObject().toString());
                fireEvent(this, EventType.USER_DETAIL_GET_FAILED, guid);
                return;
            }

            // store the photo set
            PhotoSet photoSet = new PhotoSet(rpc.getResponse().getJSONObject()
                    .getJSONObject("data")
                    .getJSONObject("user")
                    .getJSONObject("basic_info")
                    .getJSONObject("photos")
                    .getJSONObject("photo_set"));
            session.getPhotoSets().putElement(photoSet);

            // store the user
            users.putElement(user);

            fireEvent(this, EventType.USER_DETAIL_GET_SUCCEEDED, guid);
        }
    }

    /**
     * A non-empty smart_session in the response replaces the session credentials; an empty one
     * leaves them as they were. The success event carries no data.
     */
    private void handleMinimumSet(RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.USER_PROFILE_MINIMUM_SET_FAILED, rpc.getResponse());
        } else {
            JsonObject smartSessionJson = rpc.getResponse().getJSONObject("data").getJSONObject("smart_session");
            if (!smartSessionJson.isEmpty()) {
                UserCredentials userCredentials = new UserCredentials(smartSessionJson);
                session.setUserCredentials(userCredentials);
            }
            fireEvent(this, EventType.USER_PROFILE_MINIMUM_SET_SUCCEEDED);
            callbacks.getPingHandler();
        }
    }

    private void handleBasicSet(RPC rpc) {
        if (rpc.getResponse().isError()) {
            HashMap<String, Object> errorData = new HashMap<String, Object>();
            // The failure payload is a map keyed by the canonical class names of RPCResponse and
            // ProfileField, so listeners must read it with those same keys.
            errorData.put(RPCResponse.class.getCanonicalName(), rpc.getResponse());
            errorData.put(ProfileField.class.getCanonicalName(), rpc.getData());
            fireEvent(this, EventType.USER_PROFILE_BASIC_SET_FAILED, errorData);
        } else {
            //update the user object
            fireEvent(this, EventType.USER_PROFILE_BASIC_SET_SUCCEEDED, rpc.getData());
            // The search asks again (its results follow the basics, as interested-in), as after a location set.
            managers.searchResultsPager.reset();
            ActionDispatcher.getSharedInstance().sendRefresh();

            // The follow-up fetch copies this RPC's tag. A tagged basics save (display name, age,
            // minimum profile) thus gets its FINISHED event only after the own profile is fetched
            // again; an untagged save still refetches but fires none.
            RPC profileMeRPC = new RPC(GetApi.ProfileMeGet).addOptNodes(OptNode.PhotoSets).setTag(rpc.getTag());
            RPCListenerCenter.getSharedCenter().addListener(this, profileMeRPC);
            rpcHandler.runRPCs(profileMeRPC);
        }
    }

    private void handleExtendedSet(RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.USER_PROFILE_EXTENDED_SET_FAILED, rpc.getResponse());
        } else {
            fireEvent(this, EventType.USER_PROFILE_EXTENDED_SET_SUCCEEDED);
            ActionDispatcher.getSharedInstance().sendRefresh();
        }
    }

    /**
     * Unlike handleMinimumSet, a new smart_session goes to the application's login, not only to
     * the session credentials.
     */
    private void handleAccountInfoSet(RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.USER_ACCOUNT_INFO_SET_FAILED, rpc.getResponse());
        } else {
            JsonObject smartSessionJson = rpc.getResponse().getJSONObject("data").getJSONObject("smart_session");
            if (!smartSessionJson.isEmpty()) {
                UserCredentials userCredentials = new UserCredentials(smartSessionJson);
                CyderixApplication.getInstance().login(userCredentials);
            }

            fireEvent(this, EventType.USER_ACCOUNT_INFO_SET_SUCCEEDED);
            // Only the minimum-profile tag, matched by identity, leads to a refetch; other account
            // info sets stop at the success event.
            if (rpc.getTag() == setMinimumProfileTag) {
                RPC profileMeRPC = new RPC(GetApi.ProfileMeGet).addOptNodes(OptNode.PhotoSets).setTag(setMinimumProfileTag);
                RPCListenerCenter.getSharedCenter().addListener(this, profileMeRPC);
                rpcHandler.runRPCs(profileMeRPC);
            }
        }
    }

    private void handleIncomeRanges(RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.PROFILE_INCOME_RANGES_FETCH_FAILED, rpc.getResponse());
        } else {
            // Built from the whole response object, not from its data node as the other handlers
            // read it.
            incomeRanges = new IncomeRanges(rpc.getResponse().getJSONObject());
            fireEvent(this, EventType.PROFILE_INCOME_RANGES_FETCH_SUCCEEDED, rpc.getResponse());
        }
    }

    private void handleNicenameSuggestions(RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.PROFILE_SUGGESTED_DISPLAY_NAME_FETCH_FAILED, rpc.getResponse());
        } else {
            // A fresh list replaces the old one on each success, so one result never mixes with an
            // earlier one; on failure the previous list stays.
            suggestedDisplayNames = new ArrayList<String>();
            for (JsonObject jsonObject : rpc.getResponse().getJSONObject("data").getJSONObject("display_name_set").getJSONArray("display_name")) {
                suggestedDisplayNames.add(jsonObject.getString("cdata"));
            }
            fireEvent(this, EventType.PROFILE_SUGGESTED_DISPLAY_NAME_FETCH_SUCCEEDED, suggestedDisplayNames);
        }
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        // Dispatch is by API identity, and each API reaches one branch. Forwarded APIs go to the
        // injected managers, and only GiftMeGet is changed first.
        if (rpc.getAPI() == GetApi.InterestsGet || rpc.getAPI() == GetApi.InterestsMeGet) {
            managers.interestManager.onRPCResponse(rpc);
        } else if (rpc.getAPI() == GetApi.GalleryGet) {
            managers.galleryManager.onRPCResponse(rpc);
        } else if (rpc.getAPI() == GetApi.GiftMeGet) {
            // The own gift response is queued without a tag, so the session guid is written there,
            // the same way fetchFullUser tags GiftUserGet with the owner's guid.
            rpc.setTag(session.getUserGuid());
            managers.giftManager.onRPCResponse(rpc);
        } else if (rpc.getAPI() == GetApi.GiftUserGet) {
            managers.giftManager.onRPCResponse(rpc);
        } else if (rpc.getAPI() == GetApi.IgnoreOutAdd) {
            // Only a successful block purges the user. The success event and dispatch follow the
            // purge, so listeners see the lists already cleaned.
            if (rpc.getResponse().isSuccess()) {
                String guid = (String) rpc.getData();
                purgeUser(guid);
                fireEvent(this, EventType.USER_REPORT_SUCCEEDED, guid);
                ActionDispatcher.getSharedInstance().sendUserEvent(guid);
            } else {
                fireEvent(this, EventType.USER_REPORT_FAILED, rpc.getResponse());
            }
        } else if (rpc.getAPI() == GetApi.IgnoreOutRemove) {
            if (rpc.getResponse().isSuccess()) {
                String guid = (String) rpc.getData();
                fireEvent(this, EventType.USER_UNBLOCK_SUCCEEDED, guid);
                ActionDispatcher.getSharedInstance().sendUserUnblocked(guid);
            } else {
                fireEvent(this, EventType.USER_UNBLOCK_FAILED, rpc.getResponse());
            }
        } else if (rpc.getAPI() == GetApi.LocationSet) {
            // These caches are cleared whatever the outcome, so results from the old location are
            // never shown. Refreshes run only on success, and with them the results pager's reset: the
            // shown results page on from it.
            managers.searchCriteriaManager.getSearchResults().clear();
            managers.userCache.clearCache();

            if (rpc.getResponse().isSuccess()) {
                managers.searchResultsPager.reset();
                fireEvent(this, EventType.USER_LOCATION_SET_RPC_SUCCEEDED);
                ActionDispatcher.getSharedInstance().sendRefresh();
            } else {
                fireEvent(this, EventType.USER_LOCATION_SET_RPC_FAILED, rpc.getResponse());
            }
        } else if (rpc.getAPI() == GetApi.ProfileBasicSet) {
            if (rpc.getResponse().isSuccess()) {
                fireEvent(this, EventType.USER_PROFILE_BASIC_SET_SUCCEEDED);
            } else {
                fireEvent(this, EventType.USER_PROFILE_BASIC_SET_FAILED, rpc.getResponse());
            }
        } else if (rpc.getAPI() == GetApi.ProfileBasicGet) {
            handleBasicGet(rpc);
            // FINISHED fires after handleBasicGet on both outcomes, so it follows the SUCCEEDED or
            // FAILED event; a fetch without this tag gets none.
            if (rpc.getTag() == fetchBasicUserTag) {
                String guid = (String) rpc.getData();
                fireEvent(this, EventType.USER_BASIC_FETCH_FINISHED, guid);
            }
        } else if (rpc.getAPI() == GetApi.ProfileDetailedGet) {
            handleDetailGet(rpc);
            if (rpc.getTag() == fetchFullUserTag) {
                String guid = (String) rpc.getData();
                fireEvent(this, EventType.USER_DETAILED_FETCH_FINISHED, guid);
            }

        } else if (rpc.getAPI() == GetApi.ProfileMinimumSet) {
            handleMinimumSet(rpc);
        } else if (rpc.getAPI() == GetApi.ProfileMeGet) {
            // The tag branch runs after handleProfileMeGet whatever the outcome, so a FINISHED
            // event also follows a failed fetch; an untagged fetch fires none.
            handleProfileMeGet(rpc);
            if (rpc.getTag() == saveBasicProfileTag) {
                fireEvent(this, EventType.USER_SAVE_BASIC_PROFILE_FINISHED);
            } else if (rpc.getTag() == saveExtendedProfileTag) {
                fireEvent(this, EventType.USER_SAVE_EXTENDED_PROFILE_FINISHED);
            } else if (rpc.getTag() == setMinimumProfileTag) {
                fireEvent(this, EventType.USER_SET_MINIMUM_PROFILE_FINISHED);
            } else if (rpc.getTag() == saveInterestedGenderTag) {
                fireEvent(this, EventType.USER_SAVE_INTERESTED_GENDER_FINISHED);
            } else if (rpc.getTag() == setLocationTag) {
                fireEvent(this, EventType.USER_SET_LOCATION_FINISHED);
            } else if (rpc.getTag() == setDisplayNameTag) {
                fireEvent(this, EventType.USER_SET_DISPLAY_NAME_FINISHED);
            } else if (rpc.getTag() == setAgeTag) {
                fireEvent(this, EventType.USER_SET_AGE_FINISHED);
            }
        } else if (rpc.getAPI() == RpcApi.ProfileBasicsSet) {
            handleBasicSet(rpc);
        } else if (rpc.getAPI() == RpcApi.ProfileExtendedSet) {
            handleExtendedSet(rpc);
        } else if (rpc.getAPI() == RpcApi.AccountInfoSet) {
            handleAccountInfoSet(rpc);
        } else if (rpc.getAPI() == RpcApi.ProfileIncomeRangesGet) {
            handleIncomeRanges(rpc);
        } else if (rpc.getAPI() == RpcApi.ProfileNicenameSuggestedGet) {
            handleNicenameSuggestions(rpc);
        }
    }

    @Override
    public void onEvent(Event e) {
        // Map modifications come from the users map this instance listens to. XMPP presence events
        // carry the guid as data and set the cached user's chat flag.
        if (e.getType() == DataMap.MAP_ITEM_MODIFIED_EVENT) {
            fireEvent(this, EventType.USER_MODIFIED, e.getData());
        } else if (e.getType() == EventType.XMPP_EVENT_CONNECTION_ONLINE) {
            setCanChat((String) e.getData(), true);
        } else if (e.getType() == EventType.XMPP_EVENT_CONNECTION_UNAVAILABLE) {
            setCanChat((String) e.getData(), false);
        }
    }
}

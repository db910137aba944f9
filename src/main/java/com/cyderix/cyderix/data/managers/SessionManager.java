/*
 * Holds one logged-in user's session: the credentials, the merged user config, the latest ping,
 * photo sets, a recent-user list and a registry of feature managers that most getters return as
 * they are. startServices wires the registry's managers and listeners. onLoginComplete issues the
 * first fetches and starts a main-thread ping loop, pauseServices stops that loop, and shutdown
 * tears everything down. Each ping reply merges the server's user config and replaces the ping
 * through the inner holder, which broadcasts counters and may clear cached data. A ping reply can
 * also swap in new credentials. updateRequestedIds prunes per-user caches down to the users still
 * referenced somewhere.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.cyderix.zaframework.collections.DataMap;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.Globals;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.ReplaceEntryPoint;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.managers.reactive.AddOnManager;
import com.cyderix.cyderix.data.managers.reactive.InteractionRepository;
import com.cyderix.cyderix.data.managers.reactive.MutualsManager;
import com.cyderix.cyderix.data.managers.reactive.SearchResultsPager;
import com.cyderix.cyderix.data.managers.reactive.StorePurchaseManager;
import com.cyderix.cyderix.data.managers.reactive.UserCache;
import com.cyderix.cyderix.data.paging.ConvoStore;
import com.cyderix.cyderix.data.lists.RecentUserList;
import com.cyderix.cyderix.data.objects.builders.HiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.ZSReplaceHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.json.Config;
import com.cyderix.cyderix.data.objects.json.Counters;
import com.cyderix.cyderix.data.objects.json.Gallery;
import com.cyderix.cyderix.data.objects.json.PhotoSet;
import com.cyderix.cyderix.data.objects.json.Ping;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserConfig;
import com.cyderix.cyderix.data.objects.json.UserCredentials;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.UserActions;
import com.cyderix.cyderix.util.UserEventReporter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.greenrobot.eventbus.EventBus;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class SessionManager extends BaseManager implements EventListener, RPCListener {

    /**
     * Descriptor for the ping property, handed to pingStore's getValue and setValue. Those methods
     * only null-check it, so its single entry selects nothing.
     */
    static final KProperty[] $$delegatedProperties = {(KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SessionManager.class), "ping", "getPing()Lcom/cyderix/cyderix/data/objects/json/Ping;"))};
    private final CyderixApplication application;
    private final RPCHandler rpcHandler;
    /**
     * Registry that every manager getter reads from; startServices injects the login component
     * into it before wiring any listeners.
     */
    private final ManagerRegistry managers;
    /**
     * Same object as pingHolder (see the constructor); setPing and getPing go through this
     * reference.
     */
    private final PingHolder pingStore;
    /**
     * Photo sets keyed by id; updateRequestedIds keeps only those a remaining user's primary photo
     * or gallery refers to.
     */
    private final DataMap<PhotoSet> photoSets;
    private final Runnable pingRunnable;
    /**
     * onLoginComplete resets it to false and markStarted sets it; isStarted is its only reader.
     */
    private boolean started;
    /**
     * The account state the server reported through the last RPC's HTTP status (3: unavailable or
     * deactivated); 0 when none.
     */
    private int accountState;
    /**
     * Recent user GUIDs. Its entries count as cache keys, and it listens to the credit card store
     * once startServices has run.
     */
    private final RecentUserList syncQueue;
    private UserConfig userConfig;
    /**
     * Ping period in seconds: pingRunnable multiplies it by 1000 when rescheduling, so 30 gives a
     * 30000 ms delay.
     */
    private int pingInterval;
    /**
     * Replaced when a ping reply carries a smart session whose token differs from the global one.
     */
    private UserCredentials userCredentials;
    private final PingHolder pingHolder;

    /**
     * Application, RPC handler and credentials must be non-null. The ping interval comes from the
     * application config, and a null interval aborts construction with a null-pointer exception
     * before the ping task exists.
     */
    public SessionManager(CyderixApplication application, RPCHandler rpcHandler, UserCredentials userCredentials) {
        super();
        Intrinsics.checkParameterIsNotNull(application, "application");
        Intrinsics.checkParameterIsNotNull(rpcHandler, "rpcHandler");
        Intrinsics.checkParameterIsNotNull(userCredentials, "userCredentials");
        this.application = application;
        this.rpcHandler = rpcHandler;
        this.userCredentials = userCredentials;
        this.managers = new ManagerRegistry();
        this.pingHolder = new PingHolder();
        // Both fields refer to one holder, so a ping set through either is seen through both.
        this.pingStore = this.pingHolder;
        UserConfig user_config = UserConfig.defaultUserConfig();
        Intrinsics.checkExpressionValueIsNotNull(user_config, "UserConfig.defaultUserConfig()");
        this.userConfig = user_config;
        this.photoSets = new DataMap<PhotoSet>();
        // The recent-user list is given the session's own RPC handler, so its refreshes run
        // through it.
        this.syncQueue = new RecentUserList(this.rpcHandler);
        Config config = this.application.getConfig();
        Intrinsics.checkExpressionValueIsNotNull(config, "application.config");
        Integer interval = config.getPingInterval();
        if (interval == null) {
            Intrinsics.throwNpe();
        }
        this.pingInterval = interval;
        // Pings while connected, then reschedules itself after the ping interval
        this.pingRunnable = new Runnable(){

            @Override
            public void run() {
                // When offline the task returns without reposting itself, so the loop stays
                // stopped until schedulePing runs again, through restartPing or onLoginComplete.
                if (!SessionManager.this.application.isNetworkConnected()) {
                    return;
                }
                SessionManager.this.sendPingRequest();
                // Removing pending copies before reposting keeps at most one queued run. The
                // interval is reread on every run, so a changed interval applies from the next
                // delay.
                CyderixApplication.getMainHandler().removeCallbacks((Runnable)this);
                CyderixApplication.getMainHandler().postDelayed((Runnable)this, (long)(SessionManager.this.getPingInterval() * 1000));
            }
        };
        // Tags crash reports with the GUID of the credentials given here; credentials swapped in
        // later by a ping are not passed to Crashlytics.
        Crashlytics.setUserIdentifier(this.userCredentials.getUserGuid());
    }

    public final void setAccountState(int accountState) {
        this.accountState = accountState;
    }

    /**
     * 0 is the no-state value described on the field.
     */
    public final void clearAccountState() {
        this.accountState = 0;
    }

    /**
     * Only replaces the reference; unlike the ping path, it neither stores the credentials nor
     * tracks a replacement.
     */
    public final void setUserCredentials(UserCredentials userCredentials) {
        Intrinsics.checkParameterIsNotNull(userCredentials, "<set-?>");
        this.userCredentials = userCredentials;
    }

    public final UserCredentials getUserCredentials() {
        return this.userCredentials;
    }

    public final PingHolder getPingHolder() {
        return this.pingHolder;
    }

    public final UserConfig getUserConfig() {
        return this.userConfig;
    }

    public final void setUserConfig(UserConfig value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        // The incoming config is merged into the current one rather than replacing it. The
        // notification flags below are read from the merged config.
        UserConfig userConfig = this.userConfig.merge(value);
        Intrinsics.checkExpressionValueIsNotNull(userConfig, "field.merge(value)");
        this.userConfig = userConfig;
        // Checked after the merge, so a chat node kept from the earlier config also counts. The
        // store is connected only while it reports being disconnected, so later pings do not
        // reconnect it.
        if (this.managers.getCreditCardStore().isDisconnected() && this.userConfig.getXMPPChatNode() != null) {
            this.managers.getCreditCardStore().connect(this.userConfig.getXMPPChatNode().intValue());
        }
        // The three notification preferences mirror the merged config. Bundling is saved inverted,
        // so a config with bundling disabled saves false for showing bundled notifications.
        CyderixPreferences.getInstance().setShowAllNotifications(this.userConfig.isShowAllNotificationsEnabled());
        CyderixPreferences.getInstance().setCustomNotificationIconsBlocked(this.userConfig.areNotificationThumbnailsBlocked());
        CyderixPreferences.getInstance().setShowBundledNotifications(!this.userConfig.isNotificationBundlingDisabled());
        // Change notification goes through the application's attribution tracker, which reports
        // a recent registration once the session's user is known.
        this.application.getSessionManager().onLogin();
    }

    public final DataMap<PhotoSet> getPhotoSets() {
        return this.photoSets;
    }

    public final RecentUserList getSyncQueue() {
        return this.syncQueue;
    }

    public final void setPingInterval(int value) {
        this.pingInterval = value;
    }

    public final int getPingInterval() {
        return this.pingInterval;
    }

    public final AddOnManager getAddOnManager() {
        return this.managers.getAddOnManager();
    }

    public final CreditCardStore getCreditCardStore() {
        return this.managers.getCreditCardStore();
    }

    public final BoostManager getBoostManager() {
        return this.managers.getBoostManager();
    }

    /** The carousel's candidates, VIP progress and summary. */
    public final com.cyderix.cyderix.data.managers.reactive.CarouselManager getCarouselManager() {
        return this.managers.getCarouselManager();
    }

    public final ChurnManager getChurnManager() {
        return this.managers.getChurnManager();
    }

    public final CancellationSurveyManager getCancellationSurveyManager() {
        return this.managers.getCancellationSurveyManager();
    }

    public final SmartPickManager getSmartPickManager() {
        return this.managers.getSmartPickManager();
    }

    public final ConnectionManager getConnectionListStore() {
        return this.managers.getConnectionListStore();
    }

    /**
     * Returns the same connection list store as getConnectionListStore.
     */
    public final ConnectionManager getConnectionManager() {
        return this.managers.getConnectionListStore();
    }

    public final ConvoManager getConvoManager() {
        return this.managers.getConvoManager();
    }

    /** The conversations manager under the names the chat pay wall and profile screens use. */
    public final ConvoManager getGreetingManager() {
        return this.managers.getConvoManager();
    }

    /**
     * Same conversations manager as getConvoManager.
     */
    public final ConvoManager getChatManager() {
        return this.managers.getConvoManager();
    }

    /** Fires the photo request (ghost) results the profile view listens for. */
    public final ConvoManager getPingManager() {
        return this.managers.getConvoManager();
    }

    public final CoinStoreManager getCoinStoreManager() {
        return this.managers.getCoinStoreManager();
    }

    public final QuickHelloRepository getQuickHelloRepository() {
        return this.managers.getQuickHelloRepository();
    }

    public final MutualsManager getMutualsManager() {
        return this.managers.getMutualsManager();
    }

    public final InteractionRepository getInteractionRepository() {
        return this.managers.getInteractionRepository();
    }

    public final CounterManager getCounterManager() {
        return this.managers.getCounterManager();
    }

    /**
     * Same counter manager as getCounterManager.
     */
    public final CounterManager getCountManager() {
        return this.managers.getCounterManager();
    }

    public final EventManager getEventManager() {
        return this.managers.getEventManager();
    }

    public final GalleryManager getGalleryManager() {
        return this.managers.getGalleryManager();
    }

    public final GiftCollectionManager getGiftCollectionManager() {
        return this.managers.getGiftCollectionManager();
    }

    public final InterestManager getInterestManager() {
        return this.managers.getInterestManager();
    }

    public final com.cyderix.cyderix.data.managers.reactive.InterestManager getReactiveInterestManager() {
        return this.managers.getReactiveInterestManager();
    }

    public final InvisibilityManager getInvisibilityManager() {
        return this.managers.getInvisibilityManager();
    }

    public final HideAndSeekManager getHideAndSeekManager() {
        return this.managers.getHideAndSeekManager();
    }

    public final InboxManager getInboxManager() {
        return this.managers.getInboxManager();
    }

    public final PaymentMethodManager getPaymentMethodManager() {
        return this.managers.getPaymentMethodManager();
    }

    public final PhotoUploadManager getPhotoUploadManager() {
        return this.managers.getPhotoUploadManager();
    }

    /** Resolves picked and captured photo Uris to file paths. */
    public final PhotoUploadManager getPhotoPaths() {
        return this.managers.getPhotoUploadManager();
    }

    public final RoadblockManager getRoadblockManager() {
        return this.managers.getRoadblockManager();
    }

    public final SearchCriteriaManager getSearchCriteriaManager() {
        return this.managers.getSearchCriteriaManager();
    }

    /** The saved searches and result lists of the same login's CyderixSession. */
    public final SearchManager getSearchManager() {
        return this.application.getSession().getSearchManager();
    }

    public final SearchResultsPager getSearchResultsPager() {
        return this.managers.getSearchResultsPager();
    }

    public final AccountSettingsManager getAccountSettingsManager() {
        return this.managers.getAccountSettingsManager();
    }

    /**
     * Same account settings manager as getAccountSettingsManager.
     */
    public final AccountSettingsManager getSettingsManager() {
        return this.managers.getAccountSettingsManager();
    }

    public final SmartPickV2Manager getSmartPickV2Manager() {
        return this.managers.getSmartPickV2Manager();
    }

    public final SubscriptionStoreManager getSubscriptionStoreManager() {
        return this.managers.getSubscriptionStoreManager();
    }

    /**
     * Same subscription store manager as getSubscriptionStoreManager.
     */
    public final SubscriptionStoreManager getStoreManager() {
        return this.managers.getSubscriptionStoreManager();
    }

    public final StorePurchaseManager getStorePurchaseManager() {
        return this.managers.getStorePurchaseManager();
    }

    public final TutorialStateTracker getTutorialStateTracker() {
        return this.managers.getTutorialStateTracker();
    }

    public final UserExperienceManager getUserExperienceManager() {
        return this.managers.getUserExperienceManager();
    }

    public final UserProfileManager getUserProfileManager() {
        return this.managers.getUserProfileManager();
    }

    /**
     * Same profile manager as getUserProfileManager, as is getProfileManager below.
     */
    public final UserProfileManager getUserManager() {
        return this.managers.getUserProfileManager();
    }

    public final UserProfileManager getProfileManager() {
        return this.managers.getUserProfileManager();
    }

    public final UserCache getUserCache() {
        return this.managers.getUserCache();
    }

    public final UserViewsManager getUserViewsManager() {
        return this.managers.getUserViewsManager();
    }

    /**
     * Fails with a null-check exception when the credentials carry no GUID, so callers only ever
     * receive a non-null string.
     */
    public final String getUserGuid() {
        String userGuid = this.userCredentials.getUserGuid();
        Intrinsics.checkExpressionValueIsNotNull(userGuid, "userCredentials.userGuid");
        return userGuid;
    }

    /**
     * Looks up the own profile by GUID in the profile manager's user map, and returns null while
     * that map has no entry for it. updateRequestedIds keeps this entry because getCacheKeys
     * includes the own GUID.
     */
    public final User getCurrentUser() {
        Map map = this.managers.getUserProfileManager().getUsers();
        String userGuid = this.getUserGuid();
        return (User)map.get((Object)userGuid);
    }

    public final User getUser() {
        return this.getCurrentUser();
    }

    /**
     * Rereads the interval with the same null rule as the constructor. It does not reschedule, so
     * the new value takes effect when the next ping run reposts itself.
     */
    public final void refreshPingInterval() {
        Config config = this.application.getConfig();
        Intrinsics.checkExpressionValueIsNotNull(config, "application.config");
        Integer pingInterval = config.getPingInterval();
        if (pingInterval == null) {
            Intrinsics.throwNpe();
        }
        this.pingInterval = pingInterval;
    }

    /**
     * Injection into the registry runs before any manager is taken from it. The account settings
     * manager then listens to this manager. The boost, event, recent-user and profile managers
     * listen to the credit card store, and the user actions singleton is injected last.
     */
    public final void startServices() {
        this.application.getLoginComponent().inject(this.managers);
        this.getTutorialStateTracker().initialize(this.userCredentials.getUserGuid());
        this.getUserProfileManager().inject(this.application.getLoginComponent());
        this.addListener((EventListener)this.managers.getAccountSettingsManager());
        CreditCardStore creditCardStore = this.managers.getCreditCardStore();
        creditCardStore.addListener((EventListener)this.managers.getBoostManager());
        creditCardStore.addListener((EventListener)this.managers.getEventManager());
        creditCardStore.addListener((EventListener)this.syncQueue);
        creditCardStore.addListener((EventListener)this.managers.getUserProfileManager());
        this.application.getLoginComponent().inject(UserActions.INSTANCE);
    }

    /**
     * Posts the ping task to run at once and drops any pending copy.
     */
    public final void restartPing() {
        this.schedulePing();
    }

    public final void onLoginComplete() {
        // First login is tracked once; the get-started login event is tracked only if a
        // get-started click was logged earlier.
        AnalyticsTracker.getInstance().trackEventOnce(AnalyticsEvent.StatsFirstLogin);
        if (CyderixPreferences.getInstance().isAnalyticsEventLogged(AnalyticsEvent.StatsGetStartedClick)) {
            AnalyticsTracker.getInstance().trackEventOnce(AnalyticsEvent.StatsGetStartedLogin);
        }
        UserEventReporter.getInstance().sendPendingEvents();
        String campaign = Globals.getSharedInstance().getCyderixReferrerCampaign();
        // A referrer campaign is reported and then cleared, so a later login does not report it
        // again.
        if (campaign != null) {
            AnalyticsTracker.getInstance().trackEventWithAction(AnalyticsEvent.CyderixCampaign, campaign);
            Globals.getSharedInstance().clearCyderixReferrerCampaign();
        }
        // Reset so that isStarted reports false until markStarted is called.
        this.started = false;
        this.managers.getRoadblockManager().enableRoadblock();
        this.managers.getBoostManager().fetchBoostInfo();
        this.managers.getBoostManager().getBoostUserStore().fetch();
        this.managers.getCoinStoreManager().requestCoinPackages();
        this.managers.getCoinStoreManager().fetchAutoRenewStatus();
        // Events are fetched only when the list is empty or stale; a fresh list of 12 events, for
        // example, is left alone.
        if (this.managers.getEventManager().getEvents().size() == 0 || this.managers.getEventManager().getEvents().isStale()) {
            this.managers.getEventManager().getEvents().fetch();
        }
        this.managers.getConvoManager().requestDefaultGreeting();
        this.managers.getGalleryManager().fetchCurrentUserGallery();
        this.managers.getPaymentMethodManager().fetchDirectDebitRequiredFields();
        this.managers.getPaymentMethodManager().fetchSavedPayments();
        this.managers.getReactivePaymentManager().fetchSavedPaymentAccounts();
        // The recent-user list is refreshed only when canRefresh allows it, so a repeated login
        // may skip this step.
        if (this.syncQueue.canRefresh()) {
            this.syncQueue.refresh();
        }
        this.managers.getRoadblockManager().fetchRoadblock();
        this.managers.getSearchCriteriaManager().fetchSavedCriteria();
        this.managers.getAccountSettingsManager().requestMobileNumber();
        this.managers.getSubscriptionStoreManager().fetchPlans();
        // This manager starts listening to the subscription store before add-ons are fetched, so
        // onEvent can react to STORE_USER_ADDON_GET_COMPLETED.
        this.managers.getSubscriptionStoreManager().addListener((EventListener)this);
        this.managers.getSubscriptionStoreManager().fetchAddOns();
        this.managers.getSubscriptionStoreManager().fetchSubscription();
        this.managers.getUserExperienceManager().fetchUserExperience();
        this.managers.getUserProfileManager().fetchOwnProfile();
        this.managers.getInvisibilityManager().fetchInvisibility();
        // Funnel steps belong to the application's funnel manager and are fetched only if that
        // list has not been fetched yet.
        if (!this.application.getFunnelManager().isFunnelStepListFetched()) {
            this.application.getFunnelManager().fetchFunnelSteps();
        }
        // Add-ons per type are requested with the true flag and delivered on the main thread to a
        // new AddOnObserver, which disposes itself when the stream completes.
        this.managers.getAddOnManager().getAddOnsPerType(true).observeOn(AndroidSchedulers.mainThread()).subscribeWith((Observer)new AddOnObserver());
        this.managers.getMegaFlirtManager().fetchRecipients();
        // The ping loop starts last, so the first ping is posted right after all the fetches above
        // have been issued.
        this.schedulePing();
    }

    /**
     * Stops the ping loop and logs out the credit card store; restartPing resumes pinging without
     * repeating the login fetches.
     */
    public final void pauseServices() {
        this.cancelPing();
        this.managers.getCreditCardStore().logout();
    }

    /**
     * Builds the set of every user GUID that a list, search, conversation, carousel or the cache
     * keys still reference, then drops per-user data for everyone else. For example, a user who
     * appeared only in an old search result is removed from profiles, galleries, gift collections,
     * interests and conversation caches once no source lists them.
     */
    public final void updateRequestedIds() {
        HashSet<String> userIds = new HashSet<String>();
        userIds.addAll((Collection)this.getCacheKeys());
        userIds.addAll((Collection)this.managers.getSmartPickManager().getUserGuids());
        userIds.addAll((Collection)this.managers.getConnectionListStore().getConnectionIds());
        userIds.addAll((Collection)this.managers.getConversationManager().getOtherUserGuids());
        userIds.addAll((Collection)this.managers.getInboxManager().getAllConversationUserGuids());
        userIds.addAll((Collection)this.managers.getEventManager().getEventSnapshot());
        userIds.addAll((Collection)this.managers.getBoostManager().getBoostUsersSnapshot());
        userIds.addAll((Collection)this.managers.getSearchCriteriaManager().getCombinedResultKeys());
        userIds.addAll((Collection)this.managers.getSearchResultsPager().getResultGuids());
        userIds.addAll((Collection)this.managers.getUserViewsManager().getAllGuids());
        userIds.addAll((Collection)this.managers.getConvoPreviewStore().getAllConvoIds());
        userIds.addAll((Collection)this.managers.getMegaFlirtManager().getRecipientGuidSet());
        userIds.addAll((Collection)this.managers.getMutualsManager().getUserGuids());
        userIds.addAll((Collection)this.managers.getSmartPickV2Manager().getAllUserGuids());
        userIds.addAll((Collection)this.managers.getCarouselManager().getGuids());
        DataMap<ConvoStore> dataMap = this.managers.getConvoManager().getConvoMap();
        // The same set goes to each prune, so all caches agree on which users are kept.
        Collection collection = (Collection)userIds;
        dataMap.retainOnly(collection);
        this.managers.getGalleryManager().getGalleries().retainOnly(collection);
        this.managers.getGiftCollectionManager().getGiftCollections().retainOnly(collection);
        this.managers.getUserProfileManager().getUsers().retainOnly(collection);
        this.managers.getInterestManager().pruneUsers(collection);
        this.managers.getReactiveInterestManager().removeAllExcept(collection);
        this.managers.getSecretLastPageCache().removeInactive((Set)userIds);
        // Photo ids are gathered after users and galleries were pruned. Photo sets of dropped
        // users therefore go too, unless a remaining gallery still lists them, and users without a
        // primary photo add nothing.
        HashSet<String> photoSetIds = new HashSet<String>();
        for (User user : this.managers.getUserProfileManager().getUsers().values()) {
            Intrinsics.checkExpressionValueIsNotNull(user, "user");
            String primaryPhotoId = user.getPrimaryPhotoId();
            if (primaryPhotoId == null) continue;
            photoSetIds.add(primaryPhotoId);
        }
        for (Gallery gallery : this.managers.getGalleryManager().getGalleries().values()) {
            Intrinsics.checkExpressionValueIsNotNull(gallery, "gallery");
            photoSetIds.addAll((Collection)gallery.getPhotoSetIds());
        }
        this.photoSets.retainOnly((Collection)photoSetIds);
    }

    /**
     * Sends a ping GET that carries the app's version code as client_version. This manager
     * registers for that RPC before running it, so the reply reaches onRPCResponse.
     */
    private final void sendPingRequest() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("client_version", this.application.getVersionCode());
        RPC rpc = new RPC((Api)GetApi.PingGet).setGetParameters((Map)hashMap);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        this.rpcHandler.runRPCs(rpc);
    }

    /**
     * Removes any pending ping run and posts one to run immediately, so repeated calls never stack
     * a second loop. Returns the main handler.
     */
    private final Handler schedulePing() {
        Handler handler = CyderixApplication.getMainHandler();
        handler.removeCallbacks(this.pingRunnable);
        handler.post(this.pingRunnable);
        return handler;
    }

    /**
     * Removes any queued ping run; nothing reposts the task until schedulePing runs again.
     */
    private final void cancelPing() {
        CyderixApplication.getMainHandler().removeCallbacks(this.pingRunnable);
    }

    /**
     * Called by the ping holder when the user turns subscriber. It clears the conversation cache,
     * reloads the inbox stores and marks all user views as visitable again.
     */
    private final void clearCachedData() {
        this.managers.getConvoManager().clearCache();
        this.managers.getInboxManager().reloadStores();
        this.managers.getUserViewsManager().markAllCanVisit();
    }

    public final boolean isStarted() {
        return this.started;
    }

    public final void markStarted() {
        this.started = true;
    }

    /**
     * RPC listeners are cleaned up and the ping loop is cancelled first, so pending ping replies
     * and reruns stop before the managers are reset. Every registry manager is then reset or
     * released, followed by this manager's own state, the request parameters, sticky events on the
     * default bus, cookies and the WebView cache.
     */
    public final void shutdown() {
        RPCListenerCenter.getSharedCenter().cleanup();
        this.cancelPing();
        this.photoSets.reset();
        this.syncQueue.reset();
        this.managers.getBoostManager().release();
        this.managers.getChurnManager().release();
        this.managers.getCarouselManager().reset();
        this.managers.getSmartPickManager().reset();
        this.managers.getCoinStoreManager().release();
        this.managers.getConnectionListStore().reset();
        this.managers.getConversationManager().clear();
        this.managers.getConvoManager().reset();
        this.managers.getEventManager().cleanup();
        this.managers.getGalleryManager().release();
        this.managers.getGiftCollectionManager().release();
        this.managers.getInterestManager().release();
        this.managers.getReactiveInterestManager().clear();
        this.managers.getInvisibilityManager().clearInvisibility();
        this.managers.getMegaFlirtManager().release();
        this.managers.getInboxManager().reset();
        this.managers.getPaymentMethodManager().release();
        this.managers.getReactivePaymentManager().clearSavedCreditCards();
        this.managers.getPhotoUploadManager().resetUploadState();
        this.managers.getQuickHelloRepository().clearCache();
        this.managers.getRoadblockManager().release();
        this.managers.getSearchCriteriaManager().destroy();
        this.managers.getSearchResultsPager().reset();
        this.managers.getGiftRepository().clearGifts();
        this.managers.getAccountSettingsManager().detach();
        this.managers.getMutualsManager().reset();
        this.managers.getSmartPickV2Manager().reset();
        this.managers.getSubscriptionStoreManager().reset();
        this.managers.getUserExperienceManager().stopListening();
        this.managers.getUserProfileManager().release();
        this.managers.getUserCache().clearCache();
        this.managers.getUserViewsManager().release();
        this.managers.getCreditCardStore().destroy();
        this.managers.getConvoPreviewStore().release();
        this.managers.getSecretLastPageCache().clear();
        this.clear();
        RequestParameterManager.reset();
        EventBus.getDefault().removeAllStickyEvents();
        Context context = this.application.getApplicationContext();
        ImprintHelper.clearCookies(context);
        // The new WebView only serves as a handle; WebView's cache is shared by the whole app, and
        // passing true also deletes its disk files.
        new WebView(context).clearCache(true);
    }

    /**
     * Handles every RPC this manager is registered for. Any error fires SESSION_PING_FETCH_FAILED
     * with the response and unregisters this manager from the shared center. A successful reply is
     * processed only when it is a ping.
     */
    @Override
    public void onRPCResponse(RPC rpc) {
        Intrinsics.checkParameterIsNotNull(rpc, "rpc");
        RPCResponse response = rpc.getResponse();
        Intrinsics.checkExpressionValueIsNotNull(response, "rpc.response");
        if (response.isError()) {
            this.fireEvent(this, EventType.SESSION_PING_FETCH_FAILED, rpc.getResponse());
            RPCListenerCenter.getSharedCenter().removeListener(this);
        } else if (rpc.getAPI() == GetApi.PingGet) {
            // The user config is applied before the ping, so listeners of SESSION_PING_MODIFIED
            // already see the merged config.
            JsonObject data = rpc.getResponse().getJSONObject("data");
            JsonObject userConfigNode = data.getJSONObject("user_config");
            UserConfig newUserConfig = new UserConfig(userConfigNode);
            this.setUserConfig(newUserConfig);
            JsonObject dataNode = rpc.getResponse().getJSONObject("data");
            JsonObject pingNode = dataNode.getJSONObject("pong");
            Ping ping = new Ping(pingNode);
            // The holder ignores an empty ping and keeps the previous one.
            this.setPing(ping);
            // A missing or empty smart_session leaves the credentials unchanged.
            if (pingNode.getJSONObject("smart_session") != null) {
                JsonObject smartSession = pingNode.getJSONObject("smart_session");
                Intrinsics.checkExpressionValueIsNotNull(smartSession, "pingNode.getJSONObject(\"smart_session\")");
                if (!smartSession.isEmpty()) {
                    UserCredentials userCredentials = new UserCredentials(pingNode.getJSONObject("smart_session"));
                    Globals globals = Globals.getSharedInstance();
                    Intrinsics.checkExpressionValueIsNotNull(globals, "Globals.getSharedInstance()");
                    // The new token is compared with the global one, not with this session's
                    // credentials. areEqual treats two nulls as equal, so only a real difference,
                    // such as a null global token against a non-null new token, counts as a
                    // change.
                    if (!Intrinsics.areEqual((Object)globals.getSmartToken(), (Object)userCredentials.getSmartToken())) {
                        // The credentials are stored first, then used for this session, and the
                        // replacement is tracked with the ping entry point.
                        UserCredentials.setStoredUserCredentials(userCredentials);
                        this.userCredentials = userCredentials;
                        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ZSReplaced, (HiveEventDataBuilder)new ZSReplaceHiveEventDataBuilder().setEntryPoint(ReplaceEntryPoint.PING));
                    }
                }
            }
        }
    }

    /**
     * The own GUID plus every entry of the recent-user list, so these users survive
     * updateRequestedIds.
     */
    public Set<String> getCacheKeys() {
        HashSet<String> hashSet = new HashSet<String>();
        hashSet.add(this.getUserGuid());
        hashSet.addAll((Collection)this.syncQueue);
        return hashSet;
    }

    @Override
    public void onEvent(Event anUpdate) {
        Intrinsics.checkParameterIsNotNull(anUpdate, "anUpdate");
        // Only the add-on fetch completion is handled; it resyncs the hide-and-seek mode from the
        // add-ons.
        if (anUpdate.getType() == EventType.STORE_USER_ADDON_GET_COMPLETED) {
            this.getHideAndSeekManager().syncModeFromAddOns();
        }
    }

    /**
     * Routed through the holder, which skips empty pings.
     */
    public final void setPing(Ping ping) {
        Intrinsics.checkParameterIsNotNull(ping, "<set-?>");
        this.pingStore.setValue(this, $$delegatedProperties[0], ping);
    }

    public final Ping getPing() {
        return this.pingStore.getValue(this, $$delegatedProperties[0]);
    }

    /** The latest ping: subscriber state, counters and coin balance. */
    public final Ping getUserInfo() {
        return this.getPing();
    }

    // Backs the delegated ping property; a new non-empty ping replaces the old one and is broadcast
    public final class PingHolder {
        /**
         * Starts as the default ping, so getValue has a value to return before the first reply.
         */
        private Ping ping = Ping.defaultPing();

        /**
         * Both arguments are only null-checked; the result is always the current ping.
         */
        public final Ping getValue(Object any, KProperty<?> property) {
            Intrinsics.checkParameterIsNotNull(any, "any");
            Intrinsics.checkParameterIsNotNull(property, "property");
            Ping ping = this.ping;
            Intrinsics.checkExpressionValueIsNotNull(ping, "ping");
            return ping;
        }

        public final void setValue(Object any, KProperty<?> property, Ping value) {
            Intrinsics.checkParameterIsNotNull(any, "any");
            Intrinsics.checkParameterIsNotNull(property, "property");
            Intrinsics.checkParameterIsNotNull(value, "value");
            this.setPing(value);
        }

        public final Ping getPing() {
            return this.ping;
        }

        public final void setPing(Ping value) {
            Intrinsics.checkExpressionValueIsNotNull(value, "value");
            // An empty ping is dropped before anything changes, so no event fires for it.
            if (value.isEmpty()) {
                return;
            }
            // For example, going from false to true clears cached data, while true to true or true
            // to false does not.
            Boolean isSubscriber = value.getIsSubscriber();
            Intrinsics.checkExpressionValueIsNotNull(isSubscriber, "value.isSubscriber");
            // Drop cached data when the user has just become a subscriber
            if (isSubscriber.booleanValue() && !this.ping.getIsSubscriber()) {
                SessionManager.this.clearCachedData();
            }
            // The ping is stored before the event fires, so listeners reading getPing see the new
            // value; the event's source is the holder, not the session.
            this.ping = value;
            SessionManager.this.fireEvent(this, EventType.SESSION_PING_MODIFIED);
            Ping ping = this.ping;
            Intrinsics.checkExpressionValueIsNotNull(ping, "field");
            Counters counters = ping.getCounters();
            // The new ping's counters are broadcast after the modification event.
            Counters.broadcastCountersChanged(counters);
        }

        /**
         * Despite its name, this posts the ping task to run at once and returns the main handler.
         */
        public final Handler getPingHandler() {
            return SessionManager.this.schedulePing();
        }
    }

}

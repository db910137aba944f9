/*
 * Holds one signed-in user's credentials and a set of stores and managers it creates itself, while
 * many getters reach through to the application's login session for shared managers, the user, the
 * ping and the config. resume() fires a batch of fetches and starts a repeating ping on the main
 * handler, and pause() cancels that ping and logs out of XMPP. Each ping response returns through
 * onRPCResponse, which merges the user config first and then replaces the ping, notifying
 * listeners. purgeStores trims cached per-user data to the GUIDs still held by active lists.
 * cleanup releases and nulls every owned store and manager, so their getters return null
 * afterwards.
 */
package com.cyderix.cyderix.data.managers;

import com.AdX.tag.AdXConnect;
import com.cyderix.zaframework.content.listener.ListenerManager;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.Globals;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.managers.reactive.MutualsManager;
import com.cyderix.cyderix.data.managers.reactive.UserCache;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.objects.json.Ping;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserConfig;
import com.cyderix.cyderix.data.objects.json.UserCredentials;
import com.cyderix.cyderix.data.stores.list.RecentUserStore;
import com.cyderix.cyderix.data.stores.map.PhotoSetStore;
import com.cyderix.cyderix.data.stores.set.PromoSlideStore;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.util.Analytics;
import com.cyderix.cyderix.util.UserReporting;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Extends ListenerManager so screens can observe SESSION_PING_MODIFIED and
 * SESSION_PING_FETCH_FAILED, and implements RPCListener to receive ping responses.
 */
public class CyderixSession extends ListenerManager implements RPCListener {

    /**
     * Source of getUserGuid, which the GUID aliases, the purge whitelist and the gallery check in
     * resume all read.
     */
    private UserCredentials userCredentials;
    /**
     * This session's own config, started from the default and grown by merge in setUserConfig; the
     * XMPP login and signup checks read it, while getUserConfig reads the login session's config
     * instead.
     */
    private UserConfig userConfig;

    private PhotoSetStore photoSetStore;
    private PromoSlideStore promoSlideStore;

    private RecentUserStore recentUserStore;

    private CarouselManager carouselManager;
    private CompatibilityManager compatibilityManager;
    private EventStoreManager eventManager;
    private GiftManager giftManager;
    private LocationManager locationManager;
    private PaymentManager paymentManager;
    private SearchManager searchManager;
    private SettingsManager settingsManager;
    private SubscriptionManager subscriptionManager;
    private UserManager userManager;
    private ZooskboxManager zooskboxManager;
    private XMPPConnectionManager xmppConnectionManager;
    /**
     * Built lazily on the first getCandidateQueue call and reused after that.
     */
    private CandidateQueue candidateQueue;
    /**
     * Set once the promote popover has been opened in this session; the promote badge of the old
     * action bar stays hidden from then on.
     */
    private boolean promoteBadgeSeen;

    /**
     * The user config starts from its default, so getUserConfig never returns null before the
     * first ping response arrives.
     */
    public CyderixSession(UserCredentials userCredentials) {
        // Rejected up front because getUserGuid dereferences the credentials without checking.
        if (userCredentials == null) {
            throw new IllegalArgumentException("UserCredentials must not be null");
        }

        this.userCredentials = userCredentials;
        this.userConfig = UserConfig.defaultUserConfig();

        this.photoSetStore = new PhotoSetStore();
        this.promoSlideStore = new PromoSlideStore();

        this.recentUserStore = new RecentUserStore();

        this.carouselManager = new CarouselManager();
        this.compatibilityManager = new CompatibilityManager();
        this.eventManager = new EventStoreManager();
        this.giftManager = new GiftManager();
        this.locationManager = new LocationManager();
        this.paymentManager = new PaymentManager();
        this.searchManager = new SearchManager();
        this.settingsManager = new SettingsManager();
        this.subscriptionManager = new SubscriptionManager();
        this.userManager = new UserManager();
        this.zooskboxManager = new ZooskboxManager();
        this.xmppConnectionManager = new XMPPConnectionManager();
        // These three are registered as XMPP listeners here, so they get chat events for as long as
        // this session's XMPP manager is alive.
        this.xmppConnectionManager.addListener(this.eventManager);
        this.xmppConnectionManager.addListener(this.recentUserStore);
        this.xmppConnectionManager.addListener(this.userManager);
    }

    public UserCredentials getUserCredentials() {
        return this.userCredentials;
    }

    /**
     * Later GUID lookups, including the purge whitelist, follow the replaced credentials.
     */
    public void updateUserCredentials(UserCredentials userCredentials) {
        this.userCredentials = userCredentials;
    }

    /**
     * The login session's ping, which its pings fill.
     */
    public Ping getPing() {
        return sessionManager().getPing();
    }

    /**
     * Forces an immediate ping: startPing drops any pending run and posts a fresh one, which then
     * reschedules itself.
     */
    public void updatePing() {
        this.startPing();
    }

    /**
     * Replaces the login session's ping (which rebroadcasts the counters) and notifies listeners.
     * A null or empty ping is ignored, so a blank response cannot wipe the counters.
     */
    public void setPing(Ping anotherPing) {
        if (anotherPing == null || anotherPing.isEmpty()) {
            return;
        }
        // This must run before the ping is replaced, because it compares against the old ping. It
        // fires only on a change from not-subscribed (false or null) to TRUE, not on every ping
        // while subscribed.
        if (anotherPing.getIsSubscriber() == Boolean.TRUE && this.getPing().getIsSubscriber() != Boolean.TRUE) {
            this.onSubscriptionGained();
        }

        // Stored on the login session rather than here, so getPing reads it back from there.
        sessionManager().setPing(anotherPing);
        this.updateListeners(this, UpdateEvent.SESSION_PING_MODIFIED);
    }

    /**
     * The login session's config, as getConfig (this session's own copy is filled only by its own
     * pings, which the main version never starts).
     */
    public UserConfig getUserConfig() {
        return getConfig();
    }

    /**
     * A null argument skips the merge but still runs the XMPP and signup checks below, which read
     * this session's merged copy.
     */
    public void setUserConfig(UserConfig anotherConfig) {
        if (anotherConfig != null) {
            this.userConfig = this.userConfig.merge(anotherConfig);
        }
        // XMPP login needs a chat node, so it starts only when the merged config carries one and
        // the XMPP manager reports that a login is due; every later config update runs this check
        // again.
        if (this.xmppConnectionManager.shouldAttemptLogin() && this.userConfig.getXMPPChatNode() != null) {
            this.xmppConnectionManager.login(this.userConfig.getXMPPChatNode());
        }

        // If user is new and we haven't told anyone about it, do so now.
        if (!Globals.getSharedInstance().getHasRegisteredSignup() && this.userConfig.hasRecentlyRegistered()) {
            // Only report signups if we've reported an installation.
            if (Globals.getSharedInstance().getHasRegisteredInstall()) {
                AdXConnect.getAdXConnectEventInstance(CyderixApplication.getApplication(), "registered", this.getUserGuid(), "", "");
                CyderixApplication.getApplication().getSessionManager().onLogin();
                // Setting this flag makes the outer check false on later calls, so the signup is
                // reported once. Without a recorded install, nothing is reported and the check
                // repeats on the next config update.
                Globals.getSharedInstance().setHasRegisteredSignup();
            }
        }
    }

    public PhotoSetStore getPhotoSetStore() {
        return this.photoSetStore;
    }

    public PromoSlideStore getPromoSlideStore() {
        return this.promoSlideStore;
    }

    public RecentUserStore getRecentUserStore() {
        return this.recentUserStore;
    }

    /**
     * Like every getter that goes through CyderixApplication, this returns the login session's
     * manager rather than one owned here, so cleanup does not release it.
     */
    public BoostManager getBoostManager() {
        return CyderixApplication.getInstance().getUserSession().getBoostManager();
    }

    public CarouselManager getCarouselManager() {
        return this.carouselManager;
    }

    public CoinStoreManager getCoinStoreManager() {
        return CyderixApplication.getInstance().getUserSession().getCoinStoreManager();
    }

    public CompatibilityManager getCompatibilityManager() {
        return this.compatibilityManager;
    }

    /**
     * Returns the login session's connection list store, typed as a ConnectionManager.
     */
    public ConnectionManager getConnectionManager() {
        return CyderixApplication.getInstance().getUserSession().getConnectionListStore();
    }

    public ConvoManager getConvoManager() {
        return CyderixApplication.getInstance().getUserSession().getConvoManager();
    }

    public CounterManager getCounterManager() {
        return CyderixApplication.getInstance().getUserSession().getCounterManager();
    }

    /** The screens' badges show the ping's per-carousel counters, which the CounterManager holds. */
    public CounterManager getBadgeManager() {
        return getCounterManager();
    }

    public EventStoreManager getEventManager() {
        return this.eventManager;
    }

    public GalleryManager getGalleryManager() {
        return CyderixApplication.getInstance().getUserSession().getGalleryManager();
    }

    public GiftManager getGiftManager() {
        return this.giftManager;
    }

    public InterestManager getInterestManager() {
        return CyderixApplication.getInstance().getUserSession().getInterestManager();
    }

    public LocationManager getLocationManager() {
        return this.locationManager;
    }

    public PaymentManager getPaymentManager() {
        return this.paymentManager;
    }

    public PhotoUploadManager getPhotoUploadManager() {
        return CyderixApplication.getInstance().getUserSession().getPhotoUploadManager();
    }

    public RoadblockManager getRoadblockManager() {
        return CyderixApplication.getInstance().getUserSession().getRoadblockManager();
    }

    public SearchManager getSearchManager() {
        return this.searchManager;
    }

    public SettingsManager getSettingsManager() {
        return this.settingsManager;
    }

    public SmartPickManager getSmartPickManager() {
        return CyderixApplication.getInstance().getUserSession().getSmartPickManager();
    }

    public SmartPickV2Manager getSmartPickV2Manager() {
        return CyderixApplication.getInstance().getUserSession().getSmartPickV2Manager();
    }

    public SubscriptionManager getSubscriptionManager() {
        return this.subscriptionManager;
    }

    public UserManager getUserManager() {
        return this.userManager;
    }

    public UserViewsManager getUserViewsManager() {
        return CyderixApplication.getInstance().getUserSession().getUserViewsManager();
    }

    public XMPPConnectionManager getXMPPConnectionManager() {
        return this.xmppConnectionManager;
    }

    public boolean isPromoteBadgeSeen() {
        return this.promoteBadgeSeen;
    }

    public void setPromoteBadgeSeen() {
        this.promoteBadgeSeen = true;
    }

    public ZooskboxManager getZooskboxManager() {
        return this.zooskboxManager;
    }

    /**
     * Reads the current credentials on every call, so it reflects updateUserCredentials.
     */
    public String getUserGuid() {
        return this.userCredentials.getUserGuid();
    }

    /**
     * The login session's current user, which the login and its profile fetches fill (this
     * session's own user store is filled by nothing); null until it is fetched.
     */
    public User getUser() {
        return sessionManager().getCurrentUser();
    }

    /**
     * The login session's config, which the login and its pings fill (this session's own copy is
     * filled by nothing).
     */
    public UserConfig getConfig() {
        return CyderixApplication.getInstance().getUserSession().getUserConfig();
    }

    /**
     * getCurrentUser, getCurrentUserGuid and getAccount are plain aliases of getUser, getUserGuid
     * and getPing.
     */
    public User getCurrentUser() {
        return getUser();
    }

    public String getCurrentUserGuid() {
        return getUserGuid();
    }

    public Ping getAccount() {
        return getPing();
    }

    public SubscriptionStoreManager getStoreManager() {
        return CyderixApplication.getInstance().getUserSession().getSubscriptionStoreManager();
    }

    public InboxManager getOneInboxManager() {
        return CyderixApplication.getInstance().getUserSession().getInboxManager();
    }

    public UserExperienceManager getUserExperienceManager() {
        return CyderixApplication.getInstance().getUserSession().getUserExperienceManager();
    }

    public GiftCollectionManager getGiftCatalog() {
        return CyderixApplication.getInstance().getUserSession().getGiftCollectionManager();
    }

    /**
     * Re-reads the application's current user session on each call, so results follow whichever
     * login session is current at that moment.
     */
    private static SessionManager sessionManager() {
        return CyderixApplication.getInstance().getUserSession();
    }

    /**
     * getFeatureConfig, getFeatureFlags, getSettings and getAppConfig all return the same object
     * as getUserConfig.
     */
    public UserConfig getFeatureConfig() {
        return getUserConfig();
    }

    public UserConfig getFeatureFlags() {
        return getUserConfig();
    }

    public UserConfig getSettings() {
        return getUserConfig();
    }

    public UserConfig getAppConfig() {
        return getUserConfig();
    }

    public String getMyGuid() {
        return getUserGuid();
    }

    /** The signed-in user, whose gender and search preferences target ads and searches. */
    public User getProfile() {
        return getUser();
    }

    /**
     * These User getters return the same object as getUser, so they are null until the user is
     * fetched.
     */
    public User getPreferences() {
        return getUser();
    }

    public User getSearchPreferences() {
        return getUser();
    }

    public User getAdTargeting() {
        return getUser();
    }

    public User getVerificationStatus() {
        return getUser();
    }

    /** The latest ping: subscriber state and coin balance. */
    public Ping getAccountInfo() {
        return getPing();
    }

    public Ping getCoins() {
        return getPing();
    }

    /**
     * Returns the UserManager itself, not a separate store.
     */
    public UserManager getStores() {
        return getUserManager();
    }

    public PhotoSetStore getPhotoSetCache() {
        return getPhotoSetStore();
    }

    public PhotoSetStore getPhotoCache() {
        return getPhotoSetStore();
    }

    public UserViewsManager getUserViewManager() {
        return getUserViewsManager();
    }

    /**
     * Returns the ConvoManager; greetings have no manager of their own.
     */
    public ConvoManager getGreetingManager() {
        return getConvoManager();
    }

    public HideAndSeekManager getHideAndSeekManager() {
        return sessionManager().getHideAndSeekManager();
    }

    public InvisibilityManager getInvisibilityManager() {
        return sessionManager().getInvisibilityManager();
    }

    public SearchCriteriaManager getSearchCriteriaManager() {
        return sessionManager().getSearchCriteriaManager();
    }

    /** The quick hello messages offered to the user, fetched per conversation partner. */
    public QuickHelloRepository getQuickHelloManager() {
        return sessionManager().getQuickHelloRepository();
    }

    public MutualsManager getMutualsManager() {
        return sessionManager().getMutualsManager();
    }

    public UserCache getUserCache() {
        return sessionManager().getUserCache();
    }

    /** The simplified carousel's play queue, over the login session's carousel manager. */
    public CandidateQueue getCandidateQueue() {
        if (this.candidateQueue == null) {
            // Bound to the carousel manager of whichever login session is current on the first
            // call; a later change of session does not rebuild it.
            this.candidateQueue = new CandidateQueue(sessionManager().getCarouselManager());
        }
        return this.candidateQueue;
    }

    public UserProfileManager getProfileManager() {
        return sessionManager().getUserProfileManager();
    }

    /**
     * Issues a batch of independent fetch requests, most of them unconditional, and ends by
     * starting the ping loop, whose responses feed setUserConfig and setPing.
     */
    public void resume() {

        //Immediately purge the reporting queue
        UserReporting.getSharedInstance().purgeEventQueue();

        //Post any queued referrer campaign event to Google Analytics
        String cyderixCampaign = Globals.getSharedInstance().getCyderixReferrerCampaign();
        // The campaign is cleared right after it is tracked, so each referrer campaign is posted
        // at most once.
        if (cyderixCampaign != null) {
            Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.CyderixCampaign, cyderixCampaign);
            Globals.getSharedInstance().clearCyderixReferrerCampaign();
        }

        this.getRoadblockManager().enableRoadblock();

        //Fetch global static configuration if needed
        this.getBoostManager().fetchBoostInfo();
        this.getBoostManager().getBoostUserStore().fetch();
        this.getCoinStoreManager().requestCoinPackages();
        this.getCompatibilityManager().fetchAllQuestions();
        // Events are fetched when the store is empty or reports that it is stale; otherwise the
        // cached list is kept.
        if (this.getEventManager().getEventStore().size() == 0 || this.getEventManager().getEventStore().shouldUpdate()) {
            this.getEventManager().getEventStore().fetchEvents();
        }
        //Fetch the user gallery if needed
        if (this.getGalleryManager().getGalleries().get(this.getUserGuid()) == null) {
            // The gallery map is keyed by GUID, so the user's own gallery is fetched only while it
            // has no entry under this user's GUID.
            this.getGalleryManager().fetchCurrentUserGallery();
        }
        this.getPaymentManager().fetchDirectDebitRequirements();
        this.getPaymentManager().fetchUserSavedPaymentAccounts();
        this.getPromoSlideStore().fetchPromoSlides();
        this.getRoadblockManager().fetchRoadblock();

        // The recent user list is cleared only when the store itself says it is due for a reset.
        if (this.getRecentUserStore().shouldReset()) {
            this.getRecentUserStore().reset();
        }

        this.getSearchManager().fetchSavedSearches();

        //Social configuration and settings
        if (this.getSettingsManager().getFacebookPhotoImportEnabled() == null) {
            // A null value means the social settings have never been loaded, so they are fetched
            // only until a value is present.
            this.getSettingsManager().fetchSocialSettings();
        }
        this.getSubscriptionManager().fetchSubscriptionPlans();
        this.getUserManager().fetchCurrentUser();

        //Start to ping
        this.startPing();
    }

    /**
     * Only removes the scheduled ping; the RPC listener registration stays in place, and cleanup
     * is what removes it.
     */
    public void pause() {
        //Stop to ping
        this.suspendPing();
        this.xmppConnectionManager.logout();
    }

    /**
     * Builds a whitelist of GUIDs from the user and every GUID held by the active lists and
     * stores, then drops every per-user cache entry whose key is outside it. For example, a
     * profile cached in the user store whose GUID is in none of these lists is removed from the
     * user store.
     */
    public void purgeStores() {
        HashSet<String> guidsToKeep = new HashSet<String>();

        //Add currently active users to the whitelist
        guidsToKeep.add(this.getUserGuid());
        guidsToKeep.addAll(this.recentUserStore);
        guidsToKeep.addAll(this.getBoostManager().getBoostUserStore());
        guidsToKeep.addAll(this.carouselManager.getCandidatesStore());
        guidsToKeep.addAll(this.carouselManager.getInterestedStore().getActiveGuids());
        guidsToKeep.addAll(this.carouselManager.getMutualsStore().getActiveGuids());
        guidsToKeep.addAll(this.getConnectionManager().getConnectionIds());
        guidsToKeep.addAll(this.eventManager.getEventStore().getActiveGuids());
        guidsToKeep.addAll(this.searchManager.getCriteriaSearchResultListStore().getActiveGuids());
        guidsToKeep.addAll(this.searchManager.getOnlineSearchResultListStore().getActiveGuids());
        guidsToKeep.addAll(this.getSmartPickManager().getUserGuids());
        guidsToKeep.addAll(this.getUserViewsManager().getAllGuids());
        guidsToKeep.addAll(this.zooskboxManager.getInboxStore().getActiveGuids());
        guidsToKeep.addAll(this.zooskboxManager.getSentStore().getActiveGuids());
        guidsToKeep.addAll(this.zooskboxManager.getTrashStore().getActiveGuids());

        // The same whitelist is applied with retainAll to the compatibility, gift and user stores
        // and with retainOnly to the convo and gallery maps.
        this.compatibilityManager.getCompatibilityMapStore().retainAll(guidsToKeep);
        this.getConvoManager().getConvoMap().retainOnly(guidsToKeep);
        this.getGalleryManager().getGalleries().retainOnly(guidsToKeep);
        this.giftManager.getGiftCollectionMapStore().retainAll(guidsToKeep);
        this.userManager.getUserStore().retainAll(guidsToKeep);
    }

    /**
     * Sends one PingGet carrying the app version code; the response reaches onRPCResponse through
     * the listener registered just before the RPC runs.
     */
    private void fetchPing() {

        // Fetch the required funnel step if not already in the funnel
        if (!CyderixApplication.getApplication().getFunnelManager().isFunnelStepListFetched()) {
            CyderixApplication.getApplication().getFunnelManager().fetchFunnelSteps();
        }

        HashMap<String, Object> getParams = new HashMap<String, Object>();
        getParams.put("client_version", CyderixApplication.getApplication().getVersionCode());

        RPC pingRPC = new RPC(GetApi.PingGet).setGetParameters(getParams);
        // The listener is registered on every ping, because onRPCResponse unregisters it after an
        // error response.
        RPCListenerCenter.getSharedCenter().addListener(this, pingRPC);
        RPCHandler.getSharedHandler().runRPCs(pingRPC);
    }

    /**
     * A self-rescheduling loop on the main handler: each run pings and posts itself again after
     * the configured interval. If the session is inactive when it runs, it neither pings nor
     * reschedules, so the loop stops until startPing posts it again.
     */
    private Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            // Don't ping if the application isn't active
            if (CyderixApplication.getApplication().getActivityManager().isSessionActive()) {
                fetchPing();

                // Reschedule the ping task
                CyderixApplication.getMainHandler().removeCallbacks(pingRunnable);
                // The interval comes from the application config in seconds and is converted to
                // milliseconds; an interval of 60 delays the next run by 60000 ms.
                CyderixApplication.getMainHandler().postDelayed(pingRunnable, CyderixApplication.getApplication().getConfig().getPingInterval() * 1000);
            }
        }
    };

    /**
     * Remove-then-post leaves exactly one pending run, which executes on a later turn of the main
     * loop rather than inside this call.
     */
    private void startPing() {
        CyderixApplication.getMainHandler().removeCallbacks(pingRunnable);
        CyderixApplication.getMainHandler().post(pingRunnable);
    }

    private void suspendPing() {
        CyderixApplication.getMainHandler().removeCallbacks(pingRunnable);
    }

    /**
     * Runs only on a change to subscriber (see setPing); it dispatches queued analytics, clears
     * cached conversations and marks every user view as visitable.
     */
    private void onSubscriptionGained() {
        Analytics.getSharedInstance().dispatchImmediately();
        this.getConvoManager().clearCache();
        this.getUserViewsManager().markAllCanVisit();
    }

    /**
     * Unregisters from RPC responses and stops the ping before releasing anything, so no response
     * arrives at a half-released session. After this the owned getters return null, and resume or
     * purgeStores would dereference them.
     */
    public void cleanup() {
        RPCListenerCenter.getSharedCenter().removeListener(this);
        this.suspendPing();

        this.removeAllListeners();

        this.photoSetStore.cleanup();
        this.photoSetStore = null;

        this.promoSlideStore.cleanup();
        this.promoSlideStore = null;

        this.recentUserStore.cleanup();
        this.recentUserStore = null;

        this.carouselManager.cleanup();
        this.carouselManager = null;

        this.compatibilityManager.cleanup();
        this.compatibilityManager = null;

        this.eventManager.cleanup();
        this.eventManager = null;

        this.giftManager.cleanup();
        this.giftManager = null;

        this.locationManager.cleanup();
        this.locationManager = null;

        this.paymentManager.cleanup();
        this.paymentManager = null;

        this.searchManager.cleanup();
        this.searchManager = null;

        this.settingsManager.cleanup();
        this.settingsManager = null;

        this.subscriptionManager.cleanup();
        this.subscriptionManager = null;

        this.userManager.cleanup();
        this.userManager = null;

        this.xmppConnectionManager.cleanup();
        this.xmppConnectionManager = null;

        this.zooskboxManager.cleanup();
        this.zooskboxManager = null;
    }

    /**
     * An error response for any API reports SESSION_PING_FETCH_FAILED and unregisters this
     * listener; the ping loop keeps running, and the next fetchPing registers it again.
     */
    @Override
    public void onRPCResponse(RPC rpc) {
        if (rpc.getResponse().isError()) {
            this.updateListeners(this, UpdateEvent.SESSION_PING_FETCH_FAILED, rpc.getResponse());
            RPCListenerCenter.getSharedCenter().removeListener(this);
        } else if (rpc.getAPI() == GetApi.PingGet) {
            // The config is applied before the ping, so the XMPP and signup checks see the new
            // config before listeners hear SESSION_PING_MODIFIED.
            JsonObject jsonUserConfig = rpc.getResponse().getJSONObject("data").getJSONObject("user_config");
            UserConfig updatedUserConfig = new UserConfig(jsonUserConfig);
            this.setUserConfig(updatedUserConfig);

            // The ping is read from the pong object that sits beside user_config under data.
            JsonObject data = rpc.getResponse().getJSONObject("data").getJSONObject("pong");
            Ping updatedPing = new Ping(data);
            this.setPing(updatedPing);
        }
    }
}

/*
 * Application object that holds the process-wide state: at construction it takes over crash
 * handling, and in onCreate it builds the dependency components and SDKs, works out the user agent
 * and initial connectivity, requests the server config and restores a stored login. Login state
 * flows through startSession, which creates the SessionManager, AppSession and LoginComponent and
 * registers listeners on the session. endLoginSession and logout tear these down. Config arrives
 * through requestConfig as a ConfigGet RPC whose response comes back to onRPCResponse and then
 * setConfig, with configRequested preventing a second request while one is out. The network,
 * maintenance, deactivated and location setters act only on a real change and then call
 * routeToNextScreen on the LaunchFlowManager.
 */
package com.cyderix.cyderix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.cyderix.zaframework.digest.DigestUtils;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.request.RequestContext;
import com.cyderix.zaframework.collections.CollectionUtils;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.LoginType;
import com.cyderix.cyderix.data.enums.LaunchCommand;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.managers.ActivityLifecycleTracker;
import com.cyderix.cyderix.data.managers.AmazonPurchaseManager;
import com.cyderix.cyderix.data.managers.AttributionTracker;
import com.cyderix.cyderix.data.managers.FacebookManager;
import com.cyderix.cyderix.data.managers.FunnelManager;
import com.cyderix.cyderix.data.managers.GoogleSignInManager;
import com.cyderix.cyderix.data.managers.LaunchFlowManager;
import com.cyderix.cyderix.data.managers.LocationSuggestManager;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.managers.Managers;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.java.AccountPausingConfirmation;
import com.cyderix.cyderix.data.objects.json.Config;
import com.cyderix.cyderix.data.objects.json.Ping;
import com.cyderix.cyderix.data.objects.json.UserConfig;
import com.cyderix.cyderix.data.objects.json.UserCredentials;
import com.cyderix.cyderix.di.AppComponent;
import com.cyderix.cyderix.di.AppComponentBuilder;
import com.cyderix.cyderix.di.DataComponent;
import com.cyderix.cyderix.di.DataComponentBuilder;
import com.cyderix.cyderix.di.LoginComponent;
import com.cyderix.cyderix.di.CyderixComponent;
import com.cyderix.cyderix.services.fcm.FcmHelper;
import com.cyderix.cyderix.services.image.ImageService;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.CrashReporter;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.Logger;
import com.cyderix.cyderix.util.PerformanceTimer;
import com.cyderix.cyderix.util.tracking.ActivityTracker;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import io.fabric.sdk.android.Fabric;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

/**
 * Registers itself as the activity lifecycle callback in onCreate, as a session listener in
 * startSession, and as the RPC listener for ConfigGet in requestConfig.
 */
public class CyderixApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, EventListener, RPCListener {

    /**
     * Runs once when the class loads, before any instance or activity exists, so every later
     * AppCompat inflation can use vector drawables from resources.
     */
    static
    {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private String versionName;
    private int versionCode;
    private String userAgent;
    private String udid;

    /**
     * Set in onCreate from the active network, then kept current by the connectivity receiver,
     * onNetworkChanged and onEvent.
     */
    private boolean networkConnected;

    /**
     * Stays null until the first non-empty setConfig; until then getConfig() hands out
     * Config.defaultConfig().
     */
    private Config config;

    private SessionManager userSession;
    private AppSession session;
    private AppComponent appComponent;
    private DataComponent dataComponent;
    private LoginComponent loginComponent;
    private String sessionId;
    private RequestContext requestContext;
    private LaunchCommand launchCommand;
    private Map<String, Object> sessionParams;
    private Managers managers;
    /**
     * Out-of-memory counts per errorId. The map is only read and written on the main thread,
     * because handleOutOfMemory reposts calls from other threads before touching it.
     */
    private HashMap<Object, AtomicInteger> oomCounts = new HashMap<>();
    /**
     * Limits Crashlytics out-of-memory logging to one report until onAppResumed resets the flag.
     */
    private boolean crashReported;
    private boolean maintenanceMode = false;
    private boolean locationSupported = true;
    private boolean deactivated;
    /**
     * True while a ConfigGet RPC is outstanding. It is cleared by the response, by logout and by
     * resetConfigState.
     */
    private boolean configRequested = false;
    private ImageService imageService;
    /**
     * Holds the result of bindService, so getImageService does not bind again while a connection
     * is pending or live; onServiceDisconnected clears it.
     */
    private boolean imageServiceBinding;


    /**
     * Assigned in the constructor, so getInstance returns null for any code that runs before the
     * framework constructs the application.
     */
    private static CyderixApplication instance;
    private static Handler mainHandler;


    /**
     * The instance is stored first so AppConstants and the static helpers can reach it. The
     * previous default handler is saved so that, after the optional crash report, the platform's
     * normal uncaught-exception behaviour still runs.
     */
    @SuppressLint("NewApi")
    public CyderixApplication() {
        instance = this;
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> handleUncaughtException(thread, exception));
    }

    public static CyderixApplication getInstance() {
        return instance;
    }

    public static CyderixApplication getApplication() {
        return instance;
    }

    /**
     * Returns a handler bound to the main looper, created on first use.
     *
     * @return
     *      Main thread handler.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }


    public static String getStoreUrl() {
        // Only AMAZON opens the Amazon appstore scheme; every other LoginType, including the
        // GOOGLE value set in AppConstants, gets the Play market URL.
        switch (AppConstants.store) {
            case AMAZON:
                return "amzn://apps/android?p=com.cyderix.cyderix";
            default:
                return "market://details?id=com.cyderix.cyderix";
        }
    }

    /**
     * The store is checked before the device type, so an Amazon build on a tablet returns 18, not
     * 17.
     */
    public static int getStoreVersion() {
        if (AppConstants.store == LoginType.AMAZON) {
            return 18;
        } else if (AppConstants.isTablet) {
            return 17;
        } else {
            return 4;
        }
    }

    private static String generateUdid() {
        // The time in milliseconds is followed, with no separator, by a random number from 1 to
        // 1000. For example, a time of 123456 and nextInt returning 41 gives "12345642", so the
        // length of the result varies.
        return String.valueOf(System.currentTimeMillis()) + (new SecureRandom().nextInt(1000) + 1);
    }

    /**
     * [!] Has threading dependency. [!]
     * Signals that the {OutOfMemoryError} needs to be handled by the application.
     *
     * @param errorId
     *      Unique error identifier.
     *
     * @param error
     *      The {OutOfMemoryError} to be handled.
     */
    public void handleOutOfMemory(final String errorId, final OutOfMemoryError error) {

        // A call from another thread is reposted to the main looper and returns at once. Any
        // rethrow below therefore happens on the main thread, not in the caller's thread.
        if (Thread.currentThread() != this.getMainLooper().getThread()) {
            new Handler(this.getMainLooper()).post(() -> handleOutOfMemoryOnMain(errorId, error));
            return;
        }

        // On the first error for an errorId, start its counter and release memory; only the first error overall is logged.
        if (!oomCounts.containsKey(errorId)) {
            // The counter starts at 0 and is incremented just below, so the first error for an id
            // leaves it at 1.
            oomCounts.put(errorId, new AtomicInteger(0));
            this.releaseMemory();

            if (crashReported == false) {

                Crashlytics.logException(error);
                crashReported = true;
            }
        }

        // Increment the count of out of memory errors for this errorId.
        oomCounts.get(errorId).incrementAndGet();

        // If the number of OOMs for any particular errorId reaches its threshold, then fatally crash the app.
        if (oomCounts.get(errorId).intValue() >= 4) {
            // Per-id limit: for errorId "A", the first three errors are absorbed, and the fourth
            // (count 4) rethrows the error and crashes the app.
            throw error;
        }

        // We do not want a large number of OOMs across several errorIds to go unaccounted for and cause more problems.
        int combinedCount = 0;
        // Sums every id's count. For example, A=3, B=3 and C=2 make 8, which rethrows even though
        // no single id has reached 4.
        for (AtomicInteger currentCount : oomCounts.values())
        {
            combinedCount += currentCount.intValue();
        }

        if (combinedCount >= 8) {
            throw error;
        }
    }

    /**
     * Static trampoline posted from another thread. It re-enters through the instance on the main
     * thread, where the thread check now passes.
     */
    private static void handleOutOfMemoryOnMain(final String errorId, final OutOfMemoryError error){

        CyderixApplication appInstance = getInstance();
        appInstance.handleOutOfMemory(errorId, error);
    }

    /**
     * Clear the count of handled {OutOfMemoryError}s for an errorId.
     *
     * @param errorId
     *      Unique error identifier.
     */
    public void clearOomCount(final String errorId) {

        // Only a known errorId off the main thread is reposted. An unknown id goes straight to
        // remove, which leaves the map unchanged.
        if (oomCounts.containsKey(errorId) && Thread.currentThread() != getMainLooper().getThread()) {
            new Handler(getMainLooper()).post(() -> clearOomCountOnMain(errorId));
            return;
        }
        oomCounts.remove(errorId);
    }

    private static void clearOomCountOnMain(final String errorId){

        CyderixApplication appInstance = getInstance();
        appInstance.clearOomCount(errorId);
    }

    /**
     * Lets the current session release what it can, then runs the garbage collector.
     */
    public void releaseMemory() {

        if (userSession != null) {
            // The session first updates its requested ids, then two collection passes follow.
            userSession.updateRequestedIds();
        }
        collectGarbage(2);
    }

    /**
     * This method runs the Java Garbage Collector in an attempt to purge unused memory on the device.
     *
     * @param actionType
     *      Number of collection passes to run.
     */
    public void collectGarbage(int actionType) {

        // Each pass calls System.gc and then sleeps 100 ms, so a value of 2 blocks the caller for
        // about 200 ms. An interrupt only cuts a sleep short, and a value of zero or less does
        // nothing.
        for (int idx = 0; idx < actionType; idx++) {
            System.gc();

            try {
                Thread.sleep(100L);
            } catch (InterruptedException ie) {}

        }
    }

    /**
     * Captured in the constructor before this class installs its own handler.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;


    private void handleUncaughtException(Thread thread, Throwable exception) {
        // Reports only when the config flag is Boolean.TRUE. Before any config arrives this reads
        // the default config, and the default handler is called in every case.
        if (getConfig().getCyderixCrashLoggingEnabled() == Boolean.TRUE) {
            CrashReporter.getInstance().reportCrash(exception);
        }
        defaultExceptionHandler.uncaughtException(thread, exception);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public LoginComponent getLoginComponent() {
        return loginComponent;
    }




    @Override
    public void onCreate() {
        // The security provider is installed before super.onCreate and before any SDK setup, so
        // later TLS connections on API 19 can use it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            this.installTls12Provider();
        }

        super.onCreate();
        // Must run before initDataComponent, which builds from appComponent and injects the
        // Managers created here.
        initComponents();
        initDataComponent();
       FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
       FacebookSdk.sdkInitialize(this.getApplicationContext());
        Fabric.with(this, new Crashlytics());


        // Ad SDK setup is skipped in a process whose name contains "SyncOnExitProcess"; everything
        // after this block runs in every process.
        if(!ImprintHelper.getProcessName().contains("SyncOnExitProcess")){
            SdkConfiguration.Builder sdkConfigurationBuilder = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID");
            // Each name in the list is registered with the MoPub configuration builder as an
            // additional network.
            for (String network : new ArrayList<String>() {
                        {
                            add("FacebookBanner.java");
                            add("FacebookInterstitial.java");
                            add("GooglePlayServicesBanner.java");
                            add("GooglePlayServicesInterstitial.java");
                            add("FacebookAdRenderer.java");
                            add("FacebookNative.java");
                            add("GooglePlayServicesAdRenderer.java");
                            add("GooglePlayServicesNative.java");
                            add("InneractiveBannerForMopub.java");
                            add("InneractiveInterstitialForMopub.java");
                            add("InneractiveRectangleForMopub.java");
                            add("SomaMopubAdapter.java");
                            add("SomaMopubAdapterInterstitial.java");
                            add("SomaMopubMultiFormatInterstitialAdapter.java");
                            add("SomaMopubNativeCustomEvent.java");
                            add("SomaMopubRewardedVideoAdapter.java");
                            add("SomaMopubVideoAdapter.java");
                        }
                    }) {
                sdkConfigurationBuilder.withAdditionalNetwork(network);
            }
            SdkConfiguration sdkConfiguration = sdkConfigurationBuilder.build();


            // onMoPubSdkInitialized is an empty callback, so nothing waits for MoPub
            // initialization to finish.
            MoPub.initializeSdk(this.getApplicationContext(), sdkConfiguration, CyderixApplication::onMoPubSdkInitialized);

            initAds();
        }

        // Receive activity lifecycle callbacks
        this.registerActivityLifecycleCallbacks(this);

        try{
            // If the package lookup fails, versionCode becomes -1 and versionName null, and
            // apiVersion below then reads "CyderixAndroid/-1".
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            this.versionCode = packageInfo.versionCode;
            this.versionName = packageInfo.versionName;
        }catch(PackageManager.NameNotFoundException e){
            this.versionCode = -1;
            this.versionName = null;
        }

        String appName = getPlatformName();
        String apiVersion = String.format("%s/%s", appName, String.valueOf(this.versionCode));
        // An empty country is passed as null. For language "en" and country "US" the result is
        // "en-US".
        String locale = CollectionUtils.join("-", Locale.getDefault().getLanguage(), !TextUtils.isEmpty(Locale.getDefault().getCountry()) ? Locale.getDefault().getCountry() : null);
        // Each of these segments carries its own leading "; ", so an empty model or build id adds
        // nothing to the user agent.
        String model =  TextUtils.isEmpty(android.os.Build.MODEL) ? "" : String.format("; %s", android.os.Build.MODEL);
        String id =  TextUtils.isEmpty(android.os.Build.ID) ? "" : String.format("; Build/%s", android.os.Build.ID);


        // Example: "CyderixAndroid/1234 (Linux; U; Android 9; en-US; Pixel; Build/PQ3A)". Empty
        // model or build id segments are left out along with their "; ".
        this.userAgent = String.format("%s (Linux; U; Android %s; %s%s%s)", apiVersion, android.os.Build.VERSION.RELEASE, locale, model, id);

        // Adds the locale to crash reports as a key.
        Crashlytics.setString("locale", locale);

        // set up network receiver
        ConnectivityManager mConnMan = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reads the connectivity once before the receiver is registered, so isNetworkConnected has
        // a value from startup on.
        NetworkInfo currentNetworkInfo = mConnMan.getActiveNetworkInfo();
        this.networkConnected = (currentNetworkInfo != null && currentNetworkInfo.isConnectedOrConnecting());

        this.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // If the EXTRA_NO_CONNECTIVITY extra is absent, the change counts as connected.
                boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                // With an active session, the change goes through onNetworkChanged, which also
                // routes and retries Amazon purchases. Without one, only the flag is stored.
                if (getConnectionManager().isSessionActive()) {
                    onNetworkChanged(connected);
                } else {
                    networkConnected = connected;
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Connects the searchManager to locationManager as its listener.
        this.managers.searchManager.addListener(managers.locationManager);
        // Config is requested before a stored login is restored; setConfig later refreshes that
        // session's ping interval.
        this.requestConfig();

        // Stored credentials restore the session without showing the login UI, and Crashlytics is
        // tagged with that user's guid.
        UserCredentials storedUserCredentials = UserCredentials.getStoredUserCredentials();
        if (storedUserCredentials != null) {
            startSession(storedUserCredentials);
            Crashlytics.setUserIdentifier(storedUserCredentials.getUserGuid());

        }
    }

    /**
     * Runs when the app returns to the foreground. It restarts activity tracking, re-enables
     * out-of-memory logging, and makes a new sessionId as the MD5 of the current time.
     */
    public void onAppResumed() {

        String eventString;
        Logger.log(this, "Application became active");
        ActivityTracker.start(this);
        crashReported = false;
        if (AppConstants.store == LoginType.AMAZON) {
            // retry failed transactions
            managers.eventManager.retryStoredPurchase();
        }
        // Does nothing if a config request is already outstanding.
        this.requestConfig();

        eventString = CyderixPreferences.getInstance().getWidgetEventString();
        if (eventString != null) {
            AnalyticsTracker.getInstance().trackEventWithAction(AnalyticsEvent.WidgetBasicEvent, eventString);
            CyderixPreferences.getInstance().clearWidgetEventString();
        }

        // Replays widget boosts counted while the app was away: a count of 3 tracks three
        // WidgetBoostBuy and three WidgetBoostUse events, after which the count is cleared.
        int boostCount = CyderixPreferences.getInstance().getWidgetBoostCount();
        if (boostCount != 0) {
            for(int i = 0; i < boostCount; i++) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.WidgetBoostBuy);
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.WidgetBoostUse);
            }

            CyderixPreferences.getInstance().clearWidgetBoostCount();
        }

        sessionId = DigestUtils.md5(String.valueOf(System.currentTimeMillis()));

        // Runs the login completion on each resume so the session's post-login steps see the app
        // as active again.
        if (userSession != null) {
            userSession.onLoginComplete();
        }
        getEventManager().routeToNextScreen();
    }

    public void onAppBackgrounded() {

        // Stops activity tracking and pauses the session's services.
        Logger.log(this, "Application entered background");
        ActivityTracker.stop();
        if (userSession != null) {
            userSession.pauseServices();
        }
    }


    public int getVersionCode() {
        return this.versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public String getUserAgent() { return this.userAgent; }

    /**
     * Resolution order: the cached field, then the stored id, then a new random UUID with its
     * hyphens removed, which is persisted.
     */
    public String getUdid() {
        if (udid == null) {
            udid = CyderixPreferences.getInstance().getGenDevId();
            if (udid == null) {
                udid = UUID.randomUUID().toString().replaceAll("[^0-9a-zA-Z]", "");
                if (udid.matches("^[0]*$")) {
                    Crashlytics.logException(new Throwable("Generated UUID was all 0"));
                }

                CyderixPreferences.getInstance().setGenDevId(udid);
            }
        }

        // Checked after every lookup path, so an all-zero id, even a cached one, is replaced by
        // generateUdid and persisted.
        if (udid.matches("^[0]*$")) {
            Crashlytics.logException(new Throwable("UUID Being returned was all 0"));
            udid = generateUdid();
            CyderixPreferences.getInstance().setGenDevId(udid);

        }

        return udid;
    }

    /**
     * Several getters share one backing manager: getConnectionManager and getActivityManager both
     * return userManager, and the pairs below likewise share fields. A listener added through
     * either getter reaches the same object.
     */
    public ActivityLifecycleTracker getConnectionManager() {
        return managers.userManager;
    }

    public ActivityLifecycleTracker getActivityManager() {
        return managers.userManager;
    }

    public AmazonPurchaseManager getPingManager() {
        return managers.eventManager;
    }

    public AttributionTracker getSessionManager() {
        return managers.photoManager;
    }

    public FacebookManager getAdManager() {
        return managers.messageManager;
    }

    public FunnelManager getProfileManager() {
        return managers.searchManager;
    }

    public FunnelManager getFunnelManager() {
        return managers.searchManager;
    }

    public FacebookManager getFacebookManager() {
        return managers.messageManager;
    }

    public GoogleSignInManager getAccountManager() {
        return managers.settingsManager;
    }

    public LocationSuggestManager getSearchManager() {
        return managers.sessionManager;
    }

    public RPCHandler getRpcHandler() {
        return managers.rpcHandler;
    }

    public LaunchFlowManager getEventManager() {
        return managers.locationManager;
    }

    /**
     * The bound image service, or null until the binding started on the first call completes.
     */
    public ImageService getImageService() {
        // The first call starts an asynchronous bind and returns null. imageService is set later,
        // in the connection callback. If bindService returns false, the flag stays false and the
        // next call tries again.
        if (imageService == null && !imageServiceBinding) {
            imageServiceBinding = bindService(new Intent(this, ImageService.class), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    imageService = ((ImageService.LocalBinder) binder).getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    imageService = null;
                    imageServiceBinding = false;
                }
            }, Context.BIND_AUTO_CREATE);
        }
        return imageService;
    }

    public Config getConfig() {
        return getConfig(false);
    }

    public void setConfig(Config config) {
        // A null or empty config is ignored, so the current one is kept.
        if ((config == null) || (config.isEmpty()))  return;

        // The incoming config is merged into the held one, or into Config.defaultConfig() when
        // none is held yet.
        this.config = (this.config != null) ? this.config.merge(config) : Config.defaultConfig().merge(config);

        CyderixPreferences prefs = CyderixPreferences.getInstance();
        // The server's device id is saved only if the preferences hold none, so a stored id is
        // never replaced here.
        if (prefs.getDeviceId() == null && this.config.getZDeviceId() != null) {
            prefs.setDeviceId(this.config.getZDeviceId());
        }
        // A login restored at the start began before the config came, with the default interval.
        if (userSession != null) {
            userSession.refreshPingInterval();
        }

        // Routing runs again because the new config can change which screen applies.
        getEventManager().routeToNextScreen();
    }

    public Config getConfig(boolean dontRequestNew) {
        // Only this branch can return null. The other branches always return a config, and an
        // expired one still returns the stale value while a refresh is requested.
        if (dontRequestNew) {
            return config;
        } else if (config == null) {
            return Config.defaultConfig();
        } else {
            if (config.hasExpired()) requestConfig();
            return config;
        }
    }

    public void requestConfig() {

        // Stops duplicate ConfigGet requests until the response or a reset clears the flag.
        if (configRequested) return;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("client_name", "android");
        params.put("client_version", getVersionCode());

        params.put("udid", getInstance().getUdid());

        RPC rpc = new RPC(RpcApi.ConfigGet).setGetParameters(params);

        // The listener is registered before the RPC runs, so the response reaches onRPCResponse.
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        managers.rpcHandler.runRPCs(rpc);
        configRequested = true;
    }


    public String getPlatformName() {
        return "CyderixAndroid";
    }

    /**
     * Return false if it's not possible to connect to the Internet
     *
     * @return true if network connectivity is probable
     */
    public boolean isNetworkConnected() {
        return networkConnected;
    }

    private void onNetworkChanged(boolean connected) {

        // A repeated value is ignored, so routing and purchase retries happen only on an actual
        // change.
        if (networkConnected == connected) return;
        networkConnected = connected;
        getEventManager().routeToNextScreen();

        // Stored Amazon purchases are retried only when the network comes back.
        if (networkConnected && AppConstants.store == LoginType.AMAZON) {
            // retry failed transactions
            managers.eventManager.retryStoredPurchase();
        }
    }

    public boolean isDeactivated() {
        return deactivated;
    }

    /**
     * Updates the deactivated state. When it is switched off while no current user is loaded,
     * the session's login completion runs instead of routing to the next screen.
     *
     * @param sessionState
     *      New deactivated state.
     */
    public void setDeactivated(boolean sessionState) {
        // Leaving the deactivated state while a session exists but has no current user runs the
        // session's login completion instead of routing. With no session, execution falls through
        // to routing.
        if (deactivated == sessionState) {
            return;
        } else if (deactivated && !sessionState) {

            SessionManager sessionManager = userSession != null ? userSession : null;
            if (sessionManager != null && sessionManager.getCurrentUser() == null) {
                deactivated = sessionState;
                userSession.onLoginComplete();
                return;
            }
        }

        deactivated = sessionState;
        getEventManager().routeToNextScreen();
    }

    public boolean isMaintenanceMode() {
        return maintenanceMode;
    }

    public void setMaintenanceMode(boolean maintenanceMode)
    {
        // Same change-only pattern: an unchanged value does not trigger routing.
        if (this.maintenanceMode == maintenanceMode) return;
        this.maintenanceMode = maintenanceMode;
        getEventManager().routeToNextScreen();
    }

    public void setLocationSupported(boolean supported) {

        // Same change-only pattern: an unchanged value does not trigger routing.
        if (this.locationSupported == supported) {
            return;
        }
        this.locationSupported = supported;
        getEventManager().routeToNextScreen();
    }

    public boolean isLocationSupported() {

        return locationSupported;
    }

    /**
     * Starts a session from fetched user data.
     *
     * @param rawJson
     *      Response holding the session, user config and pong.
     */
    public SessionManager setSessionFromJson(JsonObject rawJson) {
        // An empty response returns null and leaves the current session and config untouched.
        if (rawJson.isEmpty()) return null;

        UserConfig userConfig = new UserConfig(rawJson.getJSONObject("user_config"));
        // startSession ends any earlier session before it creates this one.
        userSession = startSession(new UserCredentials(rawJson.getJSONObject("smart_session")));

        if (userSession != null) {
            userSession.setPing(new Ping(rawJson.getJSONObject("pong")));
            userSession.setUserConfig(userConfig);
            userSession.onLoginComplete();
        }

        // The config is applied after the session exists, so setConfig's ping interval refresh
        // reaches the new session.
        setConfig(new Config(rawJson.getJSONObject("pong").getJSONObject("config")));

        return userSession;

    }

    private void initAds() {

        // Registers the Amazon ad SDK, with testing and logging switched off.
        AdRegistration.getInstance("YOUR_AMAZON_APP_KEY", this.getApplicationContext());

        AdRegistration.setMRAIDPolicy(MRAIDPolicy.MOPUB);
        AdRegistration.enableTesting(false);
        AdRegistration.enableLogging(false);
    }

    private void initComponents() {

        // Managers is created here but left empty until initDataComponent injects it.
        appComponent = AppComponentBuilder.builder()
                .application(this)
                .build();
        managers = new Managers();

    }

    private void initDataComponent() {
        // Any login session is ended first, so no LoginComponent outlives the data component it
        // was built from.
        this.resetDataComponent();

        dataComponent = DataComponentBuilder.builder()
                .appComponent(appComponent)
                .build();
        dataComponent.inject(managers);
    }

    public void reinitDataComponent() {
        initDataComponent();
    }

    private  SessionManager startSession(UserCredentials userCredentials) {
        // Callers must pass credentials: login with a null value and no active session ends here
        // with an exception.
        if (userCredentials == null) {
            throw new IllegalArgumentException("Non-null UserCredentials required for login");
        }

        // Both timers start here, on every new session.
        PerformanceTimer.getInstance().startTimer(PerformanceTimer.TimerKey.TIME_TO_LAUNCH);
        PerformanceTimer.getInstance().startTimer(PerformanceTimer.TimerKey.TIME_TO_SEARCH);

        // Any previous session is shut down first, so only one SessionManager is live.
        endLoginSession();

        userSession = new SessionManager(this, getRpcHandler(), userCredentials);
        session = new AppSession(userCredentials);

        // The LoginComponent is built from the current data component and the new session.
        // Services start before this application is injected and registered as a listener.
        loginComponent = CyderixComponent.builder().dataComponent(dataComponent).sessionManager(userSession).build();
        userSession.startServices();
        loginComponent.inject(this);
        userSession.addListener(this);
        userSession.addListener(managers.userManager);
        userSession.addListener(managers.locationManager);
        userSession.getUserManager().addListener(managers.locationManager);
        userSession.getUserExperienceManager().addListener(managers.locationManager);
        // Persisting the credentials lets the next onCreate restore this session; the FCM token is
        // then fetched for it.
        UserCredentials.setStoredUserCredentials(userCredentials);

        FcmHelper.fetchToken();
        return userSession;
    }

    private void endLoginSession() {

        if (userSession != null) {
            userSession.shutdown();
        }
        userSession = null;
        session = null;
        loginComponent = null;
    }

    private void resetDataComponent() {

        endLoginSession();
        dataComponent = null;
    }

    public SessionManager getUserSession() {

        return userSession;
    }

    /**
     * The session object of the screens and managers that keep their stores in a CyderixSession;
     * it lives as long as the login session.
     */
    public AppSession getSession() {

        return session;
    }

    public AppSession getAppSession() {

        return session;
    }

    public SessionManager login(UserCredentials userCredentials) {

        // With no session, a full session is started. Otherwise the credentials are swapped into
        // the live session and its AppSession and the ping is restarted, so listeners and
        // components are kept.
        if (userSession == null) {
            return startSession(userCredentials);
        }

        userSession.setUserCredentials(userCredentials);
        session.updateUserCredentials(userCredentials);
        UserCredentials.setStoredUserCredentials(userCredentials);
        userSession.restartPing();
        return userSession;
    }

    public String getSessionId() {

        return sessionId;
    }

    public void logout () {

        // Nothing happens when no one is logged in.
        if (userSession == null) {
            return;
        }

        // Logout is silently refused while a photo upload is in progress; callers get no
        // indication that it was skipped.
        if (userSession.getPhotoUploadManager().isUploadInProgress()) {
            return;
        }
        // The FCM token, Facebook and Google sign-in and the Inneractive ad manager are cleaned up
        // before the session itself shuts down.
        FcmHelper.resendStoredToken();
        managers.messageManager.logOut();
        managers.settingsManager.signOut();

        InneractiveAdManager.destroy();
        loginComponent = null;

        if (userSession != null) {
            userSession.shutdown();
        }
        // The shutdown dropped every RPC listener, this one's for a config request still out with them
        configRequested = false;

        userSession = null;
        session = null;

        // Clearing the stored credentials stops the next onCreate from restoring this user.
        UserCredentials.clearStoredUserCredentials();
        CyderixPreferences.getInstance().clearLastKnownUser();
        getEventManager().clearPendingActivity();
        getProfileManager().clearFunnel();
        // Routing runs last, after the pending activity and the funnel have been cleared.
        getEventManager().routeToNextScreen();
    }

    /**
     * The server refused the session's auth token: the session ends and the user is routed back
     * to log in.
     */
    public void onInvalidAuthToken() {

        logout();
    }

    public void onAccountPaused (AccountPausingConfirmation pauseConfirmation) {

        // The confirmation is stored before logout, so the routeToNextScreen at the end of logout
        // runs with it already in place.
        getEventManager().setAccountPausingConfirmation(pauseConfirmation);
        logout();
    }

    /**
     * Invalidate Config and UserApp data.
     */
    public void refreshSession() {

        // Clearing the flag first makes requestConfig send a new request even if one is still
        // outstanding. Maintenance mode is cleared here without routing.
        this.resetConfigState();
        this.requestConfig();

        // Funnel steps are fetched only if they have not been fetched yet.
        if (!this.managers.searchManager.isFunnelStepListFetched()) {
            this.managers.searchManager.fetchFunnelSteps();
        }

        if (userSession != null) {

            // Each session refresh below runs only when its data is missing or its ping has
            // expired.
            if (userSession.getPing().hasExpired()) {
                userSession.restartPing();
            }

            if (userSession.getCurrentUser() == null) {
                userSession.getUserManager().fetchOwnProfile();
            }

            if (userSession.getEventManager().getEvents().isEmpty()) {
                userSession.getEventManager().getEvents().fetch();
            }
        }
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    /**
     * The screen a launch from outside the app (the wearable, the widget) asked for, until it is
     * routed to.
     */
    public LaunchCommand getLaunchCommand() {
        return launchCommand;
    }

    public void setLaunchCommand(LaunchCommand launchCommand) {
        this.launchCommand = launchCommand;
    }

    public Map<String, Object> getSessionParams() {
        return sessionParams;
    }

    public void setSessionParams(Map<String, Object> sessionParams) {
        this.sessionParams = sessionParams;
    }

    /**
     * Drops the request context and session params together.
     */
    public void clearRequestState() {
        this.requestContext = null;
        this.sessionParams = null;
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        // Only ConfigGet responses are handled here. A failure before any config is held shows the
        // retry dialog; every other response has its data passed to setConfig, which ignores an
        // empty config.
        if (rpc.getAPI() == RpcApi.ConfigGet) {
            configRequested = false;

            if (config == null && rpc.getResponse().isError()) {
                getEventManager().showTryAgainDialog();
            } else {
                JsonObject responseData = rpc.getResponse().getJSONObject("data");
                setConfig(new Config(responseData));
            }
        }
    }

    /**
     * All the activity lifecycle callbacks below are empty.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity)  {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outstate) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Re-reads network connectivity when the session ping changes while the app believes it is offline.
     *
     * @param obj
     *      The received event.
     */
    @Override
    public void onEvent(Event obj) {

        // Only SESSION_PING_MODIFIED is handled, and connectivity is re-read only while the app
        // believes it is offline, so a connected state is not rechecked here.
        if (obj.getType() == EventType.SESSION_PING_MODIFIED) {
            if (networkConnected == false) {
                ConnectivityManager connMan = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
                networkConnected = (connMan.getActiveNetworkInfo() != null && connMan.getActiveNetworkInfo().isConnectedOrConnecting());
            }
        }
    }

    /**
     * Clears the pending config request flag and the maintenance flag.
     */
    public void resetConfigState() {

        // Does not route, unlike setMaintenanceMode, even when maintenance mode was on.
        configRequested = false;
        maintenanceMode = false;
    }

    /**
     * Passed to MoPub.initializeSdk as its completion callback.
     */
    private static void onMoPubSdkInitialized() {
    }

    // installing a Google security provider (GMS) will help with TLS handshake + SSL configuration
    private void installTls12Provider() {

        try {
            // Installs the Play Services provider if needed, then creates a TLSv1.2 context and
            // engine. Any failure is only printed, and startup continues.
            ProviderInstaller.installIfNeeded(this.getApplicationContext());
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(baseContext);
        // MultiDex is installed right after the base context attaches, before onCreate loads
        // classes from other dex files.
        MultiDex.install(this);
    }
}

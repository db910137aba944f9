package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.reactive.UserCache;
import com.cyderix.cyderix.data.objects.json.Ping;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserConfig;
import com.cyderix.cyderix.data.objects.json.UserCredentials;
import com.cyderix.cyderix.data.stores.map.PhotoSetStore;

/**
 * The session object of the main version's screens: the login session's stores and managers
 * (those of CyderixSession), and the injected managers the SessionManager of the same login holds,
 * under the names those screens use.
 */
public class AppSession extends CyderixSession {

    public AppSession(UserCredentials userCredentials) {
        super(userCredentials);
    }

    private static SessionManager sessionManager() {
        return CyderixApplication.getInstance().getUserSession();
    }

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

    public BoostManager getBoost() {
        return getBoostManager();
    }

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

    public UserCache getUserCache() {
        return sessionManager().getUserCache();
    }

    public UserProfileManager getProfileManager() {
        return sessionManager().getUserProfileManager();
    }
}

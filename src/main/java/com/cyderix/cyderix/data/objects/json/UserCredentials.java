/*
 * Holds the token, user guid and optional cookie, and moves them between memory and
 * CyderixPreferences. Saving or clearing the stored credentials sends an app-wide broadcast so
 * that listeners can react. Clearing also logs an analytics event when the app config has expired.
 */
package com.cyderix.cyderix.data.objects.json;

import android.content.Context;
import android.content.Intent;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.objects.builders.ConfigBoostCounterEndPointsTrackingDataBuilder;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.util.AnalyticsTracker;

public class UserCredentials {

    /**
     * Built from the class's canonical name, so the action string is specific to this class;
     * receivers register for it to hear about saves and clears.
     */
    public static final String BROADCAST_ACTION_USER_CREDENTIALS_CHANGED = UserCredentials.class.getCanonicalName() + ".BROADCAST_ACTION_USER_CREDENTIALS_CHANGED";

    private String smartToken;
    private String userGuid;
    private String cookie;

    /**
     * Reads "token" and "user_guid" unconditionally; "cookie" is optional and the field stays null
     * when that key is absent.
     */
    public UserCredentials(JsonObject json) {
        this.smartToken = json.getString("token");
        this.userGuid = json.getString("user_guid");

        if (json.has("cookie")) {
            this.cookie = json.getString("cookie");
        }
    }

    public UserCredentials(String smartToken, String userGuid) {
        this.smartToken = smartToken;
        this.userGuid = userGuid;
    }

    public UserCredentials(String smartToken, String userGuid, String cookie) {
        this.smartToken = smartToken;
        this.userGuid = userGuid;
        this.cookie = cookie;
    }

    /**
     * Returns null unless both token and guid are stored. The stored cookie is not read back, so
     * the returned object always has a null cookie.
     */
    public static UserCredentials getStoredUserCredentials() {
        String smartToken = CyderixPreferences.getInstance().getAuthSmartToken();
        String userGuid = CyderixPreferences.getInstance().getAuthUserGuid();

        if (userGuid != null && smartToken != null) {
            return new UserCredentials(smartToken, userGuid);
        }

        return null;
    }

    /**
     * Writes all three values, a null cookie included, and then broadcasts. The argument must be
     * non-null because its getters are called.
     */
    public static void setStoredUserCredentials(UserCredentials userCredentials) {
        CyderixPreferences.getInstance().setAuthSmartToken(userCredentials.getSmartToken());
        CyderixPreferences.getInstance().setAuthUserGuid(userCredentials.getUserGuid());
        CyderixPreferences.getInstance().setAuthZsCookie(userCredentials.cookie);

        broadcastCredentialsChanged();
    }

    /**
     * Clears only the token and guid and leaves the stored cookie in place. Listeners are notified
     * before the expiry check runs.
     */
    public static void clearStoredUserCredentials() {
        CyderixPreferences.getInstance().clearAuthSmartToken();
        CyderixPreferences.getInstance().clearAuthUserGuid();

        broadcastCredentialsChanged();

        if(CyderixApplication.getInstance().getConfig().hasExpired()){
            ConfigBoostCounterEndPointsTrackingDataBuilder param = new ConfigBoostCounterEndPointsTrackingDataBuilder();
            param.setRootCaller("wear");
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ConfigBoostCounterEndPointsTracking, param);
        }

    }

    /**
     * Sends the broadcast through the application context, so no activity is needed; the intent
     * carries only the action, with no extras.
     */
    private static void broadcastCredentialsChanged() {
        Context 		context = CyderixApplication.getInstance();
        Intent 			intent 	= new Intent(BROADCAST_ACTION_USER_CREDENTIALS_CHANGED);

        context.sendBroadcast(intent);
    }

    public String getSmartToken() {
        return smartToken;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public String getCookie() {
        return cookie;
    }

}

/*
 * Lists the server environments the app can target, each with a URI prefix, a Facebook app id key
 * and an optional owner label. PRODUCTION and DEVXXX have a null prefix. Constants built with two
 * arguments, DEVXXX included, get the default dev app id key.
 */
package com.cyderix.cyderix.data.rpc;

import android.util.Log;

import java.util.Locale;

public enum PlatformTarget {

    PRODUCTION(null, "FACEBOOK_APP_ID_PRODUCTION", null),
    DEV901("901.dev.", "rc/master"),
    DEV88("088.dev.", "dev_alpha"),
    DEV39("039.dev.", "FACEBOOK_APP_ID_DEV39", "dev_bravo"),
    DEV59("059.dev.", "dev_charlie"),
    DEV74("074.dev.", "FACEBOOK_APP_ID_DEV74", "dev_delta"),
    DEV37("037.dev.", "FACEBOOK_APP_ID_DEV37", "dev_echo"),
    DEV15("015.dev.", "FACEBOOK_APP_ID_DEV15", "dev_foxtrot"),
    DEV12("012.dev.", "dev_golf"),
    DEV7("007.dev.", "dev_hotel"),
    DEVXXX(null, null);

    /**
     * Not final: the setters below change this on the shared enum constant, so every holder of
     * that constant sees the new value.
     */
    private String uriPrefix;
    private String facebookAppId;
    private final String owner;

    // Short-hand notation using the default dev Facebook app id
    PlatformTarget(String uriPrefix, String owner) {
        this(uriPrefix, "FACEBOOK_APP_ID_DEV_DEFAULT", owner);
    }

    PlatformTarget(String uriPrefix, String facebookAppId, String ownerName) {
        this.uriPrefix = uriPrefix;
        this.facebookAppId = facebookAppId;
        this.owner = ownerName;
    }

    public String getURIPrefix() {
        return uriPrefix;
    }

    public void setURIPrefix(String uriPrefix) {
        if (!this.name().equals("DEVXXX")) {
            Log.e("PlatformTarget", "Operation not allowed for this enum value");
        }
        this.uriPrefix = uriPrefix;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public void setFacebookAppId(String facebookAppId) {
        if (!this.name().equals("DEVXXX")) {
            Log.e("PlatformTarget", "Operation not allowed for this enum value");
        }
        this.facebookAppId = facebookAppId;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * Lowercases the name with Locale.US so the result does not depend on the device locale; in
     * Turkish, PRODUCTION would otherwise get a dotless i. It then appends the owner in
     * parentheses if there is one: DEV88 gives "dev88 (dev_alpha)" and PRODUCTION gives
     * "production".
     */
    public String toString() {
        String name = super.toString().toLowerCase(Locale.US);
        if (getOwner() != null) {
            return String.format("%s (%s)", name, getOwner());
        }

        return name;
    }
}
